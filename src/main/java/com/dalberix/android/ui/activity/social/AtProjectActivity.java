/*
 * Lets the user pick one simulation project and returns its title to the caller as "SIMU_TITLE"
 * with RESULT_OK. fetchData shows the cached list when the cache holds any entries; otherwise it
 * requests the list from the server. Pull-to-refresh always requests the server, and onSuccess
 * replaces simuList and redraws. On destroy, a non-empty list is written back to the cache if a
 * server request was issued during this visit.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.db.CacheDao;
import com.dalberix.android.entity.project.SimuBase;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.ProjectSelectAdapter;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AtProjectActivity extends BaseQuActivity implements View.OnClickListener {
	private ImageButton mRebackBtn;
	private XListView listView;
	private List<SimuInfo> simuList;
	private ProjectSelectAdapter projectAdapter;
	/**
	 * Set true when requestData issues a request, not when its reply arrives; onDestroy reads it
	 * to decide whether to write the cache.
	 */
	boolean bLoaded = false;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_at_project;
	}
	
	@Override
	protected void buildContentView() {
		mRebackBtn = (ImageButton)findViewById(R.id.ib_reback);
		mRebackBtn.setOnClickListener(this);
		
		listView = (XListView)findViewById(R.id.list_project);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(false);
		// The list is one unpaged set, so load-more is off and onLoadMore below does nothing.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				requestData();
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		
		fetchData();
	}

	@Override
	protected void initViewData() {
		
	}
	
	/** listview点击监听 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The position is shifted down by one before the adapter lookup; any exception,
				// such as an out-of-range position or no adapter yet, is swallowed and the screen
				// stays open.
				SimuInfo simu = (SimuInfo)projectAdapter.getItem(position-1);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("SIMU_TITLE", simu.title);
            	setResult(RESULT_OK, resultIntent);            	
            	finish();	
			} catch(Exception ex) {}
		}
	};
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skips the write when the list came only from the cache (bLoaded false) or is empty.
		if(simuList != null && simuList.size() > 0 && bLoaded) {			
			CacheDao cd = new CacheDao(mContext);
			cd.saveSimuBaseInfoList(simuList);
		}
	}

	/**
	 * Sent without parameters; onSuccess accepts the reply only under type 4000.
	 */
	private void requestData(){
		RequestAttributes<RequestTResult> attrs=new RequestAttributes<RequestTResult>(mContext);
      	attrs.setUrl(Constants.URL_SIMU_LIST);
        attrs.setType(4000);
        attrs.setConverter(new ObjectListWithTagConverter<SimuInfo>(
        		new TypeToken<ArrayList<SimuInfo>>() {}.getType(),"simu_list"));	
       
  		HttpRequestHelper.excutePostRequest(attrs, responseListener);
  		bLoaded = true;
	}
	
	private void fetchData() {
		CacheDao cd = new CacheDao(mContext);
		List<SimuBase> list = cd.loadSimuBaseInfoList();
		if(list != null && list.size() > 0) {
			// Each cached SimuBase is wrapped as a SimuInfo, so the adapter receives the same
			// element type as a server reply.
			simuList = new ArrayList<SimuInfo>(list.size());
			for(SimuBase sb : list) {
				simuList.add(new SimuInfo(sb));
			}
			
			refreshListView();
		} else {
			requestData();
		}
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
			resetListViewLoadStatus();
			// Shows a fixed message rather than the error text passed in.
			showToast("系统繁忙，请稍后再试");
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			if(type == 4000) {
				if(result.isSuccess()) {
					simuList = (List<SimuInfo>)result.getT();
					refreshListView();	
					
					listView.setRefreshTime(TimeUtils.getCurrentTime());
				} else {
					showToast(result.getMsg());
				} 
			}
		}
	};
	
    
    private void resetListViewLoadStatus() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    
	/**
	 * Creates the adapter on first use; later calls pass the current simuList to it.
	 */
	private void refreshListView() {
		if (projectAdapter == null) {
			projectAdapter = new ProjectSelectAdapter(AtProjectActivity.this, simuList);
			listView.setAdapter(projectAdapter);			
		} else {
			projectAdapter.refreshListView(simuList);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ib_reback: {
				onBackPressed();
			}break;
		}
	}
}
