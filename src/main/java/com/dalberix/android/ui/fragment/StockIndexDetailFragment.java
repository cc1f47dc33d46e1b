/*
 * Shows the detail screen for one stock index: a quote header, a frame of five chart panels
 * (intraday, five-day, day, week and month K-line) picked by one tab row, and three ranked stock
 * lists picked by a second tab row. Tab clicks, visibility changes and pull-to-refresh start
 * fetches through StockDataManager or HttpRequestHelper, and each of these requests reports to the
 * single requestListener. That listener switches on the request type, loads the chart or list, and
 * posts the view updates through handler. DataStatus and TopsTabStatus record the selected tab and
 * when each tab last received data; a panel comes to the front only once its data has arrived, and
 * a progress panel covers it until then. While the fragment is visible on a trading day,
 * minuteUpdater re-requests intraday data on a timer, and it is cancelled when the fragment is
 * hidden or destroyed.
 */
package com.dalberix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.entity.stock.StockInfo;
import com.dalberix.android.helper.TabStatus;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.manager.stock.StockDataManager;
import com.dalberix.android.manager.stock.StockDataProvider;
import com.dalberix.android.manager.stock.StockFiveDayMinuteDataProvider;
import com.dalberix.android.manager.stock.StockKLineDataProvider;
import com.dalberix.android.manager.stock.StockMinuteDataProvider;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.stock.StockChartActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.adapter.StockRankListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.checkable.CheckableTextView;
import com.dalberix.android.ui.widget.xlistview.XScrollView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;
import com.dalberix.library.utils.stock.StockPriceUtil;
import com.dalberix.library.utils.stock.StockTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class StockIndexDetailFragment extends BaseQuFragment {

	/**
	 * Chart tab indexes; 0 to 4 double as positions in chartTabs and in DataStatus.chartTabShowed,
	 * and the chart tab listener maps each tab view id to one of them.
	 */
	private static final int TAB_INDEX_MINUTE_CHART = 0;
	private static final int TAB_INDEX_5DAY_CHART = 1;
	private static final int TAB_INDEX_DAY_KCHART = 2;
	private static final int TAB_INDEX_WEEK_KCHART = 3;
	private static final int TAB_INDEX_MONTH_KCHART = 4;
	private static final int TAB_INDEX_CROWD_ESTIMATE = 5;

	/**
	 * Ranking tab indexes, used as positions in topTabs and as the tab numbers passed to
	 * topsTableStatus.
	 */
	private static final int TAB_INDEX_INC_TOP_LIST = 0;
	private static final int TAB_INDEX_DEC_TOP_LIST = 1;
	private static final int TAB_INDEX_TURNOVER_TOP_LIST = 2;
	
	/**
	 * Holds the selected chart tab and the timestamp of the data last drawn per chart;
	 * topsTableStatus does the same job for the three ranking lists.
	 */
	private DataStatus dataStatus = new DataStatus();
	private TopsTabStatus topsTableStatus = new TopsTabStatus(3);
	/**
	 * Last value given to setUserVisibleHint; buildContentView and init read it so a fragment that
	 * became visible before its views existed still shows progress and starts fetching once they
	 * are built.
	 */
	private boolean bHintVisible = false;
	/**
	 * Filled from the arguments only while still null, so the code and name survive a rebuild of
	 * the view on the same instance.
	 */
	private String stockCode;
	private String stockName;
	
	/**
	 * Frame holding the five chart panels and the progress panel; the visible one is chosen with
	 * bringChildToFront rather than by changing visibility.
	 */
	private FrameLayout flBoard;
	private XScrollView xview;
	
	private LinearLayout llTopsProgressPane;
	private LinearLayout llProgressPanel;
	private LinearLayout llMinutePanel;
	private TextView chartTopLeft;
	private TextView chartTopRight;
	private LineChart minuteLineChart;
	private BarChart minuteBarChart;
	
	private LinearLayout llFiveDayPanel;
	private LineChart fiveDayLineChart;
	private BarChart fiveDayBarChart;
	private TextView fiveDayChartTopLeft;
	private TextView fiveDayChartTopRight;
	
	private LinearLayout llDayKPanel;
	private CombinedChart dayKChart;
	private BarChart dayKBarChart;
	private TextView dayKTopLeft;
	
	private LinearLayout llWeekKPanel;
	private CombinedChart weekKChart;
	private BarChart weekKBarChart;
	private TextView weekKTopLeft;
	
	private LinearLayout llMonthKPanel;
	private CombinedChart monthKChart;
	private BarChart monthKBarChart;
	private TextView monthKTopLeft;
	
	/**
	 * Indexed by the chart TAB_INDEX constants; initChartBoards fills the slots in that order.
	 */
	private CheckableTextView[] chartTabs = new CheckableTextView[5];
	/**
	 * Each flag is set the first time data for its chart pair arrives, so initMinuteChart styles
	 * every pair only once.
	 */
	private boolean bMinuteChartInited = false;
	private boolean bFiveDayChartInited = false;
	private boolean bDayKChartInited = false;
	private boolean bWeekKChartInited = false;
	private boolean bMOnthKChartInited = false;
	
	/**
	 * Frame of the three ranking lists plus their progress pane, switched with bringChildToFront
	 * in the same way as flBoard.
	 */
	private FrameLayout flTopBoard;
	private RelativeLayout rlInc;
	private RelativeLayout rlDec;
	private RelativeLayout rlTurnover;
	
	private ListView listRise;
	private ListView listFall;
	private ListView listTurnover;
	
	private FlierTitleBarLayout titleBar;
	/**
	 * Indexed by the ranking TAB_INDEX constants and filled by initTopBoard.
	 */
	private CheckableTextView[] topTabs = new CheckableTextView[3];
	
	/**
	 * Created with the looper of the thread that constructs the fragment; every delayed poll and
	 * posted view update in this class goes through it, which is why removeCallbacks on it cancels
	 * a pending poll.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Poll task for intraday data, scheduled only by the minute-data success and failure paths of
	 * requestListener. It uses the cached-unless-expired mode, unlike pull-to-refresh.
	 */
	private final Runnable minuteUpdater = new Runnable() {
        
        @Override
        public void run() {        	
        	fetchMinuteData(stockCode, false);
		}
    };
    
    /**
     * Each adapter is created on the first response for its list and reused afterwards.
     */
    private StockRankListAdapter riseAdapter;
    private StockRankListAdapter fallAdapter;
	private StockRankListAdapter turnoverAdapter;
	
	/**
	 * Null until the first successful ranking response of each kind; the item click handlers and
	 * the visibility logic test for null.
	 */
	private ArrayList<StockInfo> riseList;
	private ArrayList<StockInfo> fallList;
	private ArrayList<StockInfo> turnoverList;
	
	@Override
	protected int setContentLayout() {
		return R.layout.fragment_stock_index_detail;
	}

	@Override
	protected void buildContentView(View contentView, Bundle savedInstanceState) {
		// This fragment is registered on the same bus that loadStockInfo and the portfolio cases
		// post to.
		BusProvider.getInstance().register(this);
		
		// When the fragment was already visible before its view existed, show a progress dialog;
		// initViewData dismisses it after init.
		if(bHintVisible){
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		
		// Only the first build reads the arguments; the defaults apply when the caller passed
		// none.
		if(null == stockCode){
			stockCode = getArguments().getString("stock_code", "sh000001");
			stockName = getArguments().getString("stock_name", "上证指数");
		}
		
		titleBar = (FlierTitleBarLayout)contentView.findViewById(R.id.title_bar);
		titleBar.getRightTextView().setTextSize(12);
		titleBar.setTitleBarListener(new TitleBarListener(){
			@Override
			public void onLeftClicked(int type, View v) {	
				mContext.finish();
			}
			
			@Override
			public void onRightClicked(int type, View v) {	
				// The tag is the StockBase stored by updateStockStatus. Portfolio membership at
				// click time decides between asking to delete and adding directly, and both paths
				// report back to requestListener.
				StockBase sb = (StockBase) v.getTag();
				if(PortfolioManager.isStockInPortfolio(sb.getStockCode())){
					showDeleteStockDialog(sb);
				}else{
					PortfolioManager.addStock(sb.getStockCode(), sb.getStockName(), requestListener);
				}
			}
		});
		
		updateStockStatus(new StockBase(stockCode, stockName));
	}
	
	/**
	 * Sets a two-line title (name, then the code in small text) and stores sb on the right button
	 * for its click handler. While the code is in the portfolio the button has no icon and the
	 * remove label; otherwise it gets the add icon with 5 px padding and the add label. The 1013
	 * and 1014 cases of requestListener later switch the same button without touching its tag.
	 */
	public void updateStockStatus(StockBase sb){
		TextView txTitle = titleBar.getmCenterTextView();
		txTitle.setText(Html.fromHtml(sb.getStockName()
				+"<br><small>("+sb.getStockCode()+")</small>"));
		titleBar.getRightTextView().setTag(sb);
		if(PortfolioManager.isStockInPortfolio(sb.getStockCode())){
			titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			titleBar.getRightTextView().setText("删自选");
		}else{
			titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add, 0,0,0);
			titleBar.getRightTextView().setCompoundDrawablePadding(5);
			titleBar.getRightTextView().setText("加自选");
		}		
	}
	
	
	/**
	 * The dialog content is inflated once and reused. Later calls only retag the OK button with
	 * the new stock, and the hint text keeps the name from the first call.
	 */
	private View viewDeleteStock;
	private void showDeleteStockDialog(StockBase sb){
		if(viewDeleteStock == null){
			viewDeleteStock = mContext.getLayoutInflater().inflate(R.layout.layout_delete_stock, null);
			Button btnOk = (Button)viewDeleteStock.findViewById(R.id.btn_ok);
			Button btnCancel = (Button)viewDeleteStock.findViewById(R.id.btn_cancel);
			TextView txHint = (TextView)viewDeleteStock.findViewById(R.id.text_hint);
			
			btnOk.setTag(sb);
			txHint.setText("确定删除"+sb.getStockName()+"?");
			btnOk.setOnClickListener(deleteStockListener);
			btnCancel.setOnClickListener(deleteStockListener);
		}else{
			Button btnOk = (Button)viewDeleteStock.findViewById(R.id.btn_ok);
			btnOk.setTag(sb);
		}
		showMenuDialog(viewDeleteStock, true);
	}
	
	/**
	 * Shared by both dialog buttons: only OK removes the stock taken from its tag, and either
	 * button closes the dialog.
	 */
	private View.OnClickListener deleteStockListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btn_ok:
					StockBase sb = (StockBase)v.getTag();
					PortfolioManager.removeStock(sb.getStockCode(), requestListener);
					break;
				default:
					break;
					
			}
			
			dismissMenuDialog();
		}
	};
	
	/**
	 * Builds the scrolling content and wires every view; it runs from initViewData with getView(),
	 * so the fragment view must already exist. Pull-to-refresh is on and load-more is off, and a
	 * refresh forces a reload of intraday data only.
	 */
	private void init(View contentView){
		xview = (XScrollView) contentView.findViewById(R.id.xscroll_view_content);
		xview.setPullLoadEnable(false);
		xview.setPullRefreshEnable(true);
		xview.setAutoLoadEnable(true);
		LinearLayout ll = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.layout_stock_index_details, null);
		xview.setContentView(ll);
		xview.setIXScrollViewListener(new XScrollView.IXScrollViewListener(){
			@Override
			public void onRefresh() {		
				fetchMinuteData(stockCode, true);
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		flBoard = (FrameLayout) contentView.findViewById(R.id.fl_stock_charts);
		
		llMinutePanel = (LinearLayout) contentView.findViewById(R.id.ll_minute_panel);
		llProgressPanel = (LinearLayout) contentView.findViewById(R.id.ll_progress_panel);
		
		minuteLineChart = (LineChart) contentView.findViewById(R.id.minute_line_chart);
		// Minute and five-day charts get zero offsets on all sides, while each K-line volume chart
		// keeps a 15 dp gap at the top.
		minuteLineChart.setViewPortOffsets(0,0,0,0);
		chartTopLeft = (TextView) contentView.findViewById(R.id.text_top_left);
		chartTopRight = (TextView) contentView.findViewById(R.id.text_top_right);
		minuteBarChart = (BarChart) contentView.findViewById(R.id.minute_volume_chart);
		minuteBarChart.setViewPortOffsets(0,0,0,0);

		llFiveDayPanel = (LinearLayout) contentView.findViewById(R.id.ll_five_day_panel);
		fiveDayLineChart = (LineChart) contentView.findViewById(R.id.five_day_minute_line_chart);
		fiveDayLineChart.setViewPortOffsets(0,0,0,0);
		fiveDayBarChart = (BarChart) contentView.findViewById(R.id.five_day_minute_volume_chart);
		fiveDayBarChart.setViewPortOffsets(0,0,0,0);
		fiveDayChartTopLeft = (TextView) contentView.findViewById(R.id.text_5day_top_left);
		fiveDayChartTopRight = (TextView) contentView.findViewById(R.id.text_5day_top_right);

		llDayKPanel = (LinearLayout) contentView.findViewById(R.id.ll_dayk_panel);
		dayKChart = (CombinedChart) contentView.findViewById(R.id.dayk_chart);
		dayKChart.setViewPortOffsets(0,0,0,0);
		dayKTopLeft = (TextView) contentView.findViewById(R.id.text_dayk_top_left);
		dayKBarChart = (BarChart) contentView.findViewById(R.id.dayk_volume_chart);
		dayKBarChart.setViewPortOffsetsViaDP(0,15,0,0);
		
		llWeekKPanel = (LinearLayout) contentView.findViewById(R.id.ll_weekk_panel);
		weekKChart = (CombinedChart) contentView.findViewById(R.id.weekk_chart);
		weekKChart.setViewPortOffsets(0,0,0,0);
		weekKTopLeft = (TextView) contentView.findViewById(R.id.text_weekk_top_left);
		weekKBarChart = (BarChart) contentView.findViewById(R.id.weekk_volume_chart);
		weekKBarChart.setViewPortOffsetsViaDP(0,15,0,0);

		llMonthKPanel = (LinearLayout) contentView.findViewById(R.id.ll_monthk_panel);
		monthKChart = (CombinedChart) contentView.findViewById(R.id.monthk_chart);
		monthKChart.setViewPortOffsets(0,0,0,0);
		monthKTopLeft = (TextView) contentView.findViewById(R.id.text_monthk_top_left);
		monthKBarChart = (BarChart) contentView.findViewById(R.id.monthk_volume_chart);
		monthKBarChart.setViewPortOffsetsViaDP(0,15,0,0);

		flTopBoard = (FrameLayout) contentView.findViewById(R.id.fl_stock_top);
		rlInc = (RelativeLayout) contentView.findViewById(R.id.rl_stock_inc);
		rlDec = (RelativeLayout) contentView.findViewById(R.id.rl_stock_dec);
		rlTurnover = (RelativeLayout) contentView.findViewById(R.id.rl_stock_turnover);
		llTopsProgressPane = (LinearLayout) contentView.findViewById(R.id.ll_tops_progress_panel);
		
		// Only the rise list is made non-focusable; the other two lists keep their default focus
		// setting.
		listRise = (ListView) contentView.findViewById(R.id.list_stock_inc);
		listRise.setFocusable(false);
		listFall = (ListView) contentView.findViewById(R.id.list_stock_dec);
		listTurnover = (ListView) contentView.findViewById(R.id.list_stock_turnover);
		
		// Each list click opens StockDetailActivity with the whole ranking and the tapped
		// position; nothing happens until that list has been loaded once.
		listRise.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(riseList != null){
					Intent intent = new Intent(mContext, StockDetailActivity.class);
					intent.putParcelableArrayListExtra("STOCK_LIST", riseList);
					intent.putExtra("STOCK_INDEX", position);
					startActivity(intent);
				}
			}
			
		});
		listFall.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(fallList != null){
					Intent intent = new Intent(mContext, StockDetailActivity.class);
					intent.putParcelableArrayListExtra("STOCK_LIST", fallList);
					intent.putExtra("STOCK_INDEX", position);
					startActivity(intent);
				}
			}
			
		});
		listTurnover.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(turnoverList != null){
					Intent intent = new Intent(mContext, StockDetailActivity.class);
					intent.putParcelableArrayListExtra("STOCK_LIST", turnoverList);
					intent.putExtra("STOCK_INDEX", position);
					startActivity(intent);
				}
			}
			
		});

		
		// Tab wiring needs the panels and lists assigned above, because the tab listeners and
		// DataStatus refer to them.
		initChartBoards(contentView);
		initTopBoard(contentView);

		requestListener.setRunningInCurrentThread(false);
		// If the fragment became visible before its view was built, setUserVisibleHint could not
		// fetch because minuteLineChart was still null, so the first intraday load and the rise
		// ranking start here instead.
		if(bHintVisible){
			fetchMinuteData(stockCode, false);
			if(riseList == null){
				fetchRiseTopList();
			}
		}
	}
	
	@Override
	protected void initViewData(){
		init(getView());
		dismissProgressDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(minuteUpdater);
		StockDataManager.removeStockDataProviderToDisk(stockCode);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);	
		this.bHintVisible = isVisibleToUser;
		if(isVisibleToUser){
			if(stockCode != null && minuteLineChart != null){
				fetchMinuteData(stockCode, false);
				if(riseList == null){
					fetchRiseTopList();
				}
			}
		}else{
			if(minuteLineChart != null){
				handler.removeCallbacks(minuteUpdater);
			}
		}
	}  
	
	/**
	 * Wires the five chart tabs. The minute tab starts checked and selected, and the shared click
	 * listener maps a view id to a tab index, falling back to the minute tab for an unlisted id.
	 */
	void initChartBoards(View contentView){
		CheckableTextView txMinute = (CheckableTextView) contentView.findViewById(R.id.text_minute_chart);
		CheckableTextView txFiveDay = (CheckableTextView) contentView.findViewById(R.id.text_5day_chart);
		CheckableTextView txDayK = (CheckableTextView) contentView.findViewById(R.id.text_day_kchart);
		CheckableTextView txWeekK = (CheckableTextView) contentView.findViewById(R.id.text_week_kchart);
		CheckableTextView txMonthK = (CheckableTextView) contentView.findViewById(R.id.text_month_kchart);
		
		chartTabs[0] = txMinute;
		chartTabs[1] = txFiveDay;
		chartTabs[2] = txDayK;
		chartTabs[3] = txWeekK;
		chartTabs[4] = txMonthK;
		
		txMinute.setChecked(true);
		dataStatus.setSelectedChartTabIndex(TAB_INDEX_MINUTE_CHART);
		
		// Switching tabs unchecks the old tab, checks the new one, shows its panel if data arrived
		// before or the progress panel if not, and requests that tab's data. The response later
		// calls setChartTabShowed, which brings the panel forward only if this tab is still
		// selected. For example, opening day K for the first time shows the progress panel and
		// calls fetchDayKData; when the response arrives, setChartTabShowed(2, updtime) replaces
		// the progress panel with llDayKPanel.
		View.OnClickListener chartTabListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int preSelected = dataStatus.getSelectedChartTabIndex();
				int curSelect = TAB_INDEX_MINUTE_CHART;
				switch(v.getId()){
					case R.id.text_5day_chart:
						curSelect = TAB_INDEX_5DAY_CHART;
						break;
					case R.id.text_day_kchart:
						curSelect = TAB_INDEX_DAY_KCHART;
						break;
					case R.id.text_week_kchart:
						curSelect = TAB_INDEX_WEEK_KCHART;
						break;
					case R.id.text_month_kchart:
						curSelect = TAB_INDEX_MONTH_KCHART;
						break;
					case R.id.text_crowd_estimate:
						curSelect = TAB_INDEX_CROWD_ESTIMATE;
						break;
					default:
						break;
				}
				
				// Clicking the tab that is already selected does nothing, so it neither refetches
				// nor redraws.
				if(curSelect != preSelected){
					chartTabs[preSelected].setChecked(false);
					chartTabs[curSelect].setChecked(true);
					
					// A stored timestamp above 0 means this tab has drawn data before, so its old
					// chart can be shown while the new request runs.
					boolean showed = dataStatus.isChartTabShowed(curSelect);
					switch(curSelect){
					case TAB_INDEX_MINUTE_CHART:
						if(showed){
							flBoard.bringChildToFront(llMinutePanel);
						}else{
							flBoard.bringChildToFront(llProgressPanel);
						}
						fetchMinuteData(stockCode, false);
						break;
					case TAB_INDEX_5DAY_CHART:
						if(showed){
							flBoard.bringChildToFront(llFiveDayPanel);
						}else{
							flBoard.bringChildToFront(llProgressPanel);
						}
						fetchFiveDayMinuteData(stockCode);
						break;
					case TAB_INDEX_DAY_KCHART:
						if(showed){
							flBoard.bringChildToFront(llDayKPanel);
						}else{
							flBoard.bringChildToFront(llProgressPanel);
						}
						fetchDayKData(stockCode);
						break;
					case TAB_INDEX_WEEK_KCHART:
						if(showed){
							flBoard.bringChildToFront(llWeekKPanel);
						}else{
							flBoard.bringChildToFront(llProgressPanel);
						}
						fetchWeekKData(stockCode);
						break;
					case TAB_INDEX_MONTH_KCHART:
						if(showed){
							flBoard.bringChildToFront(llMonthKPanel);
						}else{
							flBoard.bringChildToFront(llProgressPanel);
						}
						fetchMonthKData(stockCode);
						break;
					case TAB_INDEX_CROWD_ESTIMATE:
						break;
					default:
						break;
					}

					flBoard.invalidate();					
					
					// Recorded last so preSelected stayed valid for unchecking above; responses
					// arriving afterwards compare against this index.
					dataStatus.setSelectedChartTabIndex(curSelect);
				}
			}
		};
		
		for(TextView tx : chartTabs){
			tx.setOnClickListener(chartTabListener);
		}
		
		// Tapping any chart panel opens the full chart screen on the currently selected tab,
		// passing the code, the name and a stock_index extra of 1.
		View.OnClickListener chartListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(mContext, StockChartActivity.class);
				i.putExtra("stock_code", stockCode);
				i.putExtra("stock_name", stockName);
				i.putExtra("TAB_INDEX", dataStatus.getSelectedChartTabIndex());
				i.putExtra("stock_index", 1);
				startActivity(i);
			}
		};
		
		llMinutePanel.setOnClickListener(chartListener);
		llFiveDayPanel.setOnClickListener(chartListener);
		llDayKPanel.setOnClickListener(chartListener);
		llWeekKPanel.setOnClickListener(chartListener);
		llMonthKPanel.setOnClickListener(chartListener);
		
		
	}
	
	/**
	 * Wires the three ranking tabs in the same way as the chart tabs, using topsTableStatus for
	 * the active tab and its data state; the rise tab starts active.
	 */
	private void initTopBoard(View contentView){
		CheckableTextView txInc = (CheckableTextView) contentView.findViewById(R.id.text_inc_top);
		CheckableTextView txDec = (CheckableTextView) contentView.findViewById(R.id.text_desc_top);
		CheckableTextView txTurnover = (CheckableTextView) contentView.findViewById(R.id.text_turnover_top);
		
		topTabs[0] = txInc;
		topTabs[1] = txDec;
		topTabs[2] = txTurnover;
		
		txInc.setChecked(true);

		topsTableStatus.setActiveTab(TAB_INDEX_INC_TOP_LIST);
		
		// Every switch to another tab re-requests its ranking, even when rows from an earlier load
		// are already shown; the response replaces the list and calls setTabShowed.
		View.OnClickListener tabListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int preSelected = topsTableStatus.getActiveTab();
				int curSelect = TAB_INDEX_INC_TOP_LIST;
				switch(v.getId()){
					case R.id.text_inc_top:
						curSelect = TAB_INDEX_INC_TOP_LIST;
						break;
					case R.id.text_desc_top:
						curSelect = TAB_INDEX_DEC_TOP_LIST;
						break;
					case R.id.text_turnover_top:
						curSelect = TAB_INDEX_TURNOVER_TOP_LIST;
						break;
					default:
						break;
				}
				
				if(curSelect != preSelected){
					topTabs[preSelected].setChecked(false);
					topTabs[curSelect].setChecked(true);
					
					boolean showed = topsTableStatus.isTabShowed(curSelect);
					switch(curSelect){
					case TAB_INDEX_INC_TOP_LIST:
						if(showed){
							flTopBoard.bringChildToFront(rlInc);
						}else{
							flTopBoard.bringChildToFront(llTopsProgressPane);
						}
						fetchRiseTopList();
						break;
					case TAB_INDEX_DEC_TOP_LIST:
						if(showed){
							flTopBoard.bringChildToFront(rlDec);
						}else{
							flTopBoard.bringChildToFront(llTopsProgressPane);
						}
						fetchFallTopList();
						break;
					case TAB_INDEX_TURNOVER_TOP_LIST:
						if(showed){
							flTopBoard.bringChildToFront(rlTurnover);
						}else{
							flTopBoard.bringChildToFront(llTopsProgressPane);
						}
						fetchTurnoverTopList();
						break;
					default:
						break;
					}
					
					flTopBoard.invalidate();					
					
					topsTableStatus.setActiveTab(curSelect);
				}
			}
		};
		
		for(TextView tx : topTabs){
			tx.setOnClickListener(tabListener);
		}
	}

	/**
	 * A pull-to-refresh passes true and gets RETURN_AND_REFRESH; tab switches, visibility changes
	 * and polls pass false and get REFRESH_IF_EXPIRE. The response arrives in the case of
	 * requestListener that casts to StockMinuteDataProvider.
	 */
	private void fetchMinuteData(String stockCode, boolean forceRefresh){
		StockDataManager.StockDataOperation op = StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE;
		if(forceRefresh){
			op = StockDataManager.StockDataOperation.RETURN_AND_REFRESH;
		}
		StockDataManager.getMinuteData(stockCode, op, true, requestListener);
	}
	
	/**
	 * Five-day data is fetched the same way as intraday data, but never with a forced mode.
	 */
	private void fetchFiveDayMinuteData(String stockCode){		
		StockDataManager.getFiveDayMinuteData(stockCode, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
	}
	
	/**
	 * The day, week and month K-line fetches differ only in the StockDataType they pass.
	 */
	private void fetchDayKData(String stockCode){
		StockDataManager.getKLineData(stockCode, StockDataManager.StockDataType.DAY_K_LINE, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
	}
	
	private void fetchWeekKData(String stockCode){
		StockDataManager.getKLineData(stockCode, StockDataManager.StockDataType.WEEK_K_LINE, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
	}

	private void fetchMonthKData(String stockCode){
		StockDataManager.getKLineData(stockCode, StockDataManager.StockDataType.MONTH_K_LINE, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
	}
	
	/**
	 * Requests the first page of 10 ranked stocks for this index. The type number set here is what
	 * requestListener switches on; the rise, fall and turnover requests differ only in that number
	 * (1017, 1018, 1019) and in the type query value.
	 */
	private void fetchRiseTopList(){
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_STOCK_RANK_LIST);
		attrs.setType(1017);
		// The converter turns the response into an ArrayList<StockInfo>, which the ranking case of
		// requestListener casts back.
		attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockInfo>>() {}.getType()));
		RequestParams params = new RequestParams();
		params.add("indexcode", stockCode);
		params.add("type", "rise");
		params.add("pagecount", "10");
		params.add("page", "1");
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	private void fetchFallTopList(){
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_STOCK_RANK_LIST);
		attrs.setType(1018);
		attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockInfo>>() {}.getType()));
		RequestParams params = new RequestParams();
		params.add("indexcode", stockCode);
		params.add("type", "fall");
		params.add("pagecount", "10");
		params.add("page", "1");
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}

	private void fetchTurnoverTopList(){
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_STOCK_RANK_LIST);
		attrs.setType(1019);
		attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockInfo>>() {}.getType()));
		RequestParams params = new RequestParams();
		params.add("indexcode", stockCode);
		params.add("type", "turnover");
		params.add("pagecount", "10");
		params.add("page", "1");
		attrs.setParams(params);
		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	/**
	 * Single callback for every request this fragment starts, dispatched on the type number. The
	 * chart cases share one pattern: the first successful response styles the chart pair once and
	 * loads it in full; later ones refresh it only when the provider's updtime is newer than the
	 * timestamp stored for that tab. In both paths a posted Runnable then invalidates the views
	 * and marks the tab showed, and an unsuccessful result posts a toast with the server message.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		
		@Override
		public void onSuccess(int type, RequestTResult result) {
			// Responses that arrive after the fragment has left its activity, or while the
			// activity finishes, are dropped, so no view is touched once the fragment is detached.
			if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
				dismissProgressDialog();
				switch (type) {
					case 1001:
						if(result.isSuccess()){
							StockDataProvider.LoadResult lr = (StockDataProvider.LoadResult) result.getT();
							final StockMinuteDataProvider minuteData = (StockMinuteDataProvider) lr.provider;
							// The chart is already drawn, so it is redrawn only for newer data.
							// For example, a stored timestamp of 1000 with updtime 1000 redraws
							// nothing, while updtime 1060 refreshes both charts and stores 1060.
							if(dataStatus.isChartTabShowed(TAB_INDEX_MINUTE_CHART)){
								long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_MINUTE_CHART);
								if(ts < minuteData.updtime){
									StockDataManager.refreshMinuteChartVertical(minuteLineChart, minuteBarChart, minuteData);
									handler.post(new Runnable(){
										@Override
										public void run() {
											loadStockInfo(minuteData.stockDealInfo);
											loadMinuteChartTopCorners(minuteData, chartTopLeft, chartTopRight);
											
											minuteLineChart.invalidate();
											minuteBarChart.invalidate();
											
											dataStatus.setChartTabShowed(TAB_INDEX_MINUTE_CHART, minuteData.updtime);
											
											// The pull-to-refresh header shows when the data was
											// updated, not when the request was made.
											xview.setRefreshTime(TimeUtils.formatTime(minuteData.updtime/1000, "HH:mm"));
										}
									});
								}
							}else{
								// First load for this tab: style the pair once, then fill both
								// charts with the full data set instead of refreshing existing
								// data.
								if(!bMinuteChartInited){
									initMinuteChart(minuteLineChart);
									initMinuteChart(minuteBarChart);
									bMinuteChartInited = true;
								}
								StockDataManager.loadMinuteLineVertical(minuteLineChart, minuteData);
								StockDataManager.loadMinuteBarVertical(minuteBarChart, minuteData);
								
								
								handler.post(new Runnable(){

									@Override
									public void run() {
										loadStockInfo(minuteData.stockDealInfo);
										loadMinuteChartTopCorners(minuteData, chartTopLeft, chartTopRight);
										minuteLineChart.invalidate();
										minuteBarChart.invalidate();
										
										
										dataStatus.setChartTabShowed(TAB_INDEX_MINUTE_CHART, minuteData.updtime);
										
										xview.setRefreshTime(TimeUtils.formatTime(minuteData.updtime/1000, "HH:mm"));							
									}
								});
							}
							
							// Polling runs only on trading days. The pending update is removed
							// first, so at most one minuteUpdater is ever queued. During trading
							// time the next poll is 60000 ms (one minute) away; otherwise it is
							// scheduled from getMillisToTradingOpen, and a negative result
							// schedules nothing. A failed request tries again a minute later
							// in trading time; an unsuccessful response leaves no poll pending.
							if(StockDataManager.isIsTradingDay()){
								handler.removeCallbacks(minuteUpdater);
								if(StockTimeUtil.isTradingTime(0, 3)){
									handler.postDelayed(minuteUpdater, 60000L);
								}else{
									long toNextTrading = StockTimeUtil.getMillisToTradingOpen();
									if(toNextTrading >= 0){
										handler.postDelayed(minuteUpdater, toNextTrading);
									}
								}
							}
						}else{
							// The message is captured into a final local so the posted Runnable
							// can show it later.
							final String msg = result.getMsg();
							handler.post(new Runnable(){
								@Override
								public void run() {
									showToast(msg);
								}
							});
						}
						
						// Ends the pull-to-refresh animation after a minute-data response whether
						// it succeeded or not; the activity is checked again because the Runnable
						// runs later.
						if(xview.isRefreshing()){
							handler.post(new Runnable(){
								@Override
								public void run() {
									if(getActivity() != null && !getActivity().isFinishing()){
										xview.stopRefresh();
									}
								}
							});
						}
						
						break;
					// Five-day data follows the minute pattern and also fills the five date labels
					// from dateList; it schedules no poll and leaves the quote header alone.
					case 1002:
						if(result.isSuccess()){
							StockDataProvider.LoadResult lr = (StockDataProvider.LoadResult) result.getT();
							final StockFiveDayMinuteDataProvider minuteData = (StockFiveDayMinuteDataProvider) lr.provider;
							// Same newer-data check as the minute case, here against the five-day
							// tab's stored timestamp.
							if(dataStatus.isChartTabShowed(TAB_INDEX_5DAY_CHART)){
								long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_5DAY_CHART);
								if(ts < minuteData.updtime){
									StockDataManager.refreshFiveDayChartVertical(fiveDayLineChart, fiveDayBarChart, minuteData);
									handler.post(new Runnable(){
										@Override
										public void run() {

											loadFiveDayMinuteChartTopCorners(minuteData, fiveDayChartTopLeft, fiveDayChartTopRight);
											loadDays(minuteData.dateList);
											
											fiveDayLineChart.invalidate();
											fiveDayBarChart.invalidate();
											
											dataStatus.setChartTabShowed(TAB_INDEX_5DAY_CHART, minuteData.updtime);
										}
									});	
								}
							}else{
								if(!bFiveDayChartInited){
									initMinuteChart(fiveDayLineChart);
									initMinuteChart(fiveDayBarChart);
									bFiveDayChartInited = true;
								}
								StockDataManager.loadFiveDayMinuteLineVertical(fiveDayLineChart, minuteData);							
								StockDataManager.loadFiveDayMinuteBarVertical(fiveDayBarChart, minuteData);
								handler.post(new Runnable(){
									@Override
									public void run() {

										loadFiveDayMinuteChartTopCorners(minuteData, fiveDayChartTopLeft, fiveDayChartTopRight);
										loadDays(minuteData.dateList);
										
										fiveDayLineChart.invalidate();
										fiveDayBarChart.invalidate();
										
										dataStatus.setChartTabShowed(TAB_INDEX_5DAY_CHART, minuteData.updtime);
									}
								});	
							}
						}else{
							final String msg = result.getMsg();
							handler.post(new Runnable(){
								@Override
								public void run() {
									showToast(msg);
								}
							});
						}
						break;
					// The day, week and month K-line cases match apart from their charts, label
					// and tab index, and each reuses initMinuteChart for its styling.
					case 1003:
						if(result.isSuccess()){
							StockDataProvider.LoadResult lr = (StockDataProvider.LoadResult) result.getT();
							final StockKLineDataProvider dayK = (StockKLineDataProvider) lr.provider;
							if(dataStatus.isChartTabShowed(TAB_INDEX_DAY_KCHART)){
								long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_DAY_KCHART);
								if(ts < dayK.updtime){
									StockDataManager.refreshKChartVertical(dayKChart, dayKBarChart, dayK);
									handler.post(new Runnable(){
										@Override
										public void run() {
											loadKChartTopLeft(dayK, dayKTopLeft);
											dayKChart.invalidate();
											dayKBarChart.invalidate();
											
											dataStatus.setChartTabShowed(TAB_INDEX_DAY_KCHART, dayK.updtime);
										}
									});
								}
							}else{
								if(!bDayKChartInited){
									initMinuteChart(dayKChart);
									initMinuteChart(dayKBarChart);
									bDayKChartInited = true;
								}
								// The candle chart and its volume bar chart are filled from the
								// same provider, so they always show the same period.
								StockDataManager.loadKLineVertical(dayKChart, dayK);
								StockDataManager.loadKBarVertical(dayKBarChart, dayK);
								handler.post(new Runnable(){
									@Override
									public void run() {
										loadKChartTopLeft(dayK, dayKTopLeft);
										dayKChart.invalidate();
										dayKBarChart.invalidate();
										
										dataStatus.setChartTabShowed(TAB_INDEX_DAY_KCHART, dayK.updtime);
									}
								});
							}
						}else{
							final String msg = result.getMsg();
							handler.post(new Runnable(){
								@Override
								public void run() {
									showToast(msg);
								}
							});
						}
						break;
					// Week K-line case, the same steps as day K with the week charts and label.
					case 1004:
						if(result.isSuccess()){
							StockDataProvider.LoadResult lr = (StockDataProvider.LoadResult) result.getT();
							final StockKLineDataProvider weekK = (StockKLineDataProvider) lr.provider;
							if(dataStatus.isChartTabShowed(TAB_INDEX_WEEK_KCHART)){
								long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_WEEK_KCHART);
								if(ts < weekK.updtime){
									StockDataManager.refreshKChartVertical(weekKChart, weekKBarChart, weekK);
									handler.post(new Runnable(){
										@Override
										public void run() {
											loadKChartTopLeft(weekK, weekKTopLeft);
											weekKChart.invalidate();
											weekKBarChart.invalidate();
											
											dataStatus.setChartTabShowed(TAB_INDEX_WEEK_KCHART, weekK.updtime);
										}
									});
								}
							}else{
								if(!bWeekKChartInited){
									initMinuteChart(weekKChart);
									initMinuteChart(weekKBarChart);
									bWeekKChartInited = true;
								}
								StockDataManager.loadKLineVertical(weekKChart, weekK);
								StockDataManager.loadKBarVertical(weekKBarChart, weekK);
								handler.post(new Runnable(){
									@Override
									public void run() {

										loadKChartTopLeft(weekK, weekKTopLeft);
										weekKChart.invalidate();
										weekKBarChart.invalidate();
										dataStatus.setChartTabShowed(TAB_INDEX_WEEK_KCHART, weekK.updtime);
									}
								});
							}
						}else{
							final String msg = result.getMsg();
							handler.post(new Runnable(){
								@Override
								public void run() {
									showToast(msg);
								}
							});
						}
						break;
					// Month K-line case, the same steps as day K with the month charts and label.
					case 1005:
						if(result.isSuccess()){
							StockDataProvider.LoadResult lr = (StockDataProvider.LoadResult) result.getT();
							final StockKLineDataProvider monthK = (StockKLineDataProvider) lr.provider;
							if(dataStatus.isChartTabShowed(TAB_INDEX_MONTH_KCHART)){
								long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_MONTH_KCHART);
								if(ts < monthK.updtime){
									StockDataManager.refreshKChartVertical(monthKChart, monthKBarChart, monthK);
									handler.post(new Runnable(){
										@Override
										public void run() {
											loadKChartTopLeft(monthK, monthKTopLeft);
											monthKChart.invalidate();
											monthKBarChart.invalidate();
											dataStatus.setChartTabShowed(TAB_INDEX_MONTH_KCHART, monthK.updtime);
										}
									});
								}
							}else{
								if(!bMOnthKChartInited){
									initMinuteChart(monthKChart);
									initMinuteChart(monthKBarChart);
									bMOnthKChartInited = true;
								}
								StockDataManager.loadKLineVertical(monthKChart, monthK);
								StockDataManager.loadKBarVertical(monthKBarChart, monthK);
								
								handler.post(new Runnable(){

									@Override
									public void run() {
										loadKChartTopLeft(monthK, monthKTopLeft);
										monthKChart.invalidate();
										monthKBarChart.invalidate();
										
										dataStatus.setChartTabShowed(TAB_INDEX_MONTH_KCHART, monthK.updtime);
									}
								});
							}
						}else{
							final String msg = result.getMsg();
							handler.post(new Runnable(){
								@Override
								public void run() {
									showToast(msg);
								}
							});
						}
						break;
						
					case 1017:
					case 1018:
					case 1019:
						if(result.isSuccess()){
							// A null list becomes an empty one, so the adapters and the item click
							// handlers never see null after a successful response.
							ArrayList<StockInfo> list = (ArrayList<StockInfo>) result.getT();
							if(list == null) {
								list = new ArrayList<StockInfo>();
							}
							
							// The request type picks which field receives the list and which
							// ListView is refreshed; any other type in this group goes to
							// turnover.
							if(type == 1017){
								riseList = list;
								handler.post(new Runnable(){
									@Override
									public void run() {
										refreshRiseList();
										// The shown timestamp is the local clock when the list is
										// displayed, not a time taken from the response.
										topsTableStatus.setTabShowed(TAB_INDEX_INC_TOP_LIST, System.currentTimeMillis());
									}
								});
							}else if(type == 1018){
								fallList = list;
								handler.post(new Runnable(){
									@Override
									public void run() {
										refreshFallList();
										topsTableStatus.setTabShowed(TAB_INDEX_DEC_TOP_LIST, System.currentTimeMillis());
									}
								});
							}else{
								turnoverList = list;								
								handler.post(new Runnable(){
									@Override
									public void run() {
										refreshTurnoverList();
										topsTableStatus.setTabShowed(TAB_INDEX_TURNOVER_TOP_LIST, System.currentTimeMillis());
									}
								});
							}
						}else{
							final String msg = result.getMsg();
							handler.post(new Runnable(){
								@Override
								public void run() {
									showToast(msg);
								}
							});
						}
						break;
					// Portfolio add result: on success the button switches to the remove state and
					// an empty StockBase is posted on the bus. The button's tag is left unchanged,
					// so the next click checks the portfolio again.
					case 1013:
						if(result.isSuccess()){
							
							((BaseQuActivity)mContext).showSuccMsg("添加自选股成功");
							titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
							titleBar.getRightTextView().setText("删自选");
							// broadcast 
							BusProvider.getInstance().post(new StockBase());
						}else{
							showToast(result.getMsg());
						}
						break;
					// Portfolio remove result: the mirror of the add case, restoring the add icon,
					// its 5 px padding and the add label.
					case 1014:
						if(result.isSuccess()){
							((BaseQuActivity)mContext).showSuccMsg("删除自选股成功");
							titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add,0,0,0);
							titleBar.getRightTextView().setCompoundDrawablePadding(5);
							titleBar.getRightTextView().setText("加自选");
							// broadcast 
							BusProvider.getInstance().post(new StockBase());
						}else{
							showToast(result.getMsg());
						}
						break;
						
					default:
						break;
						
				}
			}
		}

		@Override
		public void onFailed(int type, String error) {
			if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
				dismissProgressDialog();
				if(xview.isRefreshing()){
					handler.post(new Runnable(){
						@Override
						public void run() {
							xview.stopRefresh();	
						}
					});
				}
				if(type == 1001 && StockDataManager.isIsTradingDay() && StockTimeUtil.isTradingTime(0, 3)){
					handler.removeCallbacks(minuteUpdater);
					handler.postDelayed(minuteUpdater, 60000L);
				}
			}
		}

		@Override
		public void onStart(int type) {
			if(type == 1013 || type == 1014){
				showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			}
		}
	};
	
	/**
	 * Shows the chart's highest price at top left and its percentage at top right, both red with
	 * two decimals; yHighPercent is multiplied by 100, so 0.0123 appears as 1.23%. A yHigh of 0
	 * skips both labels and leaves their old text.
	 */
	private void loadMinuteChartTopCorners(StockMinuteDataProvider provider, TextView topLeft, TextView topRight){
		if(provider != null){
			if(provider.yHigh != 0){
				if(topLeft != null){

					topLeft.setText(NumberUtils.formatNumber(provider.yHigh, 2));
					topLeft.setTextSize(10.0F);
					topLeft.setTextColor(getResources().getColor(R.color.qcg_red));
				}
				if(topRight != null){
					topRight.setText(NumberUtils.formatNumber(provider.yHighPercent * 100, 2) + "%");
					topRight.setTextSize(10.0F);
					topRight.setTextColor(getResources().getColor(R.color.qcg_red));
				}
			}
		}
	}
	
	/**
	 * Same as loadMinuteChartTopCorners, for the five-day provider and labels.
	 */
	private void loadFiveDayMinuteChartTopCorners(StockFiveDayMinuteDataProvider provider, TextView topLeft, TextView topRight){
		if(provider != null){
			if(provider.yHigh != 0){
				if(topLeft != null){
					topLeft.setText(NumberUtils.formatNumber(provider.yHigh, 2));
					topLeft.setTextSize(10.0F);
					topLeft.setTextColor(getResources().getColor(R.color.qcg_red));
				}
				if(topRight != null){
					topRight.setText(NumberUtils.formatNumber(provider.yHighPercent * 100, 2) + "%");
					topRight.setTextSize(10.0F);
					topRight.setTextColor(getResources().getColor(R.color.qcg_red));
				}
			}
		}
	}
	
	/**
	 * Shows the K-line chart's priceHighX with two decimals in gray; a value of 0, a null provider
	 * or a null label leaves the text as it was.
	 */
	private void loadKChartTopLeft(StockKLineDataProvider kData, TextView txTopLeft){
		if(kData != null && kData.priceHighX != 0 && txTopLeft != null){
			txTopLeft.setText(NumberUtils.formatNumber(kData.priceHighX, 2));
			txTopLeft.setTextSize(10.0F);
			txTopLeft.setTextColor(getResources().getColor(R.color.text_gray));
		}		
	}

	/**
	 * Fills the quote header from the latest deal info, after first posting it on the bus. It is
	 * called only from the minute-data case, so the header refreshes with the intraday poll and
	 * not on five-day or K-line loads.
	 */
	private void loadStockInfo(StockDealInfo sdi){
		if(sdi != null){
			
			BusProvider.getInstance().post(sdi);
			
			// The header views are looked up on every call rather than kept in fields.
			View contentView = getView();
			TextView txPrice = (TextView) contentView.findViewById(R.id.text_price);
			TextView txDelta = (TextView) contentView.findViewById(R.id.text_delta);
			TextView txDeltaPercent = (TextView) contentView.findViewById(R.id.text_delta_percent);
			TextView txOpen = (TextView) contentView.findViewById(R.id.text_open);
			TextView txClose = (TextView) contentView.findViewById(R.id.text_close);
			TextView txHigh = (TextView) contentView.findViewById(R.id.text_high);
			TextView txLow = (TextView) contentView.findViewById(R.id.text_low);
			TextView txVolume = (TextView) contentView.findViewById(R.id.text_volume);
			TextView txAmount = (TextView) contentView.findViewById(R.id.text_amount);
			TextView txAmp = (TextView) contentView.findViewById(R.id.text_amp);
			TextView txRise = (TextView) contentView.findViewById(R.id.text_rise);
			TextView txFlat = (TextView) contentView.findViewById(R.id.text_flat);
			TextView txFall = (TextView) contentView.findViewById(R.id.text_fall);
			
			int redColor = getResources().getColor(R.color.qcg_red);
			int greenColor = getResources().getColor(R.color.qcg_green_text_color);
			
			txPrice.setText(NumberUtils.formatNumberWith2Digits(sdi.price));
			txDelta.setText(StockPriceUtil.formatPriceWith2Digits(sdi.price_change, true));
			// p_change is divided by 100 before formatting, so a p_change of 1.5 is passed as
			// 0.015; zf below is scaled the same way.
			txDeltaPercent.setText(StockPriceUtil.formatPercentWith2Digits((sdi.p_change/100), true));
			
			// Only a strictly positive change is red; zero and negative changes are both green.
			if(sdi.p_change > 0){
				txPrice.setTextColor(redColor);
				txDelta.setTextColor(redColor);
				txDeltaPercent.setTextColor(redColor);
			}else{
				txPrice.setTextColor(greenColor);
				txDelta.setTextColor(greenColor);
				txDeltaPercent.setTextColor(greenColor);				
			}
			
			txOpen.setText(NumberUtils.formatNumberWith2Digits(sdi.open));
			txClose.setText(NumberUtils.formatNumberWith2Digits(sdi.pre_close));
			txHigh.setText(NumberUtils.formatNumberWith2Digits(sdi.high));
			txLow.setText(NumberUtils.formatNumberWith2Digits(sdi.low));
			// Above 10000 the volume is divided by 1,000,000 and gets a unit suffix, so 25,000,000
			// becomes 25.00; otherwise it is divided by 100 with no decimals, so 5000 becomes 50.
			if(sdi.volume > 10000){
				txVolume.setText(NumberUtils.formatNumber(sdi.volume/1000000, 2) + "万");
			}else{
				txVolume.setText(NumberUtils.formatNumber(sdi.volume/100, 0));
			}
			// Amount is formatted with one decimal and amplitude with two, both through
			// StockPriceUtil.
			txAmount.setText(StockPriceUtil.formatAmount(sdi.amount, 1, false));
			txAmp.setText(StockPriceUtil.formatPercent((sdi.zf/100), 2, false));
			txRise.setText(String.valueOf(sdi.rise_count));
			txFlat.setText(String.valueOf(sdi.flat_count));
			txFall.setText(String.valueOf(sdi.fall_count));
		}
	}
	
	private void initMinuteChart(BarLineChartBase chart){
		chart.setDrawGridBackground(false);
		chart.setDescription("");
		chart.getLegend().setEnabled(false);
		chart.setPinchZoom(false);
		chart.setHighlightEnabled(false);
		chart.setTouchEnabled(false);
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setAxisLineColor(getResources().getColor(R.color.stock_chart_border));
		leftAxis.setAxisLineWidth(1.0F);
		leftAxis.setDrawLimitLinesBehindData(true);
		
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		rightAxis.setAxisLineColor(getResources().getColor(R.color.stock_chart_border));
		rightAxis.setAxisLineWidth(1.0F);
		rightAxis.setDrawLimitLinesBehindData(true);

		XAxis xAxis = chart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(false);
		xAxis.setAxisLineColor(getResources().getColor(R.color.stock_chart_border));
		xAxis.setAxisLineWidth(1.0F);
		// Draws the x axis on both top and bottom, which together with the two y axes gives each
		// chart a full border.
		xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
		xAxis.setDrawLimitLinesBehindData(true);
	}
	/**
	 * Writes up to five dates into the five-day labels in list order; extra entries are ignored,
	 * and a shorter list leaves the remaining labels unchanged.
	 */
	private void loadDays(List<String> days) {
		if(days!=null){
			int index=0;
			View contentView = getView();
			TextView txDay1 = (TextView) contentView.findViewById(R.id.text_day1);
			TextView txDay2 = (TextView) contentView.findViewById(R.id.text_day2);
			TextView txDay3 = (TextView) contentView.findViewById(R.id.text_day3);
			TextView txDay4 = (TextView) contentView.findViewById(R.id.text_day4);
			TextView txDay5 = (TextView) contentView.findViewById(R.id.text_day5);
			for (String day : days) {
				switch (index) {
				case 0:
					txDay1.setText(day);
					break;
				case 1:
					txDay2.setText(day);
					break;
				case 2:
					txDay3.setText(day);
					break;
				case 3:
					txDay4.setText(day);
					break;
				case 4:
					txDay5.setText(day);
					break;
				default:
					break;
				}
				index++;
			}
		}
	}
	
	/**
	 * The adapter is created on the first response and handed the new list on later ones, so the
	 * ListView keeps a single adapter.
	 */
	private void refreshRiseList(){
		if(riseAdapter == null){
			riseAdapter = new StockRankListAdapter(mContext, riseList);
			listRise.setAdapter(riseAdapter);
		}else{
			riseAdapter.refreshListView(riseList);
		}
		
	}
	
	private void refreshFallList(){
		if(fallAdapter == null){
			fallAdapter = new StockRankListAdapter(mContext, fallList);
			listFall.setAdapter(fallAdapter);
		}else{
			fallAdapter.refreshListView(fallList);
		}
		
	}
	
	/**
	 * Same create-or-refresh pattern; the turnover adapter additionally gets setShwoTurnover(true)
	 * when created.
	 */
	private void refreshTurnoverList(){
		if(turnoverAdapter == null){
			turnoverAdapter = new StockRankListAdapter(mContext, turnoverList);
			turnoverAdapter.setShwoTurnover(true);
			listTurnover.setAdapter(turnoverAdapter);
		}else{
			turnoverAdapter.refreshListView(turnoverList);
		}
		
	}
	
	/**
	 * Tracks the selected chart tab and, per tab, the updtime of the data last drawn; 0 means
	 * nothing drawn yet, which isChartTabShowed relies on.
	 */
	private class DataStatus {
		
		private int selectedChartTabIndex = TAB_INDEX_MINUTE_CHART;
		private long[] chartTabShowed = {0,0,0,0,0,0,0};
		
		private int selectedOtherInfoTabIndex = TAB_INDEX_INC_TOP_LIST;
		private long[] otherInfoTabShowed = {0,0,0,0};
		
		public void setSelectedChartTabIndex(int idx){
			selectedChartTabIndex = idx;
		}
		
		public int getSelectedChartTabIndex(){
			return selectedChartTabIndex;
		}
		
		public boolean isChartTabShowed(int idx){
			// A tab counts as showed only for a timestamp above 0, so data whose updtime is 0
			// keeps the progress panel in front.
			return chartTabShowed[idx] > 0;
		}
		
		public long getChartTabShowTimestamp(int idx){
			return chartTabShowed[idx];
		}
		
		/**
		 * Records the drawn data's timestamp. Only when this tab is still the selected one does it
		 * bring its panel to the front and call releaseBitmap on both charts of each of the other
		 * four panels. If the user has moved on, just the timestamp changes, so a late response
		 * cannot cover the current panel.
		 */
		public void setChartTabShowed(int idx, long timeStamp){
			chartTabShowed[idx] = timeStamp;
			if(selectedChartTabIndex == idx){

				switch(idx){
					case TAB_INDEX_MINUTE_CHART:
						flBoard.bringChildToFront(llMinutePanel);
						fiveDayLineChart.releaseBitmap();
						fiveDayBarChart.releaseBitmap();
						dayKChart.releaseBitmap();
						dayKBarChart.releaseBitmap();
						weekKChart.releaseBitmap();
						weekKBarChart.releaseBitmap();
						monthKChart.releaseBitmap();
						monthKBarChart.releaseBitmap();
						break;
					case TAB_INDEX_5DAY_CHART:
						flBoard.bringChildToFront(llFiveDayPanel);
						minuteLineChart.releaseBitmap();
						minuteBarChart.releaseBitmap();
						dayKChart.releaseBitmap();
						dayKBarChart.releaseBitmap();
						weekKChart.releaseBitmap();
						weekKBarChart.releaseBitmap();
						monthKChart.releaseBitmap();
						monthKBarChart.releaseBitmap();
						break;
					case TAB_INDEX_DAY_KCHART:
						flBoard.bringChildToFront(llDayKPanel);
						minuteLineChart.releaseBitmap();
						minuteBarChart.releaseBitmap();
						fiveDayLineChart.releaseBitmap();
						fiveDayBarChart.releaseBitmap();
						weekKChart.releaseBitmap();
						weekKBarChart.releaseBitmap();
						monthKChart.releaseBitmap();
						monthKBarChart.releaseBitmap();
						break;
					case TAB_INDEX_WEEK_KCHART:
						flBoard.bringChildToFront(llWeekKPanel);
						minuteLineChart.releaseBitmap();
						minuteBarChart.releaseBitmap();
						fiveDayLineChart.releaseBitmap();
						fiveDayBarChart.releaseBitmap();
						dayKChart.releaseBitmap();
						dayKBarChart.releaseBitmap();
						monthKChart.releaseBitmap();
						monthKBarChart.releaseBitmap();
						break;
					case TAB_INDEX_MONTH_KCHART:
						flBoard.bringChildToFront(llMonthKPanel);
						minuteLineChart.releaseBitmap();
						minuteBarChart.releaseBitmap();
						fiveDayLineChart.releaseBitmap();
						fiveDayBarChart.releaseBitmap();
						dayKChart.releaseBitmap();
						dayKBarChart.releaseBitmap();
						weekKChart.releaseBitmap();
						weekKBarChart.releaseBitmap();
						break;
					case TAB_INDEX_CROWD_ESTIMATE:
						break;
					default:
						break;
				}
				flBoard.invalidate();
			}
		}
	}
	
	/**
	 * Ranking-tab state built on TabStatus with three tabs; the active tab comes from the
	 * inherited activeTab field.
	 */
	private class TopsTabStatus extends TabStatus{

		TopsTabStatus(int num) {
			super(num);
		}

		@Override
		public boolean setTabShowed(int idx, long timestamp) {
			// When the superclass reports false, nothing is brought forward and false is passed
			// on.
			boolean b = super.setTabShowed(idx, timestamp);
			if(!b){
				return false;
			}else{
				// Only the active tab's list replaces the progress pane, so a late response for
				// another tab just records its timestamp.
				if(this.activeTab == idx){
					switch(idx){
						case TAB_INDEX_INC_TOP_LIST:
							flTopBoard.bringChildToFront(rlInc);	
							break;
						case TAB_INDEX_DEC_TOP_LIST:
							flTopBoard.bringChildToFront(rlDec);	
							break;
						case TAB_INDEX_TURNOVER_TOP_LIST:
							flTopBoard.bringChildToFront(rlTurnover);	
							break;
						default:
							break;
					}						
					flTopBoard.invalidate();
				}
				return true;
			}
		}
		
	}
	
}
