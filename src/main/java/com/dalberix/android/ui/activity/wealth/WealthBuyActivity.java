/*
 * Shows the purchase screen for one wealth product and places an investment order. The "wealth_id"
 * extra drives a GET detail request tagged 162 whose converted WealthDetailInfo replaces
 * detailItem and triggers renderPageData. The buy button requires the agreement checkbox and an
 * int amount, then fills the application-wide WealthTouziState and creates an order tagged 163. A
 * successful order opens PaycenterActivity with its id; code 10003 detours through LoginActivity
 * under request code 125 and then resubmits; other codes map to fixed messages.
 */
package com.dalberix.android.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.WealthDetailInfo;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.state.WealthTouziState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;

/**
 * 理财项目投资界面
 * 
 * 
 */
public class WealthBuyActivity extends BaseQuActivity {

	private CheckBox cbAgreement;
	/**
	 * Read from the intent and sent as the "id" parameter of the detail request.
	 */
	private int mWealth_id;
	/**
	 * Holds an empty instance until request 162 replaces it with the server's detail. The buy
	 * handler and the post-login resubmission read the wealth id through getWealth_info.
	 */
	private WealthDetailInfo detailItem = null;
	private EditText amountText = null;
	private Button buyBtn;
	private TextView mNameTv = null;
	private TextView mLilvTv = null;
	private TextView mTimeUnitTv = null;
	private TextView mPeriodTv = null;
	private TextView mContractTv = null;// 服务协议链接
	private LinearLayout mBuyLine = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_buy;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.wealth_buy_title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClicked(int leftType, View v) {
				onBackPressed();
			}
			@Override
			public void onRightClicked(int rightType, View v) {
			}
		});
		
		// This placeholder is never rendered, because prepareData only starts the request.
		detailItem = new WealthDetailInfo();

		// Integer.valueOf on toString() accepts either an int or a numeric string extra; any other
		// text throws NumberFormatException.
		mWealth_id = Integer.valueOf(getIntent().getExtras().get(
				"wealth_id").toString());

		mBuyLine = (LinearLayout) findViewById(R.id.wealth_buy_line);
		mNameTv = (TextView) findViewById(R.id.wealth_buy_name);
		mLilvTv = (TextView) findViewById(R.id.wealth_buy_lilv);
		mTimeUnitTv = (TextView) findViewById(R.id.wealth_buy_timeunit);
		mPeriodTv = (TextView) findViewById(R.id.wealth_buy_period);
		amountText = (EditText) findViewById(R.id.edit_buy_amount);
		cbAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
		buyBtn = (Button) findViewById(R.id.wealth_buy_btn);

		mContractTv = (TextView) findViewById(R.id.text_contract);
		// 查看合同条款
		mContractTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activitySwitch(WealthAgreementActivity.class);
			}
		});
		prepareData();
	}

	@Override
	protected void initViewData() {
		
	}

	/**
	 * Called first in the buy handler's condition, so an unchecked box stops the purchase before
	 * any amount toast appears.
	 */
	private boolean checkAgreement() {
		if (!cbAgreement.isChecked()) {
			showToast("请先阅读并同意签署《无忧理财计划服务协议》");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Accepts only non-empty trimmed text that parses as an int. Empty text and parse failures
	 * each show a toast and return false.
	 */
	private boolean checkInput(){
		String money = amountText.getText().toString();
		money = money.trim();
		if(money.isEmpty()){
			showToast("请输入购买份数");
		}
		else{
			try{
				Integer.parseInt(money);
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
		// Request code 163 only forwards to the base class.
		if (requestCode == 163 && resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Resubmits after login using the wealth id from detailItem rather than mWealth_id; both
		// name the same product once detail has loaded.
		if (requestCode == 125 && resultCode == RESULT_OK) {
			//resume operation after success  login
			String money = amountText.getText().toString().trim();
			saveWealthTouzi(detailItem.getWealth_info().getWealth_id(),Integer.valueOf(money));
			super.onActivityResult(requestCode, resultCode, data);
		}
		

	}

	/**
	 * One listener routes both the detail request (162) and the order request (163) by request id.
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
			if (requestID == 162) {
				if (result.isSuccess()) {

					// The cast holds because requestPageData set an ObjectConverter for
					// WealthDetailInfo on request 162.
					Object obj = result.getT();
					detailItem = (WealthDetailInfo) obj;
					renderPageData();
				} else {
					int code = result.getCode();
					String msg = result.getMsg();
					showToast(msg);
				}
			}
			
			if (requestID == 163) {

				if (result.isSuccess()) {

					// The order result is expected to be a String id, which PaycenterActivity
					// receives as "order_id".
					String order_id = (String) result.getT();
					Intent i = new Intent(WealthBuyActivity.this,
							PaycenterActivity.class);
					i.putExtra("order_id", order_id);
					startActivity(i);
				} else {
					int code = result.getCode();
					// Code 10003 clears the stored QT string and opens login for result 125, which
					// resumes the purchase in onActivityResult.
					if (code == 10003) {
						UserState us = ((QuApplication) getApplication())
								.getUserState();
						us.clearQTString(getApplicationContext());

						Intent i = new Intent(WealthBuyActivity.this,
								LoginActivity.class);
						i.putExtra("WAIT_RESULT", 1);
						startActivityForResult(i, 125);
					} else {

						String msg;
						// Known server codes map to fixed messages; any other code uses the
						// server's own message.
						if (code == 10604) {
							msg = "购买份额大于理财项目可购买份额";
						} else if (code == 10602
								|| code == 10603) {
							msg = "理财项目可购买份额不足";
						} else if (code == 10601) {
							msg = "购买份额范围100-1万，必须是100的整数倍";
						} 
						
						else if (code == 10204) {
							msg = "账户余额不足，请先充值";
						}
						
						else if (code == 10608) {
							msg = "该理财产品每人限购1次";
						}  else if (code == 10609) {
							msg = "投资资金范围1000-2万，必须是1000的整数倍";
						}
						else {
							msg = result.getMsg();
						}

						// Falls back to a generic failure text when no usable message remains.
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
	 * Unlike the reservation screen, this reuses the WealthTouziState held by the application, so
	 * each call overwrites its id and amount before create().
	 */
	private void saveWealthTouzi(int wealth_id,int amount) {
		WealthTouziState touziState = ((QuApplication) getApplication())
				.getWealthTouziState();
		UserState userState = ((QuApplication) getApplication())
				.getUserState();
		touziState.setWealth_id(wealth_id);
		touziState.setTouzi_amount(amount);
		touziState.create(mContext, userState, requestListener);
	}

	private void renderPageData() {

		if (detailItem != null) {

			final WealthInfo w = detailItem.getWealth_info();

			mNameTv.setText(w.getName());
			// Shows lilv by default; type-3 products overwrite it with expect_lilv just below.
			mLilvTv.setText(NumberUtils.formatNumber(w.getLilv()/100.0,2) + "%");

			if(w.getWealth_type() == 3){
				mLilvTv.setText(NumberUtils.formatNumber(w.getExpect_lilv()/100.0,2) + "%");
			}
			// Type-2 products show no term, so both term views are hidden instead of filled.
			if (w.getWealth_type() == 2) {
				mTimeUnitTv.setVisibility(View.GONE);
				mPeriodTv.setVisibility(View.GONE);
			} else {
				mTimeUnitTv.setText(w.getTime_unit() + "个月");
			}

			// Type-3 products get their own agreement title, and the link passes wealth_type "3"
			// in the bundle.
			if(w.getWealth_type() == 3){
				mContractTv.setText("《QFits理财计划服务协议》");
				mContractTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle params = new Bundle();
						params.putCharSequence("wealth_type",
								String.valueOf(w.getWealth_type()));
						activitySwitchWithBundle(WealthAgreementActivity.class, params);
					}
				});
			}

			// Integer division by 100 gives the whole number of portions, so a balance of 25050
			// shows the hint range 1-250.
			String hintText = "输入购买份额(1-" + w.getBalance_amount()/100
					+ "份)";
			amountText.setHint(hintText);

			// The button gets a listener only after detail loads, so taps before request 162
			// succeeds do nothing here.
			buyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkAgreement() && checkInput()){
						String money = amountText.getText().toString().trim();
						saveWealthTouzi(detailItem.getWealth_info().getWealth_id(),Integer.valueOf(money));
					}
				}
			});
			mBuyLine.setVisibility(View.VISIBLE);
		}
	}

	private void requestPageData() {
		// Type 162 is the request id that onSuccess matches to treat this response as product
		// detail.
		RequestAttributes reqAttrs = new RequestAttributes<RequestTResult>(
				mContext);
		reqAttrs.setUrl(Constants.URL_WEALTH_DETAIL);
		reqAttrs.setType(162);
		reqAttrs.setConverter(new ObjectConverter(WealthDetailInfo.class));

		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(mWealth_id));
		reqAttrs.setParams(params);

		// Sends a GET request with a single "id" parameter; its callbacks arrive through
		// requestListener.
		HttpRequestHelper.excuteGetRequest(reqAttrs, requestListener);
	}

	private void prepareData() {
		requestPageData();
	}


}
