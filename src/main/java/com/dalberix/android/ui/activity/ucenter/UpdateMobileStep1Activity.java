/*
 * First step of changing the bound mobile number: proving the user controls the current one. On
 * build, fetchData loads the current number (type 3007) and shows it through
 * NumberUtils.encryptMobileMiddle. The get-code button requests a code for that number (3006),
 * stores the returned rand_key and starts a 60-second countdown that blocks repeat requests.
 * Submit checks the typed code and sends it with rand_key for verification (3008). On success, the
 * string the server returns and the typed code are passed to UpdateMobileStep2Activity, and this
 * screen finishes; all replies reach one listener that branches on the request type.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.user.UpdateMobileStep1;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;

public class UpdateMobileStep1Activity extends BaseQuActivity {

    private TextView txMobile;
    private EditText edCode;
    private Button btnGetCode;
    private Button btnSubmit;
    /**
     * Created only after a successful code request and null until then, which is why each cancel
     * call is guarded by a null check.
     */
    private CountDownTimer countDownTimer;

    /**
     * Prevents overlapping code requests. It is set when a request is sent and cleared on cancel,
     * on failure, on an unsuccessful reply, or when the countdown ends.
     */
    private boolean isProcessing = false;
    /**
     * The string returned with a successful code request; requestVerify sends it back as rand_key.
     */
    private String randKey = "";
    /**
     * Filled from the 3007 reply and sent by requestVCode; a code request made before that reply
     * arrives carries the initial value.
     */
    private String mobile = "";
    /**
     * Set by checkVCode only when the input passes. It is then sent by requestVerify and handed to
     * step two.
     */
    private String code = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_update_mobile_step1;
    }

    @Override
    protected void buildContentView() {
        FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(titleBarListener);
        txMobile = (TextView) findViewById(R.id.text_mobile);
        edCode = (EditText) findViewById(R.id.edit_vcode);

        btnGetCode = (Button) findViewById(R.id.btn_get_vcode);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnGetCode.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
        fetchData();
    }

    @Override
    protected void initViewData() {
    }

    /**
     * Stops the countdown so its ticks no longer update the button once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * GET request whose reply ObjectConverter turns into an UpdateMobileStep1, handled under type
     * 3007.
     */
    private void fetchData() {
        edCode.getText().toString().trim();
        RequestAttributes<RequestTResult> attributes = new RequestAttributes<>(mContext);
        attributes.setUrl(Constants.URL_UC_UPDATE_MOBILE_STEP1);
        attributes.setType(3007);
        attributes.setConverter(new ObjectConverter<>(UpdateMobileStep1.class));
        HttpRequestHelper.excuteGetRequest(attributes, requestListener);
    }

    /**
     * Asks for a code for the number loaded by fetchData, with codetype bind-mobile-s1 and the
     * AJAX flag set. The string in the reply becomes randKey.
     */
    private void requestVCode() {
        RequestAttributes<RequestTResult> attributes = new RequestAttributes<>(mContext);
        attributes.setUrl(Constants.URL_GET_VCODE);
        attributes.setType(3006);
        attributes.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("codetype", "bind-mobile-s1");
        attributes.setParams(params);
        attributes.setAJAX(true);
        HttpRequestHelper.excutePostRequest(attributes, requestListener);
    }

    /**
     * Submits the typed code together with the randKey from the latest successful code request.
     */
    private void requestVerify() {
        RequestAttributes<RequestTResult> attributes = new RequestAttributes<>(mContext);
        attributes.setUrl(Constants.URL_UC_UPDATE_MOBILE_STEP1_SUBMIT);
        attributes.setType(3008);
        attributes.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("mbcode", code);
        params.add("rand_key", randKey);
        attributes.setParams(params);
        attributes.setAJAX(true);
        HttpRequestHelper.excutePostRequest(attributes, requestListener);
    }

    /**
     * Accepts only non-empty input that NumberUtils.checkAllDigits approves; the text is not
     * trimmed before checking.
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
     * Shared by all three requests. Every callback first dismisses the progress dialog, and on
     * cancel or failure only the code request (3006) clears isProcessing.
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
                case 3008: {
                    if (result.isSuccess()) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // The verified result string goes to step two as STEP1_VCODE and the
                        // user's typed code as STEP1_MOBILE_VCODE; step two sends both back in its
                        // final request.
                        String vcode = (String) result.getT();
                        Intent intent = new Intent(mContext, UpdateMobileStep2Activity.class);
                        intent.putExtra(UpdateMobileStep2Activity.STEP1_VCODE, vcode);
                        intent.putExtra(UpdateMobileStep2Activity.STEP1_MOBILE_VCODE, code);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(result.getMsg());
                    }
                }
                break;
                case 3006: {
                    if (result.isSuccess()) {
                        // Turning off clicks leaves the button inert for the whole countdown, in
                        // addition to the isProcessing guard.
                        btnGetCode.setClickable(false);
                        randKey = (String) result.getT();
                        // Counts down 60 seconds in one-second ticks. The label shows whole
                        // seconds left, so 45900 ms remaining shows 45900 / 1000 = 45.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btnGetCode.setText(millisUntilFinished / 1000 + "秒重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // Turns the button back on and clears isProcessing together, so a
                                // new code can be requested only after the full minute.
                                btnGetCode.setClickable(true);
                                btnGetCode.setText(" 获取验证码 ");
                                isProcessing = false;
                            }
                        };
                        countDownTimer.start();
                    } else {
                        isProcessing = false;
                        showToast(result.getMsg());
                    }
                }
                break;
                case 3007: {
                    if (result.isSuccess()) {
                        UpdateMobileStep1 obj = (UpdateMobileStep1) result.getT();
                        mobile = obj.mobile;
                        // Long.parseLong converts the number for encryptMobileMiddle, while the
                        // unconverted string stays in mobile for later requests.
                        txMobile.setText(NumberUtils.encryptMobileMiddle(Long.parseLong(mobile), 0));
                    } else {
                        showToast(result.getMsg());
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
                    if (checkVCode()) {
                        requestVerify();
                    }
                }
                break;
                case R.id.btn_get_vcode: {
                    // The flag is checked before sending, so taps are ignored while a request is
                    // pending or the countdown runs.
                    if (!isProcessing) {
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
