/*
 * Shows the registration agreement, which RegisterActivity's underlined protocol link opens. It
 * loads Constants.URL_REGISTER_AGREEMENT into a WebView when the content view is built, and the
 * title bar's left button goes back.
 */
package com.dalberix.android.ui.activity;

import android.view.View;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class RegisterAgreementActivity extends BaseQuActivity {
	private FlierTitleBarLayout mTitleBarLayout;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_register_agreement;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) this.findViewById(R.id.r_agree_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

		WebView view = (WebView) this.findViewById(R.id.r_agree_webview);
		view.loadUrl(Constants.URL_REGISTER_AGREEMENT);
	}

	/**
	 * Only the left button acts. It performs normal back navigation, returning to the screen that
	 * opened this one.
	 */
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int controlId, View leftView) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int controlId, View rightView) {

		}
	};

	@Override
	protected void initViewData() {

	}

}
