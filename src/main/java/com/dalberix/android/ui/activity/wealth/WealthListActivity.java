/*
 * Shows a paged list of wealth products. Each item click opens one of three detail screens, chosen
 * by the item's wealth type. initViewData creates the empty backing list and adapter and requests
 * page 1. Pull-to-refresh reloads page 1 with loadType 1; load-more asks for currentPage + 1 with
 * loadType 2. loadType is set when a request is sent and read when its response or failure
 * arrives: it decides whether rows replace or extend the list and which loading indicator is
 * stopped. A newer request therefore overwrites the mode of one still in flight.
 */
package com.dalberix.android.ui.activity.wealth;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.entity.WealthListInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.WealthListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WealthListActivity extends BaseQuActivity {

	/**
	 * Pull refresh is always on; load-more is turned on only after a full first page or a
	 * non-empty later page.
	 */
	private XListView				wealthListView;
	private WealthListAdapter		wealthListAdapter;
	/**
	 * Backing list shared with the adapter. It is changed in place with clear and addAll, never
	 * reassigned after initViewData.
	 */
	private List<WealthInfo>		wealth_list;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_list;
	}

	@Override
	protected void buildContentView() {

		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.wealth_list_title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {

			@Override
			public void onRightClicked(int id, View view) {
			}

			@Override
			public void onLeftClicked(int id, View view) {
				onBackPressed();
			}
		});
		wealthListView = (XListView)findViewById(R.id.list_wealth);
		wealthListView.setPullRefreshEnable(true);
		wealthListView.setPullLoadEnable(false);
		wealthListView.setAutoLoadEnable(false);
		wealthListView.setXListViewListener(refreshListener);
		wealthListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void initViewData() {
		// The list is created before the adapter, so the adapter holds the same instance that the
		// response handler later fills.
		wealth_list = new ArrayList<WealthInfo>();
		refreshWealthListView();
		// Page 1 with loadType 1 is a full refresh that replaces all rows.
		loadWealthListInfo(1, 1);

		// The dialog is shown only for this first load, since onStart is empty; pull refreshes
		// rely on the list header instead.
		showProgressDialog(GlobalConfig.progress_dlg_cancelable);
	}

	XListView.IXListViewListener	refreshListener	= new XListView.IXListViewListener() {

														@Override
														public void onRefresh() {
															loadWealthListInfo(1, 1);
														}

														@Override
														public void onLoadMore() {
															// Example: after a refresh, currentPage is 1, so
															// page 2 is requested; currentPage only moves
															// forward once that page returns rows.
															loadWealthListInfo(currentPage + 1, 2);
														}
													};

	private AdapterView.OnItemClickListener	itemClickListener	= new AdapterView.OnItemClickListener() {
															@Override
															public void onItemClick(
																	AdapterView<?> parent, View view,
																	int position, long id) {
																// position 0 is the list header
																if (position >= 1) {
																	WealthInfo pz = null;
																	// position - 1 maps the adapter position to a list
																	// index. An index outside the list throws, the
																	// exception is swallowed, pz stays null and the
																	// click is ignored.
																	try {
																		pz = (WealthInfo)wealth_list
																				.get(position - 1);
																	}
																	catch (Exception e) {
																	}
																	if (pz != null) {
																		Bundle params = new Bundle();
																		// The id is passed as a string under "wealth_id" for
																		// the detail screen.
																		params.putCharSequence(
																				"wealth_id",
																				String.valueOf(pz.getWealth_id()));
																		// wealth_type 1, 2 and 3 open the W, S and Q detail
																		// screens; any other value opens nothing.
																		if (pz.getWealth_type() == 1) {
																			activitySwitchWithBundle(
																					WealthDetailWActivity.class,
																					params);
																		}
																		else if (pz.getWealth_type() == 2) {
																			activitySwitchWithBundle(
																					WealthDetailSActivity.class,
																					params);
																		}
																		else if (pz.getWealth_type() == 3) {
																			activitySwitchWithBundle(
																					WealthDetailQActivity.class,
																					params);
																		}
																	}
																}
															}
														};

	QuRequestListener<RequestTResult>	requestListener	= new QuRequestListener<RequestTResult>() {

															@Override
															public void onStart(int type) {

															}

															@Override
															public void onSuccess(int type,
																	RequestTResult result) {
																// The dialog and the load indicators are reset
																// before the result is checked, so they stop even
																// when the server reports an error.
																dismissProgressDialog();
																resetListViewLoadStatus();

																// 159 is the type tag set in loadWealthListInfo;
																// results with other tags are ignored.
																if (type == 159) {
																	if (result.isSuccess()) {
																		wealthListView
																				.setRefreshTime(TimeUtils
																						.getCurrentTime());
																		WealthListInfo info = (WealthListInfo)result
																				.getT();
																		Gson g = new Gson();
																		List<WealthInfo> plist = info
																				.getWealth_List();
																		// The response carries two lists, funding items and
																		// regular items, and both go to parseWealthListInfo.
																		List <WealthInfo> flist = info.getFunding_wealth_list(); 
																		parseWealthListInfo(plist,flist);
																	}
																	else {
																		showToast(result.getMsg());
																	}
																}
															}

															@Override
															public void onFailed(int type,
																	String error) {
																dismissProgressDialog();
																resetListViewLoadStatus();
																// Unlike the investment list screen, the raw error
																// string is shown on failure.
																showToast(error);
															}

														};

	private void loadWealthListInfo(int page, int loadType) {

		// Stored in a shared field because the response callbacks read it later to decide how to
		// merge rows and reset the indicators.
		this.loadType = loadType;

		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_WEALTH_LIST);
		attrs.setType(159);
		attrs.setConverter(new ObjectConverter<WealthListInfo>(WealthListInfo.class));
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		attrs.setParams(params);

		// During load-more every gesture is disabled, so no refresh can start mid-load;
		// resetListViewLoadStatus turns them back on when the response or failure arrives.
		if (this.loadType == 2) {
			wealthListView.setPullLoadEnable(false);
			wealthListView.setAutoLoadEnable(false);
			wealthListView.setPullRefreshEnable(false);
		}
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}

	private void resetListViewLoadStatus() {
		// For a refresh only the header is stopped. After load-more, the footer is stopped and all
		// gestures are re-enabled; parseWealthListInfo then runs after this on success and may
		// disable load-more again.
		if (loadType == 1) {
			wealthListView.stopRefresh();
		}
		else {
			wealthListView.stopLoadMore();
			wealthListView.setPullRefreshEnable(true);
			wealthListView.setPullLoadEnable(true);
			wealthListView.setAutoLoadEnable(true);
		}
	}

	/**
	 * 股权列表信息区解析
	 * 
	 * @param wealthList
	 *            股权列表信息
	 */
	private void parseWealthListInfo(List<WealthInfo> wealthList,List <WealthInfo> fundingList) {
		// A null regular list leaves the rows and currentPage unchanged.
		if (wealthList != null) {
			if (loadType == 1) {
				if (wealthList.size() == 0) {
				
				}
				// A refresh rebuilds the list from page 1: funding rows come first, then regular
				// rows.
				currentPage = 1;
				wealth_list.clear();
				wealth_list.addAll(fundingList);
				if (wealthList.size() > 0) {
					// Only the first regular row, which directly follows the funding rows, is
					// flagged with setIsFirstBefore(1).
					WealthInfo w =  wealthList.get(0);
					w.setIsFirstBefore(1);
				}
				wealth_list.addAll(wealthList);

				refreshWealthListView();

				// Ten regular rows are taken as a full page, meaning more may exist. For example,
				// 10 rows enable load-more and 7 rows disable it; funding rows are not counted.
				boolean onPage = (wealthList.size() == 10) ? true : false;

				wealthListView.setPullLoadEnable(onPage);
				wealthListView.setAutoLoadEnable(onPage);
			}
			else if (loadType == 2) {
				// 加载更多。
				if (wealthList.size() > 0) {
					// currentPage advances only when the page brought rows, so a failed or empty
					// page is requested again on the next load-more.
					currentPage++;
					wealth_list.addAll(wealthList);
					refreshWealthListView();
				}
				// An empty page disables load-more until the next refresh enables it again.
				wealthListView.setPullLoadEnable(wealthList.size() > 0);
				wealthListView.setAutoLoadEnable(wealthList.size() > 0);
			}
		}
	}

	private void refreshWealthListView() {
		// The adapter is created once and attached; later calls hand it the same backing list
		// again.
		if (wealthListAdapter == null) {
			wealthListAdapter = new WealthListAdapter(mContext, wealth_list);
			wealthListView.setAdapter(wealthListAdapter);
		}
		else {
			wealthListAdapter.refreshListView(wealth_list);
		}
	}
}
