/*
 * Lets the user pick a stock and returns "stock_code" and "stock_name" to the caller with
 * RESULT_OK. On start the portfolio is loaded through PortfolioManager.loadLocal and shown. Typing
 * a keyword sends a search, and clearing the field shows the portfolio again without a request.
 * Portfolio and search replies both reach responseListener, told apart by types 1011 and 1012, and
 * stockList holds whichever list is on screen.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.entity.stock.StockSearchResult;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.StockSelectAdapter;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.LatestRequest;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class AtStockActivity extends BaseQuActivity implements View.OnClickListener {
	private ImageButton mRebackBtn;
	private EditText mSearchEt;
	private XListView mStockListView;
	private StockSelectAdapter stockAdapter;
	/**
	 * Points to the same object as stockPortfolio while the portfolio is shown.
	 */
	private List<StockBase> stockList;
	private List<StockBase> stockPortfolio; //自选股
	private final LatestRequest searches = new LatestRequest();	// 只保留最近一次搜索的结果
	
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_at_stock;
	}
	
	@Override
	protected void buildContentView() {
		mRebackBtn = (ImageButton)findViewById(R.id.ib_reback);
		mRebackBtn.setOnClickListener(this);
		mSearchEt = (EditText)findViewById(R.id.et_stock_search);
		mSearchEt.setOnKeyListener(keyListener);
		mSearchEt.addTextChangedListener(watcher);
		mStockListView = (XListView)findViewById(R.id.lv_stock_select);
		// No pull-refresh or load-more; the list changes only through the search field.
		mStockListView.setPullRefreshEnable(false);
		mStockListView.setAutoLoadEnable(false);
		mStockListView.setPullLoadEnable(false);
		mStockListView.setOnItemClickListener(itemClickListener);
		
	    fetchData();
	}

	@Override
	protected void initViewData() {   
		
	}
	
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {			
			// On key-up of Enter, this repeats the afterTextChanged logic; returning false lets
			// the EditText still handle the key.
			if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
				String key = getTextViewValue(mSearchEt);  
				key = key.trim();
				// A whitespace-only entry such as "  " trims to empty and shows the portfolio
				// without a request; before the portfolio reply arrives, nothing changes.
				if(key.length() == 0) {
					if(stockPortfolio != null) {
						stockList = stockPortfolio;
	                	refreshListView();	
					}					
				} else {
					searchStocksByKey(key);
				}
				
			}
			return false;
		}
	};
	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			key = key.trim();
			if(key.length() == 0) {
				searches.forget();
				if(stockPortfolio != null) {
					stockList = stockPortfolio;
					refreshListView();
				}				
			} else {
				// Every change that leaves a non-empty key sends a request, so typing "600" sends
				// searches for "6", "60" and "600".
				searchStocksByKey(key);
			}
		}
		
	};
	
	/** listview点击监听 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The position is shifted down by one before the lookup; any exception is
				// swallowed and the screen stays open.
				StockBase sb = (StockBase)stockAdapter.getItem(position-1);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("stock_code", sb.getStockCode());
				resultIntent.putExtra("stock_name", sb.getStockName());
            	setResult(RESULT_OK, resultIntent);            	
            	finish();	
			} catch(Exception ex) {}
		}
	};
	
	private void fetchData() {   	
        // onSuccess handles the portfolio reply under type 1011.
        PortfolioManager.loadLocal(responseListener);
	}
	
	/** 根据关键词搜索股票 */
	private void searchStocksByKey(String key) {
		RequestAttributes<RequestTResult> attrs=new RequestAttributes<RequestTResult>(mContext);
      	attrs.setUrl(Constants.URL_STOCK_SEARCH);
      	attrs.setType(1012);
		RequestParams params=new RequestParams();
		params.put("key", key);
		attrs.setParams(params);
		attrs.setConverter(new ObjectListConverter<StockSearchResult>(
				new TypeToken<ArrayList<StockSearchResult>>() {}.getType()));
		// The listener given to the request is the one returned by searches.next, not
		// responseListener itself.
		HttpRequestHelper.excuteGetRequest(attrs, searches.next(responseListener));
	}
	
	/** 网络请求监听 */
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		@Override
		public void onCancle(int type) {
			// A reply to an earlier keyword no longer replaces the list.
			dismissProgressDialog();
		}
		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			showToast(error);			
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			switch(type) {
			case 1011: {
				if(result.isSuccess()) {
					// Kept apart from stockList so clearing the search can restore it without a
					// new request.
					stockPortfolio = (List<StockBase>)result.getT();					
					stockList = stockPortfolio;
					
					refreshListView();					
				} 
			}	break;
			case 1012: {
				if(result.isSuccess()) {
					stockList = (List<StockBase>)result.getT();	
					// A null payload becomes an empty list, so a search with no matches clears the
					// old results instead of keeping them.
					if(stockList == null) {
						stockList = new ArrayList<StockBase>();
					}			
					refreshListView();					
				} else if(result.getCode() == 10003) {
				    QuApplication.instance().setLogout(true);
				} else {
					showToast(result.getMsg());
				}
			} 	break;
			}
		}
	};
    
	/**
	 * Creates the adapter on first use; later calls pass the current stockList to it.
	 */
	private void refreshListView() {
		if (stockAdapter == null) {
			stockAdapter = new StockSelectAdapter(AtStockActivity.this, stockList);
			mStockListView.setAdapter(stockAdapter);			
		} else {
			stockAdapter.refreshListView(stockList);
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
