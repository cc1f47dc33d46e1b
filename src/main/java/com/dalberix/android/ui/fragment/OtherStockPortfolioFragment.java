/*
 * Shows a stock list for either the signed-in user or another user, and lets the list be re-sorted
 * by tapping three header columns. Each resume or pull-to-refresh calls loadPortfolio, whose
 * single responseListener resets all sort state, stores the returned list in stockList and hands
 * it to a lazily created StockPortfolioAdapter. The sort handlers reorder stockList in place with
 * a comparator, show an arrow on the active column and reset the other two columns, so at most one
 * column is sorted at a time. The third column can show one of three metrics, and its metric and
 * direction share the one field rangeSortType.
 */
package com.dalberix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockInfo;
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
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.activity.stock.StockSearchActivity;
import com.dalberix.android.ui.adapter.StockPortfolioAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 自选股
 */
public class OtherStockPortfolioFragment extends BaseQuFragment implements View.OnClickListener
{
	/**
	 * Argument keys read back in onCreate; MODE_NO_TITLE both hides the title bar and is the only
	 * mode in which the USER_ID argument is read.
	 */
	public static final String USER_ID = "user_id";
	public static final String MODE = "mode";
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_NO_TITLE = 1; //不需要标题

	private FlierTitleBarLayout mTitleBarLayout;   //!titleBar
	private XListView mSharesListView;                //!自选股票显示列表
	private TextView mAddSharesTv;                    //!添加股票

	private LinearLayout mNavNameLayout;              //!导航类型
	private LinearLayout mNavPriceLayout;
	private LinearLayout mNavChangeRangeLayout;

	private TextView mNavNameTv;                      //!类型文字
	private TextView mNavPriceTv;
	private TextView mNavChangeRangeTv;

	private ImageView mNavNameArrowIv;                //!类型箭头
	private ImageView mNavPriceArrowIv;
	private ImageView mNavChangeRangeArrowIv;

	private StockPortfolioAdapter stockPortfolioAdapter;

	private ArrayList<StockInfo> stockList;

	private int mode;

	private String userId;    // if userId is empty show current user's stocks.

	/**
	 * Each of these holds 0 for server order, 1 after the first tap and 2 after the second; a
	 * third tap returns it to 0.
	 */
	private int numberSortType;                     // 编号字段排序状态
	private int priceSortType;                      // 价格字段排序状态
	private int rangeSortType;                      // 涨跌幅字段排序状态

	private static final int SORT_NUMBER_NORMAL = 0;        // 默认列表顺序
	private static final int SORT_NUMBER_DOWN = 1;          // 编号升序
	private static final int SORT_NUMBER_UP = 2;            // 编号降序

	private static final int SORT_PRICE_NORMAL = 0;         // 默认列表顺序
	private static final int SORT_PRICE_DOWN = 1;           // 价格降序
	private static final int SORT_PRICE_UP = 2;             // 价格升序

	/**
	 * rangeSortType packs two facts: value / 3 picks the metric (0 change range, 1 change amount,
	 * 2 market value) and value % 3 the direction. Clearing the direction with value / 3 * 3 keeps
	 * the metric, for example 8 / 3 * 3 = 6, which is SORT_MARKET_VALUE_NORMAL.
	 */
	private static final int SORT_CHANGE_RANGE_NORMAL = 0;  // 默认列表顺序
	private static final int SORT_CHANGE_RANGE_DOWN = 1;    // 涨跌幅降序
	private static final int SORT_CHANGE_RANGE_UP = 2;      // 涨跌幅升序

	private static final int SORT_CHANGE_NUM_NORMAL = 3;    // 默认列表顺序
	private static final int SORT_CHANGE_NUM_DOWN = 4;      // 涨跌额降序
	private static final int SORT_CHANGE_NUM_UP = 5;        // 涨跌额升序

	private static final int SORT_MARKET_VALUE_NORMAL = 6;  // 默认列表顺序,市值默认
	private static final int SORT_MARKET_VALUE_DOWN = 7;    // 市值降序
	private static final int SORT_MARKET_VALUE_UP = 8;      // 市值升序

	/**
	 * Request code used when opening the search screen from either the add button or the title
	 * bar's right button.
	 */
	private static final int CODE_SEARCH = 1;

