/*
 * Lists crowdfunding plans in a pull-to-refresh list. buildContentView configures the list and
 * sends the first POST, and each pull repeats the same request. The response listener stops the
 * refresh animation on both success and failure. A successful reply replaces simuList, creating
 * the adapter the first time and refreshing it afterwards. Tapping a row opens SimuDetailActivity
 * with that plan's id and title.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.SimuListAdapter;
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
 * 众筹列表
 */
public class SimuListActivity extends BaseQuActivity {
	private static final int SIMU_LIST_REQUEST_TYPE = 4000;

	private List<SimuInfo> simuList;
	private SimuListAdapter simuAdapter;
	private XListView listView;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_simu_list;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout mPageBar = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		mPageBar.setTitleBarListener(titleBarListener);

		listView = (XListView)findViewById(R.id.list_simu);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled; there is no paging, which matches the empty onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);

		refreshData();
	}

	@Override
	protected void initViewData() {

	}

	private void refreshData() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SIMU_LIST);
		attrs.setType(SIMU_LIST_REQUEST_TYPE);
		// Parses the array under the "simu_list" key of the response into an ArrayList of
		// SimuInfo.
		attrs.setConverter(new ObjectListWithTagConverter<SimuInfo>(new TypeToken<ArrayList<SimuInfo>>(){}.getType(), "simu_list"));
		HttpRequestHelper.excutePostRequest(attrs, responseListener);
	}

	private void fillData(List<SimuInfo> list) {
		// A null list leaves the previously shown data in place.
		if (list != null) {
			simuList = list;
			refreshListView();
		}
	}

	private void refreshListView() {
		// The adapter is created on the first successful load only; later loads hand the new list
		// to the existing adapter.
		if (simuAdapter == null) {
			simuAdapter = new SimuListAdapter(mContext, simuList);
			listView.setAdapter(simuAdapter);
		} else {
			simuAdapter.refreshListView(simuList);
		}
	}

	private void resetListViewLoadStatus() {
		listView.stopRefresh();
	}

	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshData();
		}

		@Override
		public void onLoadMore() {
			// 不支持加载更多
		}
	};

	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int viewResId, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int viewResId, View view) {

		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 列表首项为下拉刷新头部
			SimuInfo simuInfo = (SimuInfo)simuAdapter.getItem(position - 1);
			Intent intent = new Intent(mContext, SimuDetailActivity.class);
			// These are the SIMU_ID and SIMU_TITLE extras that SimuDetailActivity reads first.
			intent.putExtra("SIMU_ID", simuInfo.simu_id);
			intent.putExtra("SIMU_TITLE", simuInfo.title);
			startActivity(intent);
		}
	};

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
		public void onFailed(int type, String msg) {
			dismissProgressDialog();
			// Stopping the refresh on failure too keeps the pull header from staying in its
			// loading state.
			resetListViewLoadStatus();
			showToast(msg);
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (type) {
				case SIMU_LIST_REQUEST_TYPE: {
					if (result.isSuccess()) {
						List<SimuInfo> simuList = (List<SimuInfo>)result.getT();
						fillData(simuList);
						// The refresh time is updated only when the server reports success.
						listView.setRefreshTime(TimeUtils.getCurrentTime());
					} else {
						showToast(result.getMsg());
					}
					break;
				}
			}
		}
	};
}
