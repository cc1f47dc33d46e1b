/*
 * Shows the list of simulated investments the user has joined and lets each row open a lock
 * explanation or a debt transfer screen. buildContentView sets up the title bar and a
 * pull-to-refresh list, then calls refreshData, which POSTs request type 3004 and has the
 * converter pull the list stored under "touzi_list". responseListener passes a successful result
 * to fillData, which stores it in simuTouziList and calls refreshListView to build or update the
 * adapter. Row menu clicks reach menuListener through the adapter.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.MySimuTouziInfo;
import com.dalberix.android.listener.SimuTouziMenuListener;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.debt.LaunchDebtTransferActivity;
import com.dalberix.android.ui.adapter.MySimuAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的模拟投资列表页
 *
 */
public class MySimuActivity extends BaseQuActivity {

	private XListView listView;
	
	MySimuAdapter simuAdapter;
	
	List<MySimuTouziInfo> simuTouziList;
	
	/**
	 * Left click goes back; right click does nothing.
	 */
	TitleBarListener titleBarListener = new TitleBarListener(){

		@Override
		public void onLeftClicked(int id, View v) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int id, View v) {
			
		}
		
	};
	
	/**
	 * Chooses the row action by the clicked view's id; any other id is ignored.
	 */
	SimuTouziMenuListener menuListener = new SimuTouziMenuListener(){
		
		@Override
		public void onMenuClicked(View v, MySimuTouziInfo info) {
			switch(v.getId()){
			case R.id.text_lock:
				showExplainLockDialog();
				break;
			case R.id.text_transfer:
				// Opens the transfer screen with this row's touzi_id and a fixed debt_type of 1.
				Intent intent  = new Intent(mContext, LaunchDebtTransferActivity.class);
				intent.putExtra("touzi_id", info.touzi_id);
				intent.putExtra("debt_type", 1);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Inflated once on first use and cached, so later lock taps reuse the same view and listener.
	 */
	private View viewExplainLock;
	private View.OnClickListener explainLockListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismissMenuDialog();
		}
	};
	
	private void showExplainLockDialog(){
		if (null == viewExplainLock) {
			viewExplainLock = getLayoutInflater().inflate(R.layout.layout_explain_lock, null);
			Button btnOk = (Button) viewExplainLock.findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(explainLockListener);
		}
		
		showMenuDialog(viewExplainLock, true);
	}
	
	
	/**
	 * Every callback dismisses the progress dialog. Failure and success also stop the
	 * pull-to-refresh header, so it does not keep spinning after a response.
	 */
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int reqType) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int reqType) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int reqType, String json) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			// The failure body is ignored and a fixed message is shown instead.
			showToast("\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}

		@Override
		public void onSuccess(int reqType, RequestTResult response) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (reqType) {
			// 3004 is the type set in refreshData; any other type is ignored.
			case 3004:
				if (response.isSuccess()) {
					// The unchecked cast depends on the ObjectListWithTagConverter set in
					// refreshData.
					List<MySimuTouziInfo> result = (List<MySimuTouziInfo>) response.getT();
					fillData(result);
					// The refresh time is updated only when the server reports success.
					listView.setRefreshTime(TimeUtils.getCurrentTime());
				} else {
					showToast(response.getMsg());
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only pull-down refresh does anything; load-more is switched off in buildContentView.
	 */
	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			refreshData();
		}

		@Override
		public void onLoadMore() {
		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_my_simu;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		
		listView = (XListView)findViewById(R.id.list_simu);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(refreshListener);
		
		// The first load starts as soon as the views are built, without waiting for a pull.
		refreshData();
	}

	@Override
	protected void initViewData() {
		
	}

	
	/**
	 * The request carries no parameters; the converter reads the list from the "touzi_list" field
	 * of the response.
	 */
	private void refreshData(){
		RequestAttributes<RequestTResult> requestAttributes = new RequestAttributes<RequestTResult>(mContext);
		requestAttributes.setUrl(Constants.URL_UC_SIMU_JOINED_LIST);
		requestAttributes.setType(3004);
		requestAttributes.setConverter(new ObjectListWithTagConverter<MySimuTouziInfo>(
				new TypeToken<ArrayList<MySimuTouziInfo>>(){}.getType(), "touzi_list"));
		HttpRequestHelper.excutePostRequest(requestAttributes,
				responseListener);
	}
	
	private void fillData(List<MySimuTouziInfo> result) {
		
		// The empty view is attached on the first response; the null check keeps it from being set
		// again.
		if (listView.getEmptyView() == null) {
			LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.ll_empty);
			listView.setEmptyView(emptyLayout);
		}
		
		// A null result keeps the previous list on screen. An empty list replaces it, which lets
		// the empty view appear.
		if (null != result) {
			simuTouziList = result;
			refreshListView();
		}
		
	}
	
	/**
	 * The first call creates the adapter and attaches menuListener; later calls pass the new list
	 * to the same adapter.
	 */
	private void refreshListView() {
		if (null == simuAdapter) {
			simuAdapter = new MySimuAdapter(mContext, simuTouziList);
			simuAdapter.setMenuListener(menuListener);
			listView.setAdapter(simuAdapter);
		} else{
			simuAdapter.refreshListView(simuTouziList);
		}
	}
	
	private void resetListViewLoadStatus() {
		listView.stopRefresh();
	}
}
