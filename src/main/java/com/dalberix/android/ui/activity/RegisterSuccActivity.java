/*
 * Shows the registration success layout that RegisterActivity opens, adding no views or data of
 * its own.
 */
package com.dalberix.android.ui.activity;

import com.dalberix.android.R;

public class RegisterSuccActivity extends BaseQuActivity {

	@Override
	protected int setContentLayout() {
		return R.layout.activity_register_succ;
	}

	@Override
	protected void buildContentView() {

	}

	@Override
	protected void initViewData() {

	}
}
