/*
 * Lists the announcements for one wealth product, identified by the wealth_id extra and sent to
 * the server as project_id. Pull-to-refresh and load-more are switched off when the view is built,
 * and initViewData is the only caller of loadWealthAnnListInfo, requesting page 1. The converter
 * turns the response's ann_list array into WealthAnnInfo objects. parseWealthAnnListInfo then uses
 * the inherited loadType to replace or append to annList, which the adapter has been bound to
 * since before any data arrived.
 */
package com.dalberix.android.ui.activity.wealth;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.WealthAnnInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.WealthAnnAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WealthAnnActivity extends BaseQuActivity{

	private FlierTitleBarLayout mTitleBarLayout;
	private int mWealth_id;							//产品id
	private XListView mAnnListView;	
	
	/**
	 * Page counter kept in this class; a refresh resets it to 1 and a non-empty later page
	 * advances it.
	 */
	protected int currentPage = 1;

	private List<WealthAnnInfo> annList;
	private WealthAnnAdapter annListAdapter;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_ann;
	}

	@Override
	protected void buildContentView() {
		annList = new ArrayList<WealthAnnInfo>();
		
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.wealth_annlist_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		// Read through toString, so the extra may be an integer or a string as the holdings screen
		// sends it; a value that is not a number makes Integer.valueOf throw.
		mWealth_id =  Integer.valueOf(getIntent().getExtras().get("wealth_id").toString());
		
		mAnnListView = (XListView) findViewById(R.id.wealth_annlist_view);
		//关闭拉动刷新和加载更多
		mAnnListView.setPullRefreshEnable(false);
		mAnnListView.setPullLoadEnable(false);
		mAnnListView.setAutoLoadEnable(false);
	}

	@Override
	protected void initViewData() {
		// Binds the adapter to the still-empty list first, so the list view has an adapter before
		// the response arrives.
		refreshAnnListView();		//刷新本地数据展示
		loadWealthAnnListInfo(1, 1);
		// The dialog is opened here rather than in onStart, which is empty; both response handlers
		// close it.
		showProgressDialog(GlobalConfig.progress_dlg_cancelable);
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int layoutid, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int layoutid, View view) {
			
		}
	};
	
	/**
	 * 刷新理财产品公告
	 */
	private void refreshAnnListView(){
		if (annListAdapter == null) {
			annListAdapter = new WealthAnnAdapter(this, annList);
			mAnnListView.setAdapter(annListAdapter);	
			
		} else { 
			annListAdapter.refreshListView(annList);
		}
	}
	
	private void loadWealthAnnListInfo(int page, int type) {
		loadType = type;
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_ANNLIST);
		attrs.setType(4010);
		
		// The converter pulls the ann_list array out of the response as a list of WealthAnnInfo,
		// which onSuccess reads back through getT().
		Type wealthListType = new TypeToken<ArrayList<WealthAnnInfo>>(){}.getType();
		ObjectListWithTagConverter<WealthAnnInfo> converter = new ObjectListWithTagConverter<WealthAnnInfo>(
				wealthListType, "ann_list") ;
		attrs.setConverter(converter);
		RequestParams params = new RequestParams();
		params.add("project_id", String.valueOf(mWealth_id));
		params.add("page", String.valueOf(page));
		attrs.setParams(params);
		
		if (loadType == 2) {
			mAnnListView.setPullLoadEnable(false);
			mAnnListView.setAutoLoadEnable(false);
		} 
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onStart(int type) {

		}

		@Override
		public void onFailed(int type, String errMsg) {
			dismissProgressDialog();
			resetListViewLoadStatus();
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
	        resetListViewLoadStatus();
	        // Only responses carrying the type 4010 set in loadWealthAnnListInfo are parsed; any
	        // other type stops after the dialog and indicators are reset.
	        if (type == 4010) {
	        	if (result.isSuccess()) {
	        		// Unlike the holdings screen, the refresh time is updated on every successful
	        		// response.
	        		mAnnListView.setRefreshTime(TimeUtils.getCurrentTime());
		            @SuppressWarnings("unchecked")
					List<WealthAnnInfo> alist  = (List<WealthAnnInfo>) result.getT();
		            parseWealthAnnListInfo(alist);
				} else {
					showToast(result.getMsg());
				}
			} 
		}
	};
	
	private void resetListViewLoadStatus() {
		// Type 1 stops the refresh indicator; otherwise load-more is stopped and re-enabled, and
		// parseWealthAnnListInfo then sets it again from the page size.
		if (loadType == 1) {
			mAnnListView.stopRefresh();
		} else {
			mAnnListView.stopLoadMore();
			mAnnListView.setPullLoadEnable(true);
			mAnnListView.setAutoLoadEnable(true);
		}
	}
	
	
	private void parseWealthAnnListInfo(List<WealthAnnInfo> aList) {
		
		// Attached on the first parsed response, so the empty layout only shows once a request has
		// come back.
		if (mAnnListView.getEmptyView() == null) {
			LinearLayout emptyView = (LinearLayout) findViewById(R.id.ll_empty);
			mAnnListView.setEmptyView(emptyView);
		}
		if (aList != null) {
			// A refresh replaces annList and resets the page to 1. Load-more turns on only for
			// exactly 10 items, so 10 enables it while 9 or 11 leave it off.
			if (loadType == 1) {
				if (aList.size() == 0) {
					//没有列表
				}
				currentPage = 1;
				annList.clear();
				annList.addAll(aList);
				
				refreshAnnListView();
				mAnnListView.setPullLoadEnable(aList.size() == 10);
				mAnnListView.setAutoLoadEnable(aList.size() == 10);
			} else if (loadType == 2) {
				// An empty later page keeps the list and page number. Load-more stays on only after
				// a full page, as after the first one.
				if (aList.size() > 0) {
					currentPage++;
					annList.addAll(aList);
					refreshAnnListView();
				}
				
				mAnnListView.setPullLoadEnable(aList.size() == 10);
				mAnnListView.setAutoLoadEnable(aList.size() == 10);
			}
		}
	}
}
