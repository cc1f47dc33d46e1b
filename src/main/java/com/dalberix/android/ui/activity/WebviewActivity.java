/*
 * Generic WebView screen whose page and optional title come from Intent extras. The title bar
 * appears only for a non-empty title. Link clicks are reloaded inside the same WebView. A progress
 * client shows the base activity's dialog until loading reaches 80 percent.
 */
package com.dalberix.android.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class WebviewActivity extends BaseQuActivity {
	/**
	 * Callers must start this activity with an extras bundle holding these keys; buildContentView
	 * reads the bundle unconditionally.
	 */
	public static final String PAGE_TITLE = "PAGE_TITLE";
	public static final String PAGE_URL = "PAGE_URL";

	private FlierTitleBarLayout mTitleBarLayout;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void buildContentView() {

		mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		String title = getIntent().getExtras().getString(PAGE_TITLE);
		String url = getIntent().getExtras().getString(PAGE_URL);
		// A null or empty title hides the bar completely (GONE frees its space). For example, a
		// title of "" leaves the page filling the screen.
		if (title != null && !title.equals("")) {
			mTitleBarLayout.setVisibility(View.VISIBLE);
			mTitleBarLayout.getmCenterTextView().setText(title);
		} else {
			mTitleBarLayout.setVisibility(View.GONE);
		}
		
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new ChromeClient());
		// Loading the URL here and returning true keeps every followed link inside this WebView
		// instead of handing it to an external browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);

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
			onBackPressed();
		}
	};

	private class ChromeClient extends WebChromeClient {

		/**
		 * At 80 percent or more the dialog is dismissed, even though later updates up to 100 may
		 * still arrive.
		 */
		public void onProgressChanged(WebView view, int newProgress) {

			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if (newProgress >= 80) {
				dismissProgressDialog();
			}
		}
	}

}
