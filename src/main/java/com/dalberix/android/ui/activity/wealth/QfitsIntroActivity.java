/*
 * Displays the QFITS introduction page in a WebView, under a title bar whose left button goes
 * back. JavaScript is enabled, and the inner chrome client drives the progress dialog while the
 * page loads.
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

public class QfitsIntroActivity extends BaseQuActivity{

	private FlierTitleBarLayout mTitleBarLayout;
	@Override
	protected int setContentLayout() {
		return R.layout.activity_qfits_intro;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.qfits_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		WebView webView = (WebView) findViewById(R.id.qfits_webview);
		
		webView.getSettings().setJavaScriptEnabled(true);  
		// The inner class named WebViewClient extends WebChromeClient, so it is what receives
		// page-load progress.
		webView.setWebChromeClient(new WebViewClient());	   
		webView.loadUrl(Constants.URL_QFITS_INTRO);
	}

	@Override
	protected void initViewData() {
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int layoutid, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int layoutid, View view) {
			
		}
	};
	/**远程数据*/
	private class WebViewClient extends WebChromeClient { 
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
	    	   // Each progress update shows the dialog, and from 80 onward the same call dismisses
	    	   // it, so 40 keeps it open while 85 closes it.
	    	   showProgressDialog(GlobalConfig.progress_dlg_cancelable);
	           if (newProgress >= 80) { 
	        	   dismissProgressDialog();
	           }
	       }
	}
}
