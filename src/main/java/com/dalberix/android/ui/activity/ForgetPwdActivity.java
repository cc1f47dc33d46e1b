/*
 * Resets a forgotten password in two server round trips that share one listener. Tapping the
 * get-code button posts the mobile number. On success it stores the returned random key and locks
 * the button behind a 60-second countdown. The submit button checks mobile, code and password
 * locally, then posts them with that key and MD5 hashes of the password. isProcessing blocks
 * repeat code requests until the request fails, is cancelled, is refused or its countdown ends.
 * After a successful reset the WAIT_RESULT extra decides whether the screen returns RESULT_OK to
 * its caller or opens the success screen.
 */
package com.dalberix.android.ui.activity;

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
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.PatternUtils;

public class ForgetPwdActivity extends BaseQuActivity {
	
	/**
	 * Intent extra key; a positive int under it makes a successful reset finish with RESULT_OK
	 * instead of opening ForgetPwdSuccActivity.
	 */
	public static final String WAIT_RESULT = "WAIT_RESULT";
	
	/**
	 * Server result codes that getErrMsg turns into specific messages; any other code gets the
	 * generic busy message.
	 */
	public static final int MOBILE_ERR_CODE = 10010;//手机号码错误 
	public static final int MOBILE_CODE_ERR_CODE = 10011;//验证码格式错误
	public static final int MOBILE_CODE_CHECK_ERR_CODE = 10018;//验证码不匹配
	public static final int MOBILE_NOT_EXIST_CODE = 10021;//手机号不存在
	public static final int MOBILE_VCODE_EXPIRE_CODE = 10024;//手机验证码过期
	
	
	private Button btnGetCode;
	private Button btnSubmit;
	
	private EditText edMobile;
	private EditText edCode;
	private EditText edPassword;
	
