/*
 * Shows an about-us page: a title bar whose left button goes back, over a WebView that loads
 * Constants.URL_ABOUT_US with JavaScript enabled, while a nested WebChromeClient drives the
 * progress dialog from page-load progress.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

// 关于我们
public class AboutUsActivity extends BaseQuActivity {

	private FlierTitleBarLayout mTitleBarLayout;
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int viewId, View v) {
		}
		
		@Override
		public void onLeftClicked(int viewId, View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_about_us;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.about_us_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		WebView mWebView = (WebView) findViewById(R.id.user_guide_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The nested class extends WebChromeClient, so it is installed with setWebChromeClient to
		// receive onProgressChanged callbacks.
		mWebView.setWebChromeClient (new WebViewClient());
		mWebView.loadUrl(Constants.URL_ABOUT_US);
	}
	
	@Override
	protected void initViewData() {
		
	}
	private class WebViewClient extends WebChromeClient 
	{
	 	@Override
	 	public void onProgressChanged(WebView view, int newProgress) 
	 	{
	 		// Runs on each progress update, so the dialog is shown on every update and, from 80
	 		// upward, dismissed right after; for example 50 leaves it showing and 80 closes it.
	 		showProgressDialog(GlobalConfig.progress_dlg_cancelable);
	 		if (newProgress >= 80) {
	 			dismissProgressDialog();
	 		}
	 	}
   }
}
