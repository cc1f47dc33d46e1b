/*
 * Shows a help page in a WebView with JavaScript enabled, under a title bar whose left button goes
 * back. The page address is fixed in buildContentView. The inner WebViewClient class, set as the
 * WebChromeClient, shows and hides the progress dialog as the page loads.
 */
package com.dalberix.android.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class SecureEnsureActivity extends BaseQuActivity {
	private FlierTitleBarLayout mTitleBarLayout;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_secure_ensure;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) this.findViewById(R.id.secure_ensure_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

		WebView webView = (WebView) this.findViewById(R.id.secure_ensure_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebViewClient());
		webView.loadUrl("http://m.stockapp.example/help/ensurance_phone.html");
	}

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

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if (newProgress >= 80) {
				dismissProgressDialog();
			}
		}
	}

}
