/*
 * Renders one stock in landscape: a header with price and volume, a table of five sale and five
 * buy levels, and a FrameLayout stack of minute, five-day and day/week/month K-line panels, where
 * the selected panel is brought to the front. Startup and tab clicks call StockDataManager with
 * the shared requestListener, whose callbacks load or refresh the charts and post view updates to
 * handler. DataStatus keeps a per-tab update time that decides between first load and refresh, and
 * raises a panel only when its tab is selected. Minute data is always fetched, fills the header
 * and table, and is re-polled through minuteUpdater on trading days.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.MoveViewListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.entity.stock.StockKLineDataLite;
import com.dalberix.android.manager.stock.StockDataManager;
import com.dalberix.android.manager.stock.StockDataProvider;
import com.dalberix.android.manager.stock.StockFiveDayMinuteDataProvider;
import com.dalberix.android.manager.stock.StockKLineDataProvider;
import com.dalberix.android.manager.stock.StockMinuteDataProvider;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.widget.checkable.CheckableTextView;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.ScreenUtils;
import com.dalberix.library.utils.stock.StockPriceUtil;
import com.dalberix.library.utils.stock.StockTimeUtil;

import java.util.List;

/**
 * 股票详情页
 */
public class StockChartActivity extends BaseQuActivity {
    /**
     * Tab indices used for chartTabs, for both DataStatus arrays and for the "TAB_INDEX" intent
     * extra. The extra must be 0 to 5, because initChartBoards indexes chartTabs with it directly.
     */
    private static final int TAB_INDEX_MINUTE_CHART = 0;
    private static final int TAB_INDEX_5DAY_CHART = 1;
    private static final int TAB_INDEX_DAY_KCHART = 2;
    private static final int TAB_INDEX_WEEK_KCHART = 3;
    private static final int TAB_INDEX_MONTH_KCHART = 4;
    private static final int TAB_INDEX_CROWD_ESTIMATE = 5;

    /**
     * Header views are filled by loadHeader. The sale and buy rows, numbered 1 to 5, are filled by
     * loadStockInfo, and both run only from a successful minute-data result.
     */
    private TextView txStockName;
    private TextView txCurrentPrice;
    private TextView txVolume;
    private TextView txTime;
    private ImageView ivClose;
    private TextView txSale1Price;
    private TextView txSale2Price;
    private TextView txSale3Price;
    private TextView txSale4Price;
    private TextView txSale5Price;
    private TextView txSale1Volume;
    private TextView txSale2Volume;
    private TextView txSale3Volume;
    private TextView txSale4Volume;
    private TextView txSale5Volume;
    private TextView txBuy1Price;
    private TextView txBuy2Price;
    private TextView txBuy3Price;
    private TextView txBuy4Price;
    private TextView txBuy5Price;
    private TextView txBuy1Volume;
    private TextView txBuy2Volume;
    private TextView txBuy3Volume;
    private TextView txBuy4Volume;
    private TextView txBuy5Volume;

    private LinearLayout llChartTabs;
    private CheckableTextView txMinute;
    private CheckableTextView txFiveDay;
    private CheckableTextView txDayK;
    private CheckableTextView txWeekK;
    private CheckableTextView txMonthK;
    private CheckableTextView txCrowdEstimate;

    /**
     * The board holds every chart panel plus llProgressPanel. This class switches between them
     * only with bringChildToFront, so whichever panel was raised last is the one on top.
     */
    private FrameLayout flBoard;
    private LinearLayout llMinutePanel;
    private LinearLayout llProgressPanel;
    private LineChart minuteLineChart;
    private BarChart minuteBarChart;

    private LinearLayout llFiveDayPanel;
    private LineChart fiveDayLineChart;
    private BarChart fiveDayBarChart;
    private TextView txDay1;
    private TextView txDay2;
    private TextView txDay3;
    private TextView txDay4;
    private TextView txDay5;

    //日K线
    private LinearLayout llDayKPanel;
    private LinearLayout llDaykMas;
    private TextView txDayKMa5;
    private TextView txDayKMa10;
    private TextView txDayKMa20;
    private CombinedChart dayKChart;
    private BarChart dayKBarChart;
    //周K线
    private LinearLayout llWeekKPanel;
    private LinearLayout llWeekKMas;
    private TextView txWeekKMa5;
    private TextView txWeekKMa10;
    private TextView txWeekKMa20;
    private CombinedChart weekKChart;
    private BarChart weekKBarChart;
    //月K线
    private LinearLayout llMonthKPanel;
    private LinearLayout llMonthKMas;
    private TextView txMonthKMa5;
    private TextView txMonthKMa10;
    private TextView txMonthKMa20;
    private CombinedChart monthKChart;
    private BarChart monthKBarChart;

    /**
     * Detail row for a selected candle. showCandleDetail puts it in place of llChartTabs while a
     * K-line value is selected, and swaps the two back when nothing is selected.
     */
    private LinearLayout llCandleDetail;
    private TextView txCandleDate;
    private TextView txCandleHigh;
    private TextView txCandleOpen;
    private TextView txCandleLow;
    private TextView txCandleClose;
    private TextView txCandlePercent;

    /**
     * Code and name of the displayed stock, taken from the intent in buildContentView. stockCode
     * keys every StockDataManager fetch and lookup in this class.
     */
    private String stockName;
    private String stockCode;

    /**
     * Selection and per-tab shown state, shared by the tab click listener and the request
     * callbacks.
     */
    private DataStatus dataStatus = new DataStatus();
    /**
     * Tab views indexed by the TAB_INDEX constants. initChartBoards fills the array before any
     * click listener can read it.
     */
    private CheckableTextView[] chartTabs = new CheckableTextView[6];
    /**
     * Set only when the "stock_index" extra equals 1, and then buildContentView hides the
     * ll_level5 view. Any other value, or a missing intent, leaves it false.
     */
    private boolean bIndex=false;
    /**
     * Tracks the selected chart tab and, for each tab, the update time of the data last drawn into
     * its charts. A stored value above zero means the tab has been shown. The request callbacks
     * then refresh instead of reloading, and switching back to that tab raises its panel at once
     * instead of the progress panel.
     */
    private class DataStatus {
        private int selectedChartTabIndex = 0;
        /**
         * Indexed by the TAB_INDEX constants. Zero means the tab's charts have not been drawn yet.
         */
        private long [] chartTabShowed = {0L,0L,0L,0L,0L,0L,0L};
        private int selectedOtherInfoTabIndex = 0;//扩展信息Tab
        private long [] otherInfoTabShowed = {0L,0L,0L,0L};

        public void setSelectedChartTabIndex(int idx) {
            selectedChartTabIndex = idx;
        }

        public int getSelectedChartTabIndex() {
            return selectedChartTabIndex;
        }

        /**
         * True once setChartTabShowed has stored a positive update time for idx. An update time of
         * zero or less still counts as not shown, so the next result would take the first-load
         * path again.
         */
        public boolean isChartTabShowed(int idx) {
            return chartTabShowed[idx] > 0;
        }

        /**
         * Compared with a new result's updtime, and only a strictly newer result redraws the
         * charts.
         */
        public long getChartTabShowTimestamp(int idx) {
            return chartTabShowed[idx];
        }

