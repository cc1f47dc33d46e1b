package com.dalberix.android.ui.activity;

import android.view.View;

import com.dalberix.android.R;
import com.dalberix.library.utils.PreferencesUtils;

/**
 * The first-run guide: shown once, then the home screen.
 */
public class GuidePageActivity extends BaseQuActivity {

	@Override
	protected int setContentLayout() {
		return R.layout.activity_guide_page;
	}

	@Override
	protected void buildContentView() {
		findViewById(R.id.guide_page_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferencesUtils.putBoolean(SplashActivity.SHOW_GUIDE_PAGE, false);
				activitySwitch(MainActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void initViewData() {

	}
}
