/*
 * Shows the detail of one touzi record, identified by the "touzi_id" extra, as a header above a
 * list of its peizi targets. buildContentView sets up the list and header and then calls reload,
 * which sends a GET request. The request listener passes a successful result to initHeadView,
 * which fills the header, and to fillPeiziList, which installs a new adapter. lTouziId and
 * jixiZijin are shared with the redeem click handler, which reads them when the button is pressed.
 * Tapping a list row opens PeiziDetailActivity.
 */
package com.dalberix.android.ui.activity.wealth;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.UCWealthTouziInfo;
import com.dalberix.android.entity.WealthTouziDetail;
import com.dalberix.android.entity.WealthTouziTarget;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.listener.WealthTouziDetailMenuListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.peizi.PeiziDetailActivity;
import com.dalberix.android.ui.adapter.WealthTouziPeiziListAdapter;
import com.dalberix.android.ui.fragment.RedeemDialogFragment;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class WealthTouziDetailActivity extends BaseQuActivity {

	private XListView pzListView;

	private LinearLayout llHeader = null;
	/**
	 * Stays 0 when the intent lacks "touzi_id", and 0 is still sent as the request parameter.
	 */
	private long lTouziId = 0;
	/**
	 * Copied from the loaded header item so the redeem dialog gets the figure from the most recent
	 * load.
	 */
	private long jixiZijin = 0;

	/**
	 * Given to each new list adapter, so a row tap opens the peizi detail screen for that row's
	 * target.
	 */
	WealthTouziDetailMenuListener menuListener = new WealthTouziDetailMenuListener() {

		@Override
		public void onMenuClicked(View view, WealthTouziTarget info) {
			Intent intent = new Intent(mContext, PeiziDetailActivity.class);
			// The id goes in as a String built by concatenation, so the receiving screen has to
			// read a string extra, not a long.
			intent.putExtra("peizi_id", "" + info.peizi_id);
			startActivity(intent);

		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_touzi_detail;
	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int type, View v) {
			WealthTouziDetailActivity.this.onBackPressed();
		}

		@Override
		public void onRightClicked(int type, View v) {

		}
	};



	@Override
	protected void buildContentView() {
		
		FlierTitleBarLayout mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.my_wealth_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		// Inflated with no parent so it can be handed to addHeaderView; it is added here, before
		// fillPeiziList ever sets an adapter.
		llHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_wealth_touzi_detail_header, null);

        pzListView = (XListView) findViewById(R.id.touzi_peizi_list_view);
        pzListView.addHeaderView(llHeader);
        // Paging and refresh are all turned off because one response holds the whole list.
        pzListView.setPullLoadEnable(false);
        pzListView.setPullRefreshEnable(false);
        pzListView.setAutoLoadEnable(false);
        
        Intent intent = getIntent();
		if(intent != null){
			lTouziId = intent.getLongExtra("touzi_id", 0);
		}
		// Runs only after lTouziId is read, because reload puts that id in the request.
		reload();
	}

	@Override
	protected void initViewData() {
	}

	/**
	 * A null item hides the whole header. Otherwise the layout is chosen by wealthType (2, 1 or
	 * any other) and then by status: some statuses show earned income and an end time, the rest
	 * show the in-progress figures.
	 */
	private void initHeadView(UCWealthTouziInfo item) {

		if(item == null) {
			llHeader.setVisibility(View.GONE);
			return;
		}

		jixiZijin = item.jixi_zijin;
		
		ImageView ivWealth = (ImageView)llHeader.findViewById(R.id.image_wealth);
		TextView  txWealth = (TextView)llHeader.findViewById(R.id.text_wealth);
		TextView  txStatus = (TextView)llHeader.findViewById(R.id.text_status);
		TextView  txTouzi  = (TextView)llHeader.findViewById(R.id.text_touzi_zijin);
		TextView  txLilv  = (TextView)llHeader.findViewById(R.id.text_lilv);
		TextView  txJixi = (TextView)llHeader.findViewById(R.id.text_jixi_zijin);
		TextView  txInLixi = (TextView)llHeader.findViewById(R.id.text_in_lixi);
		TextView  txNextLixi = (TextView)llHeader.findViewById(R.id.text_next_lixi);
		TextView  txTotalLixi = (TextView)llHeader.findViewById(R.id.text_total_lixi);
		TextView  txEndTime = (TextView)llHeader.findViewById(R.id.text_end_time);
		TextView txTotalLixiTitle = (TextView)llHeader.findViewById(R.id.text_total_lixi_title);
		TextView txEndTimeTitle = (TextView)llHeader.findViewById(R.id.text_end_time_title);
		LinearLayout llJixi = (LinearLayout)llHeader.findViewById(R.id.ll_jixi_zijin);
		LinearLayout llEndTime = (LinearLayout)llHeader.findViewById(R.id.ll_end_time);
		LinearLayout llInLixi = (LinearLayout)llHeader.findViewById(R.id.ll_in_lixi);
		LinearLayout llNextLixi = (LinearLayout)llHeader.findViewById(R.id.ll_next_lixi);
		LinearLayout llTotalLixi = (LinearLayout)llHeader.findViewById(R.id.ll_total_lixi);
		View lineRedeem = llHeader.findViewById(R.id.line_redeem);
		TextView txRedeemHint = (TextView)llHeader.findViewById(R.id.text_redeem_hint);
		Button btnRedeem = (Button)llHeader.findViewById(R.id.btn_redeem);

		// 先全隐藏得了
		lineRedeem.setVisibility(View.GONE);
		txRedeemHint.setVisibility(View.GONE);
		btnRedeem.setVisibility(View.GONE);
		
		ivWealth.setImageResource(item.getWealthIcon());
		txWealth.setText(item.getName());
		txStatus.setText(UCWealthTouziInfo.getTouziStatusDesc(item.status));
		txTouzi.setText(MoneyUtils.toWanStringFromFen(item.getTouziZijin())+"份");
		// For example, a lilv of 850 becomes 8.5, which is formatted with 2 as the digit count and
		// given a "%" suffix.
		txLilv.setText(NumberUtils.formatNumber(item.getLilv() * 1.0 / 100, 2) + "%");
		
		int wealthType = item.getWealthType();
		int status = item.getTouziStatus();
		// For wealthType 2, statuses 5 and 2 show earned income and an end date; any other status
		// shows the jixi, in and next lixi rows.
		if(wealthType == 2){
			if(status == 5
				|| status == 2) {

				txTotalLixiTitle.setText("理财收益");
				txTotalLixi.setText(MoneyUtils.toWanStringFromFen(item.getInLixi())+"元");
				
				txEndTimeTitle.setText("结束时间");
				txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(item), "MM月dd日"));
				
				llTotalLixi.setVisibility(View.VISIBLE);
				llEndTime.setVisibility(View.VISIBLE);
				
				llJixi.setVisibility(View.GONE);
				llInLixi.setVisibility(View.GONE);
				llNextLixi.setVisibility(View.GONE);
			}else {
				txJixi.setText(MoneyUtils.toWanStringFromFen(item.getJixZijin())+"份");
				txInLixi.setText(MoneyUtils.toWanStringFromFen(item.getInLixi())+"元");
				txNextLixi.setText(MoneyUtils.toWanStringFromFen(item.getNextLixi())+"元");
				
				llJixi.setVisibility(View.VISIBLE);
				llInLixi.setVisibility(View.VISIBLE);
				llNextLixi.setVisibility(View.VISIBLE);
				
				llTotalLixi.setVisibility(View.GONE);
				llEndTime.setVisibility(View.GONE);
				
				// Within wealthType 2, status 1 is the only case that shows the redeem controls.
				if(status == 1) {
					lineRedeem.setVisibility(View.VISIBLE);
					txRedeemHint.setVisibility(View.VISIBLE);
					btnRedeem.setVisibility(View.VISIBLE);
					btnRedeem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// lTouziId and jixiZijin are read when the button is clicked, so the
							// values come from the latest load.
							DialogFragment dlg = RedeemDialogFragment.newInstance(lTouziId, jixiZijin);
							showDialog(dlg);
						}
					});
				}
			}
		}else if(wealthType == 1){
			// wealthType 1 treats statuses 5 and 4 as finished. Any other status shows expected
			// income from getTotalLixi and an expiry date.
			if(status == 5
				|| status == 4){

				txTotalLixiTitle.setText("理财收益");
				txTotalLixi.setText(MoneyUtils.toWanStringFromFen(item.getInLixi())+"元");
				
				txEndTimeTitle.setText("结束时间");
				txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(item), "MM月dd日"));
				
				llTotalLixi.setVisibility(View.VISIBLE);
				llEndTime.setVisibility(View.VISIBLE);
				
				llJixi.setVisibility(View.GONE);
				llInLixi.setVisibility(View.GONE);
				llNextLixi.setVisibility(View.GONE);
			}else {
				txTotalLixiTitle.setText("预期收益");
				txTotalLixi.setText(MoneyUtils.toWanStringFromFen(item.getTotalLixi())+"元");
				txEndTimeTitle.setText("到期时间");
				txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(item), "MM月dd日"));
				
				llTotalLixi.setVisibility(View.VISIBLE);
				llEndTime.setVisibility(View.VISIBLE);
				
				llJixi.setVisibility(View.GONE);
				llInLixi.setVisibility(View.GONE);
				llNextLixi.setVisibility(View.GONE);
			}
		}else{
			// Uses the same finished-status test as wealthType 1. Otherwise it replaces the rate
			// text set above with the expected rate and shows getExpect_income as the expected
			// income.
			if(status == 5
				|| status == 4){
			
				txTotalLixiTitle.setText("理财收益");
				txTotalLixi.setText(MoneyUtils.toWanStringFromFen(item.getInLixi())+"元");
				
				txEndTimeTitle.setText("结束时间");
				txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(item), "MM月dd日"));
				
				llTotalLixi.setVisibility(View.VISIBLE);
				llEndTime.setVisibility(View.VISIBLE);
				
				llJixi.setVisibility(View.GONE);
				llInLixi.setVisibility(View.GONE);
				llNextLixi.setVisibility(View.GONE);
			}else {
				txTotalLixiTitle.setText("预期收益");
				
				String str_lilv  = "预期";
				str_lilv  += NumberUtils.formatNumber(item.getExpect_lilv() * 1.0 / 100, 2) + "%";
				txLilv.setText(str_lilv);
				
				txTotalLixi.setText(MoneyUtils.toWanStringFromFen(item.getExpect_income())+"元");
				txEndTimeTitle.setText("到期时间");
				txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(item), "MM月dd日"));
				
				llTotalLixi.setVisibility(View.VISIBLE);
				llEndTime.setVisibility(View.VISIBLE);
				
				llJixi.setVisibility(View.GONE);
				llInLixi.setVisibility(View.GONE);
				llNextLixi.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A null list keeps whatever adapter is already set. A non-null list always gets a fresh
	 * adapter wired to menuListener.
	 */
	private void fillPeiziList(List<WealthTouziTarget> list){
		
		if(list != null) {
			WealthTouziPeiziListAdapter pzAdapter = new WealthTouziPeiziListAdapter(WealthTouziDetailActivity.this, list);
			pzAdapter.setMenuListener(menuListener);
			pzListView.setAdapter(pzAdapter);
		}
	}

	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
	 * one, so no more than one such dialog is shown. The back-stack entry lets the back key undo
	 * the transaction.
	 */
	private void showDialog(DialogFragment dlg) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
	    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    // Create and show the dialog.
	    dlg.show(ft, "dialog");
	}
	
	/**
	 * Every request shows the progress dialog in onStart, and both onFailed and onSuccess dismiss
	 * it. A failure shows nothing else to the user.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			if(result.isSuccess()) {
				// The cast holds because reload sets an ObjectConverter for WealthTouziDetail.
				WealthTouziDetail wtd = (WealthTouziDetail)result.getT();
				initHeadView(wtd.touzi_info);
				fillPeiziList(wtd.peizi_list);
			} else {
				// When the server reports no success, only its message is shown, and the header
				// and list stay as they were.
				showToast(result.getMsg());
			}
		}
		
	};
	
	/**
	 * Each call sends the request again, and a successful response rebuilds the header and
	 * replaces the list adapter.
	 */
	public void reload() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_TOUZI_DETAIL);
		attrs.setType(161);
		attrs.setConverter(new ObjectConverter<>(WealthTouziDetail.class));
		RequestParams params = new RequestParams();
		params.add("touzi_id", String.valueOf(lTouziId));
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}

}
