/*
 * Shows the detail screen for one stock. It has a title bar with a portfolio add/remove button, a
 * quote block, a board of five price charts (intraday, five-day, and day, week and month K-line),
 * a board of news, announcements and research reports, and a board of money flow, company profile
 * and shareholders. Every request made here reports to the single requestListener, which
 * dispatches on an integer type code and fills the matching views, mostly by posting the view work
 * to handler. DataStatus, NewsTabStatus and OtherTabStatus keep a per-tab timestamp of what has
 * been loaded; storing a stamp for the active tab brings its panel in front of the progress
 * placeholder. The views exist only after initViewData calls init, so setUserVisibleHint checks
 * minuteLineChart for null and otherwise just records bHintVisible for init to act on. While the
 * page is visible on a trading day, minuteUpdater re-requests intraday data about once a minute.
 */
package com.dalberix.android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.CompanyBaseInfo;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.entity.stock.StockDoc;
import com.dalberix.android.entity.stock.StockHolderInfo;
import com.dalberix.android.entity.stock.StockMoneyFlow;
import com.dalberix.android.helper.TabStatus;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.manager.stock.StockDataManager;
import com.dalberix.android.manager.stock.StockDataProvider;
import com.dalberix.android.manager.stock.StockFiveDayMinuteDataProvider;
import com.dalberix.android.manager.stock.StockKLineDataProvider;
import com.dalberix.android.manager.stock.StockMinuteDataProvider;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.activity.stock.DocListActivity;
import com.dalberix.android.ui.activity.stock.StockChartActivity;
import com.dalberix.android.ui.adapter.StockDocAdapter;
import com.dalberix.android.ui.adapter.StockholderAdapter;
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
import java.util.Collections;
import java.util.List;

public class StockDetailFragment extends BaseQuFragment {
    /**
     * Indices 0 to 4 match the positions in chartTabs, the slots of DataStatus.chartTabShowed and
     * the TAB_INDEX extra passed to StockChartActivity. Reordering them means reordering all of
     * those together.
     */
    private static final int TAB_INDEX_MINUTE_CHART = 0;
    private static final int TAB_INDEX_5DAY_CHART = 1;
    private static final int TAB_INDEX_DAY_KCHART = 2;
    private static final int TAB_INDEX_WEEK_KCHART = 3;
    private static final int TAB_INDEX_MONTH_KCHART = 4;
    private static final int TAB_INDEX_CROWD_ESTIMATE = 5;

    //  0 新闻
    private static final int TAB_INDEX_NEWS = 0;
    //  1 公告
    private static final int TAB_INDEX_ANNOUNCE = 1;
    //  2 研报
    private static final int TAB_INDEX_REPORT = 2;

    //  0 资金
    private static final int TAB_INDEX_ZIJIN = 0;
    //  1 简况
    private static final int TAB_INDEX_BASE_INFO = 1;
    //  2 股东
    private static final int TAB_INDEX_SHAREHOLDER = 2;

    private FlierTitleBarLayout titleBar;
    /**
     * Read from the fragment arguments only while still null, so a later buildContentView on the
     * same instance keeps the code already set. Every fetch method and every activity launch on
     * this screen takes its stock code from this field.
     */
    private String stockCode;
    private String stockName;

    private XScrollView xview;
    private LinearLayout llExpand;
    private LinearLayout llCollapse;
    private LinearLayout llMoreInfo;
    private ImageView ivExpand;
    private ImageView ivCollapse;

    /**
     * Holds the selected chart tab and, per tab, the timestamp of the last data drawn. The success
     * handlers compare against that timestamp to choose between a first full load and an in-place
     * refresh.
     */
    private DataStatus dataStatus = new DataStatus();

    private FrameLayout flBoard;
    private LinearLayout llMinutePanel;
    private LinearLayout llProgressPanel;
    private LineChart minuteLineChart;
    private TextView chartTopLeft;
    private TextView chartTopRight;
    private BarChart minuteBarChart;
    private LinearLayout llFiveDayPanel;
    private LineChart fiveDayLineChart;
    private TextView fiveDayChartTopLeft;
    private TextView fiveDayChartTopRight;
    private BarChart fiveDayBarChart;
    private LinearLayout llDayKPanel;
    private CombinedChart dayKChart;
    private TextView dayKTopLeft;
    private BarChart dayKBarChart;
    private LinearLayout llWeekKPanel;
    private CombinedChart weekKChart;
    private TextView weekKTopLeft;
    private BarChart weekKBarChart;
    private LinearLayout llMonthKPanel;
    private CombinedChart monthKChart;
    private TextView monthKTopLeft;
    private BarChart monthKBarChart;

    private LinearLayout llZijin;
    private LinearLayout llOtherInfoProgressPanel;

    private FrameLayout flNewsBoard;
    private RelativeLayout rlNews;
    private ListView listNews;
    private TextView txMoreNews;
    private RelativeLayout rlAnnounce;
    private ListView listAnnounce;
    private TextView txMoreAnnounce;
    private RelativeLayout rlReport;
    private ListView listReport;
    private TextView txMoreReport;
    private LinearLayout llNewsProgressPane;

    private StockDocAdapter newsAdapter;
    private StockDocAdapter announceAdapter;
    private StockDocAdapter reportAdapter;
    
    private LinearLayout llBriefInfo;

    private RelativeLayout rlStockholder;
    private ListView listStockHolder;
    private StockholderAdapter stockholderAdapter;

    /**
     * Three slots, one for each news-board tab index. The success handlers stamp a slot when its
     * list receives an adapter, and the tab listener reads that stamp to skip re-fetching.
     */
    private NewsTabStatus newsTabStatus = new NewsTabStatus(3);
    private OtherTabStatus otherTabStatus = new OtherTabStatus(3);

    /**
     * Last value passed to setUserVisibleHint. buildContentView and init read it, so a page made
     * visible before its views existed still shows a progress dialog and starts its first fetches.
     */
    private boolean bHintVisible = false;

    /**
     * Five entries, filled in initChartBoards in the order of the chart tab constants, so a tab
     * index can be used directly to check or uncheck its view.
     */
    private CheckableTextView[] chartTabs = new CheckableTextView[5];
    /**
     * Each flag guards the one-time setup from initMinuteChart for one chart pair. That setup runs
     * on the pair's first successful load rather than in init.
     */
    private boolean bMinuteChartInited = false;
    private boolean bFiveDayChartInited = false;
    private boolean bDayKChartInited = false;
    private boolean bWeekKChartInited = false;
    private boolean bMOnthKChartInited = false;

