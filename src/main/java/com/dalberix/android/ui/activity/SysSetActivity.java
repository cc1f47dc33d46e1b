/*
 * Settings screen that wires click handlers for personal info, about, feedback, a direct call to
 * the contact number, and an update prompt. The update prompt is wired only when the running
 * version differs from the latest known one. Logging out sends a server logout request without
 * waiting for it. It then clears the push alias, the application session and the local portfolio,
 * posts a LogoutEvent on the bus, and closes the screen. The request listener ignores every
 * outcome, so the local logout never depends on the server reply.
 */
package com.dalberix.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.LogoutEvent;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.push.PushHelper;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.ucenter.AboutUsActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.device.DeviceInfo;

public class SysSetActivity extends BaseQuActivity {

	public static final String WAI_RESULT = "WAIT_RESULT";

	private LinearLayout mVersionLayout;

	private LinearLayout mContactLayout;
	private TextView mPhoneView;
	/**
	 * Number taken from the label text once, at build time; the call handler dials this copy.
	 */
	private String mPhone;

	private TextView mVersionView;
	private TextView mPersonInfoView;
	private TextView mAboutView;
	private TextView txFeedback;

	ProgressDialog progressDialog = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_setting;
	}

	@Override
	protected void buildContentView() {
		mPersonInfoView = (TextView) findViewById(R.id.setting_user_info);
		mAboutView = (TextView)findViewById(R.id.setting_about_us);
		mVersionView = (TextView) findViewById(R.id.setting_version_info);
		mVersionLayout = (LinearLayout) findViewById(R.id.setting_version_layout);
		mContactLayout = (LinearLayout)findViewById(R.id.setting_contact_layout);
		mPhoneView = (TextView)findViewById(R.id.setting_qcg_phone);
		txFeedback = (TextView)findViewById(R.id.text_feedback);
		mPhone = mPhoneView.getText().toString();


		Button btn = (Button)findViewById(R.id.btn_logout);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});

		FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.setting_title_bar);
		bar.setTitleBarListener(titleBarListener);
		
		// Plain string equality, so any difference counts as an update, whether the latest version
		// is older or newer. For example, "2.1" against "2.1.0" takes the update branch.
		if (GlobalConfig.app_version.equals(GlobalConfig.latest_android_version)) {

			mVersionView.setText(getString(R.string.setting_latest_version) + "(" + GlobalConfig.app_version + ") ");
		} else {
			//有新版本可更新
			mVersionView.setText("新版本:" + GlobalConfig.latest_android_version + "可用 ");
			// The version row is clickable only in this branch; when up to date, tapping it does
			// nothing.
			mVersionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showUpdateDialog();
				}
			});
		}


		mContactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(("tel:" + mPhone)));
				startActivity(intent);
			}
		});
		
		
		mPersonInfoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activitySwitch(PersonalInfoActivity.class);
			}
		});
		
		mAboutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activitySwitch(AboutUsActivity.class);
			}
		});
		
		txFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activitySwitch(FeedbackActivity.class);
			}
		});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViewData() {
	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onRightClicked(int where, View view) {
		}

		@Override
		public void onLeftClicked(int where, View view) {

			onBackPressed();
		}
	};



    private void logout(){
    	// This only queues the request; the local cleanup below runs at once without waiting for a
    	// reply.
    	requestLogout();
        //delete user alias
        PushHelper.clearUserIdAlias();
		((QuApplication) getApplication()).logout();

        // Lets any subscribers registered on the bus learn that the user has logged out.
        BusProvider.getInstance().post(new LogoutEvent());
		PortfolioManager.clearLocalPortfolio();
		// Closes settings after every local logout step has run.
		finish();
    }
    
    private void requestLogout(){
		// Built with the application context rather than this activity, since the activity
		// finishes right after the request is sent.
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(QuApplication.instance().getApplicationContext());
		attrs.setUrl(Constants.URL_LOGOUT);
		// The request type is handed back to each listener callback as requestType.
		attrs.setType(133);
		attrs.setConverter(new GeneralConverter());
		requestListener.setRunningInCurrentThread(false);
		
		RequestParams params = new RequestParams();
		// The device id is the only form parameter sent.
		params.add("device_id", DeviceInfo.getDeviceId(mContext));
		attrs.setParams(params);
		HttpRequestHelper.excutePostRequestNoActivityChecking(attrs, requestListener);
    }

	/**
	 * Every callback is empty: success, failure, start and cancel are all ignored.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		
		@Override
		public void onCancle(int requestType) {

		}

		@Override
		public void onStart(int requestType) {

		}

		@Override
		public void onFailed(int requestType, String error) {

		}

		@Override
		public void onSuccess(int requestType, RequestTResult result) {

		}
	};
}
