/*
 * Shows a web page whose url and optional title come from the launching intent's extras, and hides
 * the title bar when the title is null or empty. While a page loads, the shared progress dialog
 * stays up until progress reaches 80. The title bar's left button and Back both finish this screen
 * and open MainActivity.
 */
package com.dalberix.android.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class EntryActivity extends BaseQuActivity {

	private FlierTitleBarLayout mTitleBarLayout;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_entry;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.entry_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

        // Any exception while reading extras or setting up the WebView, including absent extras,
        // is reported to ErrorReport and leaves the page unloaded.
        try {
			String mTitle = getIntent().getExtras().getString("title");
			String mURL = getIntent().getExtras().getString("url");

			if (mTitle == null || mTitle.equals("")) {
				mTitleBarLayout.setVisibility(View.GONE);
			} else {
				mTitleBarLayout.setVisibility(View.VISIBLE);
				mTitleBarLayout.getmCenterTextView().setText(mTitle);
			}

			WebView webView = (WebView) findViewById(R.id.entry_webview);
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebViewClient());
			webView.setWebViewClient(new android.webkit.WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link in this same WebView and returning true keeps navigation
					// inside this page instead of leaving for another app.
					view.loadUrl(url);
					return true;
				}
			});
			webView.loadUrl(mURL);
		}catch(Exception e) {
            ErrorReport.reportException(e, "hw report");
        }
	}

	@Override
	protected void initViewData() {
		
	}
	
	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// showProgressDialog returns early if the dialog is already shown; e.g. progress 30
			// shows it, 85 shows it if needed and then hides it, and a later 100 repeats that
			// show-then-hide.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if(newProgress >=80) {
				dismissProgressDialog();
			}
		}
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int type, View v) {
			finish();
			activitySwitch(MainActivity.class);
		}

		@Override
		public void onRightClicked(int type, View v) {

		}
	};
	
	@Override
	public void onBackPressed() {
		finish();
		activitySwitch(MainActivity.class);
	}
}
