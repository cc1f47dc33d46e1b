/*
 * Signs a user in by mobile number and password, then sets up the session. The login button checks
 * both fields and posts the number, a client timestamp and a password hash salted with that
 * timestamp. On success the shared listener stores the returned session data, sets the push alias,
 * reports device info and syncs the portfolio. It then either returns RESULT_OK or opens
 * MainActivity. The WAIT_RESULT extra picks between those two outcomes. It is also forwarded to
 * registration, so a registration that ends with RESULT_OK finishes this screen as well.
 */
package com.dalberix.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.LoginResponse;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.service.DeviceReport;
import com.dalberix.android.service.converter.LoginConverter;
import com.dalberix.android.service.push.PushHelper;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.PatternUtils;

public class LoginActivity extends BaseQuActivity {
	
	
	/**
	 * Request code for registration started for a result; onActivityResult matches on it.
	 */
	public static final int LOGIN_REQUEST_CODE = 10003;
	/**
	 * Same string as ForgetPwdActivity.WAIT_RESULT; a positive int under it means the caller wants
	 * RESULT_OK back rather than a jump to the main screen.
	 */
	public static final String WAI_RESULT = "WAIT_RESULT";
	
	private EditText edMobile;
	private EditText edPassword;
	
	ProgressDialog progressDialog = null;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void buildContentView() {
		 edMobile = (EditText)findViewById(R.id.edit_mobile);
		 edPassword = (EditText)findViewById(R.id.edit_password);
		 
		 QuApplication application = (QuApplication)getApplication();
		 UserState userState = application.getUserState();
		 
		// The stored long is turned into text first, so a stored 0 becomes "0" and is shown only
		// if PatternUtils.isMobile accepts it.
		if (PatternUtils.isMobile(""+userState.getMobile())){
			edMobile.setText(""+userState.getMobile());
		}else{
			edMobile.setText("");
		}		
			
		Button btn = (Button)findViewById(R.id.btn_login);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				hideSoftInputKeyboard();
				
				if (checkMobile() && checkPassword()) {
					login();
				}
				
			}
		});
		
		FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.login_title_bar);
		bar.setTitleBarListener(new TitleBarListener() {

			@Override
			public void onRightClicked(int rightviewID, View rightview) {
				
				Intent i = LoginActivity.this.getIntent();
				Intent in = new Intent(mContext, RegisterActivity.class);
				
				int waitResult = i.getIntExtra(LoginActivity.WAI_RESULT,0);
				
				// When this screen must report back, registration is asked to report back too.
				if(waitResult > 0){
					in.putExtra(LoginActivity.WAI_RESULT, 1);
					startActivityForResult(in, LOGIN_REQUEST_CODE);
					
				}else{
					startActivity(in);
				}
			}

			@Override
			public void onLeftClicked(int leftviewID, View leftview) {
				onBackPressed();
			}});
		
		TextView tx = (TextView)findViewById(R.id.text_forget_pwd);
		tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitySwitch(ForgetPwdActivity.class);
			}
		});
	}
	
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
    // Only a successful registration started above counts; on any other result this screen stays
    // open.
    if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK){
    	int waitResult = getIntent().getIntExtra(LoginActivity.WAI_RESULT,0);
		
		if(waitResult > 0){
			setResult(RESULT_OK);
			finish();
		}
	
	 }
 }
	
	@Override
	protected void initViewData() {
	
	}
	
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
	
	private boolean checkPassword() {
		boolean bOK = false;
		// Not trimmed, so a password made only of spaces passes this check and is sent exactly as
		// typed.
		String password = edPassword.getText().toString();
		
		if(password.length() > 0){
			bOK = true;
		} else {
			showToast("请输入登录密码");
		}
		
		return bOK;
	}
	
	
	private void login() {
		String sMobile = edMobile.getText().toString().trim();
		String sPassword = edPassword.getText().toString();
		// Client time in milliseconds, sent as login_time and mixed into the hash, so the hash
		// changes on every attempt.
		String sLoginTime = (System.currentTimeMillis()) + "";
		
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(LoginActivity.this);
		attrs.setUrl(Constants.URL_LOGIN);
		attrs.setType(106);
		attrs.setConverter(new LoginConverter());
		
		RequestParams params = new RequestParams();
        params.add("uname", sMobile);
        params.add("login_time", sLoginTime);
        // A hash of a hash: the MD5 of the string made from md5(password) followed by the
        // timestamp digits.
        params.add("md5pwd", Common.md5(Common.md5(sPassword) + sLoginTime));
        
        attrs.setParams(params);
        
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int requestcode) {
			// Cancellation and failure only dismiss the dialog; user state is left unchanged.
			dismissProgressDialog();
		}

		@Override
		public void onStart(int requestcode) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int requestcode, String result) {
			dismissProgressDialog();
			showToast("系统繁忙，请稍后再试");
		}

		@Override
		public void onSuccess(int requestcode, RequestTResult result) {
			dismissProgressDialog();
			
			QuApplication application = (QuApplication)getApplication();
			UserState us = application.getUserState();
			
			if (result.isSuccess()) {
				LoginResponse r = (LoginResponse)result.getT();
				// Session data from the LoginConverter result is saved first, before the push,
				// device and portfolio calls below.
				us.updateCookie(getApplicationContext(), r.getMobile(), r.getQTString(), r.getUserId());
				QuApplication.instance().setLogout(false);
				
				int waitResult = getIntent().getIntExtra(LoginActivity.WAI_RESULT,0);
				
				PushHelper.setUserIdAsAlias();
				
				DeviceReport dr = new DeviceReport(mContext);
				// When isDeviceInfoReported is true only the device's user is updated; otherwise
				// the full device info is reported.
				if (us.isDeviceInfoReported()) {
					dr.updateDeviceUser();
				}else{
					dr.reportDeviceInfo();
				}
				// 登录成功，同步用户自选股
				PortfolioManager.syncPortfolio();
				
				if(waitResult > 0){
					setResult(RESULT_OK);
					finish();
					
				}else{
					Intent iIndex = new Intent(mContext, MainActivity.class);
					// Opens MainActivity on tab index 0.
					iIndex.putExtra("REQUEST_TAB", 0);
					startActivity(iIndex);
				}
				
			}else{
				int code = result.getCode();
				
				// Every failed login clears the stored QT string, so no earlier value survives the
				// failure.
				us.clearQTString(getApplicationContext());
				
				// Code 90012 gets its own refusal message; every other code gets the
				// wrong-credentials message.
				if (code == 90012) {
					showToast("您的账号被拒绝登录");
				}else{
					showToast("您输入的用户名或者密码不正确，请重新输入");
				}
			}
			
		}
	};
}