        /**
         * Records the update time. If idx is also the selected tab, it raises that tab's panel
         * over the progress panel and releases the bitmaps of the charts on the other panels. A
         * result for a tab that is not selected is therefore stored without being shown, and the
         * tab click listener raises it later because isChartTabShowed is then true. For example,
         * day-K data arriving while the minute tab is selected only sets chartTabShowed[2].
         */
        public void setChartTabShowed(int idx, long timeStamp) {
            chartTabShowed[idx] = timeStamp;
            if (selectedChartTabIndex == idx) {//只有当前选中的才显示
                // The crowd estimate index has no case here. For that index the timestamp is kept
                // and the board is invalidated, but no panel is raised.
                switch (idx) {
                    case TAB_INDEX_MINUTE_CHART:
                        // Each case keeps the charts of the panel it raises and calls
                        // releaseBitmap on the charts of the other four chart panels.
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
                }
                flBoard.invalidate();
            }
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_stock_charts;
    }

    /**
     * Adds nothing to the base handling. The orientation is fixed to landscape in
     * buildContentView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the intent, binds every view, configures the charts and their listeners, selects the
     * initial tab and starts the first fetches. The fetch calls come last because their callbacks
     * use the chart fields and dataStatus, which must already be assigned when a callback runs.
     */
    @Override
    protected void buildContentView() {
        // Tab selected at start. It stays at the minute tab when there is no intent.
        int initTabIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            stockCode = intent.getStringExtra("stock_code");
            stockName = intent.getStringExtra("stock_name");
            initTabIndex = intent.getIntExtra("TAB_INDEX",0);
            int bindex=intent.getIntExtra("stock_index",0);
            if(bindex==1){
                bIndex=true;
            }
        }
        // A missing or empty stock code falls back to a fixed default code and name, so every
        // later fetch has a code to send.
        if (stockCode == null || stockCode.length() == 0) {
            stockCode = "601857";
            stockName = "中国石油";
        }

        // When the intent marked the stock with "stock_index" equal to 1, the ll_level5 view is
        // removed from the layout with GONE.
        if(bIndex){
            findViewById(R.id.ll_level5).setVisibility(View.GONE);
        }

        // Fixes this screen to landscape, which is why onConfigurationChanged only defers to the
        // base class.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        txStockName = (TextView)findViewById(R.id.text_stock_name);
        txCurrentPrice = (TextView)findViewById(R.id.text_current_price);
        txVolume = (TextView)findViewById(R.id.text_deal_volume);
        txTime = (TextView)findViewById(R.id.text_deal_time);
        ivClose = (ImageView)findViewById(R.id.image_close);
        // The close icon just finishes the activity, and onDestroy then stops the minute polling.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txSale1Price = (TextView)findViewById(R.id.text_sale1_price);
        txSale2Price = (TextView)findViewById(R.id.text_sale2_price);
        txSale3Price = (TextView)findViewById(R.id.text_sale3_price);
        txSale4Price = (TextView)findViewById(R.id.text_sale4_price);
        txSale5Price = (TextView)findViewById(R.id.text_sale5_price);
        txSale1Volume = (TextView)findViewById(R.id.text_sale1_volume);
        txSale2Volume = (TextView)findViewById(R.id.text_sale2_volume);
        txSale3Volume = (TextView)findViewById(R.id.text_sale3_volume);
        txSale4Volume = (TextView)findViewById(R.id.text_sale4_volume);
        txSale5Volume = (TextView)findViewById(R.id.text_sale5_volume);
        txBuy1Price = (TextView)findViewById(R.id.text_buy1_price);
        txBuy2Price = (TextView)findViewById(R.id.text_buy2_price);
        txBuy3Price = (TextView)findViewById(R.id.text_buy3_price);
        txBuy4Price = (TextView)findViewById(R.id.text_buy4_price);
        txBuy5Price = (TextView)findViewById(R.id.text_buy5_price);
        txBuy1Volume = (TextView)findViewById(R.id.text_buy1_volume);
        txBuy2Volume = (TextView)findViewById(R.id.text_buy2_volume);
        txBuy3Volume = (TextView)findViewById(R.id.text_buy3_volume);
        txBuy4Volume = (TextView)findViewById(R.id.text_buy4_volume);
        txBuy5Volume = (TextView)findViewById(R.id.text_buy5_volume);

        llChartTabs = (LinearLayout)findViewById(R.id.ll_data_tabs);
        txMinute = (CheckableTextView)findViewById(R.id.text_minute_chart);
        txFiveDay = (CheckableTextView)findViewById(R.id.text_5day_chart);
        txDayK = (CheckableTextView)findViewById(R.id.text_day_kchart);
        txWeekK = (CheckableTextView)findViewById(R.id.text_week_kchart);
        txMonthK = (CheckableTextView)findViewById(R.id.text_month_kchart);
        txCrowdEstimate = (CheckableTextView)findViewById(R.id.text_crowd_estimate);
        // The crowd estimate tab is hidden, so a click never chooses its index 5, and DataStatus
        // has no panel case for it.
        txCrowdEstimate.setVisibility(View.GONE);

        flBoard = (FrameLayout)findViewById(R.id.fl_stock_charts);

        llCandleDetail = (LinearLayout)findViewById(R.id.ll_candle_detail);
        txCandleDate = (TextView)findViewById(R.id.text_candle_date);
        txCandleHigh = (TextView)findViewById(R.id.text_candle_high);
        txCandleOpen = (TextView)findViewById(R.id.text_candle_open);
        txCandleLow = (TextView)findViewById(R.id.text_candle_low);
        txCandleClose = (TextView)findViewById(R.id.text_candle_close);
        txCandlePercent = (TextView)findViewById(R.id.text_candle_percent);

        llMinutePanel = (LinearLayout)findViewById(R.id.ll_minute_panel);
        llProgressPanel = (LinearLayout)findViewById(R.id.ll_progress_panel);
        minuteLineChart = (LineChart)findViewById(R.id.minute_line_chart);
        // Viewport offsets are in dp, in the order left, top, right, bottom. The line chart and
        // volume chart of each minute panel share 40dp left and right offsets, so their x
        // positions line up vertically.
        minuteLineChart.setViewPortOffsetsViaDP(40.0f, 5.0f, 40.0f, 0.0f);
        initChart(minuteLineChart);
        minuteBarChart = (BarChart)findViewById(R.id.minute_volume_chart);
        minuteBarChart.setViewPortOffsetsViaDP(40.0f, 15.0f, 40.0f, 5.0f);
        initChart(minuteBarChart);

        llFiveDayPanel = (LinearLayout)findViewById(R.id.ll_five_day_panel);
        fiveDayLineChart = (LineChart)findViewById(R.id.five_day_minute_line_chart);
        fiveDayLineChart.setViewPortOffsetsViaDP(40.0f, 5.0f, 40.0f, 0.0f);
        initChart(fiveDayLineChart);
        fiveDayBarChart = (BarChart)findViewById(R.id.five_day_minute_volume_chart);
        fiveDayBarChart.setViewPortOffsetsViaDP(40.0f, 0.0f, 40.0f, 5.0f);
        initChart(fiveDayBarChart);
        txDay1 = (TextView)findViewById(R.id.text_day1);
        txDay2 = (TextView)findViewById(R.id.text_day2);
        txDay3 = (TextView)findViewById(R.id.text_day3);
        txDay4 = (TextView)findViewById(R.id.text_day4);
        txDay5 = (TextView)findViewById(R.id.text_day5);

