/*
 * Shows a guide page in a WebView with JavaScript on, routes software-download links to the app's
 * own SoftwareActivity, and covers loading with a progress dialog until the page reports 80
 * percent.
 */
package com.dalberix.android.ui.activity.peizi;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.SoftwareActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class PeiziGuideActivity extends BaseQuActivity
{
	private FlierTitleBarLayout mTitleBarLayout;
	
	@Override
	protected int setContentLayout()
	{
		return R.layout.activity_peizi_guide;
	}
	
	@Override
	protected void buildContentView()
	{
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.peizi_guide_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

		WebView web = (WebView) findViewById(R.id.peizi_guide_webview);
		web.setWebViewClient(new WebViewClient()
		{
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) 
        	{
        		// 软件下载页面的链接拦截后打开本地的软件页面
        		boolean bHandled = false;
        		// Matching runs on the lowercased URL, so it ignores case; returning true stops
        		// the WebView from loading a matched link, and false lets it load any other URL
        		// itself.
        		if (url.toLowerCase().contains("/help/software")){
        			activitySwitch(SoftwareActivity.class);
        			bHandled = true;
        		}
        		return bHandled;
        	}    
    	});
		
		//启用JavaScript
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebChromeClient(new MyWebViewClient());
		web.loadUrl(Constants.URL_PEIZI_GUIDE);
	}

	@Override
	protected void initViewData() 
	{
		
	}

	private class MyWebViewClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress) 
		{
			// Called on every progress update, so the dialog is requested again each time; at 80
			// or more it is dismissed, so a progress of 40 shows it and 85 hides it.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if (newProgress >= 80)
			{
				dismissProgressDialog();
			}
		}
	}

	TitleBarListener titleBarListener = new TitleBarListener()
	{
		@Override
		public void onLeftClicked(int buttonIndex,View view)
		{
			onBackPressed();
		}
		
		@Override
		public void onRightClicked(int buttonIndex,View view)
		{

		}
	};

}
