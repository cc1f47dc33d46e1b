/*
 * Shows a product's guarantee page in a WebView. buildContentView reads the "wealth_id" extra and
 * sets up the WebView with JavaScript enabled and a progress-tracking chrome client. initViewData
 * then loads URL_WEALTH_ENSURE with the id in the query. initViewData relies on the id and WebView
 * fields set in buildContentView, so it has to run after it.
 */
package com.dalberix.android.ui.activity.wealth;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class WealthEnsureActivity extends BaseQuActivity {
	private WebView mEnsureWeb;
	private int mWealth_id;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_ensure;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.wealth_detail_title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onRightClicked(int src, View v) {
			}
			@Override
			public void onLeftClicked(int src, View v) {
				WealthEnsureActivity.this.onBackPressed();
			}
		});
		
		mWealth_id = Integer.valueOf(getIntent().getExtras().get("wealth_id").toString());

		mEnsureWeb = (WebView) findViewById(R.id.wealth_ensure_webview);
		mEnsureWeb.getSettings().setJavaScriptEnabled(true);
		mEnsureWeb.setWebChromeClient(new WebViewClient());
	}

	@Override
	protected void initViewData() {
		String url = Constants.URL_WEALTH_ENSURE;
		// For example, id 42 appends "?res_type=html5&id=42" to the base URL.
		url += "?res_type=html5&id="+mWealth_id;
		mEnsureWeb.loadUrl(url);
	}
	
	/**
	 * A WebChromeClient subclass that ties page-load progress to the activity's progress dialog.
	 */
	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		    showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			// The dialog is dismissed once progress reaches 80 of 100, before the page has fully
			// loaded.
			if (newProgress >= 80) {
                dismissProgressDialog();
			}
		}
	}
}
