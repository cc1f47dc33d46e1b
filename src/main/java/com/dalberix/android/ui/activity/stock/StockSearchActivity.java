/*
 * Searches stocks by keyword and lets the user open a result or add it to their watched stocks. On
 * start, results saved from earlier searches are loaded through CacheDao and shown under a history
 * label; pressing Enter, editing the text or pulling to refresh sends a search request, each going
 * through the LatestRequest. One listener, responseListener, handles both search replies (type
 * 1012) and add replies (type 1013) and feeds refreshStockListView. When the activity is destroyed
 * the shown list is written back to the cache, and back navigation reports RESULT_OK if any add
 * succeeded.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.db.CacheDao;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.entity.stock.StockSearchResult;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.StockSearchListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.LatestRequest;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票搜索页面
 */
public class StockSearchActivity extends BaseQuActivity {
	private FlierTitleBarLayout mTitleBarLayout;
	private XListView mStockListView;
	private EditText mSearchEt;
	private TextView txHistory;

	private StockSearchListAdapter listAdapter;
	/**
	 * The list currently shown, either cached history or the latest search result; it is also
	 * handed to the detail screen and saved on destroy.
	 */
	private ArrayList<StockSearchResult> searchResultList;
	
	private int addPosition;
	private final LatestRequest searches = new LatestRequest();	// 只保留最近一次搜索的结果
	private boolean myZixuanChanged = false;	// 是否改变自选股
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_stock_search;
	}
	
	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar_stock_search);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

		mStockListView = (XListView) findViewById(R.id.lv_stock_search);
		mStockListView.setPullRefreshEnable(true);
		mStockListView.setAutoLoadEnable(false);
		mStockListView.setPullLoadEnable(false);
		mStockListView.setXListViewListener(listViewListener);
		mStockListView.setOnItemClickListener(itemClickListener);

		View headView = getLayoutInflater().inflate(R.layout.layout_stock_search_header, null);
		mSearchEt = (EditText)headView.findViewById(R.id.et_stock_search);
		txHistory = (TextView) headView.findViewById(R.id.text_history);
		mSearchEt.setOnKeyListener(keyListener);
		mSearchEt.addTextChangedListener(textWatcher);
		mStockListView.addHeaderView(headView);
		
		fetchData();
	}

	@Override
	protected void initViewData() {
		
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
        public void onLeftClicked(int type, View v) {
            onBackPressed();
        }

		@Override
		public void onRightClicked(int type, View v) {}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
        public void  onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳转至股市详情Activity
            int headerCount;
            // Skips the header rows: with no empty view, positions 0 and 1 are ignored and
            // position 2 opens adapter item 0; with an empty view, three positions are skipped.
            if (mStockListView.getEmptyView() == null) {
                headerCount = 2;
            } else {
                headerCount = 3;
            }
            if (position < headerCount) {
                return;
            }
            StockSearchResult stock = listAdapter.getItem(position - headerCount);

            ArrayList<StockBase> list = new ArrayList<>();
            list.add(stock);
            Intent intent = new Intent(mContext, StockDetailActivity.class);
            // The whole result list is passed with the tapped item's index, so the detail pager
            // can swipe to neighbouring results.
            intent.putParcelableArrayListExtra(StockDetailActivity.STOCK_LIST, searchResultList);
            intent.putExtra(StockDetailActivity.STOCK_INDEX, position - headerCount);
            startActivity(intent);
        }
	};
	
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			// Only the release of Enter triggers a search, so one key press searches once;
			// returning false lets the EditText handle the key as usual.
			if (keyEvent.getAction() == KeyEvent.ACTION_UP
					&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					String key = getTextViewValue(mSearchEt);
					if (!TextUtils.isEmpty(key)) {
						searchStocksByKey(key);
					} else {
						showToast("请输入关键词！");
					}
			}
			return false;
		}
	};
	
	View.OnClickListener addStockListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The row position is read from the view's tag; a tag that is not an Integer would
			// throw here.
			int position = (Integer)view.getTag();
			addZixuanStock(position);
		}
	};
	
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			String key = getTextViewValue(mSearchEt);
			if (!TextUtils.isEmpty(key)) {
				searchStocksByKey(key);
			} 
		}
		
		@Override
		public void onLoadMore() {
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every non-empty edit sends a request, so typing five characters sends five; clearing
			// the field sends none and leaves the list as it was.
			if (!TextUtils.isEmpty(s.toString())) {
				searchStocksByKey(s.toString());
			} 
		}
	};
	
	@Override
	public void onBackPressed() {
		// After a successful add, RESULT_OK is set before finishing so the caller can tell the
		// watched list changed; otherwise the default back handling leaves the result as
		// RESULT_CANCELED.
		if (myZixuanChanged) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a non-empty list is saved; an empty list leaves the cache untouched.
		if (searchResultList != null && searchResultList.size() > 0) {
			CacheDao cd = new CacheDao(mContext);
			cd.saveSearchedStocks(searchResultList);
		}
	};

	/**
	 * 获取数据(通过从本地数据库获取以往关键字搜索的历史记录)
	 */
	public void fetchData() {
		// 加载本地保存的最近关键字搜索数据
		CacheDao cd = new CacheDao(mContext);
		List<StockBase> list = cd.loadSearchedStocks();
		// Cached entries are wrapped as StockSearchResult so history and live results share one
		// adapter; searchResultList is non-null after either branch, which the clear() in the
		// failed-search branch of onSuccess relies on.
		if (list != null && list.size() > 0) {
			searchResultList = new ArrayList<>();
			for (StockBase sb : list) {
				searchResultList.add(new StockSearchResult(sb));
			}
			txHistory.setVisibility(View.VISIBLE);
		} else {
			searchResultList = new ArrayList<>();
			txHistory.setVisibility(View.GONE);
		}
		refreshStockListView(searchResultList);
	}

	/**
	 * 根据关键字查询股市信息
	 */
	private void searchStocksByKey(String key) {
		// The history label is hidden as soon as a search starts, since the list will then show
		// live results.
		txHistory.setVisibility(View.GONE);
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
		attrs.setUrl(Constants.URL_STOCK_SEARCH);
		attrs.setType(1012);
		RequestParams params = new RequestParams();
		params.put("key", key);
		attrs.setParams(params);
		// The converter parses the reply into an ArrayList of StockSearchResult, which onSuccess
		// reads back from getT().
		attrs.setConverter(new ObjectListConverter<StockSearchResult>(new TypeToken<ArrayList<StockSearchResult>>() {}.getType()));
		// searches.next wraps the shared listener, so replies to older keywords arrive as onCancle
		// instead of onSuccess.
		HttpRequestHelper.excuteGetRequest(attrs, searches.next(responseListener));
	}
	
	/**
	 * 添加自选股
	 */
	private void addZixuanStock(int position) {
		addPosition = position;
		// The position is used directly as an adapter index, without the header offset applied to
		// item clicks.
		StockSearchResult addStock = listAdapter.getItem(position);

		// The add reply goes to the same responseListener as searches and is told apart by its
		// type.
		PortfolioManager.addStock(addStock.getCode(), addStock.getName(), responseListener);
	}

    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onStart(int type) {
			showProgressDialog(true);
		}

		@Override
		public void onCancle(int type) {
			// 较早关键字的返回结果，不再刷新列表
			dismissProgressDialog();
			mStockListView.stopRefresh();
		}

		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			mStockListView.stopRefresh();
			showToast(error);
		}

		@Override
		public void onSuccess(int type, RequestTResult data) {
		    dismissProgressDialog();
		    mStockListView.stopRefresh();
			// Search replies replace the shown list and stamp the refresh time; a failed search
			// clears the current list so no rows are shown.
			if (type == 1012) {
				if (data.isSuccess()) {
                    searchResultList = (ArrayList<StockSearchResult>)data.getT();
					refreshStockListView(searchResultList);
					mStockListView.setRefreshTime(TimeUtils.getCurrentTime());
				} else {
					 searchResultList.clear();
					 refreshStockListView(searchResultList);
				}
			} else if (type == 1013) {
				// A successful add marks the activity as changed for onBackPressed and redraws the
				// unchanged list.
				if (data.isSuccess()) {
					myZixuanChanged = true;
					refreshStockListView(searchResultList);
				} else {
					showToast(data.getMsg());
				}
			}
		}
	};
	
	/**
	 * 刷新列表
	 */
	private void refreshStockListView(List<StockSearchResult> stockList) {
		// The adapter is created on the first call with the add-button listener attached; later
		// calls hand the new list to the existing adapter instead of replacing it.
		if (listAdapter == null) {
            listAdapter = new StockSearchListAdapter(this, stockList);
			listAdapter.setClickListener(addStockListener);
			mStockListView.setAdapter(listAdapter);
		} else {
			listAdapter.refreshListView(stockList);
		}
	}
}
