/*
 * Lets a signed-in user set a withdrawal password after an SMS code check. The get-code button
 * posts the stored mobile number to the verification-code URL. A successful reply supplies randKey
 * and locks the button for 60 seconds. Submit checks the code and password locally, then posts the
 * mobile number, the code, randKey and the MD5 of the password. Both requests report to one shared
 * requestListener, which branches on the request type constants. isProcessing is shared by the
 * click handler, the listener and the timer so that a second code request cannot start while one
 * is pending or counting down.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.ProfileActionSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.PatternUtils;
import com.dalberix.library.utils.PeiziUtils;

public class DrawPwdSetActivity extends BaseQuActivity {

	/**
	 * Intent extra key; a positive int stored under it makes a successful submit return RESULT_OK
	 * to the caller instead of opening the success page.
	 */
	public static final String WAIT_RESULT = "WAIT_RESULT";

	/**
	 * Request type tags given to RequestAttributes and passed back to requestListener, which
	 * switches on them to tell the two calls apart.
	 */
	private static final int REQ_TYPE_GET_VCODE = 136;
	private static final int REQ_TYPE_SET_PASSWORD = 137;

	private EditText edMobile;
	private EditText edCode;
	private EditText edPassword;
	private EditText edPwdConfirm;
	private Button btnGetCode;
	private Button btnSubmit;

	// states
	private long mobile;
	/**
	 * True from the moment a code request is sent until it fails, is cancelled, or its 60-second
	 * countdown ends; while true, taps on the get-code button are ignored.
	 */
	private boolean isProcessing = false;
	/**
	 * Filled from the payload of a successful code request and sent back as rand_key on submit.
	 */
	private String randKey = "";
	private CountDownTimer countDownTimer;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_drawpwd_set;
	}

	@Override
	protected void buildContentView() {

		edMobile = (EditText) findViewById(R.id.edit_drawset_mobile);
		edCode = (EditText) findViewById(R.id.edit_drawset_vcode);
		edPassword = (EditText) findViewById(R.id.edit_drawset_password);
		edPwdConfirm = (EditText) findViewById(R.id.edit_drawset_confirm);
		btnGetCode = (Button) findViewById(R.id.btn_drawset_get_vcode);
		btnSubmit = (Button) findViewById(R.id.btn_set_drawpwd_submit);

		// 初始化获取手机号码
		UserState userState = ((QuApplication) this.getApplication())
				.getUserState();
		// The raw number from UserState is kept for the requests; the text field only shows the
		// form produced by encryMobileMiddle, and its content is never read back for sending.
		mobile = userState.getMobile();
		edMobile.setText(PeiziUtils.encryMobileMiddle(mobile, 5));

		// title bar
		FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.drawpwd_set_title_bar);
		bar.setTitleBarListener(titleBarListener);

		// listeners
		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This blocks repeat taps both while the request is in flight and during the
				// countdown that follows a success.
				if (isProcessing) {
					return;
				}
				RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
						DrawPwdSetActivity.this);
				attrs.setUrl(Constants.URL_GET_VCODE);
				attrs.setType(REQ_TYPE_GET_VCODE);
				attrs.setConverter(new StringConverter());
				RequestParams params = new RequestParams();
				params.add("mobile", String.valueOf(mobile));
				params.add("codetype", "set-draw-pwd");
				attrs.setParams(params);
				attrs.setAJAX(true);
				HttpRequestHelper.excutePostRequest(attrs, requestListener);
				isProcessing = true;
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks short-circuit, so only the first failing check shows a toast; the
				// password is not checked while the code field is invalid.
				if (!checkVCode() || !checkPassword()) {
					return;
				}
				// The code is trimmed but the password is sent as typed, so leading or trailing
				// spaces become part of the hashed password; checkPassword also reads it
				// untrimmed.
				String code = edCode.getText().toString().trim();
				String password = edPassword.getText().toString();

				RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
						DrawPwdSetActivity.this);
				attrs.setUrl(Constants.URL_SET_DRAWPWD);
				attrs.setType(REQ_TYPE_SET_PASSWORD);
				attrs.setConverter(new GeneralConverter());
				RequestParams params = new RequestParams();
				params.add("mobile", String.valueOf(mobile));
				params.add("mbcode", code);
				params.add("rand_key", randKey);
				// Only the value from Common.md5 is sent, not the plain password.
				params.add("md5pwd", Common.md5(password));
				attrs.setParams(params);
				attrs.setAJAX(true);
				HttpRequestHelper.excutePostRequest(attrs, requestListener);
			}
		});
	}

	@Override
	protected void initViewData() {
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from writing to the button after the activity is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onRightClicked(int type, View v) {
		}

		@Override
		public void onLeftClicked(int type, View v) {
			onBackPressed();
		}
	};

	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
			// Only the code request uses isProcessing; the submit request has no such flag.
			if (type == REQ_TYPE_GET_VCODE) {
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
			if (type == REQ_TYPE_GET_VCODE) {
				isProcessing = false;
			}
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			switch (type) {
			case REQ_TYPE_GET_VCODE: {
				if (result.isSuccess()) {
					// The button stays unclickable and isProcessing stays true until onFinish, so
					// both guards clear together.
					btnGetCode.setClickable(false);
					randKey = (String) result.getT();
					// 重新获取验证码倒计时
					countDownTimer = new CountDownTimer(60 * 1000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							btnGetCode.setText(millisUntilFinished / 1000
									+ "秒重新获取");
						}

						@Override
						public void onFinish() {
							btnGetCode.setClickable(true);
							btnGetCode.setText(" 获取验证码 ");

							isProcessing = false;
						}
					}.start();
				} else {
					// A refused code request frees the button at once, without a countdown.
					int code = result.getCode();
					isProcessing = false;
					Log.i("Error", "return Code=" + code);
					showToast("系统繁忙，请稍后再试");
				}
			}
				break;
			case REQ_TYPE_SET_PASSWORD:
				if (result.isSuccess()) {
					// Defaults to 0 when the extra is absent, which takes the success-page path
					// below.
					int waiting = getIntent().getIntExtra(WAIT_RESULT, 0);
					if (waiting > 0) {
						setResult(RESULT_OK);
						finish();
						return;
					}

					Intent intent = new Intent(mContext,
							ProfileActionSuccActivity.class);
					intent.putExtra("ACTION_TYPE", 2);
					startActivity(intent);
					finish();
				} else {
					// The server message is shown as it is, and the fields stay filled so the user
					// can correct them and resubmit.
					showToast(result.getMsg());
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean checkMobile() {
		boolean result = true;
		String mobile = edMobile.getText().toString().trim();
		if (!PatternUtils.isMobile(mobile)) {
			showToast("请输入正确的手机号码");
			result = false;
		}
		return result;
	}

	/**
	 * Returns true only when every rule passes, tested in this order: password present,
	 * confirmation present, 6 to 20 characters, not all digits, not all letters, equal to the
	 * confirmation. Each failure shows one toast and stops the checks. For example, "123456"
	 * passes the length rule but fails the all-digits rule, while "abc123" with a matching
	 * confirmation returns true.
	 */
	private boolean checkPassword() {
		boolean result = false;
		String password = edPassword.getText().toString();
		String confirm = edPwdConfirm.getText().toString();
		if (password.length() == 0) {
			showToast("请输入提款密码");
		} else if (confirm.length() == 0) {
			showToast("请输入确认密码");
		} else if (password.length() < 6) {
			showToast("密码长度不能少于6位");
		} else if (password.length() > 20) {
			showToast("密码长度不能大于20位");
		} else if (NumberUtils.checkAllDigits(password)) {
			showToast("密码不能全为数字");
		} else if (Common.isPasswordAllLetter(password)) {
			showToast("密码不能全为字母");
		} else if (!password.equals(confirm)) {
			showToast("两次密码不符");
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Accepts any non-empty string made only of digits, with no length limit; empty input and
	 * input with a non-digit each get their own toast and return false.
	 */
	private boolean checkVCode() {
		String code = edCode.getText().toString();
		if (code.length() == 0) {
			showToast("请输入手机验证码");
		} else {
			if (NumberUtils.checkAllDigits(code)) {
				return true;
			}
			showToast("验证码必须为数字");
		}
		return false;
	}
}