        // Gives the five-day label row the same 40dp side margins as the five-day charts' left and
        // right viewport offsets, so the five day labels span the plot width instead of the full
        // chart width.
        LinearLayout ll = (LinearLayout)findViewById(R.id.ll_five_days);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll.getLayoutParams();
        lp.setMargins(ScreenUtils.dip2px(this, 40.0f), 0, ScreenUtils.dip2px(this, 40.0f), 0);

        llDayKPanel = (LinearLayout)findViewById(R.id.ll_dayk_panel);
        llDaykMas = (LinearLayout)findViewById(R.id.ll_dayk_mas);
        txDayKMa5 = (TextView)findViewById(R.id.text_dayk_ma5);
        txDayKMa10 = (TextView)findViewById(R.id.text_dayk_ma10);
        txDayKMa20 = (TextView)findViewById(R.id.text_dayk_ma20);
        dayKChart = (CombinedChart)findViewById(R.id.dayk_chart);
        // Each candle chart and its volume chart share a 40dp left offset and a 1dp right offset,
        // which keeps their x ranges aligned for setSyncToChart.
        dayKChart.setViewPortOffsetsViaDP(40.0f, 5.0f, 1.0f, 100.0f);
        initChart(dayKChart);
        // Selecting a value on the day-K chart looks up that bar's K-line record and moving
        // averages by x index. It then shows the candle detail row and moves the MA labels to the
        // side away from the crosshair.
        dayKChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // h.getXIndex() is the index of the selected bar. The same index is used to read
                // the record, read the MAs and choose the side.
                StockKLineDataLite kDataLite = StockDataManager.getKLineDataLite(h.getXIndex(), stockCode, StockDataManager.StockDataType.DAY_K_LINE);
                // Visible x range, used to decide which half of the chart the selection falls in.
                int lowXIndex = dayKChart.getLowestVisibleXIndex();
                int highXIndex = dayKChart.getHighestVisibleXIndex();
                StockDataManager.getMas(stockCode, h.getXIndex(), StockDataManager.StockDataType.DAY_K_LINE);
                showCandleDetail(kDataLite);
                //更新Ma值
                updateDayKMaValues(h.getXIndex());
                //如果十字线的x坐标落在图左右两侧，则左右两侧显示ma
                if (h.getXIndex() > (lowXIndex + highXIndex) / 2) {
                    // Example: visible indices 100 to 160 give a midpoint of 130 under integer
                    // division. Selecting 145 puts the MA labels on the left, while selecting 120
                    // or 130 puts them on the right.
                    llDaykMas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    llDaykMas.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }

            }

