/*
 * Shows one debt loaded by id and lets the user buy it. buildContentView reads "DEBT_ID" and binds
 * the views, and onResume fetches the detail as request type 4013 unless the loaded debt already
 * has status 2. One requestListener serves both requests and branches on the type tag. For 4013 it
 * stores the DebtDetail and renders it. For the buy request, 4017, it opens PaycenterActivity with
 * the returned order id, or on code 10003 clears the login state and opens LoginActivity. The
 * scroll view stays hidden from the start of a fetch until the detail renders.
 */
package com.dalberix.android.ui.activity.debt;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.debt.DebtDetail;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectWithTagConverter;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailQActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.TitleBarBlurScrollView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

public class DebtDetailActivity extends BaseQuActivity implements View.OnClickListener {

	private FlierTitleBarLayout titleBarLayout;
	private TitleBarBlurScrollView scrollView;
	private Button btnBuy, btnViewList;
	private LinearLayout llDetail, llProject, llHeader, llTransfer, llDone;
	private TextView txShares, txDays, txPrice, txMinIncome, txCurrentValue;
	
	/**
	 * Null until the first successful 4013 response. onResume, the project click and
	 * renderPageData all check it before use.
	 */
	private DebtDetail debt;
	
	/**
	 * Stays 0 when the intent has no "DEBT_ID", so every request then sends id "0".
	 */
	private long debtId = 0;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_debt_detail;
	}

	@Override
	protected void buildContentView() {
		Intent intent = getIntent();
		if( intent != null ) {
			String id = intent.getStringExtra("DEBT_ID");			
			if (id != null) {
				debtId = Long.parseLong(id);
			}
		}
		
		titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		scrollView = (TitleBarBlurScrollView)findViewById(R.id.sv_wealth);
		
		scrollView.setTitleBarLayout(titleBarLayout);
		txShares = (TextView)findViewById(R.id.text_shares);
		txDays = (TextView)findViewById(R.id.text_days);
		txCurrentValue = (TextView)findViewById(R.id.text_current_value);
		txPrice = (TextView)findViewById(R.id.text_price);
		txMinIncome = (TextView)findViewById(R.id.text_min_income);
		btnBuy = (Button)findViewById(R.id.btn_buy);
		btnViewList = (Button)findViewById(R.id.btn_to_list);
		llDetail = (LinearLayout)findViewById(R.id.ll_detail);
		llProject = (LinearLayout)findViewById(R.id.ll_project);
		llHeader = (LinearLayout)findViewById(R.id.ll_header);
		llTransfer = (LinearLayout)findViewById(R.id.ll_transferring);
		llDone = (LinearLayout)findViewById(R.id.ll_done);
		
		btnBuy.setOnClickListener(this);
		btnViewList.setOnClickListener(this);
		llDetail.setOnClickListener(this);
		llProject.setOnClickListener(this);
		
		
	}

	@Override
	protected void initViewData() {		
				
	}	
	@Override
	public void onResume() {
		super.onResume();	
		// A debt with status 1 is refetched on every resume, for example when returning from the
		// pay center. Once status is 2 the shown data is kept.
		if (debt == null || debt.status != 2) {  // 非转让成功的债权才刷新
		  fetchData();					
		}
	}
	
	private void fetchData() {
		
		// Hidden so that old or empty fields are not shown while the request runs. Only a
		// successful 4013 response makes it visible again; after a failure it stays invisible.
		scrollView.setVisibility(View.INVISIBLE);
		
		final RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(mContext);
		ra.setUrl(Constants.URL_DEBT_DETAIL);
		// This type tag comes back to requestListener as the type argument, which is how onSuccess
		// tells a detail response from a buy response.
		ra.setType(4013);
		// The converter is built for DebtDetail with the "debt_info" tag, and onSuccess casts
		// result.getT() to DebtDetail, so the two must stay in step.
		ra.setConverter(new ObjectWithTagConverter<DebtDetail>(DebtDetail.class, "debt_info"));

		RequestParams requestPatams = new RequestParams();		
		requestPatams.add("id", String.valueOf(debtId));
		ra.setParams(requestPatams);
		HttpRequestHelper.excuteGetRequest(ra, requestListener);
	}
	
	private void buyDebt() {
		final RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(mContext);
		ra.setUrl(Constants.URL_DEBT_BUY);
		ra.setType(4017);
		// With a StringConverter, a successful 4017 result holds a String, which onSuccess casts
		// and passes on as the order id.
		ra.setConverter(new StringConverter());
		RequestParams requestPatams = new RequestParams();		
		requestPatams.add("debtid", String.valueOf(debtId));
		ra.setParams(requestPatams);
		ra.setAJAX(true);
		HttpRequestHelper.excutePostRequest(ra, requestListener);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_buy:
			buyDebt();
			break;
		case R.id.btn_to_list:
			activitySwitch(DebtListActivity.class);
			break;
		case R.id.ll_detail: // 详情			
			Intent   i = new Intent(mContext,WebviewActivity.class);
		    // Uses the same endpoint as fetchData with an html5 response type; for example, debtId
		    // 7 gives URL_DEBT_DETAIL + "?id=7&res_type=html5".
		    String   url = Constants.URL_DEBT_DETAIL + "?id=" + debtId + "&res_type=html5";			
		    i.putExtra("PAGE_TITLE",  "债权详情");
		    i.putExtra("PAGE_URL", url);
			this.startActivity(i);
			break;
		case R.id.ll_project: // 项目
			// Does nothing until the detail has loaded, because the project id and type come from
			// debt.
			if (debt != null) {
				if (debt.debt_type == 1) { // 众筹
					Intent intent = new Intent(mContext, SimuDetailActivity.class);
					// The two screens take the same simu_id in different forms: as-is under
					// "SIMU_ID" and as a String under "wealth_id". Each form must match how the
					// target screen reads it.
					intent.putExtra("SIMU_ID", debt.simu_id);
					this.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WealthDetailQActivity.class);
					intent.putExtra("wealth_id", String.valueOf(debt.simu_id));
					this.startActivity(intent);
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	
	// 标题栏点击事件  
	TitleBarListener  titleBarListener = new TitleBarListener() {
		  @Override
		  public void onLeftClicked(int requestFor, View view){	  
			  onBackPressed();
		  }

		  @Override
		  public void onRightClicked(int requestFor, View view){       
		  }	  
		};
	
	private void renderPageData () {
		if (this.debt != null) {
			titleBarLayout.getmCenterTextView().setText(this.debt.title);
			// Amounts are formatted with MoneyUtils.toWanStringFromFen, and days are shown as the
			// raw number.
			txShares.setText(MoneyUtils.toWanStringFromFen(this.debt.debt_shares));
			txDays.setText(String.valueOf(this.debt.remain_days));
			if (this.debt.debt_type == 1) {
				// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices fall
				// back to the deprecated setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					llHeader.setBackground(getResources().getDrawable(R.drawable.crownfunding_header_shape));
				} else {
					llHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.crownfunding_header_shape));
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					llHeader.setBackground(getResources().getDrawable(R.drawable.wealth_qfits_back));
				} else {
					llHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.wealth_qfits_back));
				}
			}
			// Only status 1 shows the transfer panel with its prices. Every other status shows the
			// done panel and leaves those price fields unset.
			if (this.debt.status == 1) {  // 转让中
				llTransfer.setVisibility(View.VISIBLE);
				llDone.setVisibility(View.GONE);
				txCurrentValue.setText(MoneyUtils.toWanStringFromFen(this.debt.debt_zichan) + "元");
				// The strike-through flag is ORed onto the existing paint flags so the text's
				// other paint settings stay, and the current value shows crossed out beside the
				// price.
				txCurrentValue.getPaint().setFlags(txCurrentValue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				txPrice.setText(MoneyUtils.toWanStringFromFen(this.debt.price));
				txMinIncome.setText(MoneyUtils.toWanStringFromFen(this.debt.baodi_profit));
			} else {  // 转让成功
				llTransfer.setVisibility(View.GONE);
				llDone.setVisibility(View.VISIBLE);
			}
			
			scrollView.setVisibility(View.VISIBLE);
		}
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			// Both the detail and buy requests share this dialog, and every other callback
			// dismisses it.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			// For a failed detail fetch, the scroll view stays invisible because only the 4013
			// success path shows it.
			showToast("Error is " + error);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			if (type == 4013) {
				 if (result.isSuccess()) {
					 scrollView.setVisibility(View.VISIBLE);
					 debt = (DebtDetail)result.getT();
					 renderPageData();					 
				 } else {
					 showToast(result.getMsg());
				 }
			 
			} else if (type == 4017) {
				if (result.isSuccess()) {
					String orderId = (String)result.getT(); 
					Intent i0 = new Intent(mContext, PaycenterActivity.class);
					i0.putExtra("order_id", orderId);
					// This screen stays open under the pay center, so on return onResume refetches
					// the debt while its status is not 2.
					startActivity(i0);
				} else if (result.getCode() == 10003) {
					
					// On code 10003 the app is marked logged out and the stored user state is
					// cleared. Login is then opened for a result with WAIT_RESULT 1 and request
					// code 4001.
					UserState us = ((QuApplication)getApplication()).getUserState();
					QuApplication.instance().setLogout(true);
					us.clearQTString(getApplicationContext());
					Intent i0 = new Intent(mContext, LoginActivity.class);
					i0.putExtra("WAIT_RESULT", 1);
					startActivityForResult(i0, 4001);
					
				 } else {
					 showToast(result.getMsg());
				 }
			}
		}
	};

}
