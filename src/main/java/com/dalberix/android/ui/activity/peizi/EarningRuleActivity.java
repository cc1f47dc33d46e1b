/*
 * Shows the earning rules page in a WebView under a title bar whose left button goes back.
 * buildContentView enables JavaScript, attaches an inner WebChromeClient subclass and loads the
 * fixed rules URL. That client calls the base class's showProgressDialog on each progress update
 * and dismissProgressDialog once progress reaches 80.
 */
package com.dalberix.android.ui.activity.peizi;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class EarningRuleActivity extends BaseQuActivity {
    private WebView webView;
    private FlierTitleBarLayout mTitleBarLayout;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_earning_rule;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.earning_rule_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);
        webView = (WebView) findViewById(R.id.earning_rule_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewClient());
        webView.loadUrl(Constants.URL_EARNING_RULE);
    }

    @Override
    protected void initViewData() {

    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int leftId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int rightId, View view) {

        }
    };

    private class WebViewClient extends WebChromeClient {

        /**
         * Updates at 30 and 60 only show the dialog. An update at 80 or above shows it and then
         * dismisses it, so the page becomes visible before it has fully loaded.
         */
        public void onProgressChanged(WebView view, int progress) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
            if (progress >= 80) {
                dismissProgressDialog();
            }
        }
    }
}