            // Clearing the selection hides the detail row through showCandleDetail(null), which
            // restores the tabs, and resets the MA labels to the left.
            public void onNothingSelected() {
                showCandleDetail(null);
                llDaykMas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });
        // Only scale and translate are handled. After either gesture the MA labels show the values
        // for the rightmost visible bar, so they follow the newest candle in view rather than a
        // selection.
        dayKChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                //缩放后最右侧可见的X坐标
                int xIndex = dayKChart.getHighestVisibleXIndex();
                //更新Ma值
                updateDayKMaValues(xIndex);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                //移动后最右侧可见的X坐标
                int xIndex = dayKChart.getHighestVisibleXIndex();
                //更新Ma值
                updateDayKMaValues(xIndex);
            }
        });
        // Volume bars under the day-K candles, using the same 40dp left and 1dp right offsets as
        // dayKChart.
        dayKBarChart = (BarChart)findViewById(R.id.dayk_volume_chart);
        dayKBarChart.setViewPortOffsetsViaDP(40.0f, 0.0f, 1.0f, 5.0f);
        initChart(dayKBarChart);
        //绑定两个chart的滚动缩放事件
        dayKChart.setSyncToChart(dayKBarChart);

        //周K线
        llWeekKPanel = (LinearLayout)findViewById(R.id.ll_weekk_panel);
        llWeekKMas = (LinearLayout)findViewById(R.id.ll_weekk_mas);
        txWeekKMa5 = (TextView)findViewById(R.id.text_weekk_ma5);
        txWeekKMa10 = (TextView)findViewById(R.id.text_weekk_ma10);
        txWeekKMa20 = (TextView)findViewById(R.id.text_weekk_ma20);
        weekKChart = (CombinedChart)findViewById(R.id.weekk_chart);
        weekKChart.setViewPortOffsetsViaDP(40.0f, 5.0f, 1.0f, 100.0f);
        initChart(weekKChart);
        // Week-K selection works like the day-K listener, but it reads WEEK_K_LINE records and
        // updates the week MA labels.
        weekKChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                StockKLineDataLite kDataLite = StockDataManager.getKLineDataLite(h.getXIndex(), stockCode, StockDataManager.StockDataType.WEEK_K_LINE);
                int lowXIndex = weekKChart.getLowestVisibleXIndex();
                int highXIndex = weekKChart.getHighestVisibleXIndex();
                showCandleDetail(kDataLite);
                //更新Ma值
                updateWeekKMaValues(h.getXIndex());
                //如果十字线的x坐标落在图左右两侧，则左右两侧显示ma
                if (h.getXIndex() > (lowXIndex + highXIndex) / 2) {
                    llWeekKMas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    llWeekKMas.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }

            }

            public void onNothingSelected() {
                showCandleDetail(null);
                llWeekKMas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });
        // Same gesture handling as the day-K chart, applied to the week chart and its MA labels.
        weekKChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                //缩放后最右侧可见的X坐标
                int xIndex = weekKChart.getHighestVisibleXIndex();
                //更新Ma值
                updateWeekKMaValues(xIndex);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                //移动后最右侧可见的X坐标
                int xIndex = weekKChart.getHighestVisibleXIndex();
                //更新Ma值
                updateWeekKMaValues(xIndex);
            }
        });
        // Week volume chart, set up like dayKBarChart and then bound to weekKChart.
        weekKBarChart = (BarChart)findViewById(R.id.weekk_volume_chart);
        weekKBarChart.setViewPortOffsetsViaDP(40.0f, 0.0f, 1.0f, 5.0f);
        initChart(weekKBarChart);
        //绑定两个chart的滚动缩放事件
        weekKChart.setSyncToChart(weekKBarChart);

        //月K线
        llMonthKPanel = (LinearLayout)findViewById(R.id.ll_monthk_panel);
        llMonthKMas = (LinearLayout)findViewById(R.id.ll_monthk_mas);
        txMonthKMa5 = (TextView)findViewById(R.id.text_monthk_ma5);
        txMonthKMa10 = (TextView)findViewById(R.id.text_monthk_ma10);
        txMonthKMa20 = (TextView)findViewById(R.id.text_monthk_ma20);
        monthKChart = (CombinedChart)findViewById(R.id.monthk_chart);
        monthKChart.setViewPortOffsetsViaDP(40.0f, 5.0f, 1.0f, 100.0f);
        initChart(monthKChart);
        // Month-K selection works like the day-K listener, but it reads MONTH_K_LINE records and
        // updates the month MA labels.
        monthKChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                StockKLineDataLite kDataLite = StockDataManager.getKLineDataLite(h.getXIndex(), stockCode, StockDataManager.StockDataType.MONTH_K_LINE);
                int lowXIndex = monthKChart.getLowestVisibleXIndex();
                int highXIndex = monthKChart.getHighestVisibleXIndex();
                showCandleDetail(kDataLite);
                //更新Ma值
                updateMonthKMaValues(h.getXIndex());
                //如果十字线的x坐标落在图左右两侧，则左右两侧显示ma
                if (h.getXIndex() > (lowXIndex + highXIndex) / 2) {
                    llMonthKMas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    llMonthKMas.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }

            }

            public void onNothingSelected() {
                showCandleDetail(null);
                llMonthKMas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });
        // Same gesture handling as the day-K chart, applied to the month chart and its MA labels.
        monthKChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                //缩放后最右侧可见的X坐标
                int xIndex = monthKChart.getHighestVisibleXIndex();
                //更新Ma值
                updateMonthKMaValues(xIndex);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                //移动后最右侧可见的X坐标
                int xIndex = monthKChart.getHighestVisibleXIndex();
                //更新Ma值
                updateMonthKMaValues(xIndex);
            }
        });
        // Month volume chart, bound to monthKChart the same way as the day and week pairs.
        monthKBarChart = (BarChart)findViewById(R.id.monthk_volume_chart);
        monthKBarChart.setViewPortOffsetsViaDP(40.0f, 0.0f, 1.0f, 5.0f);
        initChart(monthKBarChart);
        monthKChart.setSyncToChart(monthKBarChart);

        // Tabs are wired before any fetch, so the selected index is already set when the first
        // callback reads dataStatus.
        initChartBoards(initTabIndex);

        // Fetches the data for the initial tab. The crowd estimate index, or any other unlisted
        // value, falls through to the minute fetch.
        switch (initTabIndex) {
            case TAB_INDEX_DAY_KCHART:
                fetchDayKData(stockCode);
                break;
            case TAB_INDEX_WEEK_KCHART:
                fetchWeekKData(stockCode);
                break;
            case TAB_INDEX_MONTH_KCHART:
                fetchMonthKData(stockCode);
                break;
            case TAB_INDEX_5DAY_CHART:
                fetchFiveDayMinuteData(stockCode);
                break;
            default:
                fetchMinuteData(stockCode);
                break;
        }
        // Minute data is also requested when another tab opens first. Only the minute result fills
        // the header and the sale/buy table and starts the periodic refresh.
        if (initTabIndex != TAB_INDEX_MINUTE_CHART) {
            fetchMinuteData(stockCode);
        }
    }

    /**
     * Fills chartTabs, checks the initial tab and installs one click listener on every tab. A
     * click on a different tab unchecks the old one and raises the tab's panel if its data has
     * been shown, or the progress panel otherwise. It then requests the data again with
     * REFRESH_IF_EXPIRE, and the callback redraws only when that data is newer.
     */
    private void initChartBoards(int index) {
        chartTabs[TAB_INDEX_MINUTE_CHART] = txMinute;
        chartTabs[TAB_INDEX_5DAY_CHART] = txFiveDay;
        chartTabs[TAB_INDEX_DAY_KCHART] = txDayK;
        chartTabs[TAB_INDEX_WEEK_KCHART] = txWeekK;
        chartTabs[TAB_INDEX_MONTH_KCHART] = txMonthK;
        chartTabs[TAB_INDEX_CROWD_ESTIMATE] = txCrowdEstimate;

        // index must be 0 to 5. It is stored as the selection before any request result can reach
        // setChartTabShowed.
        chartTabs[index].setChecked(true);
        dataStatus.setSelectedChartTabIndex(index);
        View.OnClickListener chartTabListener = new View.OnClickListener() {
            public void onClick(View v) {
                int preSelected = dataStatus.getSelectedChartTabIndex();
                // A view id not listed below keeps the minute tab.
                int curSelect = TAB_INDEX_MINUTE_CHART;
                switch(v.getId()) {
                    case R.id.text_minute_chart:
                        curSelect = TAB_INDEX_MINUTE_CHART;
                        break;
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
                }

                // Clicking the tab that is already selected does nothing, not even a refetch.
                if (curSelect != preSelected) {
                    chartTabs[preSelected].setChecked(false);
                    chartTabs[curSelect].setChecked(true);
                    // Read before switching, and used to pick between the tab's own panel and
                    // llProgressPanel.
                    boolean showed = dataStatus.isChartTabShowed(curSelect);
                    switch (curSelect) {
                        // Each case fetches even when the panel is already shown, so returning to
                        // a tab can pick up newer data.
                        case TAB_INDEX_MINUTE_CHART:
                            if (showed) {
                                flBoard.bringChildToFront(llMinutePanel);
                            } else {
                                flBoard.bringChildToFront(llProgressPanel);
                            }
                            fetchMinuteData(stockCode);
                            break;
                        case TAB_INDEX_5DAY_CHART:
                            if (showed) {
                                flBoard.bringChildToFront(llFiveDayPanel);
                            } else {
                                flBoard.bringChildToFront(llProgressPanel);
                            }
                            fetchFiveDayMinuteData(stockCode);
                            break;
                        case TAB_INDEX_DAY_KCHART:
                            if (showed) {
                                flBoard.bringChildToFront(llDayKPanel);
                            } else {
                                flBoard.bringChildToFront(llProgressPanel);
                            }
                            fetchDayKData(stockCode);
                            break;
                        case TAB_INDEX_WEEK_KCHART:
                            if (showed) {
                                flBoard.bringChildToFront(llWeekKPanel);
                            } else {
                                flBoard.bringChildToFront(llProgressPanel);
                            }
                            fetchWeekKData(stockCode);
                            break;
                        case TAB_INDEX_MONTH_KCHART:
                            if (showed) {
                                flBoard.bringChildToFront(llMonthKPanel);
                            } else {
                                flBoard.bringChildToFront(llProgressPanel);
                            }
                            fetchMonthKData(stockCode);
                            break;
                        default:
                            break;
                    }
                    flBoard.invalidate();
                    // The new index is stored after the fetch call. Results record themselves
                    // through handler.post, so their setChartTabShowed runs only after this click
                    // handler returns and therefore sees the new selection.
                    dataStatus.setSelectedChartTabIndex(curSelect);
                }
            }
        };
        // chartTabs has six entries, including the hidden crowd estimate tab, and each one needs a
        // non-null view from the layout.
        for (TextView tx : chartTabs) {
            tx.setOnClickListener(chartTabListener);
        }
    }

    @Override
    protected void initViewData() {

    }

     /**
      * Removes any pending minute refresh so no fetch starts for a destroyed screen, then releases
      * the bitmaps of all ten charts.
      */
     @Override
     public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(minuteUpdater);
        minuteLineChart.releaseBitmap();
        minuteBarChart.releaseBitmap();
        fiveDayLineChart.releaseBitmap();
        fiveDayBarChart.releaseBitmap();
        dayKChart.releaseBitmap();
        dayKBarChart.releaseBitmap();
        weekKChart.releaseBitmap();
        weekKBarChart.releaseBitmap();
        monthKChart.releaseBitmap();
        monthKBarChart.releaseBitmap();
     }

    /**
     * Shows MA5, MA10 and MA20 of the day-K data at xIndex, read from mas[0], mas[1] and mas[2] of
     * StockDataManager.getMas. A null array leaves the previous texts unchanged.
     */
    public void updateDayKMaValues(int xIndex) {
        float [] mas = StockDataManager.getMas(stockCode, xIndex, StockDataManager.StockDataType.DAY_K_LINE);
        if (mas != null) {
            txDayKMa5.setText("MA5 " + NumberUtils.formatNumberWith2Digits(mas[0]));
            txDayKMa10.setText("MA10 " + NumberUtils.formatNumberWith2Digits(mas[1]));
            txDayKMa20.setText("MA20 " + NumberUtils.formatNumberWith2Digits(mas[2]));
        }
    }

    /**
     * Week-K version of updateDayKMaValues, reading WEEK_K_LINE averages into the week labels.
     */
    public void updateWeekKMaValues(int xIndex) {
        float [] mas = StockDataManager.getMas(stockCode, xIndex, StockDataManager.StockDataType.WEEK_K_LINE);
        if (mas != null) {
            txWeekKMa5.setText("MA5 " + NumberUtils.formatNumberWith2Digits(mas[0]));
            txWeekKMa10.setText("MA10 " + NumberUtils.formatNumberWith2Digits(mas[1]));
            txWeekKMa20.setText("MA20 " + NumberUtils.formatNumberWith2Digits(mas[2]));
        }
    }

    /**
     * Month-K version of updateDayKMaValues, reading MONTH_K_LINE averages into the month labels.
     */
    public void updateMonthKMaValues(int xIndex) {
        float [] mas = StockDataManager.getMas(stockCode, xIndex, StockDataManager.StockDataType.MONTH_K_LINE);
        if (mas != null) {
            txMonthKMa5.setText("MA5 " + NumberUtils.formatNumberWith2Digits(mas[0]));
            txMonthKMa10.setText("MA10 " + NumberUtils.formatNumberWith2Digits(mas[1]));
            txMonthKMa20.setText("MA20 " + NumberUtils.formatNumberWith2Digits(mas[2]));
        }
    }

    /**
     * With a record, fills the candle detail row and swaps it in for the chart tabs. With null,
     * hides the row and shows the tabs again. All six values share one color: red when open is
     * below close and green otherwise, so an equal open and close shows green.
     */
    public void showCandleDetail(StockKLineDataLite kDataLite) {
        if (kDataLite == null) {
            llCandleDetail.setVisibility(View.GONE);
            llChartTabs.setVisibility(View.VISIBLE);
        } else {
            int redColor = getResources().getColor(R.color.qcg_red);
            int greenColor = getResources().getColor(R.color.qcg_green_text_color);
            if (!(kDataLite.open < kDataLite.close)) {
                redColor = greenColor;
            }
            // The date is converted to text and split by index: characters 4 and 5, then a dash,
            // then everything from index 6 on. It therefore needs at least six digits, and an
            // eight-digit value abcdefgh becomes "ef-gh".
            String s = "" + kDataLite.date;
            txCandleDate.setText(s.substring(4, 6) + "-" + s.substring(6));
            txCandleHigh.setText(NumberUtils.formatNumberWith2Digits(kDataLite.high));
            txCandleHigh.setTextColor(redColor);
            txCandleOpen.setText(NumberUtils.formatNumberWith2Digits(kDataLite.open));
            txCandleOpen.setTextColor(redColor);
            txCandleLow.setText(NumberUtils.formatNumberWith2Digits(kDataLite.low));
            txCandleLow.setTextColor(redColor);
            txCandleClose.setText(NumberUtils.formatNumberWith2Digits(kDataLite.close));
            txCandleClose.setTextColor(redColor);
            // p_change is divided by 100 before formatting, so a p_change of 2.5 is passed as
            // 0.025 with 2 digits. The final true is passed straight to StockPriceUtil.
            txCandlePercent.setText(StockPriceUtil.formatPercent(kDataLite.p_change / 100.0f, 2, true));
            txCandlePercent.setTextColor(redColor);
            llCandleDetail.setVisibility(View.VISIBLE);
            llChartTabs.setVisibility(View.GONE);
        }
    }

    /**
     * Each fetch calls StockDataManager with REFRESH_IF_EXPIRE and the shared requestListener.
     * onSuccess tells the results apart by request type, and 1001 is the minute result, as its
     * cast to StockMinuteDataProvider shows.
     */
    private void fetchMinuteData(String stockCode) {
        StockDataManager.getMinuteData(stockCode, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
    }

    /**
     * Its result is handled under request type 1002, where it is cast to
     * StockFiveDayMinuteDataProvider.
     */
    private void fetchFiveDayMinuteData(String stockCode) {
        StockDataManager.getFiveDayMinuteData(stockCode, StockDataManager.StockDataOperation.REFRESH_IF_EXPIRE, true, requestListener);
    }

    /**
     * The three K-line fetches differ only in StockDataType. Their results arrive as request types
     * 1003, 1004 and 1005, which onSuccess matches to the day, week and month charts.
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
     * Writes the five sale and five buy levels, with prices formatted to 2 digits and volumes
     * divided by 100 before display. A null record leaves the table as it was.
     */
    private void loadStockInfo(StockDealInfo sdi) {
        if (sdi != null) {
            int red = getResources().getColor(R.color.qcg_red);
            int green = getResources().getColor(R.color.qcg_green_text_color);
            txSale1Price.setText(NumberUtils.formatNumber(sdi.a1_p,2));
            txSale2Price.setText(NumberUtils.formatNumber(sdi.a2_p,2));
            txSale3Price.setText(NumberUtils.formatNumber(sdi.a3_p,2));
            txSale4Price.setText(NumberUtils.formatNumber(sdi.a4_p,2));
            txSale5Price.setText(NumberUtils.formatNumber(sdi.a5_p,2));

            txSale1Volume.setText(""+sdi.a1_v/100);
            txSale2Volume.setText(""+sdi.a2_v/100);
            txSale3Volume.setText(""+sdi.a3_v/100);
            txSale4Volume.setText(""+sdi.a4_v/100);
            txSale5Volume.setText(""+sdi.a5_v/100);

            txBuy1Price.setText(NumberUtils.formatNumber(sdi.b1_p,2));
            txBuy2Price.setText(NumberUtils.formatNumber(sdi.b2_p,2));
            txBuy3Price.setText(NumberUtils.formatNumber(sdi.b3_p,2));
            txBuy4Price.setText(NumberUtils.formatNumber(sdi.b4_p,2));
            txBuy5Price.setText(NumberUtils.formatNumber(sdi.b5_p,2));

            txBuy1Volume.setText(""+sdi.b1_v/100);
            txBuy2Volume.setText(""+sdi.b2_v/100);
            txBuy3Volume.setText(""+sdi.b3_v/100);
            txBuy4Volume.setText(""+sdi.b4_v/100);
            txBuy5Volume.setText(""+sdi.b5_v/100);
        }
    }

    /**
     * Writes the name, current price, volume and time of the latest deal. A null record leaves the
     * header unchanged.
     */
    private void loadHeader(StockDealInfo sdi) {
        if (sdi != null) {
            int red = getResources().getColor(R.color.qcg_red);
            int green = getResources().getColor(R.color.qcg_green_text_color);
            txStockName.setText(sdi.getStockName());
            txCurrentPrice.setText(NumberUtils.formatNumber(sdi.price,2));
            // The price is green when below the previous close and red otherwise, so an unchanged
            // price shows red.
            txCurrentPrice.setTextColor(sdi.price < sdi.pre_close?green:red);
            String s;
            // Volume at or above 1,000,000 is divided by 1,000,000 and given the 万手 suffix;
            // smaller volume is divided by 100 and given the 手 suffix. For example, 2,500,000
            // becomes 2.5 with 万手 and 50,000 becomes 500 with 手. At 1,000,000 the lower scale
            // would give 10000, while the upper one gives 1.
            if(sdi.volume>=1000000){
                s = NumberUtils.formatNumber(sdi.volume*1.0/1000000,2) + "万手";
            }else{
                s = NumberUtils.formatNumber(sdi.volume*1.0/100,2) + "手";
            }
            txVolume.setText(s);
            // A colon is put before the last two digits of sdi.min, so 1435 becomes "14:35" and
            // 930 becomes "9:30".
            s = "" + sdi.min;
            // Values with fewer than three digits are replaced by 930, so 5 or 45 display as
            // "9:30". The substring calls below therefore always get at least three characters.
            if (s.length() < 3) s = "930";
            s = s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
            txTime.setText(s);
        }
    }

    /**
     * Shared setup for every chart: the grid background, description and legend are turned off,
     * both axes use the grid color, and limit lines are drawn behind the data. Touch, drag, scale
     * and highlight start disabled. Within this class, only requestMoreListener turns touch, drag
     * and pinch zoom back on, and only for the K-line charts.
     */
    private void initChart(BarLineChartBase chart) {
        int gridColor = getResources().getColor(R.color.stock_chart_grid);
        chart.setDrawGridBackground(false);//背景
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightEnabled(false);//选中高亮显示
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // The x axis is drawn on both sides, but its top labels are turned off.
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawTopLable(false);
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(gridColor);
        xAxis.setDrawLimitLinesBehindData(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisLineColor(gridColor);
        leftAxis.setAxisLineWidth(1);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisLineColor(gridColor);
        rightAxis.setAxisLineWidth(1);
        rightAxis.setDrawLimitLinesBehindData(true);
    }

    /**
     * Copies the first five entries of days into the five day labels in order. Extra entries are
     * ignored, fewer entries leave the remaining labels with their old text, and null leaves every
     * label unchanged.
     */
    private void loadDays(List<String> days) {
        if (days != null) {
            int index = 0;
            for (String value:days) {
                // index counts the entries, and no case matches once it passes 4.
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
                index++;
            }
        }
    }

    /**
     * Moves a freshly loaded K-line chart to show count bars starting at start, first zooming from
     * scale 1 so those bars fill the width. Example: 300 bars with start 240 and count 60 give a
     * zoom of 5 and a move to x 240. With only 40 bars, start -20 becomes 0 and count becomes 40,
     * no move is needed, and the charts redraw and the listener is called directly. With no bars
     * nothing happens and the listener is not called.
     */
    private void showKLine(CombinedChart chart, BarChart barChart, StockKLineDataProvider kLineChartData, int start, int count, MoveViewListener listener) {
        if (start < 0) start = 0;
        // Nothing is done when start is past the data or count is not positive.
        if (start < kLineChartData.getSize() && count > 0) {
            // Clamps count so the range ends at the last bar.
            if (start + count > kLineChartData.getSize()) {
                count = kLineChartData.getSize() - start;
            }
            if (kLineChartData.getSize() > count) {
                // The first value returned for the range is the y position passed to
                // moveViewToLeftTop.
                float [] yArr = kLineChartData.getChartCenterY(start, start + count);
                //移动前先放大
                float scale = (float)kLineChartData.getSize() / count;
                // The zoom runs only while the chart is unzoomed, so a chart that is already
                // scaled keeps its scale and is only moved.
                if (chart.getScaleX() == 1) {
                    chart.zoom(scale, 1, 0, 0);
                }
                // The listener is handed to the chart's move call, and in the callbacks below it
                // is what marks the tab as shown.
                chart.moveViewToLeftTop(start, yArr[0], YAxis.AxisDependency.LEFT, listener);
            } else {
                //不需要移动时，强制重绘一次
                chart.invalidate();
                barChart.invalidate();
                listener.OnViewMoved();
            }
        }
    }


    /**
     * Keeps the visible window steady after extra K-line data is added. orgCount and curCount are
     * the bar counts before and after, start is the index to move to, and count is the number of
     * bars to keep visible. Example: 300 bars grow to 500 at scaleX 5, so start is 200 and count
     * is round(300 / 5) = 60. The chart is then zoomed by 500 / 300, about 1.67, and moved to x
     * 200.
     */
    private void showMoreData(CombinedChart chart, BarChart barChart, StockKLineDataProvider kLineChartData, int orgCount, int curCount, int start, int count) {
        // Everything is skipped when start is past the new data or count is not positive.
        if (start < curCount && count > 0) {
            if (start + count > curCount) {
                count = curCount - start;
            }
            // When all bars already fit within count, neither the zoom nor the move runs and the
            // chart keeps its position.
            if (curCount > count) {
                float [] yArr = kLineChartData.getChartCenterY(start, start + count);
                //移动前先按新旧数据量之比缩放
                float scale = (float)curCount / orgCount;
                chart.zoom(scale, 1, 0, 0);
                // No listener is passed here; the caller updates the MA labels in a posted
                // runnable instead.
                chart.moveViewToLeftTop(start, yArr[0], YAxis.AxisDependency.LEFT, null);
            }
        }
    }

    /**
     * Created along with the activity, so its runnables run on the main thread. The request
     * callbacks route their view updates through it.
     */
    private Handler handler = new Handler();
    /**
     * Refetches minute data. Its result posts this runnable again while trading continues, which
     * forms the one-minute polling loop.
     */
    private final Runnable minuteUpdater = new Runnable() {
        public void run() {
            fetchMinuteData(stockCode);
        }
    };

    /**
     * Shared callback for all five chart fetches, which tells results apart by request type 1001
     * to 1005. Each branch either loads the charts for the first time or, if the tab was already
     * shown, refreshes them only when the data's updtime is newer than the stored one. View
     * changes and the dataStatus update are posted to handler.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int reqType) {

        }

        @Override
        public void onFailed(int reqType, String msg) {
            // A failure arriving while the activity finishes is ignored, so no message is shown
            // and no retry is scheduled.
            if (isFinishing()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            // Only a failed minute request is retried, 60000 ms later, and only on a trading day
            // within the window StockTimeUtil.isTradingTime(0,3) accepts. Removing the runnable
            // first keeps at most one minuteUpdater pending.
            if (reqType == 1001 && StockDataManager.isIsTradingDay() && StockTimeUtil.isTradingTime(0,3)) {
                handler.removeCallbacks(minuteUpdater);
                handler.postDelayed(minuteUpdater, 60000);
            }
        }

        @Override
        public void onSuccess(int reqType, RequestTResult result) {
            // A result arriving while the activity finishes is dropped, so nothing is drawn and no
            // poll is scheduled.
            if (isFinishing()) return;

            switch(reqType) {
                case 1001:
                    // Minute result: update the minute charts, the header and the sale/buy table,
                    // then schedule the next poll.
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        final StockMinuteDataProvider minuteData = (StockMinuteDataProvider)loadResult.provider;
                        // A tab already shown redraws only for a strictly newer updtime. An equal
                        // or older result changes nothing on screen but still reaches the
                        // scheduling below.
                        if (dataStatus.isChartTabShowed(TAB_INDEX_MINUTE_CHART)) {
                            long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_MINUTE_CHART);
                            if (ts < minuteData.updtime) {
                                // The chart data is updated before the runnable is posted.
                                // Invalidation and the header and table texts are set inside the
                                // posted runnable.
                                StockDataManager.refreshMinuteChart(minuteLineChart, minuteBarChart, minuteData);
                                handler.post(new Runnable() {
                                    public void run() {
                                        loadStockInfo(minuteData.stockDealInfo);
                                        loadHeader(minuteData.stockDealInfo);
                                        minuteLineChart.invalidate();
                                        minuteBarChart.invalidate();
                                        // Recording updtime last makes a later result with the
                                        // same time skip the redraw.
                                        dataStatus.setChartTabShowed(TAB_INDEX_MINUTE_CHART, minuteData.updtime);
                                    }
                                });
                            }
                        } else {
                            // First load fills both minute charts; the posted runnable then marks
                            // the tab shown, which also raises the minute panel if it is selected.
                            StockDataManager.loadMinuteLine(minuteLineChart, minuteData);
                            StockDataManager.loadMinuteBar(minuteBarChart, minuteData);
                            handler.post(new Runnable() {
                                public void run() {
                                    loadStockInfo(minuteData.stockDealInfo);
                                    loadHeader(minuteData.stockDealInfo);
                                    minuteLineChart.invalidate();
                                    minuteBarChart.invalidate();
                                    dataStatus.setChartTabShowed(TAB_INDEX_MINUTE_CHART, minuteData.updtime);
                                }
                            });
                        }
                        // Polling continues only on trading days, and during trading time the next
                        // fetch is 60000 ms away. On other days this branch posts no new poll.
                        if(StockDataManager.isIsTradingDay()){
                            handler.removeCallbacks(minuteUpdater);
                            if(StockTimeUtil.isTradingTime(0,3)){
                                handler.postDelayed(minuteUpdater, 60000);
                            }else{
                                // Outside trading hours, the next fetch waits for the value from
                                // getMillisToTradingOpen. A negative value schedules nothing.
                                long s = StockTimeUtil.getMillisToTradingOpen();
                                if(s >= 0)
                                    handler.postDelayed(minuteUpdater, s);
                            }
                        }
                    } else {
                        // A failed result shows its message. No retry is scheduled from here.
                        final String msg = result.getMsg();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                    break;
                // Five-day result, following the same shown-or-refresh rule as the minute branch.
                // It never schedules another fetch, and the day labels are set only on first load.
                case 1002:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        final StockFiveDayMinuteDataProvider minuteData = (StockFiveDayMinuteDataProvider)loadResult.provider;
                        if (dataStatus.isChartTabShowed(TAB_INDEX_5DAY_CHART)) {
                            long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_5DAY_CHART);
                            if (ts < minuteData.updtime) {
                                StockDataManager.refreshFiveDataMinuteChart(fiveDayLineChart, fiveDayBarChart, minuteData);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fiveDayLineChart.invalidate();
                                        fiveDayBarChart.invalidate();
                                        dataStatus.setChartTabShowed(TAB_INDEX_5DAY_CHART, minuteData.updtime);
                                    }
                                });
                            }
                        } else {
                            StockDataManager.loadFiveDayMinuteLine(fiveDayLineChart, minuteData);
                            StockDataManager.loadFiveDayMinuteBar(fiveDayBarChart, minuteData);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fiveDayLineChart.invalidate();
                                    fiveDayBarChart.invalidate();
                                    // dateList feeds the five day labels through loadDays.
                                    loadDays(minuteData.dateList);
                                    dataStatus.setChartTabShowed(TAB_INDEX_5DAY_CHART, minuteData.updtime);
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
                // Day-K result. A refresh redraws through refreshKLine and only updates the
                // timestamp. A first load hands requestMoreListener to loadKLine, fills the volume
                // chart, and then on the main thread shows the MA values and moves the view to the
                // last 60 bars.
                case 1003:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        final StockKLineDataProvider dayK = (StockKLineDataProvider)loadResult.provider;
                        if (dataStatus.isChartTabShowed(TAB_INDEX_DAY_KCHART)) {
                            long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_DAY_KCHART);
                            if (ts < dayK.updtime) {
                                // On refresh there is no MA update and no view move; only the
                                // stored timestamp follows.
                                StockDataManager.refreshKLine(dayKChart, dayKBarChart, dayK);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataStatus.setChartTabShowed(TAB_INDEX_DAY_KCHART, dayK.updtime);
                                    }
                                });
                            }
                        } else {
                            // The candle chart is loaded first, and loadKBar then receives
                            // dayKChart along with the volume chart.
                            StockDataManager.loadKLine(dayKChart, dayK, requestMoreListener);
                            StockDataManager.loadKBar(dayKBarChart, dayKChart, dayK);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The MA labels start at the rightmost visible bar, read
                                    // before showKLine moves the view.
                                    int xIndex = dayKChart.getHighestVisibleXIndex();
                                    updateDayKMaValues(xIndex);
                                    // Shows the newest 60 bars, so 250 bars give a start of 190.
                                    // The tab is marked shown only from OnViewMoved, so until the
                                    // move is reported the panel stays behind the progress panel.
                                    showKLine(dayKChart, dayKBarChart, dayK, dayK.getSize() - 60, 60, new MoveViewListener() {
                                        @Override
                                        public void OnViewMoved() {
                                            dataStatus.setChartTabShowed(TAB_INDEX_DAY_KCHART, dayK.updtime);
                                        }
                                    });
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
                // Week-K result, handled like the day-K branch but with the week charts, MA labels
                // and tab index.
                case 1004:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        final StockKLineDataProvider weekK = (StockKLineDataProvider)loadResult.provider;
                        if (dataStatus.isChartTabShowed(TAB_INDEX_WEEK_KCHART)) {
                            long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_WEEK_KCHART);
                            if (ts < weekK.updtime) {
                                StockDataManager.refreshKLine(weekKChart, weekKBarChart, weekK);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataStatus.setChartTabShowed(TAB_INDEX_WEEK_KCHART, weekK.updtime);
                                    }
                                });
                            }
                        } else {
                            StockDataManager.loadKLine(weekKChart, weekK, requestMoreListener);
                            StockDataManager.loadKBar(weekKBarChart, weekKChart, weekK);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int xIndex = weekKChart.getHighestVisibleXIndex();
                                    updateWeekKMaValues(xIndex);
                                    showKLine(weekKChart, weekKBarChart, weekK, weekK.getSize() - 60, 60, new MoveViewListener() {
                                        @Override
                                        public void OnViewMoved() {
                                            dataStatus.setChartTabShowed(TAB_INDEX_WEEK_KCHART, weekK.updtime);
                                        }
                                    });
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
                // Month-K result, handled like the day-K branch but with the month charts, MA
                // labels and tab index.
                case 1005:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        final StockKLineDataProvider monthK = (StockKLineDataProvider)loadResult.provider;
                        if (dataStatus.isChartTabShowed(TAB_INDEX_MONTH_KCHART)) {
                            long ts = dataStatus.getChartTabShowTimestamp(TAB_INDEX_MONTH_KCHART);
                            if (ts < monthK.updtime) {
                                StockDataManager.refreshKLine(monthKChart, monthKBarChart, monthK);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataStatus.setChartTabShowed(TAB_INDEX_MONTH_KCHART, monthK.updtime);
                                    }
                                });
                            }
                        } else {
                            StockDataManager.loadKLine(monthKChart, monthK, requestMoreListener);
                            StockDataManager.loadKBar(monthKBarChart, monthKChart, monthK);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int xIndex = monthKChart.getHighestVisibleXIndex();
                                    updateMonthKMaValues(xIndex);
                                    showKLine(monthKChart, monthKBarChart, monthK, monthK.getSize() - 60, 60, new MoveViewListener() {
                                        @Override
                                        public void OnViewMoved() {
                                            dataStatus.setChartTabShowed(TAB_INDEX_MONTH_KCHART, monthK.updtime);
                                        }
                                    });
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
            }
        }
    };

    /**
     * Callback given to loadKLine for the K-line charts, and every reply dismisses the progress
     * dialog. A successful result adds the new bars and restores the visible window. A failed
     * result shows its message and moves the view back to x 0.
     */
    QuRequestListener<RequestTResult> requestMoreListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onFailed(int reqType, String msg) {
            // A failure only dismisses the dialog and leaves the chart's touch settings as they
            // are.
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int reqType, RequestTResult result) {
            if (isFinishing()) return;

            // The dialog is dismissed only after the isFinishing check, so a finishing activity
            // skips it.
            dismissProgressDialog();
            switch(reqType) {
                case 1003:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        StockKLineDataProvider dayK = (StockKLineDataProvider)loadResult.provider;
                        // LOAD_NOTHING means no bars were added, so the chart and its MA labels
                        // are left untouched.
                        if (loadResult.loadType != StockDataManager.StockDataLoadType.LOAD_NOTHING) {
                            StockDataManager.addMoreKLine(dayKChart, dayKBarChart, dayK);
                            // start is the number of added bars, so orgCount 300 and newCount 500
                            // move the view to x 200. The count argument is the old visible width:
                            // orgCount divided by the current scaleX, rounded.
                            int start = loadResult.newCount - loadResult.orgCount;
                            showMoreData(dayKChart, dayKBarChart, dayK, loadResult.orgCount, loadResult.newCount, start, Math.round(loadResult.orgCount / dayKChart.getScaleX()));
                            // Posted to the chart, so the rightmost visible index is read later on
                            // the main thread, after showMoreData's zoom and move.
                            dayKChart.post(new Runnable() {
                                @Override
                                public void run() {
                                    int xIndex = dayKChart.getHighestVisibleXIndex();
                                    updateDayKMaValues(xIndex);
                                }
                            });
                        }
                    } else {
                        // On a failed result the message is shown, the view goes back to x 0 on
                        // the left axis, and both charts redraw.
                        showToast(result.getMsg());
                        dayKChart.moveViewTo(0,0, YAxis.AxisDependency.LEFT);
                        dayKChart.invalidate();
                        dayKBarChart.invalidate();
                    }
                    // Runs after every onSuccess for this request type, whatever isSuccess
                    // returns, so the chart becomes interactive once the first such reply arrives.
                    dayKChart.setTouchEnabled(true);
                    dayKChart.setDragEnabled(true);
                    dayKChart.setPinchZoom(true);
                    break;
                // Week-K extra data, following the same steps as the day-K case.
                case 1004:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        StockKLineDataProvider weekK = (StockKLineDataProvider)loadResult.provider;
                        if (loadResult.loadType != StockDataManager.StockDataLoadType.LOAD_NOTHING) {
                            StockDataManager.addMoreKLine(weekKChart, weekKBarChart, weekK);
                            int start = loadResult.newCount - loadResult.orgCount;
                            showMoreData(weekKChart, weekKBarChart, weekK, loadResult.orgCount, loadResult.newCount, start, Math.round(loadResult.orgCount / weekKChart.getScaleX()));
                            weekKChart.post(new Runnable() {
                                @Override
                                public void run() {
                                    int xIndex = weekKChart.getHighestVisibleXIndex();
                                    updateWeekKMaValues(xIndex);
                                }
                            });
                        }
                    } else {
                        showToast(result.getMsg());
                        weekKChart.moveViewTo(0,0, YAxis.AxisDependency.LEFT);
                        weekKChart.invalidate();
                        weekKBarChart.invalidate();
                    }
                    weekKChart.setTouchEnabled(true);
                    weekKChart.setDragEnabled(true);
                    weekKChart.setPinchZoom(true);
                    break;
                // Month-K extra data, following the same steps as the day-K case.
                case 1005:
                    if (result.isSuccess()) {
                        StockDataProvider.LoadResult loadResult = (StockDataProvider.LoadResult) result.getT();
                        StockKLineDataProvider monthK = (StockKLineDataProvider)loadResult.provider;
                        if (loadResult.loadType != StockDataManager.StockDataLoadType.LOAD_NOTHING) {
                            StockDataManager.addMoreKLine(monthKChart, monthKBarChart, monthK);
                            int start = loadResult.newCount - loadResult.orgCount;
                            showMoreData(monthKChart, monthKBarChart, monthK, loadResult.orgCount, loadResult.newCount, start, Math.round(loadResult.orgCount / monthKChart.getScaleX()));
                            monthKChart.post(new Runnable() {
                                @Override
                                public void run() {
                                    int xIndex = monthKChart.getHighestVisibleXIndex();
                                    updateMonthKMaValues(xIndex);
                                }
                            });
                        }
                    } else {
                        showToast(result.getMsg());
                        monthKChart.moveViewTo(0,0, YAxis.AxisDependency.LEFT);
                        monthKChart.invalidate();
                        monthKBarChart.invalidate();
                    }
                    monthKChart.setTouchEnabled(true);
                    monthKChart.setDragEnabled(true);
                    monthKChart.setPinchZoom(true);
                    break;
            }
        }
    };
}
