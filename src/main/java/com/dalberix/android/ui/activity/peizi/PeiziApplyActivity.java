package com.dalberix.android.ui.activity.peizi;

import android.view.View;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.fragment.HomeBorrowMoneyFragment;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

/**
 * Hosts the peizi application form (HomeBorrowMoneyFragment), opened by the more menu's "我要配资".
 */
public class PeiziApplyActivity extends BaseQuActivity {

	@Override
	protected int setContentLayout() {
		return R.layout.activity_peizi_apply;
	}

	@Override
	protected void buildContentView() {
		((FlierTitleBarLayout) findViewById(R.id.peizi_apply_title_bar)).setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClicked(int type, View v) {
				onBackPressed();
			}

			@Override
			public void onRightClicked(int type, View v) {
			}
		});
		if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
			getFragmentTransaction().add(R.id.main_container, new HomeBorrowMoneyFragment()).commit();
		}
	}

	@Override
	protected void initViewData() {
	}
}
