/*
 * Shows the investment records of one wealth item. buildContentView reads the item's id from the
 * launching intent and calls refreshData, which sends a GET request with that id. The response's
 * "touzi_list" array is converted into WealthInvestInfo objects and handed to responseListener. On
 * success, fillData shows the record count, the summed amount and the rows. Pull-to-refresh
 * repeats the same request; load-more is turned off, so the list is always replaced as a whole and
 * never extended.
 */
package com.dalberix.android.ui.activity.wealth;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.WealthInvestInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.WealthInvestListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录列表
 * 
 */
public class WealthInvestListActivity extends BaseQuActivity {

	private XListView				listView;
	private WealthInvestListAdapter	investAdapter;
	/**
	 * Latest list from the server, replaced as a whole on each successful response and handed to
	 * the adapter.
	 */
	private List<WealthInvestInfo>	investList;
	private TextView				mTotalCntTv;
	private TextView				mTotalAmountTv;
	/**
	 * Id of the wealth item whose records are listed; it is sent as the "id" request parameter.
	 */
	private int						mWealth_id;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_invest_list;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {

			@Override
			public void onRightClicked(int id, View view) {

			}

			@Override
			public void onLeftClicked(int id, View view) {
				onBackPressed();
			}
		});

		mTotalCntTv = (TextView)findViewById(R.id.wealth_invest_totalcnt);
		mTotalAmountTv = (TextView)findViewById(R.id.wealth_invest_totalamount);

		listView = (XListView)findViewById(R.id.list_wealth_invest);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(refreshListener);
		// The extra is read through toString and then parsed, so a String or a numeric extra both
		// work; a missing or non-numeric "wealth_id" throws here, before any request is sent.
		mWealth_id = Integer.valueOf(getIntent().getExtras().get("wealth_id").toString());
		// The first load must come after mWealth_id is set, because refreshData reads it to build
		// the request.
		refreshData();
	}

	/**
	 * onRefresh reruns the full request; onLoadMore stays empty because load-more is disabled
	 * above.
	 */
	XListView.IXListViewListener	refreshListener	= new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			refreshData();
		}

		@Override
		public void onLoadMore() {

		}
	};

	@Override
	protected void initViewData() {

	}

	private void refreshData() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_INVEST_LIST);
		// The type tag 4009 comes back in every callback, and onSuccess only handles results whose
		// tag matches its case 4009.
		attrs.setType(4009);
		// The converter takes the array under the key "touzi_list" and deserializes it; the
		// anonymous TypeToken subclass keeps the generic ArrayList<WealthInvestInfo> type
		// available at runtime.
		attrs.setConverter(new ObjectListWithTagConverter<WealthInvestInfo>(
				new TypeToken<ArrayList<WealthInvestInfo>>() {
				}.getType(), "touzi_list"));
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(mWealth_id));
		attrs.setParams(params);
		// The request runs asynchronously; its results arrive through responseListener, whose
		// onStart shows the progress dialog.
		HttpRequestHelper.excuteGetRequest(attrs, responseListener);
	}

	QuRequestListener<RequestTResult>	responseListener	= new QuRequestListener<RequestTResult>() {

																@Override
																public void onCancle(int type) {
																	dismissProgressDialog();
																}

																@SuppressWarnings("unchecked")
																@Override
																public void onSuccess(
																		int type,
																		RequestTResult result) {
																	dismissProgressDialog();
																	// The pull header is closed before the result is
																	// checked, so it stops whether the server reported
																	// success or an error.
																	resetListViewLoadStatus();

																	switch (type) {
																		case 4009: {
																			// A server-side error still arrives through
																			// onSuccess; isSuccess tells the two cases apart,
																			// and the server's message is shown as a toast.
																			if (result.isSuccess()) {
																				List<WealthInvestInfo> list = (List<WealthInvestInfo>) result
																						.getT();
																				fillData(list);
																				listView.setRefreshTime(TimeUtils
																						.getCurrentTime());
																			}
																			else {
																				showToast(result
																						.getMsg());
																			}
																			break;
																		}
																	}
																}

																@Override
																public void onStart(int type) {
																	showProgressDialog(GlobalConfig.progress_dlg_cancelable);
																}

																@Override
																public void onFailed(int type,
																		String error) {
																	dismissProgressDialog();
																	resetListViewLoadStatus();
																	// Transport failures show a fixed generic message
																	// rather than the error string.
																	showToast("系统繁忙，请稍后再试");
																}

															};

	private void fillData(List<WealthInvestInfo> list) {
		// A null list leaves the previous totals and rows untouched.
		if (list != null) {
			mTotalCntTv.setText(String.valueOf(list.size()));
			// Amounts are summed in a long and then formatted by MoneyUtils.toWanStringFromFen.
			// For example, records of 150000 and 50000 give total_amount 200000.
			long total_amount = 0;
			for (WealthInvestInfo info : list) {
				total_amount = total_amount + info.touzi_zijin;
			}
			mTotalAmountTv.setText(MoneyUtils.toWanStringFromFen(total_amount));
			investList = list;
			refreshListView();
		}
	}

	private void refreshListView() {
		// The adapter is created lazily on the first data and attached once; later responses hand
		// the new list to the same adapter.
		if (investAdapter == null) {
			investAdapter = new WealthInvestListAdapter(mContext, investList);
			listView.setAdapter(investAdapter);
		}
		else {
			investAdapter.refreshListView(investList);
		}
	}

	private void resetListViewLoadStatus() {
		// Only a pull refresh is ever started here, so stopping the refresh header is enough.
		listView.stopRefresh();
	}
}