	/**
	 * Set true once buildContentView has bound every view.
	 */
	private boolean bCreated = false;

	/**
	 * Stores mode and userId as fragment arguments so they are kept when the system recreates the
	 * fragment.
	 */
	public static OtherStockPortfolioFragment newInstance(int mode, String userId)
	{
		OtherStockPortfolioFragment fragment = new OtherStockPortfolioFragment();

		Bundle args = new Bundle();
		args.putString(USER_ID, userId);
		args.putInt(MODE, mode);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			mode = args.getInt(MODE, MODE_DEFAULT);
			// userId is read only in MODE_NO_TITLE, so a default-mode fragment shows the current
			// user's list whatever id it was given.
			if (mode == MODE_NO_TITLE)
			{
				userId = args.getString(USER_ID);
			}
		}

		// A missing bundle or key leaves userId null; normalising it to "" lets loadPortfolio call
		// length() without a null check, and "" selects the current user's portfolio.
		if (userId == null)
		{
			userId = "";
		}
	}

	@Override
	protected int setContentLayout()
	{
		return R.layout.fragment_other_stock_portfolio;
	}

	@Override
	protected void buildContentView(View contentView, Bundle savedInstanceState)
	{
		mTitleBarLayout = (FlierTitleBarLayout) contentView.findViewById(R.id.title_bar_optional_shares);  //!titleBar
		mTitleBarLayout.setTitleBarListener(titleBarListener);  //!设置titleBar按键响应
		// In no-title mode the bar is hidden, so its right button cannot be tapped even though its
		// listener is attached.
		if (mode == MODE_NO_TITLE)
		{
			mTitleBarLayout.setVisibility(View.GONE);
		}
		mSharesListView = (XListView) contentView.findViewById(R.id.lv_optional_shares); //!股票列表
		// Pull-to-refresh is on and pull-load off, so the list is only ever replaced as a whole
		// through onRefresh.
		mSharesListView.setPullRefreshEnable(true);
		mSharesListView.setAutoLoadEnable(true);
		mSharesListView.setPullLoadEnable(false);
		mSharesListView.setXListViewListener(listViewListener);
		mSharesListView.setOnItemClickListener(itemClickListener);  //!点击监听器
		mAddSharesTv = (TextView) contentView.findViewById(R.id.tv_option_shares_add);
		mAddSharesTv.setOnClickListener(this);        //!添加股票点击事件

		mNavNameLayout = (LinearLayout) contentView.findViewById(R.id.ll_optional_share_nav_name);  //!编号
		mNavNameLayout.setOnClickListener(this);
		mNavNameTv = (TextView) contentView.findViewById(R.id.tv_optional_share_nav_name);         //!编号文字
		mNavNameArrowIv = (ImageView) contentView.findViewById(R.id.iv_optional_share_nav_name);   //!编号箭头
		mNavPriceLayout = (LinearLayout) contentView.findViewById(R.id.ll_optional_share_nav_price);   //!现价
		mNavPriceLayout.setOnClickListener(this);
		mNavPriceTv = (TextView) contentView.findViewById(R.id.tv_optional_share_nav_price);            //!现价
		mNavPriceArrowIv = (ImageView) contentView.findViewById(R.id.iv_optional_share_nav_price);      //!箭头
		mNavChangeRangeLayout = (LinearLayout) contentView.findViewById(R.id.ll_optional_share_nav_change_range);//!排序
		mNavChangeRangeLayout.setOnClickListener(this);
		mNavChangeRangeTv = (TextView) contentView.findViewById(R.id.tv_optional_share_nav_change_range);        //!排序
		mNavChangeRangeArrowIv = (ImageView) contentView.findViewById(R.id.iv_optional_share_nav_change_range);  //!箭头

		bCreated = true;
	}

	@Override
	protected void initViewData()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads on every resume, so coming back from the search or detail screen fetches the
		// list again.
		loadPortfolio();
	}

	/**
	 * Chooses the source by userId: empty goes through PortfolioManager for the current user,
	 * otherwise a GET to URL_STOCK_OPTIONAL with a user_id parameter. Both report to
	 * responseListener, so the sort reset and display are the same either way.
	 */
	private void loadPortfolio()
	{
		if (userId.length() == 0)
		{
			PortfolioManager.load(mContext, responseListener);
		}
		else
		{
			RequestAttributes<RequestTResult> attributes = new RequestAttributes<RequestTResult>(mContext);
			attributes.setUrl(Constants.URL_STOCK_OPTIONAL);
			attributes.setType(1011);
			// The converter reads the array under the "stock_list" key as an ArrayList<StockInfo>,
			// which is the type onSuccess casts getT() to.
			attributes.setConverter(new ObjectListWithTagConverter<>(
					new TypeToken<ArrayList<StockInfo>>() {}.getType(), "stock_list"));
			RequestParams params = new RequestParams();
			params.add("user_id", userId);
			attributes.setParams(params);
			HttpRequestHelper.excuteGetRequest(attributes, responseListener);
		}
	}
	
	/**
	 * The first call creates the adapter and binds it to the list view; later calls only pass the
	 * current stockList to it. The fragment is set as the adapter's click listener, so clicks the
	 * adapter wires reach onClick.
	 */
	private void refreshListView()
	{
		if (stockPortfolioAdapter == null)
		{
			stockPortfolioAdapter = new StockPortfolioAdapter(mContext, stockList);
			stockPortfolioAdapter.setClickListener(this);
			mSharesListView.setAdapter(stockPortfolioAdapter);
		}
		else
		{
			stockPortfolioAdapter.refreshListView(stockList);
		}
	}

	/**
	 * Shared by both load paths and pull-to-refresh; onFailed and onSuccess each dismiss the
	 * progress dialog shown by onStart and stop the pull-refresh indicator.
	 */
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>()
	{
		@Override
		public void onStart(int requestId)
		{
			showProgressDialog(true);
		}

		@Override
		public void onFailed(int requestId, String msg)
		{
			dismissProgressDialog();

			mSharesListView.stopRefresh();

			// After a failure the add button is shown whether or not the list belongs to the
			// current user.
			mAddSharesTv.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int requestId, RequestTResult response)
		{
			dismissProgressDialog();

			mSharesListView.stopRefresh();

			// 默认没有排序状态，涨跌幅/涨跌额均显示为未排序状态
			mNavNameArrowIv.setVisibility(View.INVISIBLE);
			mNavPriceArrowIv.setVisibility(View.INVISIBLE);
			mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);

			// Every completed response clears all three sort directions and hides the arrows, even
			// one where isSuccess() is false, while the third column keeps its shown metric. A reload
			// therefore always starts unsorted, because a new stockList arrives in server order.
			numberSortType = SORT_NUMBER_NORMAL;
			priceSortType = SORT_PRICE_NORMAL;
			rangeSortType = rangeSortType / 3 * 3;

			if (response.isSuccess())
			{
				// Replaces the list reference, dropping any order the user had chosen; the sort
				// fields above were already reset to match.
				stockList = (ArrayList<StockInfo>) response.getT();

				// Only a non-empty list creates the adapter; an empty first load leaves the list
				// view with no adapter at all.
				if (stockList.size() > 0)
				{
					refreshListView();

					mSharesListView.setRefreshTime(TimeUtils.getCurrentTime());

					// 设置添加自选股显示状态
					mAddSharesTv.setVisibility(View.GONE);
				}
				else
				{
					// 设置添加自选股显示状态
					if (userId == null || userId.length() == 0)
					{
						mAddSharesTv.setVisibility(View.VISIBLE);
					}

					// An existing adapter is given the empty list so rows from an earlier load
					// disappear.
					if (stockPortfolioAdapter != null)
					{
						stockPortfolioAdapter.refreshListView(stockList);
					}
				}
			}
			else
			{
				// Code 10003 flags the application as logged out instead of showing the server
				// message; any other failure code shows getMsg() as a toast.
				if (response.getCode() == 10003)
				{
					QuApplication.instance().setLogout(true);
				}
				else
				{
					showToast(response.getMsg());
				}
			}
		}
	};

	@Override
	public void onClick(View view)
	{
		// Dispatches by view id: the add button, the three header columns, and
		// tv_optional_share_range, which switches the third column's metric.
		switch (view.getId())
		{
			// 涨跌幅范围按钮点击事件
			case R.id.tv_optional_share_range:
				onButtonClicked();
				break;

			// 添加自选股点击事件
			case R.id.tv_option_shares_add:
				// 跳转至搜索页面
				activitySwitchForResult(StockSearchActivity.class, CODE_SEARCH);
				break;

			// 编号导航点击事件
			case R.id.ll_optional_share_nav_name:
				onNumberSortActivated();
				break;

			// 现价导航点击事件
			case R.id.ll_optional_share_nav_price:
				onPriceSortActivated();
				break;

			// 排序导航点击事件
			case R.id.ll_optional_share_nav_change_range:
				onChangeRangeActivated();
				break;

			default:
				break;
		}
	}

	/**
	 * The right title-bar button opens the same search screen as the add button; the left button
	 * does nothing.
	 */
	TitleBarListener titleBarListener = new TitleBarListener()
	{
		@Override
		public void onRightClicked(int resid, View view)
		{
			// 跳转至搜索页面
			activitySwitchForResult(StockSearchActivity.class, CODE_SEARCH);
		}

		@Override
		public void onLeftClicked(int resid, View view)
		{

		}
	};

	/**
	 * Nothing is read from the search result here; the list is fetched again by the reload in
	 * onResume.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the whole stockList, in whatever order it was last sorted to, plus the tapped index.
	 * The index is position minus one, so list position 1 maps to stockList index 0.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			Intent intent = new Intent(mContext, StockDetailActivity.class);
			intent.putParcelableArrayListExtra("STOCK_LIST", stockList);
			intent.putExtra("STOCK_INDEX", position - 1);

			startActivity(intent);
		}
	};

	/**
	 * Taps cycle 0 → 1 → 2 → 0: the first sorts by id with the increase comparator and shows the
	 * down arrow, the second uses the decrease comparator and the up arrow, the third restores
	 * server order with StockNormalComparator and hides the arrow. Ignored while the list is null
	 * or empty, so no sort state changes before data arrives.
	 */
	private void onNumberSortActivated()
	{
		if (stockList == null || stockList.size() == 0)
		{
			return;
		}

		switch (numberSortType)
		{
			case SORT_NUMBER_NORMAL: //!第一次点击，变为编号升序状态
				mNavNameArrowIv.setVisibility(View.VISIBLE);
				mNavNameArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
				numberSortType = SORT_NUMBER_DOWN;
				Collections.sort(stockList, new StockIDIncreaseComparator());//!以编号升序排序
				break;

			case SORT_NUMBER_DOWN: //!第二次点击，编号变为降序排序
				mNavNameArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
				numberSortType = SORT_NUMBER_UP;
				Collections.sort(stockList, new StockIDDecreaseComparator()); //!以编号降序排序
				break;

			case SORT_NUMBER_UP: //!第三次点击，变为未排序状态
				mNavNameArrowIv.setVisibility(View.INVISIBLE);
				numberSortType = SORT_NUMBER_NORMAL;
				Collections.sort(stockList, new StockNormalComparator());//!恢复未排序状态
				break;

			default:
				break;
		}
		// 现价/涨跌幅重置为未排序状态
		{
			// Price returns to unsorted and the third column's direction is cleared while its
			// metric is kept; nothing is re-sorted, because stockList is already in this column's
			// order.
			refreshListView();  //!刷新显示状态

			priceSortType = SORT_PRICE_NORMAL;
			mNavPriceArrowIv.setVisibility(View.INVISIBLE); //!设置现价标志为未排序状态

			rangeSortType = rangeSortType / 3 * 3;
			mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);//!设置涨跌幅标志为未排序状态
		}
	}

	/**
	 * Same three-step cycle as the id column, except the first tap puts the highest price first
	 * with the decrease comparator and the second the lowest first.
	 */
	private void onPriceSortActivated()
	{
		if (stockList == null || stockList.size() == 0)
		{
			return;
		}

		switch (priceSortType)
		{
			case SORT_PRICE_NORMAL: //!第一次点击，变为降序状态
				mNavPriceArrowIv.setVisibility(View.VISIBLE);
				mNavPriceArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_down);
				priceSortType = SORT_PRICE_DOWN;  //!设置现价降序状态
				Collections.sort(stockList, new StockPriceDecreaseComparator());//!以现价降序排序
				break;

			case SORT_PRICE_DOWN: //!第二次点击，现价变为升序
				mNavPriceArrowIv.setImageResource(R.drawable.ic_optional_shares_arrow_up);
				priceSortType = SORT_PRICE_UP;
				Collections.sort(stockList, new StockPriceIncreaseComparator());//!以现价升序排序
				break;

			case SORT_PRICE_UP: //!第三次点击，恢复排序状态
				mNavPriceArrowIv.setVisibility(View.INVISIBLE);
				priceSortType = SORT_PRICE_NORMAL;
				Collections.sort(stockList, new StockNormalComparator());//!恢复排序状态
				break;

			default:
				break;
		}

		// 编号/涨跌幅重置为未排序状态
		{
			refreshListView();  //!刷新显示状态

			numberSortType = SORT_NUMBER_NORMAL;
			mNavNameArrowIv.setVisibility(View.INVISIBLE);  //!设置编号标志为未排序状态

			rangeSortType = rangeSortType / 3 * 3;
			mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);//!设置涨跌幅标志为未排序状态
		}
	}

	/**
	 * Rotates the third column's metric change range → change amount → market value → change
	 * range, setting its label and the adapter's display mode to 2, 3 and 1 in turn. Every
	 * direction is reset and stockList goes back to server order, since a sort on the old metric
	 * would not match what the column now shows.
	 */
	private void onButtonClicked()
	{
		if (rangeSortType == SORT_CHANGE_RANGE_NORMAL 
				|| rangeSortType == SORT_CHANGE_RANGE_DOWN 
				|| rangeSortType == SORT_CHANGE_RANGE_UP)
		{
			rangeSortType = SORT_CHANGE_NUM_NORMAL;
			mNavChangeRangeTv.setText(R.string.optional_shares_change_num);
			stockPortfolioAdapter.setMode(2);
		}

		else if (rangeSortType == SORT_CHANGE_NUM_NORMAL
				|| rangeSortType == SORT_CHANGE_NUM_DOWN
				|| rangeSortType == SORT_CHANGE_NUM_UP)
		{
			rangeSortType = SORT_MARKET_VALUE_NORMAL;
			mNavChangeRangeTv.setText(R.string.optional_shares_market_value);
			stockPortfolioAdapter.setMode(3);
		}
		else
		{
			rangeSortType = SORT_CHANGE_RANGE_NORMAL;
			mNavChangeRangeTv.setText(R.string.optional_shares_change_range);
			stockPortfolioAdapter.setMode(1);
		}
		mNavChangeRangeArrowIv.setVisibility(View.INVISIBLE);

		// 编号和现价重置为未排序状态
		numberSortType = SORT_NUMBER_NORMAL;
		mNavNameArrowIv.setVisibility(View.INVISIBLE);

		priceSortType = SORT_PRICE_NORMAL;
		mNavPriceArrowIv.setVisibility(View.INVISIBLE);

		// 重置为默认状态
		Collections.sort(stockList, new StockNormalComparator());
		refreshListView();
	}

	/**
	 * Each metric keeps its own three-value cycle and never moves to another metric; with change
	 * amount shown, taps go 3 → 4 → 5 → 3, sorting by amount descending, then ascending, then back
	 * to server order. Only onButtonClicked changes which metric is shown.
	 */
	private void onChangeRangeActivated()
	{
		if (stockList == null || stockList.size() == 0)
		{
			return;
		}

		switch (rangeSortType)
		{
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
				
			// A value outside 0 to 8 leaves the list and arrow untouched, but the refresh and
			// resets below still run.
			default:
				break;
		}

		// 重置 编号和现价 字段为未排序状态
		{
			// Id and price lose their arrows and return to 0, while the third column keeps the
			// state just set above.
			refreshListView();

			numberSortType = SORT_NUMBER_NORMAL;
			mNavNameArrowIv.setVisibility(View.INVISIBLE);

			priceSortType = SORT_PRICE_NORMAL;
			mNavPriceArrowIv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * onRefresh runs the same load as onResume; onLoadMore is empty, and pull-load was turned off
	 * in buildContentView.
	 */
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			loadPortfolio();
		}

		@Override
		public void onLoadMore()
		{

		}
	};
}
