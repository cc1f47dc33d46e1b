/*
 * Second step of changing the bound mobile number: the user enters a new number and a code sent to
 * it. The step-one results arrive as intent extras and are kept for the final request. The
 * get-code button checks the number, requests a code for it (type 3006), keeps the returned
 * rand_key and starts a 60-second countdown. Submit checks the number and code again, then posts
 * the step-one values, new number, new code and rand_key together (3009). On success it opens
 * ProfileActionSuccActivity with ACTION_TYPE 5 and finishes; all replies reach one listener that
 * branches on the request type.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.ProfileActionSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.PatternUtils;

public class UpdateMobileStep2Activity extends BaseQuActivity {

    /**
     * Extra keys that UpdateMobileStep1Activity fills when it starts this screen: the user's
     * step-one code, and the string the server returned when verifying it.
     */
    public static final String STEP1_MOBILE_VCODE = "STEP1_MOBILE_VCODE";
    public static final String STEP1_VCODE = "STEP1_VCODE";

    private EditText edMobile;
    private EditText edCode;
    private Button btnGetCode;
    private Button btnSubmit;
    /**
     * Null until the first successful code request, so each cancel is guarded.
     */
    private CountDownTimer countDownTimer;

    /**
     * Blocks a new code request while one is pending or the countdown runs. It is cleared on
     * cancel, on failure, on an unsuccessful reply, or when the countdown ends.
     */
    private boolean isProcessing = false;
    private String randKey = "";
    private String step1MobileVcode = "";
    private String step1Vcode = "";
    /**
     * Written only by checkMobile when a number passes, so requestVCode and requestUpdate send the
     * number that last passed validation.
     */
    private String mobile = "";
    private String code = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_update_mobile_step2;
    }

    @Override
    protected void buildContentView() {
        Intent intent = getIntent();
        // Missing extras become empty strings, so step1-mbcode and step1-vcode are never null when
        // added in requestUpdate.
        if (intent != null){
            step1MobileVcode = intent.getStringExtra(STEP1_MOBILE_VCODE);
            step1Vcode = intent.getStringExtra(STEP1_VCODE);
            if (step1Vcode == null){
                step1Vcode = "";
            }
            if (step1MobileVcode == null){
                step1MobileVcode = "";
            }
        }
        FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(titleBarListener);

        edMobile = (EditText) findViewById(R.id.edit_mobile);
        edCode = (EditText) findViewById(R.id.edit_vcode);
        btnGetCode = (Button) findViewById(R.id.btn_get_vcode);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnGetCode.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
    }

    @Override
    protected void initViewData() {
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Trims the input and checks it with PatternUtils.isMobile. The local variable shadows the
     * field, which is written through this.mobile only on a pass, so a rejected entry leaves the
     * earlier valid number in place.
     */
    private boolean checkMobile() {
        boolean result = true;
        String mobile = edMobile.getText().toString().trim();
        if (!PatternUtils.isMobile(mobile)) {
            result = false;
            showToast("请输入正确的手机号码");
        } else {
            this.mobile = mobile;
        }
        return result;
    }

    /**
     * Same rule as step one: input must be non-empty and all digits by NumberUtils.checkAllDigits,
     * with no trimming.
     */
    private boolean checkVCode() {
        boolean result = false;
        String vcode = edCode.getText().toString();
        if (vcode.length() == 0) {
            showToast("请输入手机验证码");
        } else if (!NumberUtils.checkAllDigits(vcode)) {
            showToast("验证码必须为数字");
        } else {
            code = vcode;
            result = true;
        }
        return result;
    }

    /**
     * Code request for the new number with codetype bind-mobile-s2; unlike step one, it does not
     * set the AJAX flag.
     */
    private void requestVCode() {
        RequestAttributes<RequestTResult> attributes = new RequestAttributes<>(mContext);
        attributes.setUrl(Constants.URL_GET_VCODE);
        attributes.setType(3006);
        attributes.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("codetype", "bind-mobile-s2");
        attributes.setParams(params);
        HttpRequestHelper.excutePostRequest(attributes, requestListener);
    }

    /**
     * Sends everything the final change needs in one POST. randKey holds the value from the most
     * recent successful code request.
     */
    private void requestUpdate() {
        RequestAttributes<RequestTResult> attributes = new RequestAttributes<>(mContext);
        attributes.setUrl(Constants.URL_UC_UPDATE_MOBILE_STEP2_SUBMIT);
        attributes.setType(3009);
        attributes.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("step1-mbcode", step1MobileVcode);
        params.add("step1-vcode", step1Vcode);
        params.add("mobile", mobile);
        params.add("mbcode", code);
        params.add("rand_key", randKey);
        attributes.setParams(params);
        HttpRequestHelper.excutePostRequest(attributes, requestListener);
    }

    /**
     * Every callback first dismisses the progress dialog; on cancel or failure only the code
     * request (3006) clears isProcessing.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onCancle(int type) {
            dismissProgressDialog();
            if (type == 3006) {
                isProcessing = false;
            }
        }

        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String error) {
            dismissProgressDialog();
            showToast("系统繁忙，请稍后再试");
            if (type == 3006) {
                isProcessing = false;
            }
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            switch (type) {
                case 3009: {
                    if (result.isSuccess()) {
                        // Stops the countdown before the success screen opens and this one
                        // finishes.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        Intent intent = new Intent(mContext, ProfileActionSuccActivity.class);
                        intent.putExtra("ACTION_TYPE", 5);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(result.getMsg());
                    }
                }
                break;
                case 3006: {
                    if (result.isSuccess()) {
                        btnGetCode.setClickable(false);
                        randKey = (String) result.getT();
                        // Counts down 60 seconds in one-second ticks; 12300 ms left shows 12300 /
                        // 1000 = 12 seconds.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btnGetCode.setText(millisUntilFinished / 1000 + "秒重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // The only place the button is turned back on, so after a
                                // successful request the next code can be requested only once the
                                // minute is up.
                                btnGetCode.setClickable(true);
                                btnGetCode.setText(" 获取验证码 ");
                                isProcessing = false;
                            }
                        };
                        countDownTimer.start();
                    } else {
                        // The flag is cleared at once on an unsuccessful reply, so the user can
                        // correct the number and retry without waiting.
                        int errorCode = result.getCode();
                        isProcessing = false;
                        // 10014: the mobile number is already registered
                        if (errorCode == 10014) {
                            showToast("该手机号已注册");
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * One listener serves both buttons and branches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit: {
                    // checkMobile runs first and short-circuits, so at most one toast appears. The
                    // number is checked again here because the field may have changed since the
                    // code was requested.
                    if (checkMobile() && checkVCode()) {
                        requestUpdate();
                    }
                }
                break;
                case R.id.btn_get_vcode: {
                    // isProcessing is tested first, so during a pending request or the countdown a
                    // tap neither checks the number nor shows a toast.
                    if (!isProcessing && checkMobile()) {
                        requestVCode();
                        isProcessing = true;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int type, View v) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int type, View v) {
        }
    };

}
