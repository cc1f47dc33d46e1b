/*
 * Shows the final confirmation of a peizi order and submits it. buildContentView fills the summary
 * either from a UCPeiziInfo passed as JSON in the intent or from the app-wide PeiziState. A
 * title-bar right click calls createOrder. createOrder either pays an existing record (pzID > 0)
 * or creates and pays one from PeiziState. The two requests carry type tags 108 and 146, and
 * requestListener uses those tags to route the reply: it opens PaycenterActivity with the order
 * id, or sends the user to login and retries the order through onActivityResult.
 */
package com.dalberix.android.ui.activity.peizi;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.CreateAndPay;
import com.dalberix.android.entity.UCPeiziInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.CreateAndPayConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.PeiziConfig;
import com.dalberix.android.state.PeiziState;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

public class PeiziStep3Activity extends BaseQuActivity {

	/**
	 * Id of an existing peizi record, taken from the intent JSON. It stays 0 when no record was
	 * passed, and createOrder then takes the create branch instead of the pay branch.
	 */
	private long pzID = 0;
	@Override
	protected int setContentLayout() {
		return R.layout.activity_peizi_step3;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.home_borrow_money_title_bar);
        titleBar.setTitleBarListener(new TitleBarListener() {
        	public void onLeftClicked(int type, View v) {
        		onBackPressed();
        	}

			@Override
			public void onRightClicked(int type, View v) {
				createOrder();
			}

        });
        