	/**
	 * True from the moment a code request is sent until it fails, is cancelled, is refused or its
	 * countdown finishes; while true, taps on the get-code button do nothing.
	 */
	private boolean isProcessing = false;
	/**
	 * Key returned by a successful code request and sent back as rand_key on reset; it stays empty
	 * until a code has been fetched on this screen.
	 */
	private String randKey = "";
	private CountDownTimer countDownTimer;
	
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_forget_pwd;
	}


	@Override
	protected void buildContentView() {
		
		edMobile = (EditText)findViewById(R.id.edit_forget_mobile);
		edCode = (EditText)findViewById(R.id.edit_forget_vcode);
		edPassword = (EditText)findViewById(R.id.edit_forget_password);
		
		btnGetCode = (Button)findViewById(R.id.btn_forget_get_vcode);
		btnSubmit = (Button)findViewById(R.id.btn_reset_pwd_submit);
		
		
		QuApplication application = (QuApplication)getApplication();
		UserState userState = application.getUserState();
		
		// Only a positive stored number is shown, so zero or a negative value leaves the field
		// empty.
		long llMobile = userState.getMobile();
		
		//初始化
		if (llMobile > 0){
			edMobile.setText(String.valueOf(llMobile));
		}
		
		
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.forget_pwd_title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onRightClicked(int rightviewID, View rightview) { }
			
			@Override
			public void onLeftClicked(int leftviewID, View leftview) {
				onBackPressed();
			}
		});
		
		
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isProcessing){
					//取得手机号，填写表单
					String mobile = edMobile.getText().toString();
					
					RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(ForgetPwdActivity.this);
					attrs.setUrl(Constants.URL_GET_VCODE);
					// Type 139 marks this as the code request: the listener's callbacks check 139
					// to clear isProcessing and to start the countdown.
					attrs.setType(139);
					attrs.setConverter(new StringConverter());
					
					RequestParams params = new RequestParams();
					params.add("mobile", String.valueOf(mobile));
					params.add("codetype", "fogetpswd");
					
					attrs.setParams(params);
					
					attrs.setAJAX(true);
					HttpRequestHelper.excutePostRequest(attrs, requestListener);
					
					// Set after sending, so a second tap before any callback arrives is ignored.
					isProcessing = true;
				}
				
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检查
				if (checkMobile() && checkVCode() && checkPassword()){
					//提交重置密码请求，失败提示原因
					String mobile = edMobile.getText().toString().trim();
					String vcode = edCode.getText().toString().trim();
					String password = edPassword.getText().toString().trim();
					
					RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(ForgetPwdActivity.this);
					attrs.setUrl(Constants.URL_RESET_PWD);
					// Type 140 routes the reply to the reset branch of onSuccess.
					attrs.setType(140);
					attrs.setConverter(new GeneralConverter());
					
					RequestParams params = new RequestParams();
					params.add("mobile", String.valueOf(mobile));
					params.add("mbcode", vcode);
					params.add("rand_key", randKey);
					
					// Both password fields carry the same hash of the trimmed password, since the
					// screen has only one password input.
					params.add("pswd1", Common.md5(password));
					params.add("pswd2", Common.md5(password));
					
					attrs.setParams(params);
					
					attrs.setAJAX(true);
					HttpRequestHelper.excutePostRequest(attrs, requestListener);
				}
				
			}
		});
	}

	@Override
	protected void initViewData() {
		
	}
	
	/**
	 * Cancels a running countdown so its ticks stop updating the button after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Shared by both requests; cancellation and failure release isProcessing only for the code
	 * request, because the reset request never sets it.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int requestcode) {
			dismissProgressDialog();
			if (requestcode == 139) {
				isProcessing = false;
			}
		}

		@Override
		public void onStart(int requestcode) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int requestcode, String result) {
			dismissProgressDialog();
			showToast("系统繁忙，请稍后再试");
			if (requestcode == 139) {
				isProcessing = false;
			} 
			
		}

		@Override
		public void onSuccess(int requestcode, RequestTResult result) {
			dismissProgressDialog();
			
			switch (requestcode){
			case 139:
				if (result.isSuccess()) {
					// The button stays unclickable until the timer's onFinish, and isProcessing
					// stays true for the same span.
					btnGetCode.setClickable(false);
					//保存key
					randKey = (String)result.getT();
					// Runs for 60 s with 1 s ticks, and the label shows whole seconds left; for
					// example, 45300 ms left shows 45.
					countDownTimer = new CountDownTimer(60000, 1000) {

					     public void onTick(long millisUntilFinished) {
					    	 btnGetCode.setText((millisUntilFinished/1000) +"秒重新获取");
					     }

					     public void onFinish() {
					     	btnGetCode.setClickable(true);
					    	btnGetCode.setText(" 获取验证码 ");
					    	
					    	isProcessing = false;
					    }
					  }.start();
				}else{
					int code = result.getCode();
					// The server refused the request, so the button is unlocked at once and the
					// user can correct the number and retry.
					isProcessing = false;
					//get error message
					String errMsg = getErrMsg(code);
					Log.i("Error", "return Code=" + code);
					showToast(errMsg);
				}
					
				break;
				
			case 140:
				if (result.isSuccess()) {
					// The extra defaults to 0, so callers that omit it get the success screen.
					int waitResult = getIntent().getIntExtra(ForgetPwdActivity.WAIT_RESULT, 0);
					
					if(waitResult > 0){
						setResult(RESULT_OK);
						finish();
						
					}else{
						Intent intent = new Intent(mContext, ForgetPwdSuccActivity.class);
						startActivity(intent);
					}
					
				}else{//error
					//提示信息  
					String errMsg = getErrMsg(result.getCode());
					showToast(errMsg);
				}
				break;
			}
		}
	};
	

	private boolean checkMobile() {
		boolean bMobileOK = true;
		String mobile = edMobile.getText().toString().trim();
		//验证手机号码格式
		
		if (!PatternUtils.isMobile(mobile)) {
			bMobileOK = false;
			showToast("请输入正确的手机号码");
		}
		return bMobileOK;
	}
	
	/**
	 * Length is checked after trimming: "  abc12  " trims to 5 characters and is rejected, while 6
	 * to 32 characters pass.
	 */
	private boolean checkPassword() {
		boolean bOK = true;
		String password = edPassword.getText().toString().trim();
		
		if(password.length() ==0){
			bOK = false;
			showToast("请输入新密码");
		} else if (password.length()<6 || password.length()>32) {
			bOK = false;
			showToast("新密码长度应为6-32位");
		}
		
		
		return bOK;
	}
	
	/**
	 * Reads the untrimmed text and passes only when it is non-empty and NumberUtils.checkAllDigits
	 * accepts it; an empty field gets its own prompt.
	 */
	private boolean checkVCode() {
		boolean bOK = false;
		
		String code = edCode.getText().toString();
		if (code.length() == 0) {
			showToast("请输入手机验证码");
		} else {
			if(NumberUtils.checkAllDigits(code)){
				bOK = true;
			}else{
				showToast("验证码必须为数字");
			}
		}
		return bOK;
	}
	
	/**
	 * Maps the code of a failed reply to a user message; unknown codes, including 0, fall to the
	 * default.
	 */
	public String getErrMsg(int errcode){
		String errMsg = "";
		
		switch(errcode){
		case MOBILE_ERR_CODE: //手机号码格式错误
			errMsg = "手机号格式错误";
			break;
		case MOBILE_CODE_ERR_CODE://验证码格式错误
			errMsg = "验证码格式错误";
			break;
		case MOBILE_CODE_CHECK_ERR_CODE://验证码错误或已过期
			errMsg = "验证码错误或已过期";
			break;
		case MOBILE_NOT_EXIST_CODE://手机号不存在
			errMsg = "该手机号不存在";
			break;
		case MOBILE_VCODE_EXPIRE_CODE: //验证码过期，请重新获取
			errMsg = "验证码过期，请重新获取验证码";
			break;
		default:
			errMsg = "系统繁忙，请重试";
			break;
		}
		return errMsg;
	}
}
