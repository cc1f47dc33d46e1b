/*
 * Shows whether monthly auto-invest is on and lets the user open a dialog to change it. Each
 * onResume hides the content and posts a request tagged 123; requestListener shows the content and
 * stores the returned AutoInvestSetting in ais only when the server reports success. The image
 * click and returnResult both read ais, so they do nothing useful until that fetch has succeeded.
 * returnResult flips the local flag and the icon without asking the server again.
 */
package com.dalberix.android.ui.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AutoInvestSetting;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.AutoInvestConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.fragment.AutoInvestDialogFragment;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

public class AutoInvestActivity extends BaseQuActivity{
    ImageView ivAutoMonth;
    /**
     * Null until the first successful fetch; the click handler and returnResult both check it
     * before use.
     */
    AutoInvestSetting ais = null;
    /**
     * Root of the content area; kept invisible until a fetch succeeds, so stale or empty settings
     * are never shown.
     */
    private View mainView;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_auto_invest;
    }

    @Override
    protected void buildContentView() {
        mainView = findViewById(R.id.layout_content_view);
        ivAutoMonth = (ImageView) findViewById(R.id.img_auto_month);
        TextView tvMonth = (TextView)findViewById(R.id.auto_month_guide);
        tvMonth.setText(Html.fromHtml(getString(R.string.auto_month_guide)));
        // 事件监听
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives before a fetch has succeeded, or after every fetch failed,
                // only shows a toast.
                if(ais == null){
                    showToast("系统繁忙，请稍后再试");
                }else{
                    int day = 0;
                    int auto = 0;
                    switch(v.getId()) {
                        case R.id.img_auto_month:
                            day = 0;
                            // auto passes the current state to the dialog: 1 when the month
                            // setting is on, 0 when off; day is always 0 for this image.
                            if(ais.isAutoMonth()) {
                                auto = 1;
                            }
                            break;
                    }
                    DialogFragment dlg = AutoInvestDialogFragment.newInstance(day, auto);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Removing any fragment already tagged "dialog" keeps repeated taps from
                    // stacking several copies of the dialog.
                    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    // Placing the transaction on the back stack lets the back key close the dialog
                    // before it leaves the activity.
                    ft.addToBackStack(null);

                    dlg.show(ft, "dialog");
                }
            }
        };
        ivAutoMonth.setOnClickListener(ocl);

        FlierTitleBarLayout titleBar = (FlierTitleBarLayout)this.findViewById(R.id.action_title_bar);
        titleBar.setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClicked(int viewId, View view) {
                onBackPressed();
            }

            @Override
            public void onRightClicked(int viewId, View view) {

            }
        });

    }

    @Override
    protected void initViewData() {

    }
    @Override
    protected void onResume() {
        // Hidden before every fetch, so returning to the screen shows nothing until fresh settings
        // arrive.
        mainView.setVisibility(View.INVISIBLE);
        super.onResume();

        RequestAttributes<RequestTResult> attributes = new RequestAttributes<RequestTResult>(mContext);
        attributes.setUrl(Constants.URL_UC_INVEST_AUTO);
        // The type 123 tags this request so onSuccess can match its result in the switch below.
        attributes.setType(123);
        attributes.setConverter(new AutoInvestConverter());
        HttpRequestHelper.excutePostRequest(attributes, requestListener);
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onCancle(int type) {
            dismissProgressDialog();
        }

        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String errorString) {
            dismissProgressDialog();
            showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            switch (type) {
                case 123:

                    if (result.isSuccess()) {
                        mainView.setVisibility(View.VISIBLE);
                        ais = (AutoInvestSetting)result.getT();
                        // The icon mirrors the fetched flag: auto_on when enabled, auto_off
                        // otherwise.
                        if(ais.isAutoMonth()){
                            ivAutoMonth.setImageResource(R.drawable.auto_on);
                        }else{
                            ivAutoMonth.setImageResource(R.drawable.auto_off);
                        }
                    } else {
                        showToast("系统繁忙，请稍后再试");
                    }
                    break;
            }
        }
    };

    /**
     * Takes the outcome of a toggle for the given day; day 1 changes nothing, any other day flips
     * the month flag. A failed outcome, or ais still null, only shows a toast.
     */
    public void returnResult(int day, boolean succ) {
        if (succ && null != ais) {
            switch(day) {
                case 1:
                    break;
                default:
                    // The local flag is inverted rather than fetched again, so it relies on the
                    // server having applied exactly the toggle the dialog was opened for.
                    ais.setAutoMonth(!ais.isAutoMonth());
                    if(ais.isAutoMonth()){
                        ivAutoMonth.setImageResource(R.drawable.auto_on);
                    }else{
                        ivAutoMonth.setImageResource(R.drawable.auto_off);
                    }
                    break;
            }
        } else {
            showToast("处理自动投标失败，请联系客服");
        }
    }
}
