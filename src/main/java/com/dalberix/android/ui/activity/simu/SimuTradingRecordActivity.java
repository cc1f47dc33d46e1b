/*
 * Shows a paged list of trading records for one simulation, whose id comes from the "SIMU_ID"
 * intent extra. fetchData loads the first page with request type 2026, both on start and on
 * pull-to-refresh. loadMoreData asks for page nextPage with type 2027 when the list reaches its
 * end. Both replies go to one listener, which replaces or appends to recordList and turns
 * load-more on only when that reply held a full page of PAGE_COUNT rows. Tapping a record's stock
 * text opens the stock detail screen for that one stock.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.SimuTradingRecord;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.listener.TradingRecordMenuListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.adapter.TradingRecordListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

//模拟历史交易记录
public class SimuTradingRecordActivity extends BaseQuActivity {
	private FlierTitleBarLayout titleBarLayout;
	private XListView listView;
	
	/**
	 * Created on the first successful reply; after that, replies hand the list to the existing
	 * adapter through refreshListView.
	 */
	private TradingRecordListAdapter listAdapter;
	
	/**
	 * Sent as "pagecount"; a reply with at least this many rows is taken to mean more pages may
	 * follow.
	 */
	private static final int PAGE_COUNT = 20;
	
	/**
	 * Stays 0 when the intent or its extra is missing, so requests then go out with pid "0".
	 */
	private long simuId = 0;
	/**
	 * Page number sent by the next load-more; it is set to 2 after each first-page reply and
	 * increased by one for each non-null load-more reply.
	 */
	private int nextPage = 0;
	/**
	 * Shared by both reply branches: a first-page reply replaces it, a load-more reply appends to
	 * it, and this same list object is passed to the adapter.
	 */
	private List<SimuTradingRecord> recordList;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_simu_trading_record;
	}
	
	@Override
	protected void buildContentView() {
	  	Intent intent = getIntent();
      	if (intent != null) {
      		String strId = intent.getStringExtra("SIMU_ID");
      		if (strId != null) {
      			// Long.parseLong throws NumberFormatException on a non-numeric extra, and it is
      			// not caught here.
      			simuId = Long.parseLong(strId);
	        }
      	}
  		
		titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);	
		titleBarLayout.setTitleBarListener(titleBarListener);
		
		listView = (XListView)findViewById(R.id.list_record);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a first-page reply shows a full page.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(refreshListener);
		
        // The first page is requested as soon as the views are bound; nothing is shown from a
        // cache before it.
        fetchData();
	}

	@Override
	protected void initViewData() {    
		
	}
	
	/** 标题栏监听 */
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onRightClicked(int drawableid, View v) {
		}
		@Override
		public void onLeftClicked(int drawableid, View v) {
			onBackPressed();
		}
	};
	
	/**
	 * 下拉刷新与上拉加载更多
	 */
	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {		
		public void onRefresh() {
			fetchData();
		}
		public void onLoadMore() {
			loadMoreData();
		}
	};
	
	/**
	 * Always asks for page "0"; type 2026 lets onSuccess tell this reply from a load-more reply,
	 * since both share responseListener.
	 */
	public void fetchData() {
		RequestAttributes<RequestTResult> attrs=new RequestAttributes<RequestTResult>(mContext);
      	attrs.setUrl(Constants.URL_SOCIAL_TRADING_LIST);
      	attrs.setType(2026);
        attrs.setConverter(new ObjectListWithTagConverter<SimuTradingRecord>(
				new TypeToken<ArrayList<SimuTradingRecord>>() {}.getType(),"trading_list"));	
		
        RequestParams params=new RequestParams();
        params.add("pid", "" + simuId);
        params.add("ptype", "2");
        params.add("page", "0");
        params.add("pagecount", String.valueOf(PAGE_COUNT)); 
        
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, responseListener);	
	}
	
	/**
	 * 加载更多
	 */
	public void loadMoreData() {
		RequestAttributes<RequestTResult> attrs=new RequestAttributes<RequestTResult>(mContext);
      	attrs.setUrl(Constants.URL_SOCIAL_TRADING_LIST);
      	// Type 2027 sends the reply to the append branch of onSuccess.
      	attrs.setType(2027);
        attrs.setConverter(new ObjectListWithTagConverter<SimuTradingRecord>(
				new TypeToken<ArrayList<SimuTradingRecord>>() {}.getType(),"trading_list"));	
		
        RequestParams params=new RequestParams();
        params.add("pid", "" + simuId);
        params.add("ptype", "2");
        // nextPage is only advanced in onSuccess, not when the request is sent.
        params.add("page", "" + nextPage);
        params.add("pagecount", String.valueOf(PAGE_COUNT)); 
        
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, responseListener);	
	}
	
	/** 网络请求监听 */
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}
		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			// Stops both the refresh and load-more indicators, whichever request failed, so the
			// list can be pulled again.
			resetListViewLoadStatus();
			showToast(error);			
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (type) {
			case 2026: {
				if(result.isSuccess()) {
					recordList = (List<SimuTradingRecord>)result.getT();
					
					// A null payload becomes an empty list, so the size check and the adapter
					// always receive a list.
					if(recordList == null) recordList = new ArrayList<SimuTradingRecord>();
					// With PAGE_COUNT 20, a 20-row reply enables load-more and a 12-row reply
					// disables it.
					if(recordList.size() >= PAGE_COUNT) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					
					refreshListView(recordList);
					// The next load-more asks for page 2.
					nextPage = 2;	
					
					listView.setRefreshTime(TimeUtils.getCurrentTime());
				} else {
					showToast(result.getMsg());
				}
			}break;
			case 2027: {
				
				if(result.isSuccess()) {
					List<SimuTradingRecord> mList = (List<SimuTradingRecord>)result.getT();					
					// A null payload leaves recordList, the load-more state and nextPage
					// unchanged, but the list is still redrawn below.
					if(mList != null) {
						
						recordList.addAll(mList);
						// Judged on this page alone, not the running total: after 40 rows, a 7-row
						// page disables load-more.
						if(mList.size() >= PAGE_COUNT) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						
						nextPage++;
					}
					
					refreshListView(recordList);
				} else {
					showToast(result.getMsg());
				}
			}break;
			}
		}
	};
	
	TradingRecordMenuListener menuListener = new TradingRecordMenuListener() {
		@Override
		public void onMenuClicked(View v, SimuTradingRecord record) {
			switch(v.getId()) {
				case R.id.text_stock: {
					ArrayList<StockBase> list = new ArrayList<StockBase>();
					// Builds a one-element list and passes index 0, so the detail screen opens on
					// this stock.
					list.add(new StockBase(record.stock_code, record.stock_name));
					Intent intent = new Intent(mContext, StockDetailActivity.class);
					intent.putParcelableArrayListExtra("STOCK_LIST", list);
					intent.putExtra("STOCK_INDEX", 0);
					startActivity(intent);
				}break;
			}
		}
	};
	

    
    private void resetListViewLoadStatus() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    
	/**
	 * The first call creates the adapter and wires menuListener and the empty view; later calls
	 * pass the list to the existing adapter.
	 */
	private void refreshListView(List<SimuTradingRecord> list) {
		if (listAdapter == null) {
			listAdapter = new TradingRecordListAdapter(SimuTradingRecordActivity.this, list);
			listAdapter.setMenuListener(menuListener);
			listView.setAdapter(listAdapter);
			// The empty view is attached only when the first reply arrives, so the empty layout
			// does not appear during the initial load.
			LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
			listView.setEmptyView(llEmpty);
		} else {
			listAdapter.refreshListView(list);
		}
	}
}
