/*
 * Shows a fixed help page in an in-app WebView under a title bar whose left button goes back. The
 * layout wiring, JavaScript setting and progress-dialog handling match the other WebView screens,
 * but the page address is written inline instead of coming from Constants or the Intent.
 */
package com.dalberix.android.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class UserGuideActivity extends BaseQuActivity {
	
	private FlierTitleBarLayout mTitleBarLayout;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_guide;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.user_guide_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		WebView webView = (WebView) findViewById(R.id.user_guide_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// This WebViewClient class is a WebChromeClient, so it only receives loading progress.
		webView.setWebChromeClient(new WebViewClient());
		webView.loadUrl("http://m.app-host.example/help/peizi_phone.html");
	}

	@Override
	protected void initViewData() {

	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onRightClicked(int where, View view) {

		}

		@Override
		public void onLeftClicked(int where, View view) {
			// Left title button acts as the back key.
			onBackPressed();
		}
	};

	private class WebViewClient extends WebChromeClient {

		/**
		 * Shows the dialog on each progress update and dismisses it once progress reaches 80; for
		 * example, 60 keeps it visible and 80 hides it.
		 */
		public void onProgressChanged(WebView view, int newProgress) {

			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if (newProgress >= 80) {
				dismissProgressDialog();
			}
		}
	}

}