        // The "upi_json" extra is optional. A missing extra or any exception from Gson leaves upi
        // null, so the screen falls back to the in-memory PeiziState.
        Intent i = getIntent();
        UCPeiziInfo upi = null;
        if (i != null) {
        	String sUpiJson = i.getStringExtra("upi_json");
        	try {
        		Gson gson = new Gson();
        		upi = gson.fromJson(sUpiJson, UCPeiziInfo.class);
        	} catch (Exception ex) {
        		
        	}
        }
        
        
        if (null != upi) {
        	pzID = upi.getPeiziID();
        	refreshData(upi);
        } else {
        	refreshData();
        }
	}

	@Override
	protected void initViewData() {
		
	}
	
	/**
	 * Pairs with startActivityForResult(i, 105) in requestListener. Only a RESULT_OK return from
	 * that login screen repeats the order, so a cancelled login leaves the screen idle.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// 登录成功后重新下单
		if (requestCode == 105 && resultCode == RESULT_OK) {
			createOrder();
		}
	}
	
	/**
	 * Fills the summary from PeiziState, the values picked on earlier steps, for an order not yet
	 * created. It shows exactly one of the two row groups, monthly or daily, and always sets the
	 * three shared rows at the end.
	 */
	public void refreshData() {
		PeiziState ps = ((QuApplication)getApplication()).getPeiziState();

		// Type 2 selects the monthly rows. Every other type value falls to the daily rows.
		if (ps.getType() == 2) {
			((LinearLayout)findViewById(R.id.ll_month_qixian)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_month_lilv)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_month_fuwufei)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_month_pay_summary)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_day_qixian)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_day_fuwufei)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_trading_day)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_day_pay_summary)).setVisibility(View.GONE);
			
			TextView tx = (TextView)findViewById(R.id.text_month_qixian);
			tx.setText(ps.getTimeUnitDesc());
			
			tx = (TextView)findViewById(R.id.text_month_lilv);
			tx.setText(NumberUtils.formatNumber(ps.getLilv(), 2) + "%");
			
			// The service fee is derived from the borrowed amount by PeiziConfig, not read from
			// PeiziState. It fills both fee fields below.
			double fuwuFei = PeiziConfig.getMonthFuWuFei(ps.getPeiziJieKuan());
			tx = (TextView)findViewById(R.id.text_month_fuwufei);
			tx.setText(NumberUtils.formatNumber(fuwuFei, 2));
			
			tx = (TextView)findViewById(R.id.text_month_benjin);
			tx.setText(NumberUtils.formatNumber(ps.getPeiziBenjin(), 2));
			
			// The rate is a percentage, so with rate 1.5 and loan 100000 the interest is 1500. It
			// is then scaled by 100 and rounded to 150000 before going to toWanStringFromFen.
			double lixiFei = (ps.getLilv() * ps.getPeiziJieKuan())/100; 
			tx = (TextView)findViewById(R.id.text_month_lixi);
			tx.setText(MoneyUtils.toWanStringFromFen(Math.round(lixiFei * 100)));
			
			tx = (TextView)findViewById(R.id.text_month_fuwufei1);
			tx.setText(NumberUtils.formatNumber(fuwuFei, 2));
			
			tx = (TextView)findViewById(R.id.text_month_sum);
			tx.setText(NumberUtils.formatNumber(ps.getPeiziToPay(), 2));
		} else {
			((LinearLayout)findViewById(R.id.ll_month_qixian)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_month_lilv)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_month_fuwufei)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_month_pay_summary)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_day_qixian)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_day_fuwufei)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_trading_day)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_day_pay_summary)).setVisibility(View.VISIBLE);
			
			TextView tx = (TextView)findViewById(R.id.text_day_qixian);
			tx.setText(ps.getTimeUnitDesc());
			
			// In the daily plan this is a per-day fee. The total below multiplies it by the day
			// count: for example, 50 over 10 days shows 500.
			double fuwuFei = PeiziConfig.getDayFuWuFei(ps.getPeiziJieKuan());
			tx = (TextView)findViewById(R.id.text_day_fuwufei);
			tx.setText(NumberUtils.formatNumber(fuwuFei, 2));

			
			tx = (TextView)findViewById(R.id.text_day_benjin);
			tx.setText(NumberUtils.formatNumber(ps.getPeiziBenjin(), 2));
			
			tx = (TextView)findViewById(R.id.text_days_desc);
			tx.setText("元+" + ps.getDays() + "日服务费");
			
			tx = (TextView)findViewById(R.id.text_day_fuwufei_total);
			tx.setText(NumberUtils.formatNumber(fuwuFei*ps.getDays(), 2));
			

			tx = (TextView)findViewById(R.id.text_day_sum);
			tx.setText(NumberUtils.formatNumber(ps.getPeiziToPay(), 2));
		}
		
		// These three rows are shown for both plan types. The warning and liquidation lines are
		// computed from the borrowed amount through PeiziConfig.
		TextView tx = (TextView)findViewById(R.id.text_caopangjin);
		tx.setText(NumberUtils.formatNumber(ps.getCaoPangZiJin(), 2));
		
		tx = (TextView)findViewById(R.id.text_jinggaoxian);
		tx.setText(NumberUtils.formatNumber(PeiziConfig.getJingGaoLine(ps.getPeiziJieKuan()), 2));
		
		tx = (TextView)findViewById(R.id.text_pingcangxian);
		tx.setText(NumberUtils.formatNumber(PeiziConfig.getPingCangLine(ps.getPeiziJieKuan()), 2));
	}
	
	/**
	 * Same layout logic as refreshData(), but fed from a record the server already holds. Stored
	 * amounts are divided by 100 before formatting instead of being recomputed from PeiziConfig.
	 */
	public void refreshData(UCPeiziInfo pz) {		
		if (pz.getType() == 2) {
			((LinearLayout)findViewById(R.id.ll_month_qixian)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_month_lilv)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_month_fuwufei)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_month_pay_summary)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_day_qixian)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_day_fuwufei)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_trading_day)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_day_pay_summary)).setVisibility(View.GONE);
			
			TextView tx = (TextView)findViewById(R.id.text_month_qixian);
			tx.setText(pz.getTimeUnitDesc());
			
			tx = (TextView)findViewById(R.id.text_month_lilv);
			// The rate is held at 100 times its percent value, so a stored 150 shows as 1.50%.
			tx.setText(NumberUtils.formatNumber(pz.getLilv() * 1.0/100, 2) + "%");
			
			tx = (TextView)findViewById(R.id.text_month_fuwufei);
			tx.setText(NumberUtils.formatNumber(pz.getFuwuFei()/100, 2));
			
			tx = (TextView)findViewById(R.id.text_month_benjin);
			tx.setText(NumberUtils.formatNumber(pz.getBenjin()/100, 2));
			
			tx = (TextView)findViewById(R.id.text_month_lixi);
			tx.setText(NumberUtils.formatNumber(pz.getLixiFei()/100, 2));
			
			tx = (TextView)findViewById(R.id.text_month_fuwufei1);
			tx.setText(NumberUtils.formatNumber(pz.getFuwuFei()/100, 2));
			
			tx = (TextView)findViewById(R.id.text_month_sum);
			// The monthly total is the sum of principal, interest and service fee, each divided by
			// 100 first.
			tx.setText(NumberUtils.formatNumber(pz.getBenjin()/100 + pz.getLixiFei()/100 + pz.getFuwuFei()/100, 2));
		} else {
			((LinearLayout)findViewById(R.id.ll_month_qixian)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_month_lilv)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_month_fuwufei)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_month_pay_summary)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ll_day_qixian)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_day_fuwufei)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_trading_day)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ll_day_pay_summary)).setVisibility(View.VISIBLE);
			
			TextView tx = (TextView)findViewById(R.id.text_day_qixian);
			tx.setText(pz.getTimeUnitDesc());

			tx = (TextView)findViewById(R.id.text_day_fuwufei);
			tx.setText(MoneyUtils.toWanStringFromFen(pz.getFuwuFei()));

			tx = (TextView)findViewById(R.id.text_day_benjin);
			tx.setText(MoneyUtils.toWanStringFromFen(pz.getBenjin()));
			
			tx = (TextView)findViewById(R.id.text_days_desc);
			// For a stored record the day count comes from getTimeUnit(), not from
			// PeiziState.getDays().
			tx.setText("元+" + pz.getTimeUnit() + "日服务费");
			
			tx = (TextView)findViewById(R.id.text_day_fuwufei_total);
			// This fills the same field as the per-day fee above, from the same getFuwuFei()
			// value.
			tx.setText(MoneyUtils.toWanStringFromFen(pz.getFuwuFei()));

			tx = (TextView)findViewById(R.id.text_day_sum);
			tx.setText(NumberUtils.formatNumber(pz.getBenjin()/100 + pz.getLixiFei()/100 + pz.getFuwuFei()/100, 2));
		}
		
		TextView tx = (TextView)findViewById(R.id.text_caopangjin);
		tx.setText(MoneyUtils.toWanStringFromFen(pz.getCaopanZijin()));
		
		tx = (TextView)findViewById(R.id.text_jinggaoxian);
		tx.setText(MoneyUtils.toWanStringFromFen(pz.getJinGaoXian()));
		
		tx = (TextView)findViewById(R.id.text_pingcangxian);
		tx.setText(MoneyUtils.toWanStringFromFen(pz.getPingCangXian()));
	}
	
	/**
	 * Builds and posts one of two POST requests through the shared requestListener. The type set
	 * on attrs (108 or 146) and the converter decide how onSuccess reads the result. The pay
	 * branch gets a plain string back, and the create branch gets a CreateAndPay object.
	 */
	private void createOrder() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		RequestParams params = new RequestParams();

		if (pzID > 0) { // 配资已创建，直接支付
			attrs.setUrl(Constants.URL_PEIZI_DOPAY);
			attrs.setType(108);
			attrs.setConverter(new StringConverter());
							
			params.add("peizi_id", "" + pzID);
			// The pay call is sent with a zero total, an empty coupon id and direct_pay 0. The
			// server returns the order id to pay.
			params.add("total_money", "0");
			params.add("coupon_id", "");
			params.add("direct_pay", "0");
			
			attrs.setParams(params);
			attrs.setAJAX(true);
			HttpRequestHelper.excutePostRequest(attrs, requestListener);
		} else { // create 然后pay
			// Every create parameter is read from PeiziState, so the earlier steps must have
			// filled it. peiziid is whatever id onSuccess last stored, after an earlier create.
			PeiziState ps = ((QuApplication)getApplication()).getPeiziState();
			
			attrs.setUrl(Constants.URL_PEIZI_CREATE);
			attrs.setType(146);
			attrs.setConverter(new CreateAndPayConverter());
											
			params.add("topaynow", "1");
			params.add("peiziid", "" + ps.getPeiziId());
			params.add("agreement", "1");
			params.add("baoZhengJin", "" + ps.getPeiziBenjin());
			params.add("peiziJin", "" + ps.getPeiziJieKuan());
			params.add("peiziType", (ps.getType() == 2) ? "month" : "day");
			// Month orders always send a use time of 1 and the chosen rate. Day orders send the
			// day count and a fixed start-day value instead of a rate.
			params.add("zijinUseTime", (ps.getType() == 2) ? "1" : ("" + ps.getDays()));
			if (ps.getType() == 2) {
				params.add("liLv", "" + ps.getLilv());
			} else {
				params.add("jiaoYiStartDay", "2"); // 交易日写死2
			}
			
			attrs.setParams(params);
			attrs.setAJAX(true);
			HttpRequestHelper.excutePostRequest(attrs, requestListener);
		}
		
	}

	/**
	 * A progress dialog opens on start and is dismissed on cancel, failure and success. Network
	 * failure shows a generic toast, while a server-side failure shows the message returned by the
	 * server.
	 */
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
			
			// Reply to the create request. On success the new record id is saved into PeiziState
			// before moving on to payment.
			if (type == 146) {
				if (result.isSuccess()) {
					PeiziState peiziState = ((QuApplication)getApplication()).getPeiziState();
					
					CreateAndPay cap = (CreateAndPay) result.getT();
					peiziState.setPeiziId(cap.peizi_id);
					
					String orderId = cap.order_id;
					Intent i = new Intent(mContext, PaycenterActivity.class);
					i.putExtra("order_id", orderId);
					startActivity(i);
				} else {
					int code = result.getCode();
					// For this code the stored user string is cleared and login is opened for
					// result 105. After a successful login, onActivityResult calls createOrder
					// again.
					if (code == 10003) {
						QuApplication app = (QuApplication)getApplication();
						UserState us = app.getUserState();
						us.clearQTString(getApplicationContext());

						Intent i = new Intent(mContext, LoginActivity.class);
						i.putExtra("WAIT_RESULT", 1);
						startActivityForResult(i, 105);
					} else {
						showToast(result.getMsg());
					}
				}
				
			} else if (type == 108) {
				if (result.isSuccess()) {
					// StringConverter was set for this request type, so the payload is the order
					// id string.
					String orderId = (String) result.getT();
					Intent i = new Intent(mContext, PaycenterActivity.class);
					i.putExtra("order_id", orderId);
					startActivity(i);
				} else {
					result.getCode();
					String msg = result.getMsg();

					showToast(msg);
				}
				
			}
		}
		
	};
}
