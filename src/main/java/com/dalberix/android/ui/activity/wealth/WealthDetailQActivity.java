/*
 * Shows the detail page of one wealth product. On build it reads the product id from the launching
 * intent and sends one detail request, and on success it shows the rate, the term and one of three
 * panels: booking, funding progress or finished. The shared requestListener routes results by
 * request type and stores the decoded WealthDetailInfo in detailItem. Later clicks either
 * serialize part of detailItem with Gson or pass only the id as a string to the next screen. When
 * the product is fully funded, a JavaScript-enabled WebView loads an HTML5 page for the id, and
 * its chrome client drives the same progress dialog.
 */
package com.dalberix.android.ui.activity.wealth;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

/**
 * 理财详情Activity
 * 
 * 
 */
public class WealthDetailQActivity extends BaseQuActivity implements View.OnClickListener {
	private TitleBarBlurScrollView mScrollView;
	private FlierTitleBarLayout mTitleBarLayout;
	private LinearLayout mDetailLine;
	private LinearLayout mAnnLine;
	private LinearLayout mEnsureLine;
	private LinearLayout mInvestLine;

	private AnimationProgressBar mProgressBar;
	private TextView mProgressTv, mRemainFundingTv, mTimeUnitTv, mLilvTv;
	private Button mBuyWealthBtn;
	private Button mBookBtn;
	private LinearLayout mFundLine, mFinishLine, mBookLine;
	
