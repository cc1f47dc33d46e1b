/*
 * Second step of binding a card: the user enters the SMS code for the mobile typed on the previous
 * screen. Submitting posts the code as "mbcode" together with the "ticket" extra as request type
 * 151. A successful reply is routed by the "AUTH_INITIATOR" extra to the screen that started the
 * flow. Codes 1 to 4 each open a specific screen, and any other value opens the home page.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.AuthInfoConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.ucenter.BankCardInfoActivity;
import com.dalberix.android.ui.activity.ucenter.DrawActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;

/**
 * 投资－绑定快捷支付－输入手机校验码
 *
 */
public class BankCardVerifyMobileActivity extends BaseQuActivity {

    EditText edCode;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_bank_card_verify;
    }

    @Override
    protected void buildContentView() {
        edCode = (EditText)findViewById(R.id.edit_mobile_vcode);
        Intent intent = getIntent();
        String sMobile = "";
        if (intent != null) {
            // getStringExtra can return null here; the null check below handles that, and the hint
            // keeps its layout default.
            sMobile = intent.getStringExtra("bank_mobile");
        }
        if (sMobile != null && sMobile.length() > 0) {
            long mobile = 0;
            try {
                // A value that is not a number, or that is 0 or negative, leaves the default hint
                // in place.
                mobile = Long.parseLong(sMobile);
            } catch (Exception e) {
                mobile = 0;
            }
            if (mobile > 0) {
                edCode.setHint("请输入" + NumberUtils.encryptMobileMiddle(mobile, 3) + "手机验证码");
            }
        }
        Button btn = (Button) findViewById(R.id.btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkVCode()) {
                    String sCode = edCode.getText().toString();
                    // A missing ticket is still sent, as an empty string, so the server decides
                    // how to answer.
                    String ticket = "";
                    Intent i = getIntent();
                    if (i != null) {
                        ticket = i.getStringExtra("ticket");
                        if (ticket == null) {
                            ticket = "";
                        }
                    }

                    RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
                    attrs.setUrl(Constants.URL_UC_ADD_BANK_VERIFY_ACTION);
                    // AuthInfoConverter makes result.getT() an AuthInfo, which the case 2 branch
                    // below serialises for the recharge screen.
                    attrs.setType(151);
                    attrs.setConverter(new AuthInfoConverter());

                    RequestParams params = new RequestParams();
                    params.add("ticket", ticket);
                    params.add("mbcode", sCode);
                    attrs.setParams(params);

                    HttpRequestHelper.excutePostRequest(attrs, requestListener);
                }
            }
        });

        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.action_title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);
    }

    @Override
    protected void initViewData() {

    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int viewId, View view) {
            onBackPressed();
        }
        @Override
        public void onRightClicked(int viewId, View view) {

        }
    };

    private boolean checkVCode() {
        String s = edCode.getText().toString();
        // Empty input and non-digit input get different toasts; only a non-empty string of digits
        // lets the request be sent.
        if (s.length() == 0) {
            this.showToast("请输入手机验证码");
        } else if (!NumberUtils.checkAllDigits(s)) {
            this.showToast("验证码必须为数字");
        } else {
            return true;
        }
        return false;
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String errorString) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();

            Intent iBack;
            if (result.isSuccess()) {
                int initiator = 0;
                Intent i = getIntent();
                if (i != null) {
                    initiator = i.getIntExtra("AUTH_INITIATOR", 0);
                }
                // 1 goes to the payment center, 2 to recharge, 3 to bank card info and 4 to
                // withdrawal; these are the same values BankCardAddActivity passed through.
                switch (initiator) {
                    case 1:
                        iBack = new Intent(mContext, PaycenterActivity.class);
                        break;
                    case 2:
                        iBack = new Intent(mContext, RechargeActivity.class);
                        // If the cast or the serialising throws, the recharge screen still gets an
                        // "AUTH_INFO" extra, but it is empty.
                        String sAuth = "";
                        try {
                            AuthInfo ai = (AuthInfo)result.getT();
                            Gson gson = new Gson();
                            sAuth = gson.toJson(ai);
                        } catch (Exception e) {
                        }
                        iBack.putExtra("AUTH_INFO", sAuth);
                        break;
                    case 3:
                        iBack = new Intent(mContext, BankCardInfoActivity.class);
                        break;
                    case 4:
                        iBack = new Intent(mContext, DrawActivity.class);
                        break;
                    default:
                        // The early return skips the flag and startActivity below, because
                        // gotoIndexPage does its own navigation.
                        gotoIndexPage();
                        return;
                }
                // With CLEAR_TOP, if the target is already in the task, the screens above it are
                // closed, which removes this verify step and the add-card step from the stack.
                iBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iBack);
            } else {
                result.getCode();

                showToast(result.getMsg());
            }
        }
    };
}
