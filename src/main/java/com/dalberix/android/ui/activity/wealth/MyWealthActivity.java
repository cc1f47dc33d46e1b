/*
 * Shows the user's investment holdings as a pull-to-refresh list, with a summary header for total
 * amount, total income and average rate. Each request goes through loadTouziList, which stores
 * loadType (1 for refresh, 2 for load more) in an inherited field. requestListener and
 * parseTouziListInfo later read that field to decide whether to replace or append. onResume and
 * pull-to-refresh both fetch page 1, and the inherited currentPage tracks the last page appended.
 * A successful response fills the header and then the list, while row actions arrive through
 * itemMenuListener and open detail, debt-transfer or lock-explanation screens.
 */
package com.dalberix.android.ui.activity.wealth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.MyWealthInfo;
import com.dalberix.android.entity.UCWealthTouziInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.listener.WealthTouziMenuListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.debt.LaunchDebtTransferActivity;
import com.dalberix.android.ui.adapter.MyWealthTouziListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyWealthActivity extends BaseQuActivity{

	private FlierTitleBarLayout mTitleBarLayout;
	
	private LinearLayout mSummaryLineView;
	private TextView mTotalAmountView;
	private TextView mTotalIncomeView;
	private TextView mAvgLilvView;

	private XListView wealthListView;			//listview展示
	private MyWealthTouziListAdapter wealthListAdapter;			//适配器
	/**
	 * Backing list shared with the adapter: a refresh replaces its contents, load-more appends to
	 * it, and then the adapter is given it again to redraw.
	 */
	private List<UCWealthTouziInfo> touziList;
	
	private View viewExplainLock;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_my_wealth;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.my_wealth_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		wealthListView = (XListView) findViewById(R.id.my_weath_list_view);
		// The header holds the summary line, whose fields are filled in onSuccess only when the
		// response has at least one item.
		View headView = getLayoutInflater().inflate(R.layout.layout_my_wealth_header, null);
		mSummaryLineView = (LinearLayout) headView.findViewById(R.id.my_touzi_title_summary);
		mTotalAmountView = (TextView) headView.findViewById(R.id.my_touzi_total_amount);
		mTotalIncomeView = (TextView) headView.findViewById(R.id.my_touzi_total_income);
		mAvgLilvView = (TextView) headView.findViewById(R.id.my_touzi_avg_lilv);
		
		wealthListView.addHeaderView(headView);
		wealthListView.setPullRefreshEnable(true);
		// Load-more stays off until a first page of 10 or more items arrives; parseTouziListInfo
		// decides that from the page size.
		wealthListView.setPullLoadEnable(false);
		wealthListView.setAutoLoadEnable(false);
		wealthListView.setXListViewListener(listViewListener);
		// Row taps are not handled here; row actions come through itemMenuListener, which
		// refreshListView gives to the adapter.
		wealthListView.setOnItemClickListener(null);
		
		// Created here so the list exists before the first response; refreshListView hands this
		// same instance to the adapter.
		touziList = new ArrayList<UCWealthTouziInfo>();
	}
	
	@Override
	protected void initViewData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list and summary are reloaded from page 1
		// each time, not only after creation.
		loadTouziList(1, 1);
	}
	
	private View.OnClickListener explainLockListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismissMenuDialog();
		}
	};
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int layoutid, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int layoutid, View view) {
			
		}
	};
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			loadTouziList(1, 1);
		}

		@Override
		public void onLoadMore() {
			// Asks for the page after the last one appended; currentPage only advances once that
			// page comes back non-empty.
			loadTouziList(currentPage+1, 2);
		}
	};
	WealthTouziMenuListener itemMenuListener = new WealthTouziMenuListener() {
		
		@Override
		public void onMenuClicked(View view, UCWealthTouziInfo item) {
			switch (view.getId()) {
			case R.id.text_view:
				// Debt items of wealth type 3 open the debt-transfer screen with debt_type 2;
				// every other item opens the investment detail for its touzi_id.
				if (item.is_debt == 1 && item.getWealthType() == 3) {
					Intent intent = new Intent(mContext, LaunchDebtTransferActivity.class);
					intent.putExtra("touzi_id", item.touzi_id);
					intent.putExtra("debt_type", 2);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WealthTouziDetailActivity.class);
					intent.putExtra("touzi_id", item.getTouziId());
					startActivity(intent);
				}
				break;
			case R.id.text_lock:
				showExplainLockDialog();
				break;
			case R.id.text_wealth:
				Intent iWealth;
				// Wealth types 1, 2 and 3 each have their own detail screen; any other type breaks
				// out of the switch without opening anything.
				if (item.getWealthType() == 1) {
					 iWealth= new Intent(mContext, WealthDetailWActivity.class);
				} else if (item.getWealthType() == 2) {
					 iWealth = new Intent(mContext, WealthDetailSActivity.class);
				} else if (item.getWealthType() == 3){
					 iWealth = new Intent(mContext, WealthDetailQActivity.class);
				} else {
					break ;
				}
				// The id is sent as a string; the announcement screen reads this extra through
				// toString, so either form works there.
				iWealth.putExtra("wealth_id", "" + item.getWealthId());
				startActivity(iWealth);
				break;
			default:break;
			}
		}
	};
	/**
	 * 显示说明解锁对话框
	 */
	private void showExplainLockDialog() {
		// Inflated once and kept in viewExplainLock, so the OK button listener is attached only on
		// the first call and the same view is reused afterwards.
		if (viewExplainLock == null) {
			viewExplainLock = getLayoutInflater().inflate(R.layout.layout_explain_lock, null);
			Button btnOk = (Button) viewExplainLock.findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(explainLockListener);
		}
		
		showMenuDialog(viewExplainLock, true);
	}
	/******************************************** 理财列表 **********************************************/
	/**
	 * 刷新列表
	 */
	private void refreshListView() {
		// The adapter is built on the first result and bound with the menu listener; later calls
		// only pass it the updated list.
		if (wealthListAdapter == null) {
			wealthListAdapter = new MyWealthTouziListAdapter(this, touziList);
			wealthListAdapter.setMenuListener(itemMenuListener);
			wealthListView.setAdapter(wealthListAdapter);	
		} else { 
			wealthListAdapter.refreshListView(touziList);
		}
	}
	/**
	 * 重置列表加载状态
	 */
	private void resetListViewLoadStatus() {
		// Type 1 ends the pull-to-refresh indicator; type 2 ends load-more and turns it back on,
		// which parseTouziListInfo may switch off again after a short page.
		if (loadType == 1) {
			wealthListView.stopRefresh();
		} else {
			wealthListView.stopLoadMore();
			wealthListView.setPullLoadEnable(true);
			wealthListView.setAutoLoadEnable(true);
		}
	}
	/**
	 * 解析列表
	 * @param list
	 */
	private void parseTouziListInfo(List<UCWealthTouziInfo> list) {
		// The empty layout is attached only when a response is first parsed, so it cannot appear
		// while the first request is still running.
		if (wealthListView.getEmptyView() == null) {
			LinearLayout emptyView = (LinearLayout) findViewById(R.id.ll_empty);
			wealthListView.setEmptyView(emptyView);
		}
		if (list != null) {
			// A refresh replaces the whole list and resets currentPage to 1. A page of 10 or more
			// items counts as full and enables load-more, so 10 items turn it on while 7 leave it
			// off.
			if (loadType == 1) {
				if (list.size() == 0) {
					//没有列表
				}
				currentPage = 1;
				touziList.clear();
				touziList.addAll(list);
				
				if (list.size() >= 10) {
					wealthListView.setPullLoadEnable(true);
					wealthListView.setAutoLoadEnable(true);
				} else {
					wealthListView.setPullLoadEnable(false);
					wealthListView.setAutoLoadEnable(false);
				}
				refreshListView();
			} else if (loadType == 2) {
				// An empty page leaves the list and page number unchanged. Load-more stays on only
				// after a full page, as after the first one.
				if (list.size() > 0) {
					currentPage++;
					touziList.addAll(list);
					refreshListView();
				}
				
				wealthListView.setPullLoadEnable(list.size() >= 10);
				wealthListView.setAutoLoadEnable(list.size() >= 10);
			}
		}
	}
	/**
	 * 请求列表数据
	 * @param page
	 * @param type
	 */
	private void loadTouziList(int page, int type) {
		// Stored before the request so the response handlers know whether this was a refresh or a
		// load-more.
		loadType = type;
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_TOUZI_LIST);
		// Request type 160 is handed back to the callbacks; the handlers here go by loadType
		// rather than by this value.
		attrs.setType(160);
		// The response body becomes a single MyWealthInfo carrying both the item list and the
		// summary.
		attrs.setConverter(new ObjectConverter<MyWealthInfo>(MyWealthInfo.class));
		
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		attrs.setParams(params);
		
		// Load-more is switched off while the request runs, so scrolling cannot fire a second
		// request for the same page. It is switched back on when the request ends.
		if (loadType == 2) {
			wealthListView.setPullLoadEnable(false);
			wealthListView.setAutoLoadEnable(false);
		} 
		
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onStart(int type) {
			// The progress dialog is shown for every request, including pull-to-refresh, and both
			// outcome handlers close it.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		@Override
		public void onFailed(int type, String errMsg) {
			dismissProgressDialog();
			// After a failed load-more this turns load-more back on, so the same page can be
			// requested again.
			resetListViewLoadStatus();
		}
		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
	        // Reset runs before parsing so that the load-more setting parseTouziListInfo derives
	        // from the page size is the one that stays.
	        resetListViewLoadStatus();
	        if (result.isSuccess()) {
	        	if (loadType == 1) {
				// Only a refresh updates the last-refreshed time.
				wealthListView.setRefreshTime(TimeUtils.getCurrentTime());
				}
	        	
	        	MyWealthInfo mwi = (MyWealthInfo)result.getT();
	        	List<UCWealthTouziInfo> list = mwi.touzi_list;
	        			
				// An empty or missing list sets the no-products label and leaves the summary
				// header as it was; otherwise the header is made visible and filled.
				if (list == null || list.size() == 0) {
					wealthListView.setLabel("当前没有投资理财产品");
				}else{
					/**
					 * 汇总
					 */
					
					mSummaryLineView.setVisibility(View.VISIBLE);
					mTotalAmountView.setText(MoneyUtils.toWanStringFromFen(mwi.touzi_summary.total_amount));
					mTotalIncomeView.setText(MoneyUtils.toWanStringFromFen(mwi.touzi_summary.total_income));
					// average_lilv is divided by 100 before NumberUtils formats it to two places
					// and a percent sign is appended; for example 1250 becomes 12.5.
					mAvgLilvView.setText(NumberUtils.formatNumber(((double)mwi.touzi_summary.average_lilv / 100.0), 2) + "%");
				}
				
				parseTouziListInfo(mwi.touzi_list);
			} else {
				// A rejected result shows the server message and leaves the list contents
				// unchanged.
				showToast(result.getMsg());
			}

		}
	};
}
