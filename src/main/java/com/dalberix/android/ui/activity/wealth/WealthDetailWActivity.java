/*
 * Shows the detail page of one wealth product, identified by the "wealth_id" extra.
 * buildContentView binds the views, reads that id and sends a GET request of type 162. The shared
 * requestListener opens and closes the progress dialog. When request 162 succeeds, it stores the
 * parsed WealthDetailInfo in detailItem and calls renderPageData to fill in the rate, term and
 * funding progress. Click handlers open sub-screens, passing either the id or JSON taken from
 * detailItem, so the detail and project rows rely on the request having succeeded. The listener
 * also handles type 163 results, which open the pay center or send the user to login.
 */
package com.dalberix.android.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.view.AnimationProgressBar;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.TitleBarBlurScrollView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

public class WealthDetailWActivity extends BaseQuActivity implements View.OnClickListener {
	private FlierTitleBarLayout mTitleBarLayout;
	private TitleBarBlurScrollView mScrollView;
	private LinearLayout mDetailLine;
	private LinearLayout mProjectLine;
	private LinearLayout mEnsureLine;
	private LinearLayout mInvestLine;
	
	private AnimationProgressBar mProgressBar;
	private TextView mProgressTv;
	private TextView mRemainFundingTv;
	private TextView mTimeUnitTv;
	private Button mBuyWealthBtn;
	private Button mSeeOtherBtn;
	
	private LinearLayout mFundLine;
	private LinearLayout mFinishLine;
	
	private TextView mLilvTv;
	
	/**
	 * Parsed from the intent extra; sent as the "id" request parameter and passed on as a string
	 * to the sub-screens.
	 */
	private int mWealth_id;
	