	/**
	 * Stays null until the type-162 request succeeds; renderPageData and the book and intro clicks
	 * read it.
	 */
	private WealthDetailInfo detailItem;
	/**
	 * Set once in buildContentView; it is the request's id parameter and the string passed to the
	 * child screens.
	 */
	private int mWealth_id;
	/**
	 * Loaded only when the product's balance is zero; otherwise no URL is ever set on it.
	 */
	private WebView mZichanWeb;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_detail_q;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar_wealth_detail);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		mScrollView = (TitleBarBlurScrollView) findViewById(R.id.sv_wealth);
		mScrollView.setTitleBarLayout(mTitleBarLayout);

		mDetailLine = (LinearLayout) findViewById(R.id.ll_wealth_detail);
		mAnnLine = (LinearLayout) findViewById(R.id.ll_wealth_ann);
		mEnsureLine = (LinearLayout) findViewById(R.id.ll_wealth_ensure);
		mInvestLine = (LinearLayout) findViewById(R.id.ll_wealth_invest);
		
		mDetailLine.setOnClickListener(this);
		mAnnLine.setOnClickListener(this);
		mEnsureLine.setOnClickListener(this);
		mInvestLine.setOnClickListener(this);
		
		mProgressBar = (AnimationProgressBar) findViewById(R.id.pb_wealth_progress);
		mProgressTv = (TextView) findViewById(R.id.tv_wealth_progress);
		mRemainFundingTv = (TextView) findViewById(R.id.tv_wealth_fund_remain);
		mBuyWealthBtn = (Button) findViewById(R.id.btn_wealth_buy);
		mBuyWealthBtn.setOnClickListener(this);
		mBookBtn = (Button) findViewById(R.id.btn_wealth_book);
		mBookBtn.setOnClickListener(this);
		findViewById(R.id.btn_wealth_seeother).setOnClickListener(this);
		
		mTimeUnitTv = (TextView) findViewById(R.id.tv_wealth_timeunit);
		mFundLine = (LinearLayout) findViewById(R.id.tv_wealth_fund_line);
		mFinishLine = (LinearLayout) findViewById(R.id.tv_wealth_finish_line);
		mBookLine = (LinearLayout) findViewById(R.id.tv_wealth_book_line);
		mLilvTv = (TextView) findViewById(R.id.tv_wealth_lilv);
		
		// Puts an icon left of the title text; renderPageData later replaces the text with the
		// product name.
		mTitleBarLayout.getmCenterTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.qfits_title, 0, 0, 0);
		
		// The launching intent must carry a wealth_id extra whose string form is a decimal int,
		// such as "42" or the Integer 42; a missing extra or a non-numeric value throws here,
		// before any request is made.
		mWealth_id = Integer.valueOf(getIntent().getExtras().get("wealth_id").toString());
		
		mZichanWeb = (WebView)findViewById(R.id.wealth_zichan_webview);
		mZichanWeb.getSettings().setJavaScriptEnabled(true);
		// Both clients are set before prepareData, because a fast response can reach
		// renderPageData, which may call loadUrl.
		mZichanWeb.setWebChromeClient(new ProgressChromeClient());
		mZichanWeb.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        // Cancelling stops the load on any certificate error instead of continuing, so the
		        // page stays blank in that case.
		        handler.cancel();
		    }
		});
		
		// Must come after mWealth_id is parsed, since the request sends that id.
		prepareData();
	}

	@Override
	protected void initViewData() {

	}

	/**
	 * The left button acts as Back; the right button is ignored.
	 */
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int which, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int which, View view) {

		}

	};

	@Override
	public void onClick(View v) {
		Gson g = new Gson();
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_wealth_buy:
			bundle = new Bundle();
			bundle.putCharSequence("wealth_id", String.valueOf(mWealth_id));
			activitySwitchWithBundle(WealthBuyActivity.class, bundle);

			break;
		case R.id.btn_wealth_book:
			bundle = new Bundle();
			// detailItem is read without a null check, so this row and the intro row rely on the
			// page having loaded first.
			bundle.putCharSequence("wealth_info", g.toJson(detailItem.getWealth_info()));
			activitySwitchWithBundle(WealthBookActivity.class, bundle);
			break;
		case R.id.btn_wealth_seeother:
			// Opens the list with a plain Intent and no extras, unlike the other cases.
			Intent i = new Intent(mContext, WealthListActivity.class);
			startActivity(i);
			break;
		case R.id.ll_wealth_ann:
			bundle = new Bundle();
			bundle.putCharSequence("wealth_id", String.valueOf(mWealth_id));
			activitySwitchWithBundle(WealthAnnActivity.class, bundle);
			break;
		case R.id.ll_wealth_detail:
			bundle = new Bundle();
			bundle.putCharSequence("wealth_info", g.toJson(detailItem.getWealth_info()));
			activitySwitchWithBundle(WealthIntroActivity.class, bundle);
			break;
		case R.id.ll_wealth_ensure:
			bundle = new Bundle();
			bundle.putCharSequence("wealth_id", String.valueOf(mWealth_id));
			activitySwitchWithBundle(WealthEnsureActivity.class, bundle);
			break;
		case R.id.ll_wealth_invest:
			bundle = new Bundle();
			bundle.putCharSequence("wealth_id", String.valueOf(mWealth_id));
			activitySwitchWithBundle(WealthInvestListActivity.class, bundle);
			break;
		}

	}

	// http request listener
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		// Each callback that ends a request dismisses the dialog that onStart opened, so cancel,
		// failure and success all leave no dialog behind.
		@Override
		public void onCancle(int id) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int id) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int id, String error) {
			dismissProgressDialog();
			// The raw error text from the HTTP layer is shown as it is.
			showToast("Error is " + error);
		}

		@Override
		public void onSuccess(int id, RequestTResult result) {
			dismissProgressDialog();
			
			// 162 is the type set in requestPageData, so only the detail response enters this
			// branch.
			if(id == 162){
				if(result.isSuccess()){
					mScrollView.setVisibility(View.VISIBLE);
					Object obj = result.getT();
					// The cast holds because requestPageData installs an ObjectConverter for
					// WealthDetailInfo.
					detailItem = (WealthDetailInfo)obj;
					renderPageData();
				}else{
					result.getCode();
					// A server-side refusal shows the server's own message and leaves the page as
					// it was.
					showToast(result.getMsg());
				}
			}
			
			if(id == 163){
				if(result.isSuccess()){
					String order_id = (String)result.getT();
					Intent i = new Intent(WealthDetailQActivity.this, PaycenterActivity.class);
					i.putExtra("order_id", order_id);
					startActivity(i);
				}else{
					int code = result.getCode();
					String msg = "";
					
					if(code == 10003){
						QuApplication app = (QuApplication)getApplication();
						UserState us = app.getUserState();
						us.clearQTString(getApplicationContext());
						Intent i = new Intent(WealthDetailQActivity.this, LoginActivity.class);
						i.putExtra("WAIT_RESULT", 1);
						startActivityForResult(i, 125);
						return;
					}
					
					if(code == 10604){
						msg = "购买份额大于理财项目可购买份额";
					}else if(code == 10602 || code == 10603){
						msg = "理财项目可购买份额不足";
					}else if(code == 10601){
						msg = "购买份额范围100-1万，必须是100的整数倍";
					}else if(code == 10204){
						msg = "账户余额不足，请先充值";
					}else if(code == 10608){
						msg = "该理财产品每人限购1次";
					}else{
						msg = "很抱歉，投资请求处理失败，请联系客服";
					}
					showToast(msg);
				}
				
				
			}
		}
	};


	/**
	 * Builds a GET to the detail URL with the query parameter id and tags it with type 162, so
	 * onSuccess can tell this response apart.
	 */
	private void requestPageData(){
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_DETAIL);
		attrs.setType(162);
		attrs.setConverter(new ObjectConverter<WealthDetailInfo>(WealthDetailInfo.class));
		
		RequestParams params = new RequestParams();
		// 服务请求
		params.add("id", String.valueOf(mWealth_id));
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	private void prepareData(){
		requestPageData();
	}
	
	/**
	 * If wealth_info is null, nothing is changed, and every panel keeps its layout visibility.
	 */
	private void renderPageData(){
		WealthInfo wi = detailItem.getWealth_info();
		if(wi != null){
			mTitleBarLayout.getmCenterTextView().setText(wi.getName());
			// The stored rate is in hundredths of a percent: 1250 becomes 12.5, which is passed
			// with 2 as the digits argument, and then "%" is added.
			mLilvTv.setText(NumberUtils.formatNumber(((double)wi.getExpect_lilv())/100, 2)+"%");
			mTimeUnitTv.setText(String.valueOf(wi.getTime_unit()));
			wi.getTotal_amount();
			wi.getBalance_amount();
			// Despite its name, this is the amount already taken, total minus balance; total 10000
			// and balance 2500 give 7500.
			long remain_fund = wi.getTotal_amount() - wi.getBalance_amount();
			// Long division truncates: 7500*100/10000 gives 75, and with total 3 and balance 2 it
			// gives 100/3 = 33.
			long percent = remain_fund*100 / wi.getTotal_amount();
			
			// The booking state wins over the balance checks; percent is computed but not shown in
			// this case.
			if(wi.getStatus() == WealthInfo.STATUS_BOOKING){
				// 预约
				mBookLine.setVisibility(View.VISIBLE);
				mFundLine.setVisibility(View.GONE);
				mFinishLine.setVisibility(View.GONE);
			}else{
				// 预约完成
				mBookLine.setVisibility(View.GONE);
				
				// A zero balance means fully funded: the progress row is hidden, and the finished
				// panel and its web page are shown instead.
				if(wi.getBalance_amount() == 0){
					mFundLine.setVisibility(View.GONE);
					mFinishLine.setVisibility(View.VISIBLE);
					
					String url = Constants.URL_WEALTH_ZICHAN;
					// The id is appended to the asset URL with res_type=html5, for example
					// ?res_type=html5&id=42.
					url += "?res_type=html5&id="+String.valueOf(mWealth_id);
					mZichanWeb.loadUrl(url);
				}else{
					mFundLine.setVisibility(View.VISIBLE);
					mFinishLine.setVisibility(View.GONE);
					mProgressBar.setProgress((int)percent);
					mProgressTv.setText(String.valueOf(percent)+"%");
					// The label shows the balance, what is still available, not the remain_fund
					// value above.
					mRemainFundingTv.setText(MoneyUtils.toWanStringFromFen(wi.getBalance_amount())+"份");
				}
			}
			
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each progress report calls showProgressDialog, and once progress reaches 80 or more the same
	 * call also dismisses it, so the dialog closes before the page fully finishes.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			if(newProgress >= 80){
				dismissProgressDialog();
			}
		}
	}
	
}
