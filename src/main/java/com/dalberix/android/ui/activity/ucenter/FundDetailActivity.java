/*
 * Shows the user's fund records as a paged, pull-to-refresh list, filtered by a time range and by
 * a record type. Each filter is picked from a list in a menu dialog. The chosen row's position is
 * stored in mQuick_date or mFilter, and a fresh first-page GET request is sent with page,
 * quick_date and filter. One requestListener handles every reply. The loadType field, set on each
 * request, tells it whether to replace the list and stop the refresh header, or to append and stop
 * the load-more footer. Load-more is enabled only while a page returns at least ten rows, and
 * currentPage advances only when a further page comes back non-empty.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.FundInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.FundDetailChoiceAdapter;
import com.dalberix.android.ui.adapter.FundDetailListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资金明细列表 Activity
 */
public class FundDetailActivity extends BaseQuActivity implements View.OnClickListener{
	
	/**
	 * Values stored in loadType: a first-page load that replaces the list, or a next-page load
	 * that appends to it.
	 */
	private static final int INIT_LOAD_DATA = 1;
	private static final int LOAD_MORE_DATA = 2;
	
	/**
	 * The last page merged into the list; it is reset to 1 on every first-page result.
	 */
	protected int currentPage = 1;
	/**
	 * Row positions from the two filter lists, sent as the quick_date and filter parameters; both
	 * are 0 until the user picks a row.
	 */
	protected int mQuick_date = 0;
	protected int mFilter = 0;
	private FlierTitleBarLayout mTitleBarLayout;
	private LinearLayout mNavByDateLayout;
	private LinearLayout mNavByDetailLayout;
	//时间/明细的 文字TextView 设置selected变色
	private TextView mNavByDateTv;
	private TextView mNavByDetailTv;
	//日期/明细的下拉选择 弹出框
	private View mNavByDateView;
	private View mNavByDetailView;
	private TextView mTitleView;
	private ListView mNavByDateListView;
	private ListView mNavbyDetailListView;
	private FundDetailChoiceAdapter navByDateAdapter;
	private FundDetailChoiceAdapter navByDetailAdapter;
	//明细 list
	private XListView mFundDetailListView;
	private List<FundInfo> fundDetailList;
	private FundDetailListAdapter fundDetailListAdapter;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_fund_detail;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.fund_detail_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		mNavByDateLayout = (LinearLayout) findViewById(R.id.fund_detail_date_layout);
		mNavByDetailLayout = (LinearLayout) findViewById(R.id.fund_detail_type_layout);
		mNavByDateLayout.setOnClickListener(this);
		mNavByDetailLayout.setOnClickListener(this);
		mNavByDateTv = (TextView) findViewById(R.id.fund_detail_date_tv);
		mNavByDetailTv = (TextView) findViewById(R.id.fund_detail_type_tv);
		