	/**
	 * Stays null until request 162 succeeds; the detail and project row clicks dereference it.
	 */
	private WealthDetailInfo detailItem;
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int src, View v) {
			
		}
		
		@Override
		public void onLeftClicked(int src, View v) {
			WealthDetailWActivity.this.onBackPressed();
		}
	};
	
	/**
	 * The ordinal passed to each callback is the type set on RequestAttributes, so 162 identifies
	 * the request made in requestPageData.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int ordinal) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int ordinal) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int ordinal, String error) {
			dismissProgressDialog();
			showToast("Error is " + error);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int ordinal, RequestTResult result) {
			// Dismissed before any branch, so the dialog shown in onStart closes whatever the
			// ordinal or outcome.
			dismissProgressDialog();
			// 162: wealth detail request
			if (ordinal == 162) {
				if (result.isSuccess()) {
					mScrollView.setVisibility(View.VISIBLE);
					Object obj = result.getT();
					// The cast holds because requestPageData sets an ObjectConverter for
					// WealthDetailInfo on this request type.
					detailItem = (WealthDetailInfo) obj;
					renderPageData();
				} else {
					result.getCode();
					showToast(result.getMsg());
				}
			}
			// 163: wealth invest request
			if (ordinal == 163) {
				if (result.isSuccess()) {
					// For 163 the payload is read as a String order id and forwarded to
					// PaycenterActivity under "order_id".
					String order_id = (String) result.getT();
					Intent i = new Intent(WealthDetailWActivity.this, PaycenterActivity.class);
					i.putExtra("order_id", order_id);
					startActivity(i);
				} else {
					int err_code = result.getCode();
					// if is not login state, then login again
					if (err_code == 10003) {
						QuApplication app = (QuApplication) getApplication();
						UserState us = app.getUserState();
						us.clearQTString(getApplicationContext());
						Intent i = new Intent(WealthDetailWActivity.this, LoginActivity.class);
						i.putExtra("WAIT_RESULT", 1);
						startActivityForResult(i, 125);
					} else {
						// Starts as a generic message and is replaced only for codes 10604,
						// 10602/10603, 10601, 10204 and 10608; any other code shows the generic
						// text.
						String qErrorStr = "很抱歉，投资请求处理失败，请联系客服";
						if (err_code == 10604)
							qErrorStr = "购买份额大于理财项目可购买份额";
						else if (err_code == 10602 || err_code == 10603)
							qErrorStr = "理财项目可购买份额不足";
						else if (err_code == 10601)
							qErrorStr = "购买份额范围100-1万，必须是100的整数倍";
						else if (err_code == 10204)// “10204”： “账户余额不足，请先充值”
							qErrorStr = "账户余额不足，请先充值";
						else if (err_code == 10608) {
							qErrorStr = "该理财产品每人限购1次";
						}
						showToast(qErrorStr);
					}
				}
			}
		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_detail_w;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar_wealth_detail);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		mScrollView = (TitleBarBlurScrollView)findViewById(R.id.sv_wealth);
		mScrollView.setTitleBarLayout(mTitleBarLayout);
		mDetailLine = (LinearLayout)findViewById(R.id.ll_wealth_detail);
		mProjectLine = (LinearLayout)findViewById(R.id.ll_wealth_project);
		mEnsureLine = (LinearLayout)findViewById(R.id.ll_wealth_ensure);
		mInvestLine = (LinearLayout)findViewById(R.id.ll_wealth_invest);
		mDetailLine.setOnClickListener(this);
		mProjectLine.setOnClickListener(this);
		mEnsureLine.setOnClickListener(this);
		mInvestLine.setOnClickListener(this);
		mProgressBar = (AnimationProgressBar)findViewById(R.id.pb_wealth_progress);
		mProgressTv = (TextView)findViewById(R.id.tv_wealth_progress);
		mRemainFundingTv = (TextView)findViewById(R.id.tv_wealth_fund_remain);
		mBuyWealthBtn = (Button)findViewById(R.id.btn_wealth_buy);
		mBuyWealthBtn.setOnClickListener(this);
		mSeeOtherBtn = (Button)findViewById(R.id.btn_wealth_seeother);
		mSeeOtherBtn.setOnClickListener(this);
		mTimeUnitTv = (TextView)findViewById(R.id.tv_wealth_timeunit);
		mFundLine = (LinearLayout)findViewById(R.id.tv_wealth_fund_line);
		mFinishLine = (LinearLayout)findViewById(R.id.tv_wealth_finish_line);
		mLilvTv = (TextView) findViewById(R.id.tv_wealth_lilv);
		mTitleBarLayout.getmCenterTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.wuyou_title, 0, 0, 0);
		
		// Read through toString and then parsed, so the value works whether it was stored as a
		// String (as onClick here does) or as an Integer; a non-numeric value throws
		// NumberFormatException.
		mWealth_id = Integer.valueOf(getIntent().getExtras().get("wealth_id").toString());
		// The request is sent from buildContentView, so each creation of the activity fetches the
		// detail again.
		prepareData();
	}

	@Override
	protected void initViewData() {
		
	}
	
	@Override
	public void onClick(View view) {
		// Only the detail and project cases use Gson, to serialize parts of detailItem into bundle
		// strings.
		Gson g = new Gson();
		switch (view.getId()) {
		case R.id.btn_wealth_buy:
			Bundle buildParams = new Bundle();
			// Passed as a string; receivers such as WealthEnsureActivity turn it back into an int
			// with toString and Integer.valueOf.
			buildParams.putCharSequence("wealth_id", String.valueOf(mWealth_id));
			activitySwitchWithBundle(WealthBuyActivity.class, buildParams);
			break;
		case R.id.btn_wealth_seeother:
			Intent i = new Intent(mContext, WealthListActivity.class);
			startActivity(i);
			break;
		case R.id.ll_wealth_detail:
			Bundle buildParams1 = new Bundle();
			// WealthIntroActivity parses this JSON back into a WealthInfo with Gson.
			buildParams1.putCharSequence("wealth_info", g.toJson(detailItem.getWealth_info()));
			activitySwitchWithBundle(WealthIntroActivity.class, buildParams1);
			break;
        case R.id.ll_wealth_ensure:
            Bundle buildParams3 = new Bundle();
            buildParams3.putCharSequence("wealth_id", String.valueOf(mWealth_id));
            activitySwitchWithBundle(WealthEnsureActivity.class, buildParams3);
            break;
        case R.id.ll_wealth_invest:
            Bundle buildParams2 = new Bundle();
            buildParams2.putCharSequence("wealth_id", String.valueOf(mWealth_id));
            activitySwitchWithBundle(WealthInvestListActivity.class, buildParams2);
            break;
        case R.id.ll_wealth_project:
            Bundle buildParams4 = new Bundle();
            buildParams4.putCharSequence("peizi_list", g.toJson(detailItem.getPeizi_list()));
            activitySwitchWithBundle(WealthPeiziActivity.class, buildParams4);
            break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a GET request carrying the product id; its result reaches requestListener under
	 * ordinal 162.
	 */
	private void requestPageData() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_DETAIL);
		attrs.setType(162);
		attrs.setConverter(new ObjectConverter<WealthDetailInfo>(WealthDetailInfo.class));
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(mWealth_id));
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	private void prepareData() {
		requestPageData();
	}
	
	private void renderPageData() {
		WealthInfo wi = detailItem.getWealth_info();
		if (wi != null) {
			mTitleBarLayout.getmCenterTextView().setText(wi.getName());
			// lilv is divided by 100.0 before formatting to 2 places, so a stored 850 is formatted
			// from 8.5 and then gets "%" appended.
			mLilvTv.setText(NumberUtils.formatNumber(wi.getLilv() / 100.0, 2) + "%");
			mTimeUnitTv.setText(String.valueOf(wi.getTime_unit()));
			
			wi.getTotal_amount();
			wi.getBalance_amount();
			
			// This is the percentage already sold, in truncating long arithmetic. For example,
			// total 10000 and balance 2500 give 7500*100/10000 = 75. It is computed before the
			// balance check but used only in the else branch.
			long progress = (wi.getTotal_amount() - wi.getBalance_amount()) * 100 / wi.getTotal_amount();
			// A zero balance shows the finished line instead of the progress bar and remaining
			// amount.
			if (wi.getBalance_amount() == 0) {
				mFundLine.setVisibility(View.GONE);
				mFinishLine.setVisibility(View.VISIBLE);
			} else {
				mFundLine.setVisibility(View.VISIBLE);
				mFinishLine.setVisibility(View.GONE);
				mProgressBar.setProgress((int) progress);
				mProgressTv.setText(String.valueOf(progress) + "%");
				// The remaining balance goes through MoneyUtils.toWanStringFromFen and gets the
				// share unit appended.
				mRemainFundingTv.setText(MoneyUtils.toWanStringFromFen(wi.getBalance_amount()) + "份");
			}
			mScrollView.setVisibility(View.VISIBLE);
		}
	}
}
