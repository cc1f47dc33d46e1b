/*
 * Screen for changing the withdrawal password. checkPassword validates the three fields locally,
 * then mdfDrawPwd posts the old and new password hashes and shows a progress dialog that
 * requestListener closes. On success the user is sent to ProfileActionSuccActivity with
 * ACTION_TYPE 3 and this screen finishes; on a rejected request the server code is mapped to a
 * message. A RESULT_OK for LOGIN_REQUEST_CODE ends the screen with RESULT_OK when the launching
 * intent carried a positive WAIT_RESULT.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.ProfileActionSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.NumberUtils;

public class DrawPwdMdfActivity extends BaseQuActivity {
	/**
	 * Intent key read in onActivityResult; a positive value there makes the screen report
	 * RESULT_OK to its caller before finishing.
	 */
	public static final String WAI_RESULT = "WAIT_RESULT";

	public final static int LOGIN_REQUEST_CODE = 10003;
	/**
	 * Server result codes matched in onSuccess: 10016 gets the wrong-old-password message, 10023
	 * the same-as-login-password message, and 10022 a general modify-failed message.
	 */
	public final static int LOGIN_FAILED_CODE = 10016;
	public final static int MDF_PWD_FAILED_CODE = 10022;
	public final static int SAMEAS_LOGIN_FAILED_CODE = 10023;

	private EditText edOldPwd;
	private EditText edNewPwd;
	private EditText edNewPwdConfirm;

	/**
	 * Shown by mdfDrawPwd after the request is queued and dismissed by each listener callback
	 * except onStart; it is null until the first submit.
	 */
	ProgressDialog progressDialog = null;

	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int nTypeBtn, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int nTypeBtn, View view) {
		}
	};
	@Override
	protected int setContentLayout() {
		return R.layout.activity_drawpwd_mdf;
	}

	@Override
	protected void buildContentView() {
		edOldPwd = (EditText) findViewById(R.id.edit_old_drawpwd);

		edNewPwd = (EditText) findViewById(R.id.edit_new_drawpwd);
        edNewPwdConfirm = (EditText) findViewById(R.id.edit_new_drawpwd_confirm);

		((QuApplication) getApplication()).getUserState();

		Button btn = (Button) findViewById(R.id.btn_drawpwd_mdf);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkPassword()) return;
				else{
					mdfDrawPwd();
				}
            }
        });

		FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.drawpwd_mdf_title_bar);

		bar.setTitleBarListener(titleBarListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return for LOGIN_REQUEST_CODE is handled; the caller's WAIT_RESULT
		// decides whether to pass RESULT_OK up and close.
		if(requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			int nWaiting = getIntent().getIntExtra(WAI_RESULT, 0);

			if(nWaiting > 0) {
				setResult(RESULT_OK);
				DrawPwdMdfActivity.this.finish();
			}
		}
	}

	@Override
	protected void initViewData() {

	}

	/**
	 * Checks stop at the first failure with a toast, in this order: old password present, new
	 * password present, 6 to 20 characters, not all digits, not all letters, confirmation present
	 * and equal. For example, 123456 fails as all digits, abcdef fails as all letters, and abc123
	 * passes if confirmed.
	 */
	private boolean checkPassword() {

		String oldPassWord = edOldPwd.getText().toString();
		if (oldPassWord == null || oldPassWord.length() == 0) {
			showToast("请输入原密码");
			return false;
		}

		String newPassWord = edNewPwd.getText().toString();
        String newPassWordConfirm = edNewPwdConfirm.getText().toString();

		if(newPassWord == null || newPassWord.length() == 0) {
			showToast("请输入新密码");
			return false;
		}
		if(newPassWord.length() < 6 || newPassWord.length() > 20) {
			showToast("新密码格式不正确，密码长度为6-20位字符");
			return false;
		}
		if(NumberUtils.checkAllDigits(newPassWord)) {
			showToast("密码不能全为数字");
			return false;
		}
		if(Common.isPasswordAllLetter(newPassWord)) {
			showToast("密码不能全为字母");
			return false;
		}
		if(newPassWordConfirm == null || newPassWordConfirm.length() == 0) {
			showToast("请再次输入新密码");
			return false;
		}
		if(!newPassWord.equals(newPassWordConfirm)) {
			showToast("两次输入的新密码不一致");
			return false;
		}
		return true;
	}

	private void mdfDrawPwd() {
		String oldPassWord = edOldPwd.getText().toString();

		String newPassWord = edNewPwd.getText().toString();
		String sTime = "" + System.currentTimeMillis();

		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(this);
		attrs.setUrl(Constants.URL_MDF_DRAWPWD);
		attrs.setType(138);
		attrs.setConverter(new StringConverter());

		RequestParams params = new RequestParams();
		// The old password is salted with the millisecond time, which is also sent as mdf_time, so
		// its hash differs per request; the new password goes as a single unsalted md5.
		params.add("md5_old", Common.md5(Common.md5(oldPassWord) + sTime));
		params.add("mdf_time", sTime);
		params.add("md5_new", Common.md5(newPassWord));

		attrs.setParams(params);

		HttpRequestHelper.excutePostRequest(attrs, requestListener);
		// The dialog is created after the request call, so each callback checks it for null and
		// for showing before dismissing.
		progressDialog = ProgressDialog.show(this, "", "修改取款密码中...");
	}

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onCancle(int eventCode) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
        }

        @Override
        public void onStart(int eventCode) {

        }

        @Override
        public void onFailed(int eventCode, String e) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onSuccess(int eventCode, RequestTResult result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			final QuApplication app = (QuApplication) getApplication();
			app.getUserState();
			// On success the confirmation screen takes over and this one finishes; on failure the
			// form stays open with a message chosen by result code, and unknown codes get a
			// generic busy message.
			if (result.isSuccess()) {
				Intent in1 = new Intent(mContext, ProfileActionSuccActivity.class);
				in1.putExtra("ACTION_TYPE", 3);
				startActivity(in1);

				DrawPwdMdfActivity.this.finish();
			} else {
				int nCode = result.getCode();
				if (nCode == LOGIN_FAILED_CODE) {
					showToast("原密码错误，请重试");
				} else if (nCode == SAMEAS_LOGIN_FAILED_CODE) {
					showToast("提款密码和登录密码不能一样");
				} else if (nCode == MDF_PWD_FAILED_CODE) {
					showToast("修改密码失败");
				} else {
					showToast("系统繁忙，请重试");
				}
			}
        }
    };
}
