/*
 * Shows two tabs of stock data: a portfolio list of stocks and a market quotation page with three
 * indexes, six hot industries and four ranking lists. Both tabs' views are built together, and
 * sel_tab, set by the tab headers, decides which one onResume reloads. loadPortfolio fills
 * stockList through responseListener and refreshListView. loadStockQuot fills quotInfo through
 * quotResponseListener and refreshStockQuotInfo. The portfolio list is sorted in place from three
 * header columns whose states live in numberSortType, priceSortType and rangeSortType. Row, index,
 * industry and "more" taps open other screens, passing either a stock list with the tapped index
 * or a bundle of keys.
 */
package com.dalberix.android.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.IndustryInfo;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.entity.stock.StockInfo;
import com.dalberix.android.entity.stock.StockQuotInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.service.comparator.StockChangeNumDecreaseComparator;
import com.dalberix.android.service.comparator.StockChangeNumIncreaseComparator;
import com.dalberix.android.service.comparator.StockChangeRangeDecreaseComparator;
import com.dalberix.android.service.comparator.StockChangeRangeIncreaseComparator;
import com.dalberix.android.service.comparator.StockIDDecreaseComparator;
import com.dalberix.android.service.comparator.StockIDIncreaseComparator;
import com.dalberix.android.service.comparator.StockMarketValueDecreaseComparator;
import com.dalberix.android.service.comparator.StockMarketValueIncreaseComparator;
import com.dalberix.android.service.comparator.StockNormalComparator;
import com.dalberix.android.service.comparator.StockPriceDecreaseComparator;
import com.dalberix.android.service.comparator.StockPriceIncreaseComparator;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.service.converter.stock.StockQuotConverter;
import com.dalberix.android.ui.activity.stock.IndustryStockListActivity;
import com.dalberix.android.ui.activity.stock.StockChangeListActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.activity.stock.StockSearchActivity;
import com.dalberix.android.ui.adapter.StockPortfolioAdapter;
import com.dalberix.android.ui.adapter.StockQuotationAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.PullScrollView;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;
import com.dalberix.library.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自选股票
 *
 */
public class StockPortfolioFragment extends BaseQuFragment implements View.OnClickListener {
    /**
     * MODE and USER_ID are the argument keys written by newInstance and read in onCreate. USER_ID
     * is only read when MODE holds MODE_NO_TITLE.
     */
    public static final String MODE = "mode";
    public static final String USER_ID = "user_id";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_NO_TITLE = 1;
    
    // 标题栏布局
    private FlierTitleBarLayout  mTitleBarLayout;

    /**
     * Request code passed with every launch of the search screen. onActivityResult only hands the
     * result to the superclass.
     */
    private static final int CODE_SEARCH = 1;
    
    /**
     * Name and price states share the values 0, 1 and 2. The third column packs three modes of
     * three states each into one int: 0-2 change range, 3-5 change number, 6-8 market value.
     * rangeSortType / 3 gives the mode, and rangeSortType % 3 gives NORMAL, DOWN or UP.
     */
    private static final int SORT_NUMBER_NORMAL = 0;
    private static final int SORT_NUMBER_DOWN = 1;
    private static final int SORT_NUMBER_UP = 2;
    private static final int SORT_PRICE_NORMAL = 0;
    private static final int SORT_PRICE_DOWN = 1;
    private static final int SORT_PRICE_UP = 2;
    private static final int SORT_CHANGE_RANGE_NORMAL = 0;
    private static final int SORT_CHANGE_RANGE_DOWN = 1;
    private static final int SORT_CHANGE_RANGE_UP = 2;
    /**
     * Change-number states start at 3, so dividing by 3 gives mode 1 and multiplying back gives
     * its NORMAL value of 3.
     */
    private static final int SORT_CHANGE_NUM_NORMAL = 3;
    private static final int SORT_CHANGE_NUM_DOWN = 4;
    private static final int SORT_CHANGE_NUM_UP = 5;
    /**
     * Market-value states start at 6, so any of 6, 7 or 8 rounds down to 6 under rangeSortType / 3
     * * 3.
     */
    private static final int SORT_MARKET_VALUE_NORMAL = 6;
    private static final int SORT_MARKET_VALUE_DOWN = 7;
    private static final int SORT_MARKET_VALUE_UP = 8;
    
    private PullScrollView mPullScrollView;
    private XListView mSharesListView;
    private TextView mAddSharesTv;
    
    private LinearLayout mNavNameLayout;
    private TextView mNavNameTv;
    private ImageView mNavNameArrowIv;
    private LinearLayout mNavPriceLayout;
    private TextView mNavPriceTv;
    private ImageView mNavPriceArrowIv;
    private LinearLayout mNavChangeRangeLayout;
    private TextView mNavChangeRangeTv;
    private ImageView mNavChangeRangeArrowIv;
    
    /**
     * numberSortType and priceSortType stay within 0-2. rangeSortType stays within 0-8, and only
     * onButtonClicked moves it between modes.
     */
    private int numberSortType;
    private int priceSortType;
    private int rangeSortType;
    
    private StockPortfolioAdapter stockPortfolioAdapter;
    /**
     * Shared by the adapter, the three sort handlers, onButtonClicked and the detail intent. A
     * successful portfolio load replaces it, and the sort handlers reorder it in place with
     * Collections.sort before refreshListView hands it to the adapter.
     */
    private ArrayList<StockInfo> stockList;
    
    /**
     * Read from the arguments in onCreate. Its only effect in the shown code is deciding whether
     * USER_ID is read.
     */
    private int mode;
    private boolean bCreated = false;
    
    private FrameLayout mStockQuotLine = null;
    private FrameLayout mStockPortLine = null;
    private TextView mZxgTv = null;
    private TextView mHqTv = null;
    private ImageView mSearchIv = null;
    /**
     * Holds TAB_ZIXUAN or TAB_HANGQING. It is set by the two tab headers and decides which load
     * onResume runs.
     */
    private int sel_tab = 0;
    
    private static final int TAB_ZIXUAN = 0;
    private static final int TAB_HANGQING = 1;
    private String userId;
    
    private LinearLayout mQuotIndexLine1, mQuotIndexLine2, mQuotIndexLine3;
    private TextView mQuotName1Tv = null;
    private TextView mQuotValue1Tv = null;
    private TextView mQuotPriceDiff1Tv = null;
    
    private TextView mQuotName2Tv = null;
    private TextView mQuotValue2Tv = null;
    private TextView mQuotPriceDiff2Tv = null;
    
    private TextView mQuotName3Tv = null;
    private TextView mQuotValue3Tv = null;
    private TextView mQuotPriceDiff3Tv = null;
    
