/*
 * Collects an SMS verification code for a payment and posts it together with the ticket and order
 * number that came in the launching Intent. buildContentView reads the extras into fields and
 * wires the submit button, which runs checkCode before sending the request, and requestListener
 * handles the reply. On success it opens PayStatusActivity, passing the order number and the
 * initiator value on unchanged; on a server-side error it shows the returned message. The extras
 * are read once, when the view is built, and the click handler uses the stored fields later.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;

/**
 * 支付验证码页
 */
public class PayVerifyActivity extends BaseQuActivity {
    private String ticket = "";
    private String orderNo = "";
    private long mobile = 0;
    private EditText edCode;
    private int initiator = 0;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_pay_verify;
    }

    @Override
    protected void buildContentView() {
        edCode = (EditText) findViewById(R.id.edit_mobile_vcode);
        Intent intent = getIntent();
        if (intent != null) {
            ticket = intent.getStringExtra("ticket");
            orderNo = intent.getStringExtra("out_trade_no");
            // A missing bank_mobile extra yields 0, which keeps the layout's own hint because the
            // hint is only rewritten for positive numbers.
            mobile = intent.getLongExtra("bank_mobile", 0);
            // Not used on this screen except to be forwarded to PayStatusActivity after a
            // successful submit.
            initiator = intent.getIntExtra("AUTH_INITIATOR", 0);
        }
        if (mobile > 0) {
            edCode.setHint("请输入" + NumberUtils.encryptMobileMiddle(mobile, 3) + "手机验证码");
        }
        Button btn = (Button) findViewById(R.id.btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkCode shows its own toast when it rejects the input, so nothing is sent and
                // no further message is needed here.
                if (checkCode()) {
                    String sCode = edCode.getText().toString();
                    RequestAttributes<RequestTResult> attrs = new RequestAttributes(mContext);
                    attrs.setUrl(Constants.URL_TUOGUAN_PAY_ADVANCE);
                    // 153 is the request type; the listener below does not look at resId, so every
                    // response goes through the same handling.
                    attrs.setType(153);
                    attrs.setConverter(new GeneralConverter());

                    RequestParams params = new RequestParams();
                    params.add("ticket", ticket);
                    params.add("mbcode", sCode);
                    params.add("out_trade_no", orderNo);
                    attrs.setParams(params);

                    HttpRequestHelper.excutePostRequest(attrs, requestListener);
                }
            }
        });

        FlierTitleBarLayout title_bar = (FlierTitleBarLayout) findViewById(R.id.action_title_bar);
        title_bar.setTitleBarListener(titleBarListener);
    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int resId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int resId, View view) {

        }
    };

    @Override
    protected void initViewData() {

    }

    /**
     * Accepts the code only when it is non-empty and NumberUtils.checkAllDigits accepts it: "" and
     * "12a4" are rejected with different toasts, while "1234" passes. No length other than zero is
     * checked.
     */
    private boolean checkCode() {
        String s = edCode.getText().toString();
        if (s.length() == 0) {
            showToast("请输入手机验证码");
            return false;
        }
        if (!NumberUtils.checkAllDigits(s)) {
            showToast("验证码必须为数字");
            return false;
        }
        return true;
    }

    /**
     * The progress dialog opens on start and closes on both failure and success; a transport
     * failure closes it without any message to the user.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int resId) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int resId, String error) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int resId, RequestTResult result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                // The order number forwarded is the one from this screen's Intent, not a value
                // from the response.
                Intent in = new Intent(mContext, PayStatusActivity.class);
                in.putExtra("AUTH_INITIATOR", initiator);
                in.putExtra("out_trade_no", orderNo);
                startActivity(in);
            } else {
                result.getCode();
                showToast(result.getMsg());
            }
        }
    };
}
