/*
 * Registers a new account with two requests that share requestListener. The code button posts type
 * 115 with the mobile number and gets back a rand_key. The submit button posts type 116 with the
 * mobile number, SMS code, rand_key and the password hash. isProcessing blocks repeat code
 * requests from dispatch until a failure, a cancel, a server error or the end of the 60 second
 * countdown. A successful registration stores the login state in UserState, sets the push alias
 * and reports the device. It then either returns RESULT_OK to a caller that passed WAIT_RESULT or
 * opens RegisterSuccActivity.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.LoginResponse;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.DeviceReport;
import com.dalberix.android.service.converter.LoginConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.service.push.PushHelper;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.PatternUtils;

public class RegisterActivity extends BaseQuActivity {

	private EditText edMobile;
	private EditText edCode;
	private EditText edPassword;
	private Button btnGetCode;
	private Button btnSubmit;
	private CheckBox cbAgreement;
	/**
	 * True from the moment a code request is dispatched. After a success it stays true for the
	 * whole countdown, so at most one countDownTimer runs at a time.
	 */
	private boolean isProcessing = false;
	/**
	 * Key returned by the code request and sent back as rand_key on register. It is empty until a
	 * code request succeeds.
	 */
	private String randKey = "";
	private CountDownTimer countDownTimer;
	/**
	 * Intent extra name. A value above 0 makes a successful registration finish with RESULT_OK
	 * instead of opening RegisterSuccActivity.
	 */
	public static final String WAIT_RESULT = "WAIT_RESULT";

	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
			// Only the code request holds the isProcessing guard, so only type 115 releases it
			// here.
			if (type == 115) {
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
			if (type == 115) {
				isProcessing = false;
			}
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			switch (type) {
			case 115: {
				// update the countdown
				if (!result.isSuccess()) {
					int code = result.getCode();
					isProcessing = false;
					// Server code 10014 gets a fixed toast; any other failure shows the server
					// message.
					if (code == 10014) {
						showToast("该手机号已注册");
					} else {
						showToast(result.getMsg());
					}
				} else {
					// The button stays unclickable during the countdown. onFinish restores its
					// clickability, its label and isProcessing.
					btnGetCode.setClickable(false);
					randKey = (String) result.getT();
					// Runs 60000 ms in 1000 ms ticks, and the label shows the remaining whole
					// seconds.
					countDownTimer = new CountDownTimer(60000,
							1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							btnGetCode.setText((millisUntilFinished / 1000)
									+ "秒重新获取");
						}

						@Override
						public void onFinish() {
							btnGetCode.setClickable(true);
							btnGetCode.setText(" 获取验证码 ");
							isProcessing = false;
						}
					}.start();
				}
				break;
			}
			case 116: {
				if (result.isSuccess()) {
					UserState us = ((QuApplication) getApplication())
							.getUserState();
					LoginResponse r = (LoginResponse) result.getT();
					// The returned mobile number, QT string and user id are stored as the login
					// state first. The logout flag, push alias and device report follow.
					us.updateCookie(getApplicationContext(), r.getMobile(),
							r.getQTString(), r.getUserId());

					((QuApplication) RegisterActivity.this.getApplication())
							.setLogout(false);
					// 设置用户ID为推送alias
					PushHelper.setUserIdAsAlias();

					DeviceReport dr = new DeviceReport(mContext);
					// A device that was already reported gets only its user updated; otherwise the
					// full device info is reported.
					if (us.isDeviceInfoReported()) {
						dr.updateDeviceUser();
					} else {
						dr.reportDeviceInfo();
					}

					// getIntExtra defaults to 0, so callers that do not pass WAIT_RESULT get
					// RegisterSuccActivity.
					int waiting = RegisterActivity.this.getIntent()
							.getIntExtra(WAIT_RESULT, 0);
					if (waiting > 0) {
						RegisterActivity.this.setResult(RESULT_OK);
						RegisterActivity.this.finish();
					} else {
						Intent in = new Intent(mContext,
								RegisterSuccActivity.class);
						startActivity(in);
					}
				} else {
					showToast(result.getMsg());
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected int setContentLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void buildContentView() {

		edMobile = (EditText) findViewById(R.id.edit_mobile);
		edCode = (EditText) findViewById(R.id.edit_vcode);
		edPassword = (EditText) findViewById(R.id.edit_password);
		btnGetCode = (Button) findViewById(R.id.btn_get_vcode);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		cbAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
		cbAgreement.setChecked(true);

		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while a code request or its countdown is active.
				if (!isProcessing) {
					if (checkMobile()) {

						String mobile = edMobile.getText().toString().trim();

						// 获取验证码
						RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
								RegisterActivity.this);
						attrs.setUrl(Constants.URL_GET_VCODE);
						attrs.setType(115);
						attrs.setConverter(new StringConverter());

						RequestParams params = new RequestParams();
						params.add("mobile", mobile);
						params.add("codetype", "register");
						attrs.setParams(params);
						attrs.setAJAX(true);

						HttpRequestHelper.excutePostRequest(attrs,
								requestListener);
						// Set after dispatch. The listener's failure, cancel and server-error
						// paths clear it again.
						isProcessing = true;
					}
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, so only one toast appears
				// per tap.
				if (checkMobile() && checkVCode() && checkPassword()
						&& checkAgreement()) {
					String mobile = edMobile.getText().toString().trim();
					String code = edCode.getText().toString().trim();
					String password = edPassword.getText().toString().trim();
					RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
							RegisterActivity.this);
					attrs.setUrl(Constants.URL_REGISTER);
					attrs.setType(116);
					attrs.setConverter(new LoginConverter());

					RequestParams params = new RequestParams();
					params.add("mobile", mobile);
					params.add("mbcode", code);
					// checkAgreement has already passed at this point, so this sends on.
					params.add("agreement", cbAgreement.isChecked() ? "on"
							: "off");
					params.add("rand_key", randKey);
					// Only the MD5 of the trimmed password is sent, in both pswd1 and pswd2.
					params.add("pswd1", Common.md5(password));
					params.add("pswd2", Common.md5(password));
					attrs.setParams(params);
					attrs.setAJAX(true);

					HttpRequestHelper.excutePostRequest(attrs, requestListener);
				}
			}
		});

		// 设置下划线
		TextView protocolLineTv = (TextView) this
				.findViewById(R.id.register_protocol_tv);
		protocolLineTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		protocolLineTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitySwitch(RegisterAgreementActivity.class);
			}
		});

		FlierTitleBarLayout titleBar = (FlierTitleBarLayout) this
				.findViewById(R.id.action_title_bar);
		titleBar.setTitleBarListener(new TitleBarListener() {

			@Override
			public void onLeftClicked(int controlId, View leftView) {
				onBackPressed();
			}

			@Override
			public void onRightClicked(int controlId, View rightView) {
			}
		});
	}

	@Override
	protected void initViewData() {
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps a running countdown from touching btnGetCode after the activity is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	private boolean checkMobile() {
		boolean result = false;
		String s = edMobile.getText().toString().trim();
		if (!PatternUtils.isMobile(s)) {
			showToast("请输入正确的手机号码");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * The trimmed password must be 6 to 20 characters and must not be all digits or all letters.
	 * An empty string gets its own message.
	 */
	private boolean checkPassword() {
		String s = edPassword.getText().toString().trim();
		boolean result = false;
		if (s.length() == 0) {
			showToast("请输入登录密码");
		} else if (s.length() < 6) {
			showToast("密码长度不能少于6位");
		} else if (s.length() > 20) {
			showToast("密码长度不能大于20位");
		} else if (NumberUtils.checkAllDigits(s)) {
			showToast("密码不能全为数字");
		} else if (Common.isPasswordAllLetter(s)) {
			showToast("密码不能全为字母");
		} else
			result = true;
		return result;
	}

	/**
	 * The code is checked untrimmed: it must be non-empty and all digits.
	 */
	private boolean checkVCode() {
		String s = edCode.getText().toString();
		boolean result = false;
		if (s.length() == 0) {
			showToast("请输入手机验证码");
		} else if (!NumberUtils.checkAllDigits(s)) {
			showToast("验证码必须为数字");
		} else
			result = true;
		return result;
	}

	private boolean checkAgreement() {
		boolean result = false;
		if (!cbAgreement.isChecked()) {
			showToast("您还没有接受服务协议");
		} else {
			result = true;
		}
		return result;
	}

}