    private TextView mHotName1Tv, mHotName2Tv, mHotName3Tv, mHotName4Tv, mHotName5Tv, mHotName6Tv;
    private TextView mHotIncPercent1Tv, mHotIncPercent2Tv, mHotIncPercent3Tv;
    private TextView mHotIncPercent4Tv, mHotIncPercent5Tv, mHotIncPercent6Tv;
    private TextView mHotStockName1Tv, mHotStockName2Tv, mHotStockName3Tv, mHotStockName4Tv, mHotStockName5Tv, mHotStockName6Tv;
    private TextView mHotStockVal1Tv, mHotStockVal2Tv, mHotStockVal3Tv, mHotStockVal4Tv, mHotStockVal5Tv, mHotStockVal6Tv;
    
    private ListView mRiseListView, mFallListView, mTurnoverListView, mAmpListView;
    private TextView mMoreRiseTv, mMoreFallTv, mMoreTurnoverTv, mMoreAmpTv;
    
    /**
     * 大盘指数
     */
    private ImageView mQuot1Iv, mQuot2Iv, mQuot3Iv;
    
    /**
     * 热点行业
     */
    private LinearLayout mQuotIndustryLine1, mQuotIndustryLine2, mQuotIndustryLine3;
    private LinearLayout mQuotIndustryLine4, mQuotIndustryLine5, mQuotIndustryLine6;
    /**
     * Filled by refreshQuotHotInfo from the first six hot industries. They stay null until a
     * quotation load succeeds, so industry-row taps before then do nothing.
     */
    private IndustryInfo info1 = null;
    private IndustryInfo info2 = null;
    private IndustryInfo info3 = null;
    private IndustryInfo info4 = null;
    private IndustryInfo info5 = null;
    private IndustryInfo info6 = null;
    
