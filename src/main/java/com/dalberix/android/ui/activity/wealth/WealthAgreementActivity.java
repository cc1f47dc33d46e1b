/*
 * Shows an agreement page in a WebView, picking the URL from the wealth_type extra. Type 3 loads
 * the QFITS agreement and any other value loads the general wealth agreement. Page-load progress
 * opens and closes the progress dialog in the same way as on the QFITS introduction screen.
 */
package com.dalberix.android.ui.activity.wealth;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class WealthAgreementActivity extends BaseQuActivity{

	private FlierTitleBarLayout mTitleBarLayout;
		
	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_agree;
	}

	@Override
	protected void buildContentView() {
		 mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.wealth_agree_title_bar);
		 mTitleBarLayout.setTitleBarListener(titleBarListener);
		 
		 Bundle bundle = getIntent().getExtras();
		 String str_wealthType = "";
		 if (bundle != null) {   
			 // The extra is read through toString, so both an integer 3 and the string "3" select
			 // the QFITS agreement, and an intent with no extras at all gets the general
			 // agreement.
			 str_wealthType = bundle.get("wealth_type").toString();
		 }
		 
		 WebView webView = (WebView) findViewById(R.id.wealth_agree_webview);
		 webView.getSettings().setJavaScriptEnabled(true);  
		 webView.setWebChromeClient(new WebViewClient());	     
		 if (str_wealthType.equals(String.valueOf(3))) {
			 webView.loadUrl(Constants.URL_QFITS_AGREEMENT);
		 } else {
			 webView.loadUrl(Constants.URL_WEALTH_AGREEMENT); 
		 }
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
	
	private class WebViewClient extends WebChromeClient { 
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Shown on each progress update and dismissed within the same call once progress
			// reaches 80.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if (newProgress >= 80) { 
				dismissProgressDialog();
			}
		}
	}

}
