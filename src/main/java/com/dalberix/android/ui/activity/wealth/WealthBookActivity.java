/*
 * Shows a reservation screen for one wealth product and submits the reservation. The product
 * arrives as JSON in the "wealth_info" intent extra, which Gson turns into mWealthInfo, and
 * renderPageData fills the views from it with no network fetch. The buy button validates the
 * amount and sends a WealthBookState create request whose callbacks go to requestListener. A
 * result tagged 4011 either opens TouziSuccActivity or, on code 10003, sends the user to
 * LoginActivity under request code 125, after which onActivityResult resubmits the amount still in
 * the field.
 */
package com.dalberix.android.ui.activity.wealth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.state.WealthBookState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.peizi.TouziSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;

/**
 * 理财预约界面
 * 
 * 
 */
public class WealthBookActivity extends BaseQuActivity {


	/**
	 * Set once in buildContentView; renderPageData and the post-login resubmission both read its
	 * wealth id.
	 */
	private WealthInfo mWealthInfo = null;
	private EditText amountText = null;//预约金额
	private Button buyBtn;
	private TextView mNameTv = null;
	private TextView mLilvTv = null;
	private TextView mTimeUnitTv = null;
	private TextView mPeriodTv = null;
	private LinearLayout mBuyLine = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_book;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.wealth_book_title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClicked(int leftType, View v) {
				onBackPressed();
			}
			@Override
			public void onRightClicked(int rightType, View v) {
			}
		});
		
		Gson g = new Gson();
		// The caller must supply a "wealth_info" extra; if the extras bundle or that key is
		// absent, get() or toString() throws NullPointerException.
		String str_info = getIntent().getExtras().get(
				"wealth_info").toString();
		mWealthInfo= (WealthInfo) g.fromJson(str_info,
				WealthInfo.class);

		mBuyLine = (LinearLayout) findViewById(R.id.wealth_buy_line);
		mNameTv = (TextView) findViewById(R.id.wealth_buy_name);
		mLilvTv = (TextView) findViewById(R.id.wealth_buy_lilv);
		mTimeUnitTv = (TextView) findViewById(R.id.wealth_buy_timeunit);
		mPeriodTv = (TextView) findViewById(R.id.wealth_buy_period);
		amountText = (EditText) findViewById(R.id.edit_buy_amount);
		buyBtn = (Button) findViewById(R.id.wealth_buy_btn);
		// Rendering happens right away because all product data came with the intent.
		prepareData();
	}

	@Override
	protected void initViewData() {
		
	}

	
	
		/**
		 * Accepts only trimmed text that Long.parseLong can read, so "2000" passes and "12.5" or
		 * "abc" shows a toast. The multiple-of-1000 rule surfaces only through server code 10907
		 * in onSuccess.
		 */
		private boolean checkInput(){
		String money = amountText.getText().toString();
		money = money.trim();
		if(money.isEmpty()){
			showToast("请输入预约份数");
		}
		else{
			try{
				Long.parseLong(money);
				return true;
			}
			catch(Exception e){
				showToast("请输入正确的金额!");
			}
			
		}
		return false;
	}
		

	private void setTextViewData(int view_id,String txt){
		TextView view = (TextView) findViewById(view_id);
		view.setText(txt);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4011 only forwards to the base class.
		if (requestCode == 4011 && resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Request code 125 is the one used to launch LoginActivity after code 10003. The amount
		// was validated before the first attempt, so it is reparsed here without checkInput.
		if (requestCode == 125 && resultCode == RESULT_OK) {
			//resume operation after success  login
			String money = amountText.getText().toString().trim();
			saveWealthBook(mWealthInfo.getWealth_id(),Long.valueOf(money));
			super.onActivityResult(requestCode, resultCode, data);
		}
		

	}

	/**
	 * Shared by every request from this screen: onStart shows the progress dialog and each other
	 * callback dismisses it.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {// 接口请求监听对象
		@Override
		public void onCancle(int requestID) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int requestID) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int reqeustID, String errMsg) {
			dismissProgressDialog();
			showToast("Error is " + errMsg);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onSuccess(int requestID, RequestTResult result) {
			dismissProgressDialog();

			// Only results tagged 4011 are acted on; any other id just closes the dialog.
			if (requestID == 4011) {

				if (result.isSuccess()) {

					Intent in = new Intent(mContext,
							TouziSuccActivity.class);
					in.putExtra("touzi_type", "qfits_order");
					startActivity(in);
				} else {
					int code = result.getCode();
					// Code 10003 clears the user's stored QT string and opens login with
					// WAIT_RESULT=1. The result comes back under request code 125 so the
					// reservation can be retried.
					if (code == 10003) {
						UserState us = ((QuApplication) getApplication())
								.getUserState();
						us.clearQTString(getApplicationContext());

						Intent i = new Intent(WealthBookActivity.this,
								LoginActivity.class);
						i.putExtra("WAIT_RESULT", 1);
						startActivityForResult(i, 125);
					} else {

						String msg;
						if (code == 10907) {
							
							msg = "预约金额必须是1000的整数倍";
						}
						
						
						else if (code == 10903) {
							
							msg = "您已成功预约该项目,，不用重复预约";
						}
						
						else {
							msg = result.getMsg();
						}

						// Covers codes whose server message is null or empty with a generic
						// failure text.
						if (msg == null || msg.equals("")) {
							msg = "很抱歉，投资请求处理失败，请联系客服";
						}

						showToast(msg);
					}
				}
			}
			
		}
	};


		/**
		 * Builds a new WealthBookState for each submission, so no booking fields carry over
		 * between attempts.
		 */
		private void saveWealthBook(int wealth_id,long amount) {
		UserState userState = ((QuApplication) getApplication())
				.getUserState();
		WealthBookState bookStat = new WealthBookState();
		bookStat.setWealth_id(wealth_id);
		bookStat.setTouzi_amount(amount);
		bookStat.create(mContext, userState, requestListener);
	}

	
	private void renderPageData() {

		if (mWealthInfo != null) {

			mNameTv.setText(mWealthInfo.getName());
			// The stored rate is divided by 100.0 before formatting to two decimals, so a stored
			// 850 becomes 8.5 and is shown with two decimals as the call requests.
			mLilvTv.setText(NumberUtils.formatNumber(mWealthInfo.getExpect_lilv()/100.0,2) + "%");
			
			mTimeUnitTv.setText(mWealthInfo.getTime_unit() + "个月");

			String hintText = "输入预约份额";
			amountText.setHint(hintText);

			buyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkInput()){
						String money = amountText.getText().toString().trim();
						saveWealthBook(mWealthInfo.getWealth_id(),Long.parseLong(money));
					}
				}
			});
			// The purchase row is made visible only here, after the product fields are filled and
			// the button is wired.
			mBuyLine.setVisibility(View.VISIBLE);
		}
	}

	
	private void prepareData() {
		renderPageData();
	}


}