		mFundDetailListView = (XListView) findViewById(R.id.fund_detail_list_view);
		// Pull-to-refresh is on from the start, but load-more stays off until a first page of at
		// least ten rows arrives.
		mFundDetailListView.setPullRefreshEnable(true);
		mFundDetailListView.setPullLoadEnable(false);
		mFundDetailListView.setAutoLoadEnable(false);
		mFundDetailListView.setXListViewListener(listViewListener);
		mFundDetailListView.setOnItemClickListener(itemClickListener);
		// An empty list and its adapter are attached here so the list view has an adapter before
		// any data comes back.
		fundDetailList = new ArrayList<FundInfo>();
		refreshFundListView();
	}

	@Override
	protected void initViewData() {
		// A new empty list replaces the one made in buildContentView; refreshFundListView then
		// hands it to the existing adapter.
		fundDetailList = new ArrayList<FundInfo>();
		loadFundDetailListInfo(1, mQuick_date, mFilter,INIT_LOAD_DATA);
		refreshFundListView();
	}
	
	private void refreshFundListView() {
		// The adapter is built once; later calls pass the current list to refreshListView instead
		// of creating a new adapter.
		if(fundDetailListAdapter == null) {
			fundDetailListAdapter = new FundDetailListAdapter(this, fundDetailList);
			mFundDetailListView.setAdapter(fundDetailListAdapter);
		} else {
			fundDetailListAdapter.refreshListView(fundDetailList);
		}
	}
	
	private void resetListViewLoadStatus() {
		// Reads loadType from the latest request, so the header spinner stops for first-page loads
		// and the footer spinner stops for next-page loads.
		if(loadType == INIT_LOAD_DATA) {
			mFundDetailListView.stopRefresh();
		} else {
			mFundDetailListView.stopLoadMore();
		}
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onRightClicked(int type, View v) {
		}

		@Override
		public void onLeftClicked(int type, View v) {
			onBackPressed();
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v.equals(mNavByDateLayout)) {
			// The tab label stays selected until a row is picked in the dialog.
			mNavByDateTv.setSelected(true);
			showDateChoiceDialog();
		} else if (v.equals(mNavByDetailLayout)) {
			mNavByDetailTv.setSelected(true);
			showDetailChoiceDialog();
		}
	}
	
	//选择时间的弹出框
	private void showDateChoiceDialog() {
		// The dialog view is inflated once and reused. Both dialogs use the same layout and list
		// id, and mTitleView ends up pointing at whichever of the two was built last.
		if(mNavByDateView == null) {
			mNavByDateView = getLayoutInflater().inflate(R.layout.layout_fund_detail_date_layout, null);
			mTitleView = (TextView) mNavByDateView.findViewById(R.id.fund_detail_choice_title);
			mTitleView.setText("选择时间");
			mNavByDateListView = (ListView) mNavByDateView.findViewById(R.id.fund_detail_nav_date_listview);
			mNavByDateListView.setOnItemClickListener(itemClickListener);
			// Rows come from a string resource array; the position of the picked row is what gets
			// sent as the filter value.
			List<String> dateList = Arrays.asList(getResources().getStringArray(R.array.fund_detail_time));
			navByDateAdapter = new FundDetailChoiceAdapter(this, dateList);
			mNavByDateListView.setAdapter(navByDateAdapter);
		}
		showMenuDialog(mNavByDateView,true);
	}
	
	//选择明细的弹出框
	private void showDetailChoiceDialog() {
		if(mNavByDetailView == null) {
			mNavByDetailView = getLayoutInflater().inflate(R.layout.layout_fund_detail_date_layout, null);
			mTitleView = (TextView) mNavByDetailView.findViewById(R.id.fund_detail_choice_title);
			mTitleView.setText("选择明细");
			mNavbyDetailListView = (ListView) mNavByDetailView.findViewById(R.id.fund_detail_nav_date_listview);
			mNavbyDetailListView.setOnItemClickListener(itemClickListener);
			List<String> detailList = Arrays.asList(getResources().getStringArray(R.array.fund_detail_type));
			navByDetailAdapter = new FundDetailChoiceAdapter(this, detailList);
			mNavbyDetailListView.setAdapter(navByDetailAdapter);
		}
		showMenuDialog(mNavByDetailView, true);
	}
	
	private static final int REQ_TYPE_ZIJIN_DETAIL_LIST = 111;
	//获取页面资金detail list数据,loadtype=INIT_LOAD_DATA/LOAD_MORE_DATA
	private void loadFundDetailListInfo(int page, int quick_date, int filter, int loadType) {
		// Stored before sending so the reply handlers know which kind of load this was; a later
		// request overwrites it.
		this.loadType = loadType;
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_ZIJIN_LIST);
		attrs.setType(REQ_TYPE_ZIJIN_DETAIL_LIST);
		// The converter is given the FundInfo list type and the "list" tag; onSuccess later casts
		// its result to List<FundInfo>.
		attrs.setConverter(new ObjectListWithTagConverter<FundInfo>(new TypeToken<ArrayList<FundInfo>>(){}.getType(), "list"));
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		params.add("quick_date", String.valueOf(quick_date));
		params.add("filter", String.valueOf(filter));
		attrs.setParams(params);
		// Turning load-more off while a next page is pending stops the footer from firing a second
		// request; onFailed and parseFundDetailListInfo turn it back on.
		if(this.loadType == LOAD_MORE_DATA) {
			mFundDetailListView.setPullLoadEnable(false);
			mFundDetailListView.setAutoLoadEnable(false);
		}
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadFundDetailListInfo(1, mQuick_date, mFilter,INIT_LOAD_DATA);
		}

		@Override
		public void onLoadMore() {
			// Asks for the page after the last merged one, for example page 2 after a first load.
			loadFundDetailListInfo(currentPage + 1, mQuick_date, mFilter,LOAD_MORE_DATA);
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One listener serves both filter lists and the fund list, telling them apart by
			// parent; taps on fund rows do nothing.
			if(parent.equals(mNavByDateListView)) {
				mNavByDateTv.setSelected(false);
				mNavByDateTv.setText(((String) navByDateAdapter.getItem(position)));
				navByDateAdapter.setSelectedItem(position);
				// The row index itself is the parameter value, so picking the third row sends
				// quick_date=2.
				mQuick_date = position;
				navByDateAdapter.notifyDataSetChanged();
				dismissMenuDialog();
				//请求接口,刷新列表
				loadFundDetailListInfo(1, mQuick_date, mFilter,INIT_LOAD_DATA);
			} else if (parent.equals(mNavbyDetailListView)) {
				mNavByDetailTv.setSelected(false);
				mNavByDetailTv.setText(((String) navByDetailAdapter.getItem(position)));
				navByDetailAdapter.setSelectedItem(position);
				navByDetailAdapter.notifyDataSetChanged();
				mFilter = position;
				dismissMenuDialog();
				//请求接口,刷新列表
				loadFundDetailListInfo(1, mQuick_date, mFilter,INIT_LOAD_DATA);
			} else if(parent.equals(mFundDetailListView)){
			}
		}
	};
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		};

		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			// Restores the load-more that loadFundDetailListInfo turned off, so the user can retry
			// the same page; currentPage is unchanged.
			if(loadType == LOAD_MORE_DATA) {
				mFundDetailListView.setPullLoadEnable(true);
				mFundDetailListView.setAutoLoadEnable(true);
			}
		};

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (type) {
			case REQ_TYPE_ZIJIN_DETAIL_LIST: {
				if (result.isSuccess()) {
					mFundDetailListView.setRefreshTime(TimeUtils.getCurrentTime());
					// Unchecked cast of the converter's output.
					List<FundInfo> fundList = (List<FundInfo>) result.getT();
					parseFundDetailListInfo(fundList);
				} else {
					showToast(result.getMsg());
				}
			}
				break;
			default:
				break;
			}
		}
	};
	
	private void parseFundDetailListInfo(List<FundInfo> fundList) {
		// The empty view is attached only once the first reply is handled, so it does not show
		// while the first request is pending.
		if (mFundDetailListView.getEmptyView() == null) {
			LinearLayout emptyView = (LinearLayout) findViewById(R.id.ll_empty);
			mFundDetailListView.setEmptyView(emptyView);
		}
		
		// A null list leaves the current rows and the load-more settings as they were.
		if (fundList == null) {
			return;
		}
		
		if (loadType == INIT_LOAD_DATA) {
			currentPage = 1;
			fundDetailList.clear();
			fundDetailList.addAll(fundList);
			
			// Ten rows counts as a full page: 10 or more turns load-more on, and 9 or fewer turns
			// it off.
			if (fundList.size() >= 10) {
				mFundDetailListView.setPullLoadEnable(true);
				mFundDetailListView.setAutoLoadEnable(true);
			} else {
				mFundDetailListView.setPullLoadEnable(false);
				mFundDetailListView.setAutoLoadEnable(false);
			}
			refreshFundListView();
		} else if (loadType == LOAD_MORE_DATA) {
			// For example, after a first page of 10 rows, a page 2 of 4 rows is appended,
			// currentPage becomes 2 and load-more turns off. An empty next page leaves the list
			// and currentPage unchanged and also turns load-more off.
			if(fundList.size() > 0) {
				currentPage++;
				fundDetailList.addAll(fundList);
				refreshFundListView();
			}
			boolean hasMore = fundList.size() >= 10;
			mFundDetailListView.setPullLoadEnable(hasMore);
			mFundDetailListView.setAutoLoadEnable(hasMore);
		}
	}

}