    /**
     * 使用Fragment提供的工厂方法创建实例
     */
    public static StockPortfolioFragment newInstance(int mode, String userId) {
    	// The mode and user id travel in the fragment's arguments Bundle, which Android keeps when
    	// it recreates the fragment. onCreate reads them back from there, not from constructor
    	// fields.
    	StockPortfolioFragment fragment = new StockPortfolioFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putInt(MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        // Without arguments, mode keeps its default of 0, which equals MODE_DEFAULT. userId is
        // only taken in MODE_NO_TITLE, so in the default mode it falls through to the empty string
        // below.
        Bundle args = getArguments();
        if (args != null) {
        	mode = args.getInt(MODE, MODE_DEFAULT);
        	if (mode == MODE_NO_TITLE) {
        		userId = args.getString(USER_ID);
        	}
        }
        
        // Guarantees a non-null userId, so loadPortfolio and the empty-list branch can call
        // length() on it. An empty value selects the PortfolioManager path in loadPortfolio.
        if (userId == null)
        	userId = "";
    }
    
    @Override
	protected int setContentLayout() {
		return R.layout.fragment_stock_portfolio;
	}

	/**
	 * Looks up the tab headers and the portfolio list with its three sort headers, wiring their
	 * clicks to this fragment's onClick. It then builds the quotation views as well, so both tabs
	 * exist whichever tab is shown first.
	 */
	@Override
	protected void buildContentView(View contentView, Bundle savedInstanceState) {
		// 处理标题栏
		mStockQuotLine = (FrameLayout) contentView.findViewById(R.id.stock_quot);
		mStockPortLine = (FrameLayout) contentView.findViewById(R.id.stock_portfolio);
		
		mZxgTv = (TextView) contentView.findViewById(R.id.stock_port_zixuan);
		mHqTv = (TextView) contentView.findViewById(R.id.stock_port_quot);
		mSearchIv = (ImageView) contentView.findViewById(R.id.stock_port_search);
		
		mZxgTv.setOnClickListener(this);
		mHqTv.setOnClickListener(this);
		mSearchIv.setOnClickListener(this);
		
		if (mode == MODE_NO_TITLE) {
		}
		
		mSharesListView = (XListView) contentView.findViewById(R.id.lv_optional_shares);
		// Pull-to-refresh goes to listViewListener.onRefresh, which calls loadPortfolio again.
		// Pull-to-load is disabled, so the list never asks for more pages.
		mSharesListView.setPullRefreshEnable(true);
		mSharesListView.setAutoLoadEnable(true);
        mSharesListView.setPullLoadEnable(false);
        mSharesListView.setXListViewListener(listViewListener);
        mSharesListView.setOnItemClickListener(itemClickListener);
		
		mAddSharesTv = (TextView) contentView.findViewById(R.id.tv_option_shares_add);
		mAddSharesTv.setOnClickListener(this);
		
		mNavNameLayout = (LinearLayout) contentView.findViewById(R.id.ll_optional_share_nav_name);
		mNavNameLayout.setOnClickListener(this);
		mNavNameTv = (TextView) contentView.findViewById(R.id.tv_optional_share_nav_name);
		mNavNameArrowIv = (ImageView) contentView.findViewById(R.id.iv_optional_share_nav_name);
		
		mNavPriceLayout = (LinearLayout) contentView.findViewById(R.id.ll_optional_share_nav_price);
		mNavPriceLayout.setOnClickListener(this);
		mNavPriceTv = (TextView) contentView.findViewById(R.id.tv_optional_share_nav_price);
		mNavPriceArrowIv = (ImageView) contentView.findViewById(R.id.iv_optional_share_nav_price);
		
		mNavChangeRangeLayout = (LinearLayout) contentView.findViewById(R.id.ll_optional_share_nav_change_range);
		mNavChangeRangeLayout.setOnClickListener(this);
		mNavChangeRangeTv = (TextView) contentView.findViewById(R.id.tv_optional_share_nav_change_range);
		mNavChangeRangeArrowIv = (ImageView) contentView.findViewById(R.id.iv_optional_share_nav_change_range);
		
		bCreated = true;
		
		// Built in the same call, so the quotation widgets and listeners exist before any tab
		// switch or quotation response touches them.
		buildQuotViews(contentView);
		
	}
	
	/**
	 * Binds the quotation tab's widgets. These are the three index rows with click listeners, the
	 * six hot-industry rows handled by onClick, and the four ranking lists with their item
	 * listeners and "more" buttons.
	 */
	private void buildQuotViews(View contentView) {
	    mPullScrollView = (PullScrollView) contentView.findViewById(R.id.layout_quotation_view);
		// Pulling down the quotation scroll view calls loadStockQuot, the same request the tab
		// header sends.
		mPullScrollView.setPullDownListener(refreshListener);
		
		mQuotIndexLine1 = (LinearLayout) contentView.findViewById(R.id.quot_index_line1);
		mQuotIndexLine2 = (LinearLayout) contentView.findViewById(R.id.quot_index_line2);
		mQuotIndexLine3 = (LinearLayout) contentView.findViewById(R.id.quot_index_line3);
		
		mQuotName1Tv = (TextView) contentView.findViewById(R.id.quot_name1);
		mQuotValue1Tv = (TextView) contentView.findViewById(R.id.quot_value1);
		mQuotPriceDiff1Tv = (TextView) contentView.findViewById(R.id.quot_price_diff1);
		mQuotIndexLine1.setOnClickListener(index1Listener);
		
		mQuotName2Tv = (TextView) contentView.findViewById(R.id.quot_name2);
		mQuotValue2Tv = (TextView) contentView.findViewById(R.id.quot_value2);
		mQuotPriceDiff2Tv = (TextView) contentView.findViewById(R.id.quot_price_diff2);
		mQuotIndexLine2.setOnClickListener(index2Listener);
		
		mQuotName3Tv = (TextView) contentView.findViewById(R.id.quot_name3);
		mQuotValue3Tv = (TextView) contentView.findViewById(R.id.quot_value3);
		mQuotPriceDiff3Tv = (TextView) contentView.findViewById(R.id.quot_price_diff3);
		mQuotIndexLine3.setOnClickListener(index3Listener);
		
		// Leaves 5 pixels between each index value's text and its compound drawable.
		mQuotValue1Tv.setCompoundDrawablePadding(5);
		mQuotValue2Tv.setCompoundDrawablePadding(5);
		mQuotValue3Tv.setCompoundDrawablePadding(5);
		
		mHotName1Tv = (TextView) contentView.findViewById(R.id.quot_industry_name1);
		mHotIncPercent1Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_percent1);
		mHotStockName1Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockname1);
		mHotStockVal1Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockval1);
		
		mHotName2Tv = (TextView) contentView.findViewById(R.id.quot_industry_name2);
		mHotIncPercent2Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_percent2);
		mHotStockName2Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockname2);
		mHotStockVal2Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockval2);
		
		mHotName3Tv = (TextView) contentView.findViewById(R.id.quot_industry_name3);
		mHotIncPercent3Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_percent3);
		mHotStockName3Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockname3);
		mHotStockVal3Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockval3);
		
		mHotName4Tv = (TextView) contentView.findViewById(R.id.quot_industry_name4);
		mHotIncPercent4Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_percent4);
		mHotStockName4Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockname4);
		mHotStockVal4Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockval4);
		
		mHotName5Tv = (TextView) contentView.findViewById(R.id.quot_industry_name5);
		mHotIncPercent5Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_percent5);
		mHotStockName5Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockname5);
		mHotStockVal5Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockval5);
		
		mHotName6Tv = (TextView) contentView.findViewById(R.id.quot_industry_name6);
		mHotIncPercent6Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_percent6);
		mHotStockName6Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockname6);
		mHotStockVal6Tv = (TextView) contentView.findViewById(R.id.quot_industry_increase_stockval6);
		
		mRiseListView = (ListView) contentView.findViewById(R.id.list_zhangfu);
		mFallListView = (ListView) contentView.findViewById(R.id.list_diefu);
		mTurnoverListView = (ListView) contentView.findViewById(R.id.list_huanshou);
		mAmpListView = (ListView) contentView.findViewById(R.id.list_zhenfu);
		
		mMoreRiseTv = (TextView) contentView.findViewById(R.id.more_stock_rise);
		mMoreRiseTv.setOnClickListener(this);
		mMoreFallTv = (TextView) contentView.findViewById(R.id.more_stock_fall);
		mMoreFallTv.setOnClickListener(this);
		mMoreTurnoverTv = (TextView) contentView.findViewById(R.id.more_stock_turnover);
		mMoreTurnoverTv.setOnClickListener(this);
		mMoreAmpTv = (TextView) contentView.findViewById(R.id.more_stock_amp);
		mMoreAmpTv.setOnClickListener(this);
		
		mQuot1Iv = (ImageView) contentView.findViewById(R.id.iv_quot_value1);
		mQuot2Iv = (ImageView) contentView.findViewById(R.id.iv_quot_value2);
		mQuot3Iv = (ImageView) contentView.findViewById(R.id.iv_quot_value3);
		
		mQuotIndustryLine1 = (LinearLayout) contentView.findViewById(R.id.quot_industry_line1);
		mQuotIndustryLine2 = (LinearLayout) contentView.findViewById(R.id.quot_industry_line2);
		mQuotIndustryLine3 = (LinearLayout) contentView.findViewById(R.id.quot_industry_line3);
		mQuotIndustryLine4 = (LinearLayout) contentView.findViewById(R.id.quot_industry_line4);
		mQuotIndustryLine5 = (LinearLayout) contentView.findViewById(R.id.quot_industry_line5);
		mQuotIndustryLine6 = (LinearLayout) contentView.findViewById(R.id.quot_industry_line6);
		
		mQuotIndustryLine1.setOnClickListener(this);
		mQuotIndustryLine2.setOnClickListener(this);
		mQuotIndustryLine3.setOnClickListener(this);
		mQuotIndustryLine4.setOnClickListener(this);
		mQuotIndustryLine5.setOnClickListener(this);
		mQuotIndustryLine6.setOnClickListener(this);
		
		mRiseListView.setOnItemClickListener(riseItemClickListener);
		mFallListView.setOnItemClickListener(fallItemClickListener);
		mTurnoverListView.setOnItemClickListener(turnoverItemClickListener);
		mAmpListView.setOnItemClickListener(ampItemClickListener);
		
		// Keeps the four ranking lists out of the focus order inside the quotation scroll view.
		mRiseListView.setFocusable(false);
		mFallListView.setFocusable(false);
		mTurnoverListView.setFocusable(false);
		mAmpListView.setFocusable(false);
	}

	@Override
	protected void initViewData() {
	}

    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Reloads the selected tab every time the fragment resumes, including on return from the
    	// search, detail, industry and ranking screens these taps open.
    	if (sel_tab == TAB_ZIXUAN) {
    		loadPortfolio();
    	} else {
    		loadStockQuot();
    	}
    	
    }
    
    /**
     * An empty userId loads through PortfolioManager. Any other value sends a GET to the
     * optional-stock URL with user_id as a parameter. Both paths report to the same
     * responseListener, so the list, sort states and add button are updated identically.
     */
    private void loadPortfolio() {
    	if (userId.length() == 0) {
            PortfolioManager.load(mContext, responseListener);
    	} else {
    		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        	attrs.setUrl(Constants.URL_STOCK_OPTIONAL);
            attrs.setType(1011);
            // The converter takes the "stock_list" field of the response into an
            // ArrayList<StockInfo>. The anonymous TypeToken subclass is needed to keep the generic
            // element type at runtime.
            attrs.setConverter(new ObjectListWithTagConverter<ArrayList<StockInfo>>(new TypeToken<ArrayList<StockInfo>>(){}.getType(), "stock_list"));
            RequestParams params = new RequestParams();
            params.add("user_id", userId);
            attrs.setParams(params);
            
            HttpRequestHelper.excuteGetRequest(attrs, responseListener);
    	}
        
    }

    /**
     * Shared by both loadPortfolio paths and by pull-to-refresh. It stops the XListView refresh
     * header on both failure and success, so the list never stays stuck in its refreshing state.
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int requestCode) {
            showProgressDialog(true);
        }

        @Override
        public void onFailed(int requestCode, String message) {
            dismissProgressDialog();
        	
        	// On failure the old rows stay in place. The add-stock prompt is shown whatever userId
        	// is.
        	mSharesListView.stopRefresh();
            
            mAddSharesTv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int requestCode, RequestTResult bean) {
            dismissProgressDialog();
            mSharesListView.stopRefresh();
            mNavNameArrowIv.setVisibility(View.INVISIBLE);
            mNavPriceArrowIv.setVisibility(View.INVISIBLE);
            mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);
            // A fresh list arrives in server order, so every column's sort state and arrow are
            // reset before it is shown; the third column keeps its mode.
            numberSortType = SORT_NUMBER_NORMAL;
            priceSortType = SORT_PRICE_NORMAL;
            // Integer division rounds down to the mode's NORMAL value. For example, 7 (market
            // value down) / 3 = 2, and 2 * 3 = 6, which is market value normal.
            rangeSortType = rangeSortType / 3 * 3;
            if (bean.isSuccess()) {
                // The list reference is replaced here. refreshListView then either builds the
                // adapter around it or passes the new list to the existing adapter.
                stockList = (ArrayList<StockInfo>) bean.getT();
                if (stockList.size() > 0) {
                    refreshListView();
                    mSharesListView.setRefreshTime(TimeUtils.getCurrentTime());
                    
                    mAddSharesTv.setVisibility(View.GONE);
                } else {
                	// For an empty list, the add prompt appears only when no userId was given. The
                	// adapter, if one exists, gets the empty list so old rows disappear; if none
                	// exists yet, nothing is bound.
                	if (userId == null || userId.length() == 0)
                		mAddSharesTv.setVisibility(View.VISIBLE);
                	if (stockPortfolioAdapter != null)
                		stockPortfolioAdapter.refreshListView(stockList);
                }
                
            } else {
                // A result code of 10003 sets the application's logout flag instead of showing the
                // server message as a toast.
                if (bean.getCode() == 10003) {
                	QuApplication.instance().setLogout(true);
                } else {
                	showToast(bean.getMsg());
                }
            }
        }
    };

    /**
     * Builds the adapter once, on the first non-empty load or sort, and registers this fragment as
     * its click listener. Later calls hand the current stockList to the same adapter, so sorted or
     * reloaded rows show without rebinding the ListView.
     */
    private void refreshListView() {
        if (stockPortfolioAdapter == null) {
            stockPortfolioAdapter = new StockPortfolioAdapter(mContext, stockList);
            stockPortfolioAdapter.setClickListener(this);
            mSharesListView.setAdapter(stockPortfolioAdapter);
        } else {
            stockPortfolioAdapter.refreshListView(stockList);
        }
    }
    
    /**
     * A right-side tap opens the search screen for a result under CODE_SEARCH. The left-side
     * callback does nothing.
     */
    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int viewId, View v) {
        }

        @Override
        public void onRightClicked(int viewId, View v) {
            activitySwitchForResult(StockSearchActivity.class, CODE_SEARCH);
        }
    };

    @Override
    public void onClick(View v) {
    	// A new Bundle is made for every click, but only the industry and ranking cases put keys
    	// into it.
    	Bundle params = new Bundle();
        switch (v.getId()) {
            // Switches the third header column between change range, change number and market
            // value.
            case R.id.tv_optional_share_range: {
                onButtonClicked();
                break;
            }
            case R.id.tv_option_shares_add: {
            	activitySwitchForResult(StockSearchActivity.class, CODE_SEARCH);
                break;
            }
            case R.id.stock_port_zixuan: {
            	sel_tab = TAB_ZIXUAN;
            	if(Build.VERSION.SDK_INT >= 16) {
                    //如果版本号不低于16,则使用setBackground
            		mHqTv.setBackground(getResources().getDrawable(R.drawable.quot_tab_border));
            		mZxgTv.setBackground(getResources().getDrawable(R.drawable.quot_tab_border_sel));
                } else {
                    //否则使用setBackgroundDrawable
                	mHqTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.quot_tab_border));
                	mZxgTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.quot_tab_border_sel));
                }
            	mZxgTv.setTextColor(getResources().getColor(R.color.pure_white));
            	mHqTv.setTextColor(getResources().getColor(R.color.qcg_dark_text_color));
            	
            	// Starts the portfolio reload before the visibility switch, so the portfolio
            	// container is shown at once with its old rows until the response arrives.
            	loadPortfolio();
            	
            	mStockPortLine.setVisibility(View.VISIBLE);
            	mStockQuotLine.setVisibility(View.GONE);
            	
                break;
            }
            case R.id.stock_port_quot: {
            	sel_tab = TAB_HANGQING;
            	// Starts the quotation load first. The quotation container is not made visible
            	// here; refreshStockQuotInfo shows it only after a successful, non-null response.
            	loadStockQuot();
            	if(Build.VERSION.SDK_INT >= 16) {
                    //如果版本号不低于16,则使用setBackground
            		mHqTv.setBackground(getResources().getDrawable(R.drawable.quot_tab_border_sel));
                    mZxgTv.setBackground(getResources().getDrawable(R.drawable.quot_tab_border));
                } else {
                    //否则使用setBackgroundDrawable
                	mHqTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.quot_tab_border_sel));
                	mZxgTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.quot_tab_border));
                }
            	mHqTv.setTextColor(getResources().getColor(R.color.pure_white));
            	mZxgTv.setTextColor(getResources().getColor(R.color.qcg_dark_text_color));
            	
            	// Only the portfolio container is hidden. The quotation container becomes visible
            	// when data arrives, so the first switch shows neither container until then.
            	mStockPortLine.setVisibility(View.GONE);
            	
                break;
            }
            case R.id.stock_port_search: {
            	activitySwitchForResult(StockSearchActivity.class, CODE_SEARCH);
                break;
            }
            case R.id.ll_optional_share_nav_name: {
                onNumberSortActivated();
                break;
            }
            case R.id.ll_optional_share_nav_price: {
                onPriceSortActivated();
                break;
            }
            case R.id.ll_optional_share_nav_change_range: {
                onChangeRangeActivated();
                break;
            }
            case R.id.quot_industry_line1:{
            	// Each industry row opens the industry stock list with that industry's code and
            	// name under "industry_code" and "industry_name". It does nothing until a
            	// quotation load has filled the row's info.
            	if (info1 != null) {
            		params.putCharSequence("industry_code", info1.code);
            		params.putCharSequence("industry_name", info1.name);
            		activitySwitchWithBundle(IndustryStockListActivity.class, params);
            	}
            	break;
            }
            case R.id.quot_industry_line2:{
            	if (info2 != null) {
            		params.putCharSequence("industry_code", info2.code);
            		params.putCharSequence("industry_name", info2.name);
            		activitySwitchWithBundle(IndustryStockListActivity.class, params);
            	}
            	break;
            }
            case R.id.quot_industry_line3:{
            	if (info3 != null) {
            		params.putCharSequence("industry_code", info3.code);
            		params.putCharSequence("industry_name", info3.name);
            		activitySwitchWithBundle(IndustryStockListActivity.class, params);
            	}
            	break;
            }
            case R.id.quot_industry_line4:{
            	if (info4 != null) {
            		params.putCharSequence("industry_code", info4.code);
            		params.putCharSequence("industry_name", info4.name);
            		activitySwitchWithBundle(IndustryStockListActivity.class, params);
            	}
            	break;
            }
            case R.id.quot_industry_line5:{
            	if (info5 != null) {
            		params.putCharSequence("industry_code", info5.code);
            		params.putCharSequence("industry_name", info5.name);
            		activitySwitchWithBundle(IndustryStockListActivity.class, params);
            	}
            	break;
            }
            case R.id.quot_industry_line6:{
            	if (info6 != null) {
            		params.putCharSequence("industry_code", info6.code);
            		params.putCharSequence("industry_name", info6.name);
            		activitySwitchWithBundle(IndustryStockListActivity.class, params);
            	}
            	break;
            }
            case R.id.more_stock_rise: {
            	// Each "more" button opens the ranking screen with a rankType of "rise", "fall",
            	// "turnover" or "zf".
            	params.putCharSequence("rankType", "rise");
            	activitySwitchWithBundle(StockChangeListActivity.class, params);
                break;
            }
            case R.id.more_stock_fall: {
            	params.putCharSequence("rankType", "fall");
            	activitySwitchWithBundle(StockChangeListActivity.class, params);
                break;
            }
            case R.id.more_stock_turnover: {
            	params.putCharSequence("rankType", "turnover");
            	activitySwitchWithBundle(StockChangeListActivity.class, params);
                break;
            }
            case R.id.more_stock_amp: {
            	params.putCharSequence("rankType", "zf");
            	activitySwitchWithBundle(StockChangeListActivity.class, params);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result from the search screen is read. The refreshed list comes from the reload in
        // onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进入详情页
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent(mContext, StockDetailActivity.class);
            intent.putParcelableArrayListExtra("STOCK_LIST", stockList);
            intent.putExtra("STOCK_INDEX", position - 1);
            startActivity(intent);
        }
    };
    
    /**
     * 指数点击跳转详情
     */
    private View.OnClickListener index1Listener = new View.OnClickListener() {    	
    	@Override
		public void onClick(View v) {
    		Intent i = null;
    		i = new Intent(mContext, StockDetailActivity.class);
    		
    		i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getIndex_list());
            i.putExtra("STOCK_INDEX", 0);
            startActivity(i);
		}
    };
    
    private View.OnClickListener index2Listener = new View.OnClickListener() {    	
    	@Override
		public void onClick(View v) {
    		Intent i = null;
    		i = new Intent(mContext, StockDetailActivity.class);
    		
    		i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getIndex_list());
            i.putExtra("STOCK_INDEX", 1);
            startActivity(i);
		}
    };
    
    private View.OnClickListener index3Listener = new View.OnClickListener() {    	
    	@Override
		public void onClick(View v) {
    		Intent i = null;
    		i = new Intent(mContext, StockDetailActivity.class);
    		
    		i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getIndex_list());
            i.putExtra("STOCK_INDEX", 2);
            startActivity(i);
		}
    };
    
    /**
     * Ranking-list taps pass the ListView position unchanged as STOCK_INDEX, together with the
     * list that filled that ListView. The fall, turnover and amplitude listeners below do the same
     * with their own lists.
     */
    AdapterView.OnItemClickListener riseItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent i = null;
            i = new Intent(mContext, StockDetailActivity.class);
            
            i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getRise_list());
            i.putExtra("STOCK_INDEX", position);
            startActivity(i);
        }
    };
    
    AdapterView.OnItemClickListener fallItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent i = null;
            i = new Intent(mContext, StockDetailActivity.class);
            
            i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getFall_list());
            i.putExtra("STOCK_INDEX", position);
            startActivity(i);
        }
    };
    
    AdapterView.OnItemClickListener turnoverItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent i = null;
            i = new Intent(mContext, StockDetailActivity.class);
            
            i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getTurnover_list());
            i.putExtra("STOCK_INDEX", position);
            startActivity(i);
        }
    };
    
    AdapterView.OnItemClickListener ampItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent i = null;
            i = new Intent(mContext, StockDetailActivity.class);
            
            i.putParcelableArrayListExtra("STOCK_LIST", quotInfo.getZf_list());
            i.putExtra("STOCK_INDEX", position);
            startActivity(i);
        }
    };

    /**
     * Tapping the name header cycles NORMAL, DOWN, UP and back to NORMAL. Only one column sorts at
     * a time, so afterwards the price and third columns are reset to NORMAL (the third in its
     * current mode) with their arrows hidden. Returns early on an empty or unloaded list.
     */
    private void onNumberSortActivated() {
        if (stockList == null || stockList.size() == 0) {
            return;
        }
        // Tap sequence from NORMAL: the first tap shows the down arrow, the second swaps it for
        // the up arrow, and the third hides it and restores the normal comparator order.
        switch (numberSortType) {
        case SORT_NUMBER_UP:
            mNavNameArrowIv.setVisibility(View.INVISIBLE);
            numberSortType = SORT_NUMBER_NORMAL;
            Collections.sort(stockList, new StockNormalComparator());
            break;
        case SORT_NUMBER_NORMAL:
            mNavNameArrowIv.setVisibility(View.VISIBLE);
            mNavNameArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
            numberSortType = SORT_NUMBER_DOWN;
            Collections.sort(stockList, new StockIDIncreaseComparator());
            break;
        case SORT_NUMBER_DOWN:
            mNavNameArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
            numberSortType = SORT_NUMBER_UP;
            Collections.sort(stockList, new StockIDDecreaseComparator());
            break;
        }

        // The list is refreshed before the other columns are reset. Those resets touch only state
        // and arrows, not the list order.
        refreshListView();

        priceSortType = SORT_PRICE_NORMAL;
        mNavPriceArrowIv.setVisibility(View.INVISIBLE);

        rangeSortType = rangeSortType / 3 * 3;
        mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Cycles the price column NORMAL -> DOWN -> UP -> NORMAL. DOWN uses
     * StockPriceDecreaseComparator and UP uses StockPriceIncreaseComparator, with a matching
     * arrow. It then resets the name column to NORMAL and the third column to its mode's NORMAL,
     * hiding both arrows. An empty or unloaded list is ignored.
     */
    private void onPriceSortActivated() {
        if (stockList == null || stockList.size() == 0) {
            return;
        }
        switch (priceSortType) {
        case SORT_PRICE_UP:
            mNavPriceArrowIv.setVisibility(View.INVISIBLE);
            priceSortType = SORT_PRICE_NORMAL;
            Collections.sort(stockList, new StockNormalComparator());
            break;
        case SORT_PRICE_NORMAL:
            mNavPriceArrowIv.setVisibility(View.VISIBLE);
            mNavPriceArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
            priceSortType = SORT_PRICE_DOWN;
            Collections.sort(stockList, new StockPriceDecreaseComparator());
            break;
        case SORT_PRICE_DOWN:
            mNavPriceArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
            priceSortType = SORT_PRICE_UP;
            Collections.sort(stockList, new StockPriceIncreaseComparator());
            break;
        }

        refreshListView();

        numberSortType = SORT_NUMBER_NORMAL;
        mNavNameArrowIv.setVisibility(View.INVISIBLE);
        rangeSortType = rangeSortType / 3 * 3;
        mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the third column to its next mode: change range -> change number -> market value ->
     * change range. The header text changes and the adapter gets mode 2, 3 or 1. For example,
     * rangeSortType 5 becomes 6 with adapter mode 3. Every column is then reset to NORMAL with
     * arrows hidden, and the list is put back in normal comparator order. The adapter and
     * stockList must already exist from a load.
     */
    private void onButtonClicked() {
        if (rangeSortType == SORT_CHANGE_RANGE_NORMAL || rangeSortType == SORT_CHANGE_RANGE_DOWN
                || rangeSortType == SORT_CHANGE_RANGE_UP) {
            rangeSortType = SORT_CHANGE_NUM_NORMAL;
            mNavChangeRangeTv.setText(R.string.optional_shares_change_num);
            stockPortfolioAdapter.setMode(2);
        } else if (rangeSortType == SORT_CHANGE_NUM_NORMAL || rangeSortType == SORT_CHANGE_NUM_DOWN
                || rangeSortType == SORT_CHANGE_NUM_UP) {
            rangeSortType = SORT_MARKET_VALUE_NORMAL;
            mNavChangeRangeTv.setText(R.string.optional_shares_market_value);
            stockPortfolioAdapter.setMode(3);
        } else {
            rangeSortType = SORT_CHANGE_RANGE_NORMAL;
            mNavChangeRangeTv.setText(R.string.optional_shares_change_range);
            stockPortfolioAdapter.setMode(1);
        }
        mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);

        numberSortType = SORT_NUMBER_NORMAL;
        mNavNameArrowIv.setVisibility(View.INVISIBLE);
        priceSortType = SORT_PRICE_NORMAL;
        mNavPriceArrowIv.setVisibility(View.INVISIBLE);

        Collections.sort(stockList, new StockNormalComparator());
        refreshListView();
    }

    /**
     * Cycles NORMAL -> DOWN -> UP -> NORMAL within the third column's current mode and never
     * leaves that mode. For example, 3 -> 4 -> 5 -> 3 in change-number mode. DOWN always uses a
     * Decrease comparator and shows the down arrow; UP uses the Increase comparator with the up
     * arrow. The name and price columns are reset afterwards.
     */
    private void onChangeRangeActivated() {
        if (stockList == null || stockList.size() == 0) {
            return;
        }
        switch (rangeSortType) {
        case SORT_CHANGE_RANGE_NORMAL:
            mNavChangeRangeArrowIv.setVisibility(View.VISIBLE);
            mNavChangeRangeArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
            rangeSortType = SORT_CHANGE_RANGE_DOWN;
            Collections.sort(stockList, new StockChangeRangeDecreaseComparator());
            break;
        case SORT_CHANGE_RANGE_DOWN:
            mNavChangeRangeArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
            rangeSortType = SORT_CHANGE_RANGE_UP;
            Collections.sort(stockList, new StockChangeRangeIncreaseComparator());
            break;
        case SORT_CHANGE_RANGE_UP:
            mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);
            rangeSortType = SORT_CHANGE_RANGE_NORMAL;
            Collections.sort(stockList, new StockNormalComparator());
            break;
        case SORT_CHANGE_NUM_NORMAL:
            mNavChangeRangeArrowIv.setVisibility(View.VISIBLE);
            mNavChangeRangeArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
            rangeSortType = SORT_CHANGE_NUM_DOWN;
            Collections.sort(stockList, new StockChangeNumDecreaseComparator());
            break;
        case SORT_CHANGE_NUM_DOWN:
            mNavChangeRangeArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
            rangeSortType = SORT_CHANGE_NUM_UP;
            Collections.sort(stockList, new StockChangeNumIncreaseComparator());
            break;
        case SORT_CHANGE_NUM_UP:
            mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);
            rangeSortType = SORT_CHANGE_NUM_NORMAL;
            Collections.sort(stockList, new StockNormalComparator());
            break;
        case SORT_MARKET_VALUE_NORMAL:
            mNavChangeRangeArrowIv.setVisibility(View.VISIBLE);
            mNavChangeRangeArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
            rangeSortType = SORT_MARKET_VALUE_DOWN;
            Collections.sort(stockList, new StockMarketValueDecreaseComparator());
            break;
        case SORT_MARKET_VALUE_DOWN:
            mNavChangeRangeArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
            rangeSortType = SORT_MARKET_VALUE_UP;
            Collections.sort(stockList, new StockMarketValueIncreaseComparator());
            break;
        case SORT_MARKET_VALUE_UP:
            mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);
            rangeSortType = SORT_MARKET_VALUE_NORMAL;
            Collections.sort(stockList, new StockNormalComparator());
            break;
        }

        // Hands the newly sorted stockList to the adapter before the name and price states are
        // cleared.
        refreshListView();

        numberSortType = SORT_NUMBER_NORMAL;
        mNavNameArrowIv.setVisibility(View.INVISIBLE);
        priceSortType = SORT_PRICE_NORMAL;
        mNavPriceArrowIv.setVisibility(View.INVISIBLE);
    }
    
	/**
	 * The latest quotation response. It is read by the refresh methods and by the index and
	 * ranking click listeners, and replaced only by a successful, non-null response.
	 */
	private StockQuotInfo quotInfo;
	
	/**
	 * Unlike the portfolio request, this GET carries no parameters. StockQuotConverter turns the
	 * response into the StockQuotInfo that quotResponseListener stores.
	 */
	private void loadStockQuot() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_STOCK_QUOTATION);
        attrs.setType(1017);
        attrs.setConverter(new StockQuotConverter());
        HttpRequestHelper.excuteGetRequest(attrs, quotResponseListener);
    }
	
	/**
     * 刷新返回事件
     */
    private PullScrollView.PullDownListener refreshListener = new PullScrollView.PullDownListener() {
        @Override
        public void onPullDown() {
            loadStockQuot();
        }
    };
    
	/**
	 * Serves the tab header, onResume and pull-down loads. A failure only closes the progress
	 * dialog, so the previous quotation stays on screen.
	 */
	QuRequestListener<RequestTResult> quotResponseListener = new QuRequestListener<RequestTResult>() {
		@Override
        public void onStart(int requestCode) {
            showProgressDialog(true);
        }

        @Override
        public void onFailed(int requestCode, String message) {
        	dismissProgressDialog();
        }

        @Override
        public void onSuccess(int requestCode, RequestTResult bean) {
            dismissProgressDialog();
            if (bean.isSuccess()) {
            	// A null payload leaves the previous quotation on screen, and in quotInfo for its rows.
            	if (bean.getT() != null) {
            		quotInfo = (StockQuotInfo) bean.getT();
            		refreshStockQuotInfo();
            	}
            } else {
                if (bean.getCode() == 10003) {
                	QuApplication.instance().setLogout(true);
                } else {
                	showToast(bean.getMsg());
                }
            }
        }
	};
	
	/**
	 * Fills the index rows, hot industries and four ranking lists from quotInfo, then shows the
	 * quotation container. It is shown last, so it first appears only once all sections hold data.
	 */
	private void refreshStockQuotInfo() {
		refreshQuotIndexInfo();
		refreshQuotHotInfo();
		refreshQuotRiseListView();
		refreshQuotFallListView();
		refreshQuotTurnoverListView();
		refreshQuotAmpListView();	
		
		mStockQuotLine.setVisibility(View.VISIBLE);
	}
	/**
	 * Needs index_list to hold at least three entries. Rows 1, 2 and 3 show entries 0, 1 and 2,
	 * the same indexes the three index click listeners pass.
	 */
	private void refreshQuotIndexInfo() {
		if (quotInfo == null) return;
		
		List<StockDealInfo> indexList = quotInfo.getIndex_list();
		StockDealInfo shInfo = indexList.get(0);
		StockDealInfo szInfo = indexList.get(1);
		StockDealInfo cyInfo = indexList.get(2);
		
		mQuotName1Tv.setText(shInfo.name);
		mQuotValue1Tv.setText(NumberUtils.formatNumberWith2Digits(shInfo.price));
		setTvColor(mQuotValue1Tv, shInfo.price_change);
		// A change of exactly zero counts as a rise: red text and the red up arrow.
		if (shInfo.price_change >= 0)
			mQuot1Iv.setImageResource(R.drawable.red_up_arrow);
		else
			mQuot1Iv.setImageResource(R.drawable.green_down_arrow);
		
		// Example: a price_change of -3.2 and a p_change of -0.15 give "-3.2  -0.15%". Positive
		// values go through getIncStr's "+" and two-digit formatting.
		String str_diff1 = getIncStr(shInfo.price_change) + "  " + getIncStr(shInfo.p_change) + "%";
		mQuotPriceDiff1Tv.setText(str_diff1);
		
		mQuotName2Tv.setText(szInfo.name);
		mQuotValue2Tv.setText(NumberUtils.formatNumberWith2Digits(szInfo.price));
		setTvColor(mQuotValue2Tv, szInfo.price_change);
		String str_diff2 = getIncStr(szInfo.price_change) + "  " + getIncStr(szInfo.p_change) + "%";
		mQuotPriceDiff2Tv.setText(str_diff2);
		if (szInfo.price_change >= 0)
			mQuot2Iv.setImageResource(R.drawable.red_up_arrow);
		else
			mQuot2Iv.setImageResource(R.drawable.green_down_arrow);
		
		mQuotName3Tv.setText(cyInfo.name);
		mQuotValue3Tv.setText(NumberUtils.formatNumberWith2Digits(cyInfo.price));
		setTvColor(mQuotValue3Tv, cyInfo.price_change);
		String str_diff3 = getIncStr(cyInfo.price_change) + "  " + getIncStr(cyInfo.p_change) + "%";
		mQuotPriceDiff3Tv.setText(str_diff3);
		if (cyInfo.price_change >= 0)
			mQuot3Iv.setImageResource(R.drawable.red_up_arrow);
		else
			mQuot3Iv.setImageResource(R.drawable.green_down_arrow);
	}
	
	/**
	 * Colours the text red for zero or positive values and green for negative ones, so zero is
	 * shown as a rise.
	 */
	private void setTvColor(TextView v, float inc) {
		if (inc >= 0)
			v.setTextColor(getResources().getColor(R.color.qcg_red));
		else 
			v.setTextColor(getResources().getColor(R.color.qcg_green_text_color));
	}
	
	/**
	 * Needs hot_industry to hold at least six entries. Each entry is kept in info1-info6 so the
	 * matching row's tap can pass its code and name to the industry screen.
	 */
	private void refreshQuotHotInfo() {
		if (quotInfo == null) return;
		
		List<IndustryInfo> hotList = quotInfo.getHot_industry();
		info1 = hotList.get(0);
		info2 = hotList.get(1);
		info3 = hotList.get(2);
		info4 = hotList.get(3);
		info5 = hotList.get(4);
		info6 = hotList.get(5);
		
		mHotName1Tv.setText(info1.name);
		mHotIncPercent1Tv.setText(getIncStr(info1.changepercent) + "%");
		mHotStockName1Tv.setText(info1.sname);
		// The lead stock's line shows its price change, three spaces, then its percent change with
		// "%". Both parts are formatted by getIncStr.
		String str = getIncStr(info1.schangeprice);
		str += "   " + getIncStr(info1.schangepercent) + "%";
		mHotStockVal1Tv.setText(str);
		// Only the industry percentage is coloured. The stock value text keeps its layout colour.
		setTvColor(mHotIncPercent1Tv, info1.changepercent);
		
		mHotName2Tv.setText(info2.name);
		mHotIncPercent2Tv.setText(getIncStr(info2.changepercent) + "%");
		mHotStockName2Tv.setText(info2.sname);
		str = getIncStr(info2.schangeprice);
		str += "   " + getIncStr(info2.schangepercent) + "%";
		mHotStockVal2Tv.setText(str);
		setTvColor(mHotIncPercent2Tv, info2.changepercent);
		
		mHotName3Tv.setText(info3.name);
		mHotIncPercent3Tv.setText(getIncStr(info3.changepercent) + "%");
		mHotStockName3Tv.setText(info3.sname);
		str = getIncStr(info3.schangeprice);
		str += "   " + getIncStr(info3.schangepercent) + "%";
		mHotStockVal3Tv.setText(str);
		setTvColor(mHotIncPercent3Tv, info3.changepercent);
		
		mHotName4Tv.setText(info4.name);
		mHotIncPercent4Tv.setText(getIncStr(info4.changepercent) + "%");
		mHotStockName4Tv.setText(info4.sname);
		str = getIncStr(info4.schangeprice);
		str += "   " + getIncStr(info4.schangepercent) + "%";
		mHotStockVal4Tv.setText(str);
		setTvColor(mHotIncPercent4Tv, info4.changepercent);
		
		mHotName5Tv.setText(info5.name);
		mHotIncPercent5Tv.setText(getIncStr(info5.changepercent) + "%");
		mHotStockName5Tv.setText(info5.sname);
		str = getIncStr(info5.schangeprice);
		str += "   " + getIncStr(info5.schangepercent) + "%";
		mHotStockVal5Tv.setText(str);
		setTvColor(mHotIncPercent5Tv, info5.changepercent);
		
		mHotName6Tv.setText(info6.name);
		mHotIncPercent6Tv.setText(getIncStr(info6.changepercent) + "%");
		mHotStockName6Tv.setText(info6.sname);
		str = getIncStr(info6.schangeprice);
		str += "   " + getIncStr(info6.schangepercent) + "%";
		mHotStockVal6Tv.setText(str);
		setTvColor(mHotIncPercent6Tv, info6.changepercent);
		
	}
	
	/**
	 * Positive values become "+" followed by NumberUtils.formatNumberWith2Digits. Zero and
	 * negative values use Java's plain float text, so 0f gives "0.0" and -1.5f gives "-1.5",
	 * without the two-digit formatting.
	 */
	private String getIncStr(float val) {
		String ret = val + "";
		if (val > 0)
			ret = "+" + NumberUtils.formatNumberWith2Digits(val);
		
		return ret;
	}
	
	/**
	 * One adapter per ranking list, created on the first successful quotation and reused
	 * afterwards, the same pattern refreshListView uses for the portfolio.
	 */
	private StockQuotationAdapter stockQuotRiseAdapter;
	private StockQuotationAdapter stockQuotFallAdapter;
	private StockQuotationAdapter stockQuotTurnoverAdapter;
	private StockQuotationAdapter stockQuotAmpAdapter;

    /**
     * The first call creates the adapter in mode 1 and binds it. Later calls only pass the new
     * rise list. Both paths then call ViewUtils.setListViewHeightBasedOnChildren so the list is
     * sized for its current rows.
     */
    private void refreshQuotRiseListView() {
        if (stockQuotRiseAdapter == null) {
        	stockQuotRiseAdapter = new StockQuotationAdapter(mContext, quotInfo.getRise_list());
        	stockQuotRiseAdapter.setMode(1);
            mRiseListView.setAdapter(stockQuotRiseAdapter);
            ViewUtils.setListViewHeightBasedOnChildren(mRiseListView);
        } else {
        	stockQuotRiseAdapter.refreshListView(quotInfo.getRise_list());
        	ViewUtils.setListViewHeightBasedOnChildren(mRiseListView);
        }
    }
    
    /**
     * The fall list uses the same mode 1 as the rise list. The adapter is created once and
     * refreshed afterwards, with ViewUtils.setListViewHeightBasedOnChildren called on both paths.
     */
    private void refreshQuotFallListView() {
        if (stockQuotFallAdapter == null) {
        	stockQuotFallAdapter = new StockQuotationAdapter(mContext, quotInfo.getFall_list());
        	stockQuotFallAdapter.setMode(1);
            mFallListView.setAdapter(stockQuotFallAdapter);
            ViewUtils.setListViewHeightBasedOnChildren(mFallListView);
        } else {
        	stockQuotFallAdapter.refreshListView(quotInfo.getFall_list());
        	ViewUtils.setListViewHeightBasedOnChildren(mFallListView);
        }
    }
    
    /**
     * The turnover list uses adapter mode 2. The creation, refresh and sizing flow is the same as
     * for the rise list.
     */
    private void refreshQuotTurnoverListView() {
        if (stockQuotTurnoverAdapter == null) {
        	stockQuotTurnoverAdapter = new StockQuotationAdapter(mContext, quotInfo.getTurnover_list());
        	stockQuotTurnoverAdapter.setMode(2);
            mTurnoverListView.setAdapter(stockQuotTurnoverAdapter);
            ViewUtils.setListViewHeightBasedOnChildren(mTurnoverListView);
        } else {
        	stockQuotTurnoverAdapter.refreshListView(quotInfo.getTurnover_list());
        	ViewUtils.setListViewHeightBasedOnChildren(mTurnoverListView);
        }
    }
    
    /**
     * The amplitude list takes quotInfo's zf_list and uses adapter mode 3. It follows the same
     * create-once, refresh-later flow.
     */
    private void refreshQuotAmpListView() {
        if (stockQuotAmpAdapter == null) {
        	stockQuotAmpAdapter = new StockQuotationAdapter(mContext, quotInfo.getZf_list());
        	stockQuotAmpAdapter.setMode(3);
            mAmpListView.setAdapter(stockQuotAmpAdapter);
            ViewUtils.setListViewHeightBasedOnChildren(mAmpListView);
        } else {
        	stockQuotAmpAdapter.refreshListView(quotInfo.getZf_list());
        	ViewUtils.setListViewHeightBasedOnChildren(mAmpListView);
        }
    }

    /**
     * 刷新listView
     */
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            loadPortfolio();
        }

        @Override
        public void onLoadMore() {
        }
    };
}