    private CheckableTextView[] newsTabs = new CheckableTextView[3];
    private CheckableTextView[] otherInfoTabs = new CheckableTextView[3];
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it. The
     * response callbacks use it for view updates and for scheduling minuteUpdater, and onDestroy
     * and a hidden hint clear that schedule.
     */
    private Handler handler = new Handler();

    
    /**
     * Layout inflated by the base fragment. init later finds the chart, news and other-info boards
     * in it by id.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_stock_detail;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        // Registration comes first in view setup. loadStockInfo later posts each StockDealInfo to
        // the same bus, and the portfolio callbacks post a fresh StockBase there.
        BusProvider.getInstance().register(this);
        // When the page is already visible at this point, the dialog covers the wait until
        // initViewData dismisses it.
        if (bHintVisible) showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        // Arguments are read only on the first build. When a key is missing the fixed defaults are
        // used, so the screen always has a code and a name to show.
        if (stockCode == null) {
            stockCode = getArguments().getString("stock_code", "601857");
            stockName = getArguments().getString("stock_name", "中国石油");
        }
        titleBar = (FlierTitleBarLayout)contentView.findViewById(R.id.title_bar);
        titleBar.getRightTextView().setTextSize(12);
        titleBar.setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClicked(int type, View v) {
                if(getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onRightClicked(int type, View v) {
                // The tag is the StockBase that updateStockStatus stored on the right text view,
                // so this reads whatever stock was last passed there. Portfolio membership decides
                // between the confirmation dialog and a direct add, which reports back through
                // requestListener.
                StockBase sb = (StockBase)v.getTag();
                if (PortfolioManager.isStockInPortfolio(sb.getStockCode())) {
                    showDeleteStockDialog(sb);
                } else {
                    PortfolioManager.addStock(sb.getStockCode(), sb.getStockName(), requestListener);
                }
            }
        });

        // Seeds the title and the add/remove button from the code and name just read, before any
        // quote data arrives.
        updateStockStatus(new StockBase(stockCode, stockName));

    }

    /**
     * Renders the stock name with its code on a smaller second line and stores sb on the right
     * text view for the click handler. It then switches that view, by current portfolio
     * membership, between a plain remove label (删自选) and an add label (加自选) with the ic_add
     * drawable in front.
     */
    public void updateStockStatus(StockBase sb) {
        TextView txTitle = titleBar.getmCenterTextView();
        txTitle.setText(Html.fromHtml(sb.getStockName() + "<br><small>(" + sb.getStockCode() + ")</small>"));
        titleBar.getRightTextView().setTag(sb);

        if (PortfolioManager.isStockInPortfolio(sb.getStockCode())) {
            titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleBar.getRightTextView().setText("删自选");
        } else {
            titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add, 0, 0, 0);
            titleBar.getRightTextView().setCompoundDrawablePadding(5);
            titleBar.getRightTextView().setText("加自选");
        }
    }

    private View viewDeleteStock;
    /**
     * Shared by both buttons of the delete dialog. Only the OK button carries a StockBase tag, and
     * it starts a removal that reports back through requestListener. Either button closes the menu
     * dialog afterward.
     */
    private View.OnClickListener deleteStockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        StockBase sb = (StockBase)v.getTag();
                        PortfolioManager.removeStock(sb.getStockCode(), requestListener);
                        break;
                    case R.id.btn_cancel:
                    default:
                        break;
                }
                dismissMenuDialog();
            }
    };

    /**
     * The dialog view is inflated and wired only on the first call and then reused. Later calls
     * just move the new StockBase onto the OK button's tag, so the listener removes the stock now
     * on screen.
     */
    private void showDeleteStockDialog(StockBase sb) {

        if (viewDeleteStock == null) {
            viewDeleteStock = mContext.getLayoutInflater().inflate(R.layout.layout_delete_stock, null);
            Button btnOk = (Button)viewDeleteStock.findViewById(R.id.btn_ok);
            Button btnCancel = (Button)viewDeleteStock.findViewById(R.id.btn_cancel);
            TextView txHint = (TextView) viewDeleteStock.findViewById(R.id.text_hint);
            btnOk.setTag(sb);
            txHint.setText("确定删除" + sb.getStockName() + "?");
            btnOk.setOnClickListener(deleteStockListener);
            btnCancel.setOnClickListener(deleteStockListener);
        } else {
            Button btnOk = (Button)viewDeleteStock.findViewById(R.id.btn_ok);
            btnOk.setTag(sb);
        }

        showMenuDialog(viewDeleteStock, true);
    }

    /**
     * Wires every board of the screen and starts the first loads. It runs from initViewData, after
     * buildContentView has set stockCode. It must finish before setUserVisibleHint can fetch,
     * because that path checks minuteLineChart for null.
     */
    private void init(View contentView) {
        // Stock Details
        xview = (XScrollView)contentView.findViewById(R.id.xscroll_view_content);
        // Only pull-to-refresh is used. Its callback forces the intraday fetch, and the intraday
        // response handler stops the spinner.
        xview.setPullLoadEnable(false);
        xview.setPullRefreshEnable(true);
        xview.setAutoLoadEnable(true);
        LinearLayout ll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.layout_stock_details, null);
        xview.setContentView(ll);
        xview.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
                // Passing true makes fetchMinuteData use RETURN_AND_REFRESH instead of the
                // REFRESH_IF_EXPIRE operation that every other caller passes.
                fetchMinuteData(stockCode, true);
            }

            @Override
            public void onLoadMore() {
            }
        });
        //----------------------------------------------------------------------
        llExpand = (LinearLayout)contentView.findViewById(R.id.ll_expand);
        llCollapse = (LinearLayout)contentView.findViewById(R.id.ll_collapse);
        llMoreInfo = (LinearLayout)contentView.findViewById(R.id.ll_more_info);
        ivExpand = (ImageView)contentView.findViewById(R.id.image_expand);
        ivCollapse = (ImageView)contentView.findViewById(R.id.image_collapse);

        // Expanding hides the expand strip and shows the extra rows plus the collapse strip. The
        // collapse listener below sets the opposite visibilities, so only one of the two strips is
        // visible at a time.
        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llExpand.setVisibility(View.GONE);
                llMoreInfo.setVisibility(View.VISIBLE);
                llCollapse.setVisibility(View.VISIBLE);
            }
        });

        ivCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llExpand.setVisibility(View.VISIBLE);
                llMoreInfo.setVisibility(View.GONE);
                llCollapse.setVisibility(View.GONE);
            }
        });

        //----------------------------------------------------------------------
        // Charts Board
        flBoard = (FrameLayout)contentView.findViewById(R.id.fl_stock_charts);
        // 分时图
        llMinutePanel = (LinearLayout)contentView.findViewById(R.id.ll_minute_panel);
        // Shared placeholder inside flBoard. A chart tab with no drawn data brings this panel to
        // the front, and DataStatus.setChartTabShowed later brings the real panel over it.
        llProgressPanel = (LinearLayout)contentView.findViewById(R.id.ll_progress_panel);
        minuteLineChart = (LineChart)contentView.findViewById(R.id.minute_line_chart);
        // Zero offsets let the chart fill its view edge to edge. The K-line volume charts below
        // instead keep 15 dp at the top.
        minuteLineChart.setViewPortOffsets(0, 0, 0, 0);

        chartTopLeft = (TextView)contentView.findViewById(R.id.text_top_left);
        chartTopRight = (TextView)contentView.findViewById(R.id.text_top_right);
        minuteBarChart = (BarChart)contentView.findViewById(R.id.minute_volume_chart);
        minuteBarChart.setViewPortOffsets(0, 0, 0, 0);

        // 五日
        llFiveDayPanel = (LinearLayout) contentView.findViewById(R.id.ll_five_day_panel);
        fiveDayLineChart = (LineChart)contentView.findViewById(R.id.five_day_minute_line_chart);
        fiveDayLineChart.setViewPortOffsets(0, 0, 0, 0);
        fiveDayBarChart = (BarChart)contentView.findViewById(R.id.five_day_minute_volume_chart);
        fiveDayBarChart.setViewPortOffsets(0, 0, 0, 0);
        fiveDayChartTopLeft = (TextView)contentView.findViewById(R.id.text_5day_top_left);
        fiveDayChartTopRight =  (TextView)contentView.findViewById(R.id.text_5day_top_right);

        // 日K
        llDayKPanel = (LinearLayout)contentView.findViewById(R.id.ll_dayk_panel);
        dayKChart = (CombinedChart)contentView.findViewById(R.id.dayk_chart);
        dayKChart.setViewPortOffsets(0, 0, 0, 0);
        dayKTopLeft = (TextView) contentView.findViewById(R.id.text_dayk_top_left);
        dayKBarChart = (BarChart)contentView.findViewById(R.id.dayk_volume_chart);
        dayKBarChart.setViewPortOffsetsViaDP(0, 15, 0, 0);

        // 周K
        llWeekKPanel = (LinearLayout)contentView.findViewById(R.id.ll_weekk_panel);
        weekKChart = (CombinedChart)contentView.findViewById(R.id.weekk_chart);
        weekKChart.setViewPortOffsets(0, 0, 0, 0);
        weekKTopLeft = (TextView) contentView.findViewById(R.id.text_weekk_top_left);
        weekKBarChart = (BarChart)contentView.findViewById(R.id.weekk_volume_chart);
        weekKBarChart.setViewPortOffsetsViaDP(0, 15, 0, 0);

        // 月K
        llMonthKPanel = (LinearLayout)contentView.findViewById(R.id.ll_monthk_panel);
        monthKChart = (CombinedChart)contentView.findViewById(R.id.monthk_chart);
        monthKChart.setViewPortOffsets(0, 0, 0, 0);
        monthKTopLeft = (TextView) contentView.findViewById(R.id.text_monthk_top_left);
        monthKBarChart = (BarChart)contentView.findViewById(R.id.monthk_volume_chart);
        monthKBarChart.setViewPortOffsetsViaDP(0, 15, 0, 0);

        //----------------------------------------------------------------------
        // News Board
        flNewsBoard = (FrameLayout)contentView.findViewById(R.id.fl_stock_news);
        rlNews = (RelativeLayout)contentView.findViewById(R.id.rl_stock_news);
        rlAnnounce = (RelativeLayout)contentView.findViewById(R.id.rl_stock_announce);
        rlReport = (RelativeLayout)contentView.findViewById(R.id.rl_stock_report);
        listNews = (ListView)contentView.findViewById(R.id.list_stock_news);
        listAnnounce = (ListView)contentView.findViewById(R.id.list_stock_announce);
        listReport = (ListView)contentView.findViewById(R.id.list_stock_report);
        txMoreNews = (TextView)contentView.findViewById(R.id.text_more_news);
        txMoreAnnounce = (TextView)contentView.findViewById(R.id.text_more_announce);
        txMoreReport = (TextView)contentView.findViewById(R.id.text_more_report);
        llNewsProgressPane = (LinearLayout)contentView.findViewById(R.id.ll_news_progress_panel);

        // The tag holds the item count set by the news success handler. A count of 0 means the
        // label shows an empty-list notice and the click does nothing. If no tag has been set yet,
        // the unboxing cast throws, the catch swallows it, and the full list still opens. With 1
        // to 4 items the label is made invisible, so visible clicks normally come with 5 or more.
        // The two listeners below follow the same rule for announcements and reports.
        txMoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int count = (int)v.getTag();
                    if (count == 0) return;
                }
                catch (Exception ex) {}
                Intent intent = new Intent(mContext, DocListActivity.class);
                // DOC_TYPE reuses the news-board tab index, so DocListActivity receives 0, 1 or 2
                // for news, announcements and reports.
                intent.putExtra("DOC_TYPE", TAB_INDEX_NEWS);
                intent.putExtra("stock_code", stockCode);
                startActivity(intent);
            }
        });

        txMoreAnnounce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int count = (int)v.getTag();
                    if (count == 0) return;
                }
                catch (Exception ex) {}
                Intent intent = new Intent(mContext, DocListActivity.class);
                intent.putExtra("DOC_TYPE", TAB_INDEX_ANNOUNCE);
                intent.putExtra("stock_code", stockCode);
                startActivity(intent);
            }
        });

        txMoreReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int count = (int)v.getTag();
                    if (count == 0) return;
                }
                catch (Exception ex) {}
                Intent intent = new Intent(mContext, DocListActivity.class);
                intent.putExtra("DOC_TYPE", TAB_INDEX_REPORT);
                intent.putExtra("stock_code", stockCode);
                startActivity(intent);
            }
        });

        // The row view's tag must be a StockDoc. Its id goes into the detail URL with
        // res_type=html5, and the page opens in WebviewActivity under a fixed title. The
        // announcement and report lists below differ only in base URL, id parameter name and
        // title.
        listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockDoc doc = (StockDoc) view.getTag();
                Intent intent = new Intent(mContext, WebviewActivity.class);
                String url = Constants.URL_STOCK_NEWS_CONTENT + "?res_type=html5&newsid=" + doc.getId();
                intent.putExtra("PAGE_TITLE", "新闻详情");
                intent.putExtra("PAGE_URL", url);
                startActivity(intent);
            }
        });

        listAnnounce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockDoc doc = (StockDoc) view.getTag();
                Intent intent = new Intent(mContext, WebviewActivity.class);
                String url = Constants.URL_STOCK_ANNOUNCE_CONTENT + "?res_type=html5&aid=" + doc.getId();
                intent.putExtra("PAGE_TITLE", "公告详情");
                intent.putExtra("PAGE_URL", url);
                startActivity(intent);
            }
        });

        listReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockDoc doc = (StockDoc) view.getTag();
                Intent intent = new Intent(mContext, WebviewActivity.class);
                String url = Constants.URL_STOCK_REPORT_CONTENT + "?res_type=html5&reportid=" + doc.getId();
                intent.putExtra("PAGE_TITLE", "研报详情");
                intent.putExtra("PAGE_URL", url);
                startActivity(intent);
            }
        });

        //----------------------------------------------------------------------
        // Other Info Board
        llZijin = (LinearLayout)contentView.findViewById(R.id.ll_stock_zijin);
        rlStockholder = (RelativeLayout)contentView.findViewById(R.id.rl_stockholder);
        llBriefInfo = (LinearLayout)contentView.findViewById(R.id.ll_brief_info);
        listStockHolder = (ListView)contentView.findViewById(R.id.list_stockholder);
        llOtherInfoProgressPanel = (LinearLayout) contentView.findViewById(R.id.ll_other_info_progress_panel);

        // The three boards are set up after all views are found, because their listeners and panel
        // switching refer to the views gathered above.
        initChartBoards(contentView);
        initNewsBoard(contentView);
        initOtherInfoBoards(contentView);

        // Switches the shared listener off running in the current thread before any request is
        // made here. The fetches below and every later one go through this same listener object.
        requestListener.setRunningInCurrentThread(false);
        // Only a visible page fetches now; otherwise setUserVisibleHint(true) starts the same
        // fetches later. newsAdapter stays null until the first news response succeeds. Until
        // then, money flow and news are requested each time, while the intraday fetch repeats on
        // every call.
        if (bHintVisible) {
            fetchMinuteData(stockCode, false);
            if (newsAdapter == null) {
                fetchZijinData(stockCode);
                fetchNews(stockCode);
            }
        }
    }

    /**
     * 相关元素初始化
     */
    @Override
    protected void initViewData() {
        // getView() is the view built from setContentLayout. The dialog that buildContentView
        // opened for a visible page is dismissed once wiring is done, not when data arrives.
        init(getView());
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued intraday refresh so minuteUpdater cannot run after the fragment is
        // destroyed, then hands this stock code to StockDataManager's provider removal.
        handler.removeCallbacks(minuteUpdater);
        StockDataManager.removeStockDataProviderToDisk(stockCode);
    }

    /**
     * 设置是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag is stored even when views are missing; that is how init learns later that it
        // should fetch.
        bHintVisible = isVisibleToUser;
        if(bHintVisible) {
            // minuteLineChart stays null until init has run, so a visible hint that arrives before
            // the views exist only records visibility. Once views exist, intraday data is
            // requested on every visible hint, and money flow and news only while no news adapter
            // exists.
            if(stockCode != null && minuteLineChart != null) {

                fetchMinuteData(stockCode, false);
                if (newsAdapter == null) {
                    fetchZijinData(stockCode);
                    fetchNews(stockCode);
                }
            }

        }else {
            //取消Handler消息
            if (minuteLineChart != null) {
                // Hiding the page cancels the queued intraday refresh and calls releaseBitmap on
                // all ten charts. A later visible hint fetches again, and the response handlers
                // invalidate the charts.
                handler.removeCallbacks(minuteUpdater);
                (minuteLineChart).releaseBitmap();
                (minuteBarChart).releaseBitmap();
                (fiveDayLineChart).releaseBitmap();
                (fiveDayBarChart).releaseBitmap();
                (dayKChart).releaseBitmap();
                (dayKBarChart).releaseBitmap();
                (weekKChart).releaseBitmap();
                (weekKBarChart).releaseBitmap();
                (monthKChart).releaseBitmap();
                (monthKBarChart).releaseBitmap();
            }
        }
    }

    /**
     * Binds the five chart tab views, starts on the intraday tab, and gives each tab a listener
     * that swaps the front panel of flBoard. Tapping any of the five chart panels opens
     * StockChartActivity on the currently selected tab.
     */
    void initChartBoards(View contentView) {
        CheckableTextView txMinute = (CheckableTextView)contentView.findViewById(R.id.text_minute_chart);
        CheckableTextView txFiveDay = (CheckableTextView)contentView.findViewById(R.id.text_5day_chart);
        CheckableTextView txDayK = (CheckableTextView)contentView.findViewById(R.id.text_day_kchart);
        CheckableTextView txWeekK = (CheckableTextView)contentView.findViewById(R.id.text_week_kchart);
        CheckableTextView txMonthK = (CheckableTextView)contentView.findViewById(R.id.text_month_kchart);
        chartTabs[0] = txMinute;
        chartTabs[1] = txFiveDay;
        chartTabs[2] = txDayK;
        chartTabs[3] = txWeekK;
        chartTabs[4] = txMonthK;
        txMinute.setChecked(true);
        // Index 0 matches the checked intraday tab, so the first switch unchecks the right view.
        dataStatus.setSelectedChartTabIndex(0);

        // Maps the clicked view id to a tab index, falling back to the intraday tab for unknown
        // ids. Clicking the tab that is already selected does nothing.
        View.OnClickListener chartTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curSelect;
                int preSelected = dataStatus.getSelectedChartTabIndex();
                switch (v.getId()) {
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
                    // 分时图
                    case R.id.text_minute_chart:
                    default:
                        curSelect = TAB_INDEX_MINUTE_CHART;
                        break;
                }
                // Unlike the news board, a chart tab fetches on every switch, even when it already
                // has data. Its panel comes to the front at once if it was drawn before, or the
                // progress panel if not. The success handler redraws only when the returned
                // updtime is newer than the stored one.
                if (curSelect != preSelected) {
                    chartTabs[preSelected].setChecked(false);
                    chartTabs[curSelect].setChecked(true);
                    boolean showed = dataStatus.isChartTabShowed(curSelect);
                    switch (curSelect) {
                        case TAB_INDEX_5DAY_CHART:
                            if (showed) flBoard.bringChildToFront(llFiveDayPanel);
                            else flBoard.bringChildToFront(llProgressPanel);
                            fetchFiveDayMinuteData(stockCode);
                            break;
                        case TAB_INDEX_DAY_KCHART:
                            if (showed) flBoard.bringChildToFront(llDayKPanel);
                            else flBoard.bringChildToFront(llProgressPanel);
                            fetchDayKData(stockCode);
                            break;
                        case TAB_INDEX_WEEK_KCHART:
                            if (showed) flBoard.bringChildToFront(llWeekKPanel);
                            else flBoard.bringChildToFront(llProgressPanel);
                            fetchWeekKData(stockCode);
                            break;
                        case TAB_INDEX_MONTH_KCHART:
                            if (showed) flBoard.bringChildToFront(llMonthKPanel);
                            else flBoard.bringChildToFront(llProgressPanel);
                            fetchMonthKData(stockCode);
                            break;
                        case TAB_INDEX_CROWD_ESTIMATE:
                            break;
                        case TAB_INDEX_MINUTE_CHART:
                        default:
                            if (showed) flBoard.bringChildToFront(llMinutePanel);
                            else flBoard.bringChildToFront(llProgressPanel);
                            fetchMinuteData(stockCode, false);
                            break;
                    }
                    flBoard.invalidate();
                    // DataStatus.setChartTabShowed compares against this index. A response for a
                    // tab that is no longer selected therefore stores its timestamp without
                    // bringing its panel forward.
                    dataStatus.setSelectedChartTabIndex(curSelect);
                }
            }
        };
        for (CheckableTextView tx : chartTabs) {
            tx.setOnClickListener(chartTabListener);
        }

        // Passes the selected tab index as TAB_INDEX so the full chart screen opens on the same
        // view as the thumbnail.
        View.OnClickListener chartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StockChartActivity.class);
                intent.putExtra("stock_code", stockCode);
                intent.putExtra("stock_name", stockName);
                intent.putExtra("TAB_INDEX", dataStatus.getSelectedChartTabIndex());
                startActivity(intent);
            }
        };

        llMinutePanel.setOnClickListener(chartListener);
        llFiveDayPanel.setOnClickListener(chartListener);
        llDayKPanel.setOnClickListener(chartListener);
        llWeekKPanel.setOnClickListener(chartListener);
        llMonthKPanel.setOnClickListener(chartListener);
    }

    /**
     * Follows the same tab pattern as the chart board for news, announcements and reports. The
     * difference is that a tab with a loaded list is only brought to the front; a request is made
     * only for a tab not yet shown.
     */
    private void initNewsBoard(View contentView) {
        CheckableTextView txNews = (CheckableTextView)contentView.findViewById(R.id.text_stock_news);
        CheckableTextView txAnnounce = (CheckableTextView)contentView.findViewById(R.id.text_stock_announcement);
        CheckableTextView txReport = (CheckableTextView)contentView.findViewById(R.id.text_stock_research_report);
        newsTabs[0] = txNews;
        newsTabs[1] = txAnnounce;
        newsTabs[2] = txReport;
        txNews.setChecked(true);
        newsTabStatus.setActiveTab(TAB_INDEX_NEWS);

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curSelect;
                int preSelected = newsTabStatus.getActiveTab();
                switch (v.getId()) {
                    case R.id.text_stock_announcement:
                        curSelect = TAB_INDEX_ANNOUNCE;
                        break;
                    case R.id.text_stock_research_report:
                        curSelect = TAB_INDEX_REPORT;
                        break;
                    // 新闻
                    case R.id.text_stock_news:
                    default:
                        curSelect = TAB_INDEX_NEWS;
                        break;
                }
                if (curSelect != preSelected) {
                    newsTabs[preSelected].setChecked(false);
                    newsTabs[curSelect].setChecked(true);
                    // A tab not yet loaded shows the shared progress pane and requests its first
                    // five items. NewsTabStatus.setTabShowed puts the list in front when the
                    // response arrives, if that tab is still active.
                    boolean showed = newsTabStatus.isTabShowed(curSelect);
                    switch (curSelect) {
                        case TAB_INDEX_ANNOUNCE:
                            if (showed) flNewsBoard.bringChildToFront(rlAnnounce);
                            else {
                                flNewsBoard.bringChildToFront(llNewsProgressPane);
                                fetchAnnounce(stockCode);
                            }
                            break;
                        case TAB_INDEX_REPORT:
                            if (showed) flNewsBoard.bringChildToFront(rlReport);
                            else {
                                flNewsBoard.bringChildToFront(llNewsProgressPane);
                                fetchReport(stockCode);
                            }
                            break;
                        case TAB_INDEX_NEWS:
                        default:
                            if (showed) flNewsBoard.bringChildToFront(rlNews);
                            else {
                                flNewsBoard.bringChildToFront(llNewsProgressPane);
                                fetchNews(stockCode);
                            }
                            break;
                    }
                    flNewsBoard.invalidate();
                    newsTabStatus.setActiveTab(curSelect);
                }
            }
        };
        for (CheckableTextView tx : newsTabs) {
            tx.setOnClickListener(tabListener);
        }
    }

    /**
     * Money flow, company profile and shareholders share one area. Instead of changing z-order,
     * this board switches visibility through OtherTabStatus.showTab, where -1 shows only the
     * progress panel.
     */
    private void initOtherInfoBoards(View contentView) {
        CheckableTextView txZijin = (CheckableTextView)contentView.findViewById(R.id.text_stock_zijin);
        CheckableTextView txBaseInfo = (CheckableTextView)contentView.findViewById(R.id.text_stock_base_info);
        CheckableTextView txShareholder = (CheckableTextView)contentView.findViewById(R.id.text_stock_shareholder);
        otherInfoTabs[0] = txZijin;
        otherInfoTabs[1] = txBaseInfo;
        otherInfoTabs[2] = txShareholder;
        txZijin.setChecked(true);
        otherTabStatus.setActiveTab(TAB_INDEX_ZIJIN);

        View.OnClickListener chartTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curSelect;
                int preSelected = otherTabStatus.getActiveTab();
                switch (v.getId()) {
                    // 资金
                    case R.id.text_stock_zijin:
                        curSelect = TAB_INDEX_ZIJIN;
                        break;
                    // 简况
                    case R.id.text_stock_base_info:
                        curSelect = TAB_INDEX_BASE_INFO;
                        break;

                    case R.id.text_stock_shareholder:
                        curSelect = TAB_INDEX_SHAREHOLDER;
                        break;
                    default:
                        curSelect = TAB_INDEX_ZIJIN;
                        break;
                }
                if (curSelect != preSelected) {
                    otherInfoTabs[preSelected].setChecked(false);
                    otherInfoTabs[curSelect].setChecked(true);
                    boolean showed = otherTabStatus.isTabShowed(curSelect);
                    switch (curSelect) {
                        // 资金
                        case TAB_INDEX_ZIJIN:
                            if (showed) otherTabStatus.showTab(TAB_INDEX_ZIJIN);
                            else {
                                otherTabStatus.showTab(-1);
                                fetchZijinData(stockCode);
                            }
                            break;
                        case TAB_INDEX_BASE_INFO:
                            if (showed) otherTabStatus.showTab(TAB_INDEX_BASE_INFO);
                            else {
                                otherTabStatus.showTab(-1);
                                fetchBaseInfo(stockCode);
                            }
                            break;
                        case TAB_INDEX_SHAREHOLDER:
                            if (showed) otherTabStatus.showTab(TAB_INDEX_SHAREHOLDER);
                            else {
                                otherTabStatus.showTab(-1);
                                fetchStockHolders(stockCode);
                            }
                            break;
                        default:
                            break;
                    }
                    // Set after showTab(-1) and the request are issued.
                    // OtherTabStatus.setTabShowed, which runs later through handler, then finds
                    // this tab active and reveals it.
                    otherTabStatus.setActiveTab(curSelect);
                }
            }
        };
        for (CheckableTextView tx : otherInfoTabs) {
            tx.setOnClickListener(chartTabListener);
        }
    }

    /**
     * Reposted by the intraday success and failure handlers. It always passes forceRefresh false,
     * and it reads the stockCode field when it runs.
     */
    private final Runnable minuteUpdater = new Runnable() {
        @Override
        public void run() {
            fetchMinuteData(stockCode, false);
        }
    };

    /**
     * All five chart fetches pass true and the shared requestListener to StockDataManager and
     * differ only in the data kind requested. Only this one lets the caller choose
     * RETURN_AND_REFRESH, which pull-to-refresh uses.
     */
    private void fetchMinuteData(String stockCode, boolean forceRefresh) {
        StockDataManager.StockDataOperation op = StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE;
        if(forceRefresh)
            op = StockDataManager.StockDataOperation.RETURN_AND_REFRESH;
        StockDataManager.getMinuteData(stockCode, op, true, requestListener);
    }

    private void fetchFiveDayMinuteData(String stockCode) {
        StockDataManager.getFiveDayMinuteData(stockCode, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
    }

    /**
     * The day, week and month K-line fetches share one manager call and differ only in
     * StockDataType. The listener handles them in cases 1003 to 1005, each drawing into its own
     * chart pair.
     */
    private void fetchDayKData(String stockCode) {
        StockDataManager.getKLineData(stockCode, StockDataManager.StockDataType.DAY_K_LINE, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
    }

    private void fetchWeekKData(String stockCode) {
        StockDataManager.getKLineData(stockCode, StockDataManager.StockDataType.WEEK_K_LINE, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
    }

    private void fetchMonthKData(String stockCode) {
        StockDataManager.getKLineData(stockCode, StockDataManager.StockDataType.MONTH_K_LINE, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
    }

    /**
     * Money flow is requested directly over HTTP with type 1006. The converter parses the response
     * into an ArrayList of StockMoneyFlow, and case 1006 feeds that list to both the pie chart and
     * the bar chart.
     */
    private void fetchZijinData(String stockCode) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_STOCK_ZIJIN_FLOW);
        attrs.setType(1006);
        attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockMoneyFlow>>() {}.getType()));
        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * Requests page 1 with five items under type 1007. The success handler treats five or more as
     * a sign that more exist and then offers the full list in DocListActivity. The announcement
     * (1008) and report (1009) fetches below use the same paging with their own URLs.
     */
    private void fetchNews(String stockCode) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_STOCK_NEWS);
        attrs.setType(1007);
        attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockDoc>>() {}.getType()));
        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        params.add("pagecount", "5");
        params.add("page", "1");
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    private void fetchAnnounce(String stockCode) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_STOCK_ANNOUNCE);
        attrs.setType(1008);
        attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockDoc>>() {}.getType()));
        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        params.add("pagecount", "5");
        params.add("page", "1");
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    private void fetchReport(String stockCode) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_STOCK_REPORT);
        attrs.setType(1009);
        attrs.setConverter(new ObjectListConverter<>(new TypeToken<ArrayList<StockDoc>>() {}.getType()));
        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        params.add("pagecount", "5");
        params.add("page", "1");
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * Type 1010 is converted to a single CompanyBaseInfo object rather than a list.
     */
    private void fetchBaseInfo(String stockCode) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_STOCK_COMPANY_BASE_INFO);
        attrs.setType(1010);
        attrs.setConverter(new ObjectConverter<>(CompanyBaseInfo.class));
        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    private void fetchStockHolders(String stockCode) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_STOCK_COMPANY_STOCK_HOLDER);
        attrs.setType(1011);
        // The converter is given the key stockholder_list, and case 1011 casts its result to a
        // List of StockHolderInfo.
        attrs.setConverter(new ObjectListWithTagConverter<>(new TypeToken<ArrayList<StockHolderInfo>>() {}.getType(), "stockholder_list"));
        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * Labels the top corners in red with the highest price and its percentage, but only when the
     * provider reports a nonzero high. yHighPercent is a fraction, so 0.0523 is formatted from
     * 5.23 and shown with a percent sign.
     */
    private void loadMinuteChartTopCorners(StockMinuteDataProvider provider, TextView topLeft, TextView topRight) {
        if (provider != null && provider.yHigh != 0) {
            if (topLeft != null) {
                topLeft.setText(NumberUtils.formatNumber(provider.yHigh, 2));
                topLeft.setTextSize(10);
                topLeft.setTextColor(getResources().getColor(R.color.qcg_red));
            }
            if (topRight != null) {
                topRight.setText(NumberUtils.formatNumber(provider.yHighPercent * 100, 2) + "%");
                topRight.setTextSize(10);
                topRight.setTextColor(getResources().getColor(R.color.qcg_red));
            }
        }
    }

    /**
     * Same corner labelling as the intraday version, taking the five-day provider type.
     */
    private void loadFiveDayMinuteChartTopCorners(StockFiveDayMinuteDataProvider provider, TextView topLeft, TextView topRight) {
        if (provider != null && provider.yHigh != 0) {
            if (topLeft != null) {
                topLeft.setText(NumberUtils.formatNumber(provider.yHigh, 2));
                topLeft.setTextSize(10);
                topLeft.setTextColor(getResources().getColor(R.color.qcg_red));
            }
            if (topRight != null) {
                topRight.setText(NumberUtils.formatNumber(provider.yHighPercent * 100, 2) + "%");
                topRight.setTextSize(10);
                topRight.setTextColor(getResources().getColor(R.color.qcg_red));
            }
        }
    }

    /**
     * Shows the K-line provider's priceHighX in gray at the top left. It skips a zero value, a
     * null provider or a missing view.
     */
    private void loadKChartTopLeft(StockKLineDataProvider kData, TextView txTopLeft) {
        if (kData != null && kData.priceHighX != 0 && txTopLeft != null) {
            txTopLeft.setText(NumberUtils.formatNumber(kData.priceHighX, 2));
            txTopLeft.setTextSize(10);
            txTopLeft.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Fills the quote block from one StockDealInfo after first posting it on the bus. Every view
     * is looked up by id on each call, so getView() must be non-null. Callers run it from handler
     * posts queued only while the fragment is added.
     */
    private void loadStockInfo(StockDealInfo sdi) {
        if(sdi != null) {
            BusProvider.getInstance().post(sdi);
            View contentView = getView();
            TextView txPrice = (TextView)contentView.findViewById(R.id.text_price);
            TextView txStop = (TextView)contentView.findViewById(R.id.text_stop);
            TextView txDelta = (TextView)contentView.findViewById(R.id.text_delta);
            TextView txDeltaPercent = (TextView)contentView.findViewById(R.id.text_delta_percent);
            TextView txOpen = (TextView)contentView.findViewById(R.id.text_open);
            TextView txClose = (TextView)contentView.findViewById(R.id.text_close);
            TextView txHigh = (TextView)contentView.findViewById(R.id.text_high);
            TextView txLow = (TextView)contentView.findViewById(R.id.text_low);
            TextView txVolume = (TextView)contentView.findViewById(R.id.text_volume);
            TextView txTurnover = (TextView)contentView.findViewById(R.id.text_turnover);
            TextView txAmount = (TextView)contentView.findViewById(R.id.text_amount);
            TextView txInnerVolume = (TextView)contentView.findViewById(R.id.text_inner_volume);
            TextView txOuterVolume = (TextView)contentView.findViewById(R.id.text_outer_volume);
            TextView txTotalValue = (TextView)contentView.findViewById(R.id.text_total_value);
            TextView txMarketValue = (TextView)contentView.findViewById(R.id.text_market_value);
            TextView txPe = (TextView)contentView.findViewById(R.id.text_pe);
            TextView txAmp = (TextView)contentView.findViewById(R.id.text_amp);

            TextView txSale1Price = (TextView)contentView.findViewById(R.id.text_sale1_price);
            TextView txSale2Price = (TextView)contentView.findViewById(R.id.text_sale2_price);
            TextView txSale3Price = (TextView)contentView.findViewById(R.id.text_sale3_price);
            TextView txSale4Price = (TextView)contentView.findViewById(R.id.text_sale4_price);
            TextView txSale5Price = (TextView)contentView.findViewById(R.id.text_sale5_price);
            TextView txSale1Volume = (TextView)contentView.findViewById(R.id.text_sale1_volume);
            TextView txSale2Volume = (TextView)contentView.findViewById(R.id.text_sale2_volume);
            TextView txSale3Volume = (TextView)contentView.findViewById(R.id.text_sale3_volume);
            TextView txSale4Volume = (TextView)contentView.findViewById(R.id.text_sale4_volume);
            TextView txSale5Volume = (TextView)contentView.findViewById(R.id.text_sale5_volume);

            TextView txBuy1Price = (TextView)contentView.findViewById(R.id.text_buy1_price);
            TextView txBuy2Price = (TextView)contentView.findViewById(R.id.text_buy2_price);
            TextView txBuy3Price = (TextView)contentView.findViewById(R.id.text_buy3_price);
            TextView txBuy4Price = (TextView)contentView.findViewById(R.id.text_buy4_price);
            TextView txBuy5Price = (TextView)contentView.findViewById(R.id.text_buy5_price);
            TextView txBuy1Volume = (TextView)contentView.findViewById(R.id.text_buy1_volume);
            TextView txBuy2Volume = (TextView)contentView.findViewById(R.id.text_buy2_volume);
            TextView txBuy3Volume = (TextView)contentView.findViewById(R.id.text_buy3_volume);
            TextView txBuy4Volume = (TextView)contentView.findViewById(R.id.text_buy4_volume);
            TextView txBuy5Volume = (TextView)contentView.findViewById(R.id.text_buy5_volume);

            int redColor = getResources().getColor(R.color.qcg_red);
            int greenColor = getResources().getColor(R.color.qcg_green_text_color);
            // When is_tp is 1, the price and change views are hidden and the stop label is shown.
            // No other field is touched, so the rest keep whatever text they had.
            if(sdi.is_tp == 1) {
                txPrice.setVisibility(View.GONE);
                txStop.setVisibility(View.VISIBLE);
                txDelta.setVisibility(View.GONE);
                txDeltaPercent.setVisibility(View.GONE);
            }else {
                txStop.setVisibility(View.GONE);
                txDelta.setVisibility(View.VISIBLE);
                txDeltaPercent.setVisibility(View.VISIBLE);

                txPrice.setText(NumberUtils.formatNumberWith2Digits(sdi.price));
                txDelta.setText(StockPriceUtil.formatPriceWith2Digits(sdi.price_change, true));
                // p_change is a percent number, so it is divided by 100 before the percent
                // formatter. turnover and zf below are handled the same way.
                txDeltaPercent.setText(StockPriceUtil.formatPercentWith2Digits(sdi.p_change / 100, true));
                // A change of exactly zero falls into the else branch and is colored green, the
                // same as a fall.
                if(sdi.p_change > 0) {
                    txPrice.setTextColor(redColor);
                    txDelta.setTextColor(redColor);
                    txDeltaPercent.setTextColor(redColor);
                }else {
                    txPrice.setTextColor(greenColor);
                    txDelta.setTextColor(greenColor);
                    txDeltaPercent.setTextColor(greenColor);
                }

                txOpen.setText(NumberUtils.formatNumberWith2Digits(sdi.open));
                txClose.setText(NumberUtils.formatNumberWith2Digits(sdi.pre_close));
                txHigh.setText(NumberUtils.formatNumberWith2Digits(sdi.high));
                txLow.setText(NumberUtils.formatNumberWith2Digits(sdi.low));

                if(sdi.volume > 10000) {
                    txVolume.setText(NumberUtils.formatNumber(sdi.volume / 1000000, 2) + "万");
                }else {
                    txVolume.setText(NumberUtils.formatNumber(sdi.volume / 100, 0));
                }
                txTurnover.setText(StockPriceUtil.formatPercentWith2Digits(sdi.turnover / 100, false));
                txAmount.setText(StockPriceUtil.formatAmount(sdi.amount, 1, false));

                // Above 10,000 the inner volume is shown in units of ten thousand with one decimal
                // and the 万 suffix, so 25,000 is formatted from 2.5. Otherwise it is shown whole.
                // Outer volume below follows the same rule.
                if(sdi.invol > 10000) {
                    txInnerVolume.setText(NumberUtils.formatNumber(sdi.invol / 10000, 1) + "万");
                }else {
                    txInnerVolume.setText(NumberUtils.formatNumber(sdi.invol, 0));
                }

                if(sdi.outvol > 10000) {
                    txOuterVolume.setText(NumberUtils.formatNumber(sdi.outvol / 10000, 1) + "万");
                }else {
                    txOuterVolume.setText(NumberUtils.formatNumber(sdi.outvol, 0));
                }
                txTotalValue.setText(StockPriceUtil.formatAmount(sdi.totalShare, 1, false));
                txMarketValue.setText(StockPriceUtil.formatAmount(sdi.csv, 1, false));
                txPe.setText(StockPriceUtil.formatPrice(sdi.pe, 2, false));
                txAmp.setText(StockPriceUtil.formatPercent(sdi.zf / 100, 2, false));

                txSale1Price.setText(NumberUtils.formatNumberWith2Digits(sdi.a1_p));
                txSale2Price.setText(NumberUtils.formatNumberWith2Digits(sdi.a2_p));
                txSale3Price.setText(NumberUtils.formatNumberWith2Digits(sdi.a3_p));
                txSale4Price.setText(NumberUtils.formatNumberWith2Digits(sdi.a4_p));
                txSale5Price.setText(NumberUtils.formatNumberWith2Digits(sdi.a5_p));
                // The five ask levels and, below, the five bid levels show their sizes divided by
                // 100, while prices keep two digits.
                txSale1Volume.setText(sdi.a1_v / 100 + "");
                txSale2Volume.setText(sdi.a2_v / 100 + "");
                txSale3Volume.setText(sdi.a3_v / 100 + "");
                txSale4Volume.setText(sdi.a4_v / 100 + "");
                txSale5Volume.setText(sdi.a5_v / 100 + "");

                txBuy1Price.setText(NumberUtils.formatNumberWith2Digits(sdi.b1_p));
                txBuy2Price.setText(NumberUtils.formatNumberWith2Digits(sdi.b2_p));
                txBuy3Price.setText(NumberUtils.formatNumberWith2Digits(sdi.b3_p));
                txBuy4Price.setText(NumberUtils.formatNumberWith2Digits(sdi.b4_p));
                txBuy5Price.setText(NumberUtils.formatNumberWith2Digits(sdi.b5_p));
                txBuy1Volume.setText(sdi.b1_v / 100 + "");
                txBuy2Volume.setText(sdi.b2_v / 100 + "");
                txBuy3Volume.setText(sdi.b3_v / 100 + "");
                txBuy4Volume.setText(sdi.b4_v / 100 + "");
                txBuy5Volume.setText(sdi.b5_v / 100 + "");
            }
        }
    }

    /**
     * Shared setup for every chart, not only the intraday ones. It disables touch, drag, zoom,
     * highlight, legend and description, hides all labels and grid lines, and leaves border axes
     * of width 1. loadZijinBar calls it first and then turns its legend and x labels back on.
     */
    private void initMinuteChart(BarLineChartBase chart) {
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);  // 去掉网格线
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.stock_chart_border));
        leftAxis.setAxisLineWidth(1f);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);  // 去掉网格线
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.stock_chart_border));
        rightAxis.setAxisLineWidth(1f);
        // limit lines are drawn behind data (and not on top)
        rightAxis.setDrawLimitLinesBehindData(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);  // 去掉网格线
        xAxis.setDrawLabels(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.stock_chart_border));
        xAxis.setAxisLineWidth(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);

        // limit lines are drawn behind data (and not on top)
        xAxis.setDrawLimitLinesBehindData(true);
    }

    /**
     * Writes up to five day labels under the five-day chart in list order. Extra entries are
     * ignored, and with fewer than five the remaining labels keep their previous text.
     */
    private void loadDays(List<String> days) {
        if (days != null) {
            int index = 0;
            View contentView = getView();

            TextView txDay1 = (TextView)contentView.findViewById(R.id.text_day1);
            TextView txDay2 = (TextView)contentView.findViewById(R.id.text_day2);
            TextView txDay3 = (TextView)contentView.findViewById(R.id.text_day3);
            TextView txDay4 = (TextView)contentView.findViewById(R.id.text_day4);
            TextView txDay5 = (TextView)contentView.findViewById(R.id.text_day5);

            for (String value : days) {
                switch (index) {
                    case 0:
                        txDay1.setText(value);
                        break;
                    case 1:
                        txDay2.setText(value);
                        break;
                    case 2:
                        txDay3.setText(value);
                        break;
                    case 3:
                        txDay4.setText(value);
                        break;
                    case 4:
                        txDay5.setText(value);
                        break;
                }
                ++index;
            }
        }
    }

    /**
     * Draws the inflow and outflow split from the first list element. This runs before
     * loadZijinBar reverses the same list in place; swapping the two calls would make the pie read
     * the other end of the list.
     */
    private void loadMoneyFlowPieChart(PieChart zijinPieChart, List<StockMoneyFlow> list) {
        if (list == null || list.size() == 0)
            return;
        StockMoneyFlow sdf = list.get(0);

        zijinPieChart.setDescription("");
        zijinPieChart.setCenterText("今日" + "\n" + "资金");
        zijinPieChart.setCenterTextColor(getResources().getColor(R.color.text_black));
        zijinPieChart.setCenterTextSize(20f);
        zijinPieChart.setTouchEnabled(false);
        zijinPieChart.setDrawHoleEnabled(true);
        zijinPieChart.setHoleRadius(58f);
        zijinPieChart.setTransparentCircleRadius(65f);
        zijinPieChart.setRotationAngle(120);
        zijinPieChart.setRotationEnabled(true);
        zijinPieChart.setHighlightEnabled(false);
        // With percent values on, each slice shows its share of the four-way total. Values 300,
        // 100, 200 and 400 therefore display as 30%, 10%, 20% and 40%.
        zijinPieChart.setUsePercentValues(true);
        zijinPieChart.setExtraOffsets(20, 20, 20, 20);
        zijinPieChart.setDrawXYLabelAsTag(true);

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("主力流入");
        xVals.add("散户流入");
        xVals.add("主力流出");
        xVals.add("散户流出");
        yVals.add(new Entry(sdf.mainIn, 0));
        yVals.add(new Entry(sdf.retailIn, 1));
        yVals.add(new Entry(sdf.mainOut, 2));
        yVals.add(new Entry(sdf.retailOut, 3));

        // Both inflow slices share the red color and both outflow slices the green one, in the
        // same order as the x labels above.
        int[] colors = { 0, 0, 0, 0 };
        colors[0] = getResources().getColor(R.color.qcg_red);
        colors[1] = colors[0];
        colors[2] = getResources().getColor(R.color.qcg_green_text_color);
        colors[3] = colors[2];

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        zijinPieChart.setData(data);
    }

    /**
     * Draws one bar per list element for mainIn minus mainOut. It reverses the list in place
     * first, so the bars run in the opposite order from the response. It also pads the x labels to
     * five, so fewer days still leave five label slots.
     */
    private void loadZijinBar(BarChart barChart, List<StockMoneyFlow> list) {
        if (list == null || list.size() == 0)
            return;

        int gridColor = getResources().getColor(R.color.stock_chart_grid);
        // Starts from the shared chart setup, then turns the legend and x labels back on below.
        initMinuteChart(barChart);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(true);

        Legend l = barChart.getLegend();
        l.setTextSize(12f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        // Custom legend with three entries: a red inflow entry, a green outflow entry, and a third
        // entry colored white that carries the unit label (ten-thousand yuan).
        int[] lColors = new int[3];
        lColors[0] = getResources().getColor(R.color.qcg_red);
        lColors[1] = getResources().getColor(R.color.qcg_green_text_color);
        lColors[2] = getResources().getColor(R.color.pure_white);
        String[] labels = new String[3];
        labels[0] = "资金流入";
        labels[1] = "资金流出";
        labels[2] = "单位（万元）";
        l.setTextColor(getResources().getColor(R.color.text_black));
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setFormToTextSpace(8f);
        l.setXEntrySpace(20f);
        l.setCustom(lColors, labels);
        l.setEnabled(true);

        ArrayList<BarEntry> barList = new ArrayList<BarEntry>(
                list.size());
        ArrayList<String> xVals = new ArrayList<String>();
        int[] colors = new int[list.size()];
        int index = 0;
        float maxAmount = 0;
        // Starting the minimum at 999999 lets the first amount replace it. The maximum starts at
        // 0, so it stays 0 when every amount is negative.
        float minAmount = 999999;
        Collections.reverse(list);
        for (StockMoneyFlow item : list) {
            // Math.round yields a whole number, so the second division by 100 is integer division
            // and drops the remainder. A net flow of 1,234,567 therefore ends up as 123. Amounts
            // of zero or more get the red color and negative ones green.
            double amount = Math.round((item.mainIn - item.mainOut) / 100) / 100;
            barList.add(new BarEntry((float) amount, index));
            colors[index] = getResources().getColor(
                    (amount >= 0 ? R.color.qcg_red
                            : R.color.qcg_green_text_color));
            // The date is turned into a string and split after its fourth and sixth characters, so
            // an eight-digit value 12345678 becomes the label 56-78.
            String s = "" + item.date;
            xVals.add(s.substring(4, 6) + "-" + s.substring(6));
            ++index;

            if (amount > maxAmount)
                maxAmount = (float) amount;
            if (amount < minAmount)
                minAmount = (float) amount;
        }
        // Only the labels are padded; the bar list still has exactly one entry per element.
        for (; index < 5; ++index) {
            xVals.add("");
        }

        BarDataSet dataSet = new BarDataSet(barList, "");
        dataSet.setColors(colors);
        dataSet.setBarSpacePercent(50f);

        BarData barData = new BarData(xVals, dataSet);
        barData.setDrawValues(true);
        barData.setValueTextSize(10f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(gridColor);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 显示在底下
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(false);

        // When the smallest amount is zero or negative, the range is made symmetric. Amounts 50
        // and -200 give max 50 and min -200; 50 is not above 200, so max becomes 220 and min -220.
        // When every amount is positive, the top is raised by 10% and the axis starts at zero.
        if (minAmount > 0) {
            maxAmount *= 1.1;
        } else {
            if (maxAmount > 0 - minAmount) {
                maxAmount *= 1.1;
            } else {
                maxAmount = (float) (0 - minAmount * 1.1);
            }
            minAmount = 0 - maxAmount;
        }

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMaxValue(maxAmount);
        // In the symmetric case the bottom is pushed a further 400 down, so the -220 of the
        // example becomes -620. Otherwise the axis minimum is 0.
        leftAxis.setAxisMinValue(minAmount < 0 ? (minAmount - 400) : 0);
        leftAxis.setStartAtZero(minAmount >= 0 ? true : false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false); // 横网格线
        leftAxis.setEnabled(false);

        // A zero line in the grid color splits inflow bars from outflow bars, even though the left
        // axis itself is disabled.
        LimitLine yll = new LimitLine(0, "");
        yll.setLineColor(gridColor);
        yll.setLineWidth(1f);
        leftAxis.addLimitLine(yll);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        barChart.setData(barData);
    }

    /**
     * Copies the profile fields into the brief-info panel. A null info leaves the previous text in
     * place.
     */
    private void fillCompanyBaseInfo(CompanyBaseInfo info) {
        if (info != null) {
            View contentView = getView();
            TextView txCompanyName = (TextView)contentView.findViewById(R.id.text_company_name);
            TextView txCompanyEName = (TextView)contentView.findViewById(R.id.text_company_english_name);
            TextView txSetupTime = (TextView)contentView.findViewById(R.id.text_setup_time);
            TextView txCapital = (TextView)contentView.findViewById(R.id.text_capital);
            TextView txAddress = (TextView)contentView.findViewById(R.id.text_address);
            TextView txCode = (TextView)contentView.findViewById(R.id.text_code);
            TextView txExchange = (TextView)contentView.findViewById(R.id.text_exchange);
            TextView txIpoDate = (TextView)contentView.findViewById(R.id.text_ipo_date);
            TextView txIpoPrice = (TextView)contentView.findViewById(R.id.text_ipo_price);
            TextView txIntroduce = (TextView)contentView.findViewById(R.id.text_company_introduce);
            TextView txScope = (TextView)contentView.findViewById(R.id.text_scope);

            txCompanyName.setText(info.name);
            txCompanyEName.setText(info.english_name);
            txSetupTime.setText(info.create_date);
            txCapital.setText(info.registered_capital);
            txAddress.setText(info.registered_addr);
            txCode.setText(info.stock);
            txExchange.setText(info.stock_market);
            txIpoDate.setText(info.ipo_date);
            txIpoPrice.setText(info.ipo_price);
            txIntroduce.setText(info.company_introduction);
            txScope.setText(info.company_scope);
        }
    }

    /**
     * Single callback for every request this fragment makes, told apart by the integer type. 1001
     * to 1005 are the five charts, and 1006 to 1011 are the money-flow, document, profile and
     * shareholder requests built above. 1013 and 1014 handle portfolio add and remove.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int type) {
            // A progress dialog is shown only for portfolio add and remove; the other loads rely
            // on the boards' own progress panels.
            if (type == 1013
                    || type == 1014)
                showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String error) {
            // Callbacks are ignored once the activity is finishing or the fragment is detached,
            // since the code below touches views and resources.
            if (getActivity() != null && !getActivity().isFinishing()
                    && StockDetailFragment.this.isAdded()) {
                dismissProgressDialog();
                // stopRefresh is posted rather than called directly, so it runs on the handler's
                // thread.
                if (xview.isRefreshing())
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            xview.stopRefresh();
                        }
                    });
                // A failed intraday load during trading time retries after 60 seconds. Any retry
                // already queued is removed first, so at most one stays pending.
                if (type == 1001 && StockDataManager.isIsTradingDay() && StockTimeUtil.isTradingTime(0, 3)) {
                    handler.removeCallbacks(minuteUpdater);
                    handler.postDelayed(minuteUpdater, 60 * 1000);
                }
            }
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            // Each case dismisses the dialog, then either draws the result or posts a toast with
            // the server message when the result is not successful.
            if (getActivity() != null && !getActivity().isFinishing()
                    && StockDetailFragment.this.isAdded()) {
                dismissProgressDialog();
                switch (type) {
                    // 分时图
                    case 1001:
                        // The result wraps a LoadResult whose provider is cast to the intraday
                        // provider type. The other chart cases do the same with their own provider
                        // types.
                        if (result.isSuccess()) {
                            final StockDataProvider.LoadResult lr = (StockDataProvider.LoadResult) result.getT();
                            final StockMinuteDataProvider minuteData = (StockMinuteDataProvider) lr.provider;
                            // If this chart was drawn before, it is updated in place only when the
                            // provider's updtime is newer than the stored stamp; otherwise nothing
                            // on screen changes, not even the quote block. If it was never drawn,
                            // the one-time setup runs and the data is loaded fresh.
                            if (dataStatus.isChartTabShowed(TAB_INDEX_MINUTE_CHART)) {
                                long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_MINUTE_CHART);
                                if (ts < minuteData.updtime) {
                                    StockDataManager.refreshMinuteChartVertical(minuteLineChart, minuteBarChart, minuteData);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadStockInfo(minuteData.stockDealInfo);
                                            loadMinuteChartTopCorners(minuteData, chartTopLeft, chartTopRight);
                                            minuteLineChart.invalidate();
                                            minuteBarChart.invalidate();
                                            // Storing updtime marks the tab as shown and, if it is
                                            // still selected, brings the intraday panel in front
                                            // of the progress panel. The pull header time is
                                            // updtime divided by 1000 and formatted as hours and
                                            // minutes.
                                            dataStatus.setChartTabShowed(TAB_INDEX_MINUTE_CHART, minuteData.updtime);
                                            xview.setRefreshTime(TimeUtils.formatTime(minuteData.updtime / 1000, "HH:mm"));
                                        }
                                    });
                                }
                            } else {
                                if (!bMinuteChartInited) {
                                    initMinuteChart(minuteLineChart);
                                    initMinuteChart(minuteBarChart);
                                    bMinuteChartInited = true;
                                }
                                // The chart data is loaded in the callback itself. The quote
                                // block, corner labels, redraw and status stamp are posted to
                                // handler, so they run afterwards on its thread.
                                StockDataManager.loadMinuteLineVertical(minuteLineChart, minuteData);
                                StockDataManager.loadMinuteBarVertical(minuteBarChart, minuteData);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadStockInfo(minuteData.stockDealInfo);
                                        loadMinuteChartTopCorners(minuteData, chartTopLeft, chartTopRight);
                                        minuteLineChart.invalidate();
                                        minuteBarChart.invalidate();
                                        dataStatus.setChartTabShowed(TAB_INDEX_MINUTE_CHART, minuteData.updtime);
                                        xview.setRefreshTime(TimeUtils.formatTime(minuteData.updtime / 1000, "HH:mm"));
                                    }
                                });
                            }
                            // Scheduling runs after every successful load on a trading day, not
                            // only when the chart changed. Any queued update is removed; then the
                            // next one is queued 60 seconds out during trading time, or at the
                            // next opening outside it. A negative time to the opening queues
                            // nothing, so polling stops until another fetch.
                            if (StockDataManager.isIsTradingDay()) {
                                // 距离下一次交易的时间
                                handler.removeCallbacks(minuteUpdater);
                                if (StockTimeUtil.isTradingTime(0, 3)) {
                                    handler.postDelayed(minuteUpdater, 60 * 1000);
                                } else {
                                    long toNextTrading = StockTimeUtil.getMillisToTradingOpen();
                                    if (toNextTrading >= 0)
                                        handler.postDelayed(minuteUpdater, toNextTrading);
                                }
                            }
                        }
                        else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        // The pull-to-refresh spinner is stopped after any intraday response,
                        // successful or not, and only while the activity is still running.
                        if (xview.isRefreshing()) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null && !getActivity().isFinishing())
                                    xview.stopRefresh();
                            }
                        });

                        break;

                    // 五日分时
                    case 1002:
                        if (result.isSuccess()) {
                            // Five-day handling mirrors the intraday case. It also fills the day
                            // labels from the provider's dateList, and it leaves the quote block
                            // untouched.
                            final StockFiveDayMinuteDataProvider lr = (StockFiveDayMinuteDataProvider) ((StockDataProvider.LoadResult) result.getT()).provider;
                            if (dataStatus.isChartTabShowed(TAB_INDEX_5DAY_CHART)) {
                                long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_5DAY_CHART);
                                if (ts < lr.updtime) {
                                    StockDataManager.refreshFiveDayChartVertical(fiveDayLineChart, fiveDayBarChart, lr);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadFiveDayMinuteChartTopCorners(lr, fiveDayChartTopLeft, fiveDayChartTopRight);
                                            loadDays(lr.dateList);
                                            fiveDayLineChart.invalidate();
                                            fiveDayBarChart.invalidate();
                                            dataStatus.setChartTabShowed(TAB_INDEX_5DAY_CHART, lr.updtime);
                                        }
                                    });
                                }
                            }
                            else {
                                if(!bFiveDayChartInited) {
                                    initMinuteChart(fiveDayLineChart);
                                    initMinuteChart(fiveDayBarChart);
                                    bFiveDayChartInited = true;
                                }
                                StockDataManager.loadFiveDayMinuteLineVertical(fiveDayLineChart, lr);
                                StockDataManager.loadFiveDayMinuteBarVertical(fiveDayBarChart, lr);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFiveDayMinuteChartTopCorners(lr, fiveDayChartTopLeft, fiveDayChartTopRight);
                                        loadDays(lr.dateList);
                                        fiveDayLineChart.invalidate();
                                        fiveDayBarChart.invalidate();
                                        dataStatus.setChartTabShowed(TAB_INDEX_5DAY_CHART, lr.updtime);
                                    }
                                });
                            }
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 日k线
                    case 1003:
                        if (result.isSuccess()) {
                            // The day, week and month K-line cases follow the same first-load or
                            // newer-timestamp rule, each with its own init flag and chart pair,
                            // and show the period high in the top-left label.
                            final StockKLineDataProvider dayK = (StockKLineDataProvider) ((StockDataProvider.LoadResult) result.getT()).provider;
                            if (dataStatus.isChartTabShowed(TAB_INDEX_DAY_KCHART)) {
                                long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_DAY_KCHART);
                                if (ts < dayK.updtime) {
                                    StockDataManager.refreshKChartVertical(dayKChart, dayKBarChart, dayK);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadKChartTopLeft(dayK, dayKTopLeft);
                                            dayKChart.invalidate();
                                            dayKBarChart.invalidate();
                                            dataStatus.setChartTabShowed(TAB_INDEX_DAY_KCHART, dayK.updtime);
                                        }
                                    });
                                }
                            } else {
                                if(!bDayKChartInited) {
                                    initMinuteChart(dayKChart);
                                    initMinuteChart(dayKBarChart);
                                    bDayKChartInited = true;
                                }
                                StockDataManager.loadKLineVertical(dayKChart, dayK);
                                StockDataManager.loadKBarVertical(dayKBarChart, dayK);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadKChartTopLeft(dayK, dayKTopLeft);
                                        dayKChart.invalidate();
                                        dayKBarChart.invalidate();
                                        dataStatus.setChartTabShowed(TAB_INDEX_DAY_KCHART, dayK.updtime);
                                    }
                                });
                            }
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 周k线
                    case 1004:
                        if (result.isSuccess()) {
                            final StockKLineDataProvider weekK = (StockKLineDataProvider) ((StockDataProvider.LoadResult) result.getT()).provider;
                            if (dataStatus.isChartTabShowed(TAB_INDEX_WEEK_KCHART)) {
                                long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_WEEK_KCHART);
                                if (ts < weekK.updtime) {
                                    StockDataManager.refreshKChartVertical(weekKChart, weekKBarChart, weekK);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadKChartTopLeft(weekK, weekKTopLeft);
                                            weekKChart.invalidate();
                                            weekKBarChart.invalidate();
                                            dataStatus.setChartTabShowed(TAB_INDEX_WEEK_KCHART, weekK.updtime);
                                        }
                                    });
                                }
                            } else {
                                if(!bWeekKChartInited) {
                                    initMinuteChart(weekKChart);
                                    initMinuteChart(weekKBarChart);
                                    bWeekKChartInited = true;
                                }
                                StockDataManager.loadKLineVertical(weekKChart, weekK);
                                StockDataManager.loadKBarVertical(weekKBarChart, weekK);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadKChartTopLeft(weekK, weekKTopLeft);
                                        weekKChart.invalidate();
                                        weekKBarChart.invalidate();
                                        dataStatus.setChartTabShowed(TAB_INDEX_WEEK_KCHART, weekK.updtime);
                                    }
                                });
                            }
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 月k线
                    case 1005:
                        if (result.isSuccess()) {
                            final StockKLineDataProvider monthK = (StockKLineDataProvider) ((StockDataProvider.LoadResult) result.getT()).provider;
                            if (dataStatus.isChartTabShowed(TAB_INDEX_MONTH_KCHART)) {
                                long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_MONTH_KCHART);
                                if (ts < monthK.updtime) {
                                    StockDataManager.refreshKChartVertical(monthKChart, monthKBarChart, monthK);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadKChartTopLeft(monthK, monthKTopLeft);
                                            monthKChart.invalidate();
                                            monthKBarChart.invalidate();
                                            dataStatus.setChartTabShowed(TAB_INDEX_MONTH_KCHART, monthK.updtime);
                                        }
                                    });
                                }
                            } else {
                                if(!bMOnthKChartInited) {
                                    initMinuteChart(monthKChart);
                                    initMinuteChart(monthKBarChart);
                                    bMOnthKChartInited = true;
                                }
                                StockDataManager.loadKLineVertical(monthKChart, monthK);
                                StockDataManager.loadKBarVertical(monthKBarChart, monthK);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadKChartTopLeft(monthK, monthKTopLeft);
                                        monthKChart.invalidate();
                                        monthKBarChart.invalidate();
                                        dataStatus.setChartTabShowed(TAB_INDEX_MONTH_KCHART, monthK.updtime);
                                    }
                                });
                            }
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 资金
                    case 1006:
                        if (result.isSuccess()) {
                            // Both charts are found through getView() and fed the same list, pie
                            // first. The tab is stamped with the current time, which is positive
                            // and so marks it shown.
                            final ArrayList<StockMoneyFlow> list = (ArrayList<StockMoneyFlow>)result.getT();
                            final PieChart zijinPieChart = (PieChart)getView().findViewById(R.id.zijin_pie_chart);
                            final BarChart zijinBarChart = (BarChart)getView().findViewById(R.id.zijin_bar_chart);
                            loadMoneyFlowPieChart(zijinPieChart, list);
                            loadZijinBar(zijinBarChart, list);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    zijinPieChart.invalidate();
                                    zijinBarChart.invalidate();
                                    otherTabStatus.setTabShowed(TAB_INDEX_ZIJIN, System.currentTimeMillis());
                                }
                            });
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 新闻
                    case 1007:
                        if (result.isSuccess()) {
                            final ArrayList<StockDoc> list = (ArrayList<StockDoc>)result.getT();
                            // A null list counts as zero items. With 0 the label becomes an
                            // empty-list notice, with 5 or more it invites opening the full list,
                            // and with 1 to 4 it is hidden. The count goes into the tag for the
                            // click listener.
                            final int count = list == null ? 0 : list.size();
                            newsAdapter = new StockDocAdapter(mContext, list);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (count == 0) txMoreNews.setText("目前没有新闻");
                                    else if (count >= 5) txMoreNews.setText("点击查看更多");
                                    else txMoreNews.setVisibility(View.INVISIBLE);
                                    txMoreNews.setTag(count);
                                    listNews.setFocusable(false);
                                    listNews.setAdapter(newsAdapter);
                                    newsTabStatus.setTabShowed(TAB_INDEX_NEWS, System.currentTimeMillis());
                                }
                            });
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 公告
                    case 1008:
                        if (result.isSuccess()) {
                            final ArrayList<StockDoc> list = (ArrayList<StockDoc>)result.getT();
                            final int count = list == null ? 0 : list.size();
                            // The announcement and report cases repeat the news logic with their
                            // own label, list and tab slot. Only newsAdapter serves as the
                            // first-load check in init and setUserVisibleHint.
                            announceAdapter = new StockDocAdapter(mContext, list);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (count == 0) txMoreAnnounce.setText("目前没有公告");
                                    else if (count >= 5) txMoreAnnounce.setText("点击查看更多");
                                    else txMoreAnnounce.setVisibility(View.INVISIBLE);
                                    txMoreAnnounce.setTag(count);
                                    listAnnounce.setAdapter(announceAdapter);
                                    newsTabStatus.setTabShowed(TAB_INDEX_ANNOUNCE, System.currentTimeMillis());
                                }
                            });
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 研报
                    case 1009:
                        if (result.isSuccess()) {
                            final ArrayList<StockDoc> list = (ArrayList<StockDoc>)result.getT();
                            final int count = list == null ? 0 : list.size();
                            reportAdapter = new StockDocAdapter(mContext, list);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(count == 0) txMoreReport.setText("目前没有研报");
                                    else if (count >= 5) txMoreReport.setText("点击查看更多");
                                    else txMoreReport.setVisibility(View.INVISIBLE);
                                    txMoreReport.setTag(count);
                                    listReport.setAdapter(reportAdapter);
                                    newsTabStatus.setTabShowed(TAB_INDEX_REPORT, System.currentTimeMillis());
                                }
                            });
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 基础信息
                    case 1010:
                        if (result.isSuccess()) {
                            // The profile is filled on the handler, and the base-info tab is
                            // stamped so OtherTabStatus reveals it if it is still active.
                            final CompanyBaseInfo info = (CompanyBaseInfo)result.getT();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fillCompanyBaseInfo(info);
                                    otherTabStatus.setTabShowed(TAB_INDEX_BASE_INFO, System.currentTimeMillis());
                                }
                            });
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // 股东
                    case 1011:
                        if (result.isSuccess()) {
                            final List<StockHolderInfo> list = (List<StockHolderInfo>) result.getT();
                            stockholderAdapter = new StockholderAdapter(mContext, list);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The period label is built from the first holder's date, read
                                    // as year times 100 plus month: date / 100 is the year and
                                    // date % 100 the month. A value ending in 06 gives 二季度 (second
                                    // quarter), and any month other than 3, 6, 9 or 12 falls back
                                    // to the first-quarter text. An empty list leaves the label
                                    // unchanged but still sets the adapter.
                                    if (list.size() > 0) {
                                        TextView tx = (TextView)getView().findViewById(R.id.text_season);
                                        StockHolderInfo shi = list.get(0);

                                        String s = shi.date / 100 + "年";
                                        switch (shi.date % 100) {
                                            case 3:
                                                s += "一季度";
                                                break;
                                            case 6:
                                                s += "二季度";
                                                break;
                                            case 9:
                                                s += "三季度";
                                                break;
                                            case 12:
                                                s += "四季度";
                                                break;
                                            default:
                                                s += "一季度";
                                                break;
                                        }
                                        tx.setText(s);
                                    }
                                    listStockHolder.setAdapter(stockholderAdapter);
                                    otherTabStatus.setTabShowed(TAB_INDEX_SHAREHOLDER, System.currentTimeMillis());
                                }
                            });
                        } else {
                            final String msg = result.getMsg();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                        break;

                    // A successful add switches the button to the remove label without asking
                    // PortfolioManager again, and posts an empty StockBase on the bus.
                    case 1013:
                        if(result.isSuccess()) {
                            ((BaseQuActivity)mContext).showSuccMsg("添加自选股成功");
                            titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            titleBar.getRightTextView().setText("删自选");
                            BusProvider.getInstance().post(new StockBase());
                        } else {
                            showToast(result.getMsg());
                        }
                        break;

                    // Removal mirrors the add case, restoring the add label, icon and padding.
                    case 1014:
                        if(result.isSuccess()) {
                            ((BaseQuActivity)mContext).showSuccMsg("删除自选股成功");
                            titleBar.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add, 0, 0, 0);
                            titleBar.getRightTextView().setCompoundDrawablePadding(5);
                            titleBar.getRightTextView().setText("加自选");
                            BusProvider.getInstance().post(new StockBase());
                        } else {
                            showToast(result.getMsg());
                        }
                        break;

                    default:
                        break;
                }

            }
        }
    };

    /**
     * Tracks which chart tab is selected and, per chart index, the updtime of the last data drawn,
     * where 0 means never drawn. Its setter also brings a loaded panel to the front.
     */
    private class DataStatus {
        private int selectedChartTabIndex = 0;
        /**
         * Has a slot for every chart index from 0 to 5. Its values come from provider updtime
         * stamps, and any positive value counts as shown.
         */
        private long chartTabShowed[] = {0, 0, 0, 0, 0, 0, 0};

        private int selectedOtherInfoTabIndex = 0;
        private long otherInfoTabShowed[] = {0, 0, 0, 0,};

        public void setSelectedChartTabIndex(int idx) {
            selectedChartTabIndex = idx;
        }

        public int getSelectedChartTabIndex() {
            return selectedChartTabIndex;
        }

        public boolean isChartTabShowed(int idx) {
            return chartTabShowed[idx] > 0;
        }

        public long getChartTabShowTimestamp(int idx) {
            return chartTabShowed[idx];
        }

        /**
         * Records the timestamp for any index. Only for the selected tab does it bring that panel
         * to the front and release the bitmaps of the other four chart pairs, keeping just the
         * visible pair's bitmaps. A response for a tab the user has left only updates the stamp.
         */
        public void setChartTabShowed(int idx, long timeStamp) {
            chartTabShowed[idx] = timeStamp;
            if (selectedChartTabIndex == idx) {
                switch (idx) {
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
                    // 分时图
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
                    case TAB_INDEX_CROWD_ESTIMATE:
                    default:
                        break;
                }

                flBoard.invalidate();
            }
        }
    }

    /**
     * Adds visibility switching on top of TabStatus for the money-flow, profile and shareholder
     * areas.
     */
    private class OtherTabStatus extends TabStatus {

        OtherTabStatus(int num) {
            super(num);
        }

        @Override
        public boolean setTabShowed(int idx, long timestamp) {
            // The area is revealed only when the base class accepts the stamp and the tab is still
            // the active one. Otherwise the progress panel or another tab's area stays as it is.
            boolean b = super.setTabShowed(idx, timestamp);
            if (!b) return false;
            if (activeTab == idx) {
                showTab(idx);
            }
            return true;
        }

        /**
         * Shows exactly one of the three areas. For any other index, such as -1, it shows only the
         * progress panel.
         */
        public void showTab(int idx) {
            switch (idx) {
                case TAB_INDEX_ZIJIN:
                    llZijin.setVisibility(View.VISIBLE);
                    llBriefInfo.setVisibility(View.GONE);
                    rlStockholder.setVisibility(View.GONE);
                    llOtherInfoProgressPanel.setVisibility(View.GONE);
                    break;
                case TAB_INDEX_BASE_INFO:
                    llZijin.setVisibility(View.GONE);
                    llBriefInfo.setVisibility(View.VISIBLE);
                    rlStockholder.setVisibility(View.GONE);
                    llOtherInfoProgressPanel.setVisibility(View.GONE);
                    break;
                case TAB_INDEX_SHAREHOLDER:
                    llZijin.setVisibility(View.GONE);
                    llBriefInfo.setVisibility(View.GONE);
                    rlStockholder.setVisibility(View.VISIBLE);
                    llOtherInfoProgressPanel.setVisibility(View.GONE);
                    break;
                default:
                    llZijin.setVisibility(View.GONE);
                    llBriefInfo.setVisibility(View.GONE);
                    rlStockholder.setVisibility(View.GONE);
                    llOtherInfoProgressPanel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Same idea for the news board, but it brings the tab's list layout to the front of
     * flNewsBoard instead of changing visibility.
     */
    private class NewsTabStatus extends TabStatus {
        NewsTabStatus(int num) {
            super(num);
        }

        @Override
        public boolean setTabShowed(int idx, long timestamp) {
            // A stamp for a tab that is not active is stored without touching the board. Switching
            // to that tab later finds it shown, and the tab listener brings it forward without a
            // new request.
            boolean b = super.setTabShowed(idx, timestamp);
            if (!b) return false;
            if (activeTab == idx) {
                switch (idx) {
                    case TAB_INDEX_ANNOUNCE:
                        flNewsBoard.bringChildToFront(rlAnnounce);
                        break;
                    case TAB_INDEX_REPORT:
                        flNewsBoard.bringChildToFront(rlReport);
                        break;
                    case TAB_INDEX_NEWS:
                        flNewsBoard.bringChildToFront(rlNews);
                        break;
                    default:
                        break;
                }
                flNewsBoard.invalidate();
            }
            return true;
        }
    }
}
