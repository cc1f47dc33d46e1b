/*
 * Shows the account's security overview. Every onResume hides the content and requests
 * Constants.URL_SECURITY_INFO as request type 120. Only a successful response makes the content
 * visible and passes the parsed SecurityInfo to render. render saves that object and the
 * draw-password flag in fields that onClick later reads to pick each row's target screen and
 * extras. The rows lead to base info, identity auth, mobile change, login password change, and
 * draw password set or modify.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.SecurityInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

public class PersonalInfoActivity extends BaseQuActivity implements View.OnClickListener {

	/**
	 * Last SecurityInfo passed to render. It is null until the first successful load, and onClick
	 * then falls back to false and empty strings.
	 */
	private SecurityInfo securityInfo = null;
	private TextView txBaseInfoAct;
	private TextView txAuthInfoAct;
	private TextView txMobileAct;
	private TextView txLoginPwdAct;
	private TextView txDrawPwdAct;
	private ImageView ivAuth;
	private ImageView ivDrawPwd;
	/**
	 * Copied from the last response by render. It is false before any load, so a tap before data
	 * arrives opens DrawPwdSetActivity.
	 */
	private boolean bDrawPasswordSet = false;
	
	private FlierTitleBarLayout mTitleBarLayout; 
	private View mainView;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_persional_info;
	}

	@Override
	protected void buildContentView() {
		mainView = findViewById(R.id.layout_content_view); 
		
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.personal_info_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		findViewById(R.id.rl_base_info).setOnClickListener(this);
		findViewById(R.id.rl_auth_info).setOnClickListener(this);
		findViewById(R.id.rl_auth_mobile).setOnClickListener(this);
		findViewById(R.id.rl_login_pwd).setOnClickListener(this);
		findViewById(R.id.rl_draw_pwd).setOnClickListener(this);
		
		txBaseInfoAct = (TextView)findViewById(R.id.text_base_info_action);
		txAuthInfoAct = (TextView)findViewById(R.id.text_auth_info_action);
		txMobileAct = (TextView)findViewById(R.id.text_mobile_auth_action);
		txLoginPwdAct = (TextView)findViewById(R.id.text_login_pwd_action);
		txDrawPwdAct = (TextView)findViewById(R.id.text_draw_pwd_action);
		ivAuth = (ImageView)findViewById(R.id.image_auth);
		ivDrawPwd = (ImageView)findViewById(R.id.image_draw_pwd);
	}

	@Override
	protected void initViewData() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hiding first keeps values from a previous visit out of sight while the fresh request
		// runs; returning from any row's screen triggers a new fetch.
		mainView.setVisibility(View.INVISIBLE);
		refreshData();
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int id, View v) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int id, View v) {

		}

	};

	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			// The progress dialog is driven by the request lifecycle callbacks here rather than by
			// refreshData itself.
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
			// Only type 120, the type set in refreshData, is handled; any other type is ignored
			// after the dialog is dismissed.
			switch (type) {
				case 120: {
					if (result.isSuccess()) {
						mainView.setVisibility(View.VISIBLE);
						SecurityInfo si = (SecurityInfo)result.getT();						
						render(si);
					} else {
						// On a server-side failure the content stays invisible and the server's
						// message is shown.
						showToast(result.getMsg());
					}
				}
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_base_info:
			activitySwitch(BaseInfoActivity.class);
			break;
		case R.id.rl_auth_info: {
			// AUTH_INITIATOR 2 plus the current name, ID and name-authed state are passed along.
			// render makes this row unclickable once ID auth is done or submitted.
			Intent i = new Intent(mContext, AuthActivity.class);
			i.putExtra("AUTH_INITIATOR", 2);
			i.putExtra("name_authed", securityInfo == null ? false : securityInfo.isNameAuthed());
			i.putExtra("name", securityInfo == null ? "" : securityInfo.getName());
			i.putExtra("id", securityInfo == null ? "" : securityInfo.getID());
			startActivity(i);
		} break;
		case R.id.rl_auth_mobile:
			// 修改手机号码
			activitySwitch(UpdateMobileStep1Activity.class);
			break;
		case R.id.rl_login_pwd:
			activitySwitch(MdfPwdActivity.class);
			break;
		case R.id.rl_draw_pwd: {
			if (bDrawPasswordSet) {
				activitySwitch(DrawPwdMdfActivity.class);
			} else {
				activitySwitch(DrawPwdSetActivity.class);
			}			
			break;
		}
		}
	}
	
	private void refreshData() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SECURITY_INFO);
		attrs.setType(120);
		attrs.setConverter(new ObjectConverter<SecurityInfo>(SecurityInfo.class));
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	private void render(SecurityInfo si) {
		securityInfo = si;
		// Gray text and no background are restored first because render runs after every resume,
		// and an earlier call may have left the red 未认证 styling. Jelly Bean and later use
		// setBackground; older versions use setBackgroundDrawable.
		txAuthInfoAct.setTextColor(getResources().getColor(R.color.text_gray));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			txAuthInfoAct.setBackground(null);
		} else {
			txAuthInfoAct.setBackgroundDrawable(null);
		}
		ivAuth.setVisibility(View.VISIBLE);
		
		// There are four auth states, checked in order. ID authed shows the authed string, drops
		// the compound drawables, hides ivAuth and disables the row. ID auth submitted shows 认证中
		// and disables the row. Name authed shows 升级. Otherwise 未认证 appears in white on the red
		// rounded background. Only the last two leave the row clickable.
		if (si.isIDAuthed()) {
			txAuthInfoAct.setText(R.string.personal_info_name_authed);
			txAuthInfoAct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			ivAuth.setVisibility(View.INVISIBLE);
			findViewById(R.id.rl_auth_info).setClickable(false);
		} else {
			// Clickable is set true first so a row disabled by an earlier render is re-enabled,
			// then turned off again while a submission is pending.
			findViewById(R.id.rl_auth_info).setClickable(true);
			if (si.isIDAuthSubmitted()) {
				findViewById(R.id.rl_auth_info).setClickable(false);				
				txAuthInfoAct.setText("认证中");
				txAuthInfoAct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				if (si.isNameAuthed()) {				
					txAuthInfoAct.setText("升级");
				} else {
					txAuthInfoAct.setText("未认证");
					txAuthInfoAct.setTextColor(getResources().getColor(R.color.pure_white));
					txAuthInfoAct.setBackgroundResource(R.drawable.red_bg_with_round_corner);
				}
			}
		}
		
		// When a draw password is set, the row shows 修改 in gray and the flag is recorded for
		// onClick; when unset, it shows 未设置 in the red style.
		if (si.isDrawPasswordSet()) {
			bDrawPasswordSet = true;
			txDrawPwdAct.setText("修改");
			txDrawPwdAct.setTextColor(getResources().getColor(R.color.text_gray));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				txDrawPwdAct.setBackground(null);
			} else {
				txDrawPwdAct.setBackgroundDrawable(null);
			}
		} else {
			bDrawPasswordSet = false;
			txDrawPwdAct.setText("未设置");			
			txDrawPwdAct.setTextColor(getResources().getColor(R.color.pure_white));
			txDrawPwdAct.setBackgroundResource(R.drawable.red_bg_with_round_corner);
		}
	}
}
