/*
 * Real-name verification form. The button hides the keyboard and checks the name, then the ID
 * number. Only if both pass does realAuth post them to Constants.URL_REAL_AUTH as request type 149
 * with AuthInfoConverter. On success the listener opens BankAuthAddActivity, forwarding this
 * screen's AUTH_INITIATOR extra and the returned AuthInfo as JSON under AUTH_INFO. On failure it
 * shows the server's message.
 */
package com.dalberix.android.ui.activity.ucenter;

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
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.IDCard;

/**
 * 实名认证界面
 */
public class RealAuthActivity extends BaseQuActivity {
	/**
	 * Extra keys used on the intent to BankAuthAddActivity. The int constants below are named
	 * AUTH_INITIATOR values, which this class forwards without comparing against them.
	 */
	public static final String AUTH_INITIATOR = "AUTH_INITIATOR";
	public static final String AUTH_INFO = "AUTH_INFO";
	public static final int PAY_CENTER = 1;
	public static final int USER_RECHARGE = 2;
	public static final int SINA_BANK_CARD_AUTH = 3;
	public static final int USER_DRAW = 4;
	
	private EditText edName;
	private EditText edCardNo;
	/**
	 * Holds the trimmed name last submitted by realAuth; the local variable of the same name in
	 * checkUserName does not touch it.
	 */
	private String name = "";
	

	@Override
	protected int setContentLayout() {
		return R.layout.activity_real_auth;
	}

	@Override
	protected void buildContentView() {
		edName = (EditText)findViewById(R.id.edit_real_name);
		edCardNo = (EditText)findViewById(R.id.edit_card_no);
		
		Button btn = (Button) findViewById(R.id.btn_real_auth);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputKeyboard();
				// The nested checks stop at the first failure, so at most one toast appears and no
				// request is sent unless both pass.
				if(checkUserName())
				{
					if(checkIDNumber())
					{
						realAuth();
					}
				}
			}
		});

		FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.real_auth_title_bar);
		bar.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClicked(int id, View v) {
				onBackPressed();
			}

			@Override
			public void onRightClicked(int id, View v) {

			}
		});
	}

	@Override
	protected void initViewData() {

	}
	
	private boolean checkUserName() {

		boolean isCheckSuccess = true;
		String name = edName.getText().toString().trim();
		
		if(name.length() == 0)
		{
			showToast("请输入姓名");
			isCheckSuccess = false;
		}

		return isCheckSuccess;
	}
	
	private boolean checkIDNumber()
	{
		boolean isCheckSuccess = true;
		String strIDNumber = edCardNo.getText().toString();
		// The value is trimmed before both checks, so "  " counts as empty and gets the
		// enter-number toast rather than the invalid-number one. Non-empty input must then pass
		// IDCard.validateCard.
		strIDNumber = strIDNumber.trim();
		
		if(strIDNumber.length() == 0)
		{
			showToast("请输入身份证号码");
			isCheckSuccess = false;
		}
		else if(!IDCard.validateCard(strIDNumber))
		{
			showToast("请输入正确的身份证号码");
			isCheckSuccess = false;
		}
		
		return isCheckSuccess ;
	}
	
	private void realAuth() {
		
		// Both values are trimmed the same way as in the checks, so the values sent are exactly
		// the ones that were validated.
		name = edName.getText().toString().trim();
		String sCardNo = edCardNo.getText().toString().trim();
		
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
				this);
		attrs.setUrl(Constants.URL_REAL_AUTH);
		attrs.setType(149);
		attrs.setConverter(new AuthInfoConverter());

		RequestParams params = new RequestParams();
		params.add("real_name", name);
		params.add("cert_no", sCardNo);

		attrs.setParams(params);

		HttpRequestHelper.excutePostRequest(attrs, requestListener);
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
		public void onFailed(int type, String msg) {
			dismissProgressDialog();
			showToast("系统繁忙，请稍后再试");
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();

			if (result.isSuccess()) 
			{
				// go to next
				Intent iBank = new Intent(mContext, BankAuthAddActivity.class);
				
				// The initiator defaults to 0 when the launching intent lacks the extra, and it is
				// skipped entirely if there is no intent.
				Intent i = getIntent();
				if( i != null)
				{
					iBank.putExtra(AUTH_INITIATOR, i.getIntExtra(AUTH_INITIATOR, 0));
				}
				
				AuthInfo authInfo = (AuthInfo)result.getT();				
				// AUTH_INFO is always put on the intent: an empty string when the converter gave
				// no AuthInfo, otherwise its Gson JSON.
				String s = "";
				if (authInfo != null) {
					Gson gson = new Gson();
					s = gson.toJson(authInfo);
				}
				iBank.putExtra(AUTH_INFO, s);
				startActivity(iBank);
			}
			else {
				int nCode = result.getCode();
				showToast(result.getMsg());
			}
		}
	};

}
