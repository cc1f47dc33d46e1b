/*
 * Shows a borrowing agreement page in a WebView under a title bar whose left button goes back.
 * buildContentView reads the "peizi_type" extra to pick either the day agreement URL or the
 * general one, enables JavaScript and loads the page. An inner WebChromeClient subclass calls the
 * base class's showProgressDialog on each progress update and dismisses the dialog once progress
 * reaches 80.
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

public class BorrowAgreementActivity extends BaseQuActivity {

    private WebView webView;
    private FlierTitleBarLayout mTitleBarLayout;
    private int mPeiziType = 2;         // 1:按天配资，加载按天协议

    @Override
    protected int setContentLayout() {
        return R.layout.activity_borrow_agreement;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.b_agree_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);
        // This throws if there are no extras, if the "peizi_type" key is missing, or if its text
        // does not parse as an integer. The exception is ignored, so mPeiziType keeps its default
        // of 2 and the general agreement loads.
        try{
            mPeiziType = Integer.valueOf(getIntent().getExtras().get("peizi_type").toString());
        }catch(Exception ex){

        }

        webView = (WebView) findViewById(R.id.b_agree_webview);
        String url = Constants.URL_BORROW_AGREEMENT;
        if(mPeiziType == 1){
            url = Constants.URL_BORROW_AGREEMENT_DAY;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewClient());
        webView.loadUrl(url);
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
         * The dialog stays up from the first update until the page is 80 percent loaded. For
         * example, an update at 40 only shows it, while an update at 85 shows it and then
         * dismisses it.
         */
        public void onProgressChanged(WebView view, int progress) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
            if (progress >= 80) {
                dismissProgressDialog();
            }
        }
    }
}
