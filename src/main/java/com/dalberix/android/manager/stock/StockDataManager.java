/*
 * Keeps one in-memory provider per stock code for each of five chart kinds: one-day minute,
 * five-day minute, and day, week and month K-line. Providers are backed by a small Gson-serialised
 * disk cache, and their data is pushed into chart views. The get methods look in memory first,
 * then on disk when a save tag or a missing network calls for it, then either report the existing
 * provider through the listener or create one and ask it to load. removeStockDataProviderToDisk
 * moves a stock's providers from memory to disk and records tags, so the next get reads them back.
 * The load* chart methods build axes, limit lines and data sets; the refresh* methods only reset
 * ranges and limit lines and notify the charts.
 */
package com.dalberix.android.manager.stock;

import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.BarLineChartBase.XDragArea;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.CombinedChart.DrawOrder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisValueComputeMethod;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.BounceListener;
import com.github.mikephil.charting.utils.FillFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockKLineDataLite;
import com.dalberix.android.entity.stock.StockMinuteInfo;
import com.dalberix.library.cache.diskcache.SimpleDiskCache;
import com.dalberix.library.file.FileManager;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.NetWorkUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.stock.StockPriceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers share the same maps, disk cache and trading-day flag.
 */
public class StockDataManager {
	/**
	 * Read by getMinuteData, getFiveDayMinuteData and getKLineData. RETURN_AND_REFRESH goes
	 * straight to their default branch, and REFRESH_IF_EXPIRE reaches it only when data is missing
	 * or stale.
	 */
	public enum StockDataOperation {
		RETURN_EXIST,//返回已有数据
		RETURN_AND_REFRESH,//返回已有数据，若没有，则创建空数据，并刷新
		REFRESH_IF_EXPIRE,//如果过期，则刷新
	}
	
	/**
	 * Picks both the in-memory map and the disk key prefix in getKey. In getKLineData,
	 * getMoreKLineData, getMas and getKLineDataLite, only the three K-line values select a map.
	 */
	public enum StockDataType {
		ONE_DAY_MINUTE,//分时
		FIVE_DAY_MINUTE,//5日分时
		DAY_K_LINE,//日K线
		WEEK_K_LINE,//周K线
		MONTH_K_LINE,//月K线
	}
	
	/**
	 * The only value this class sets is LOAD_RETURN, in callMinuteListener.
	 */
	public enum StockDataLoadType {
		LOAD_NOTHING,// 无数据
		LOAD_RETURN,// 无需加载，返回缓存
		LOAD_INITIAL,// 初始加载
		LOAD_LATEST,// 加载最新数据
		LOAD_MORE,// 加载更多数据
	}
	
	public static final int MINIMAL_XINDEX_COUNT = 30;

	//过期判定时间T1
	public static long MINUTE_DATA_UPDATE_INTERVAL = 60*1000;

	/**
	 * Live providers keyed by the plain stock code. The prefixed keys from getKey are used only
	 * for the disk cache and diskCacheTag, so the same code appears in all five maps
	 * independently.
	 */
	private static Map<String, StockMinuteDataProvider> minuteData = new HashMap<String, StockMinuteDataProvider>();
	private static Map<String, StockFiveDayMinuteDataProvider> fiveDayMinuteData = new HashMap<String, StockFiveDayMinuteDataProvider>();
	private static Map<String, StockKLineDataProvider> dayKLineData = new HashMap<String, StockKLineDataProvider>();
	private static Map<String, StockKLineDataProvider> weekKLineData = new HashMap<String, StockKLineDataProvider>();
	private static Map<String, StockKLineDataProvider> monthKLineData = new HashMap<String, StockKLineDataProvider>();

	/**
	 * Maps a getKey key to the updtime of the provider last written under it. The get methods only
	 * check whether an entry is present, never the stored time, and remove it once the disk copy
	 * is back in memory.
	 */
	private static Map<String, Long> diskCacheTag = new HashMap<String, Long>();
	/**
	 * Stays null if the static block cannot open the cache; saveStockDataProvider then returns
	 * false and loadStockDataProvider returns null.
	 */
	private static SimpleDiskCache diskCache;
	
	static {
		// 初始化磁盘缓存
		File dir = FileManager.getCacheDir(
				QuApplication.instance().getApplicationContext(), "qcgstock");
		// A null directory leaves diskCache null for the life of the class; the block runs once
		// and never retries.
		if (dir != null) {
			try {
				// Version 1 with a 2 * 1024 * 1024 = 2,097,152 byte cap. The exception is caught
				// and logged, so class initialisation still completes with the cache disabled.
				diskCache = SimpleDiskCache.open(dir, 1, 2 * 1024 * 1024);
			} catch (Exception e) {
				LogUtils.d("Initialize disk cache failed");
				e.printStackTrace();
			}
		} else {
			LogUtils.d("Get disk cache directory failed");
		}
		// Reached both when the directory was null and when open threw.
		if (diskCache == null) {
			LogUtils.d("Cannot initialize disk cache");
		}
	}

	// 是否交易日
	private static boolean isTradingDay = true;

	/**
	 * Reports a provider that is already held as if a request had succeeded. Although named for
	 * minutes, the K-line getter uses it too, with request types 1003 to 1005 next to 1001 and
	 * 1002 for the minute kinds. Nothing happens when either argument is null, so RETURN_EXIST
	 * with no data calls no listener.
	 */
	private static void callMinuteListener(StockDataProvider provider, QuRequestListener listener, int requestType) {
		//如果有数据并且监听函数已设置，则把该数据返回
		if (provider != null && listener != null) {
			//包装LoadResult
			StockDataProvider.LoadResult lr = new StockDataProvider.LoadResult();
			// orgCount and newCount are both getSize(), for example 240 and 240, so the result
			// reports no change in size.
			lr.loadType = StockDataManager.StockDataLoadType.LOAD_RETURN;
			lr.provider = provider;
			lr.orgCount = provider.getSize();
			lr.newCount = provider.getSize();
			RequestTResult result = new RequestTResult();
			// The success code 10000 is set by hand because no request was made.
			result.setCode(10000);
			result.setT(lr);
			listener.onSuccess(requestType, result);
		}
	}

	/**
	 * 获得分时图数据
	 * @param stockCode 股票代码
	 * @param op 操作
	 * @param callListenerIfExist 是否使用监听器返回已有数据
	 * @param listener
	 * @return 分时数据，RETURN_EXIST 且无数据时返回空
	 */
	public static StockMinuteDataProvider getMinuteData(String stockCode,
			StockDataOperation op,
			boolean callListenerIfExist, 
			QuRequestListener<RequestTResult> listener) {
		
		// Lookup order: the memory map, then the disk when diskCacheTag marks this stock as saved,
		// then the disk again when there is no network.
		StockMinuteDataProvider existItem = minuteData.get(stockCode);
		if (existItem == null) {
			Long updtime = diskCacheTag.get(getKey(stockCode,
					StockDataType.ONE_DAY_MINUTE));
			// A loaded provider goes into the map and its tag is dropped, so each save is read
			// back at most once. If loading fails, the tag stays and the next call tries again.
			if (updtime != null) {
				// 磁盘有缓存，磁盘缓存没有加载到内存
				existItem = (StockMinuteDataProvider)loadStockDataProvider(stockCode, StockDataType.ONE_DAY_MINUTE);
				if(existItem != null ){
					minuteData.put(stockCode, existItem);
					diskCacheTag.remove(getKey(stockCode,
							StockDataType.ONE_DAY_MINUTE));
				}
			}
		}

		// Offline, the disk is read even without a tag, such as entries written before this
		// process's tag map was filled. Unlike the tagged path, this one leaves any tag in place.
		if(existItem == null && !NetWorkUtils.isNetWorkAvaliable(QuApplication.instance())){
			//没有网络时，直接从磁盘缓存读取
			existItem = (StockMinuteDataProvider)loadStockDataProvider(stockCode, StockDataType.ONE_DAY_MINUTE);
			if(existItem != null ){
				minuteData.put(stockCode, existItem);
			}
		}
		
		// Relies on fall-through. REFRESH_IF_EXPIRE breaks only in its fresh branch, so missing or
		// stale data drops into default, where it is created or loaded.
		switch (op) {
		case RETURN_EXIST:
			if (callListenerIfExist) {
				callMinuteListener(existItem, listener, 1001);
			}
			break;

		// Stale means at least MINUTE_DATA_UPDATE_INTERVAL, 60,000 ms, since updtime. With updtime
		// 1,000,000, a call at 1,060,000 refreshes, while a call at 1,059,999 only reports the
		// held data.
		case REFRESH_IF_EXPIRE:
			long curTime = System.currentTimeMillis();
			if (existItem == null
					|| curTime - existItem.updtime >= MINUTE_DATA_UPDATE_INTERVAL) {
				// 没有分时数据或数据过期,执行刷新
			} else {
				if (callListenerIfExist) {
					callMinuteListener(existItem, listener, 1001);
				}
				break;
			}

		// When no provider exists, an empty one is created and registered, so this branch never
		// returns null; an existing one is reported through the listener first. load runs only
		// when isLoadingNecessary() says so.
		default:
			if (existItem == null) {
				existItem = new StockMinuteDataProvider(stockCode);
				minuteData.put(stockCode, existItem);
			} else if (callListenerIfExist) {
				callMinuteListener(existItem, listener, 1001);
			}
			if (existItem.isLoadingNecessary()) {
				existItem.load(listener);
			}
			break;
		}

		// Null only for RETURN_EXIST when neither memory nor disk had data.
		return existItem;
	}

	/**
	 * 获得5日分时数据
	 * @param stockCode 股票代码
	 * @param op  操作
	 * @param callListenerIfExist 是否使用监听器返回已有数据
	 * @param listener
	 * @return 5日分时数据，RETURN_EXIST 且无数据时返回空
	 */
	
	public static StockFiveDayMinuteDataProvider getFiveDayMinuteData(
			String stockCode, 
			StockDataOperation op,
			boolean callListenerIfExist, 
			QuRequestListener<RequestTResult> listener) {
		
		// Same flow as getMinuteData, but with its own map, disk key prefix and request type 1002.
		StockFiveDayMinuteDataProvider existItem = fiveDayMinuteData
				.get(stockCode);
		if (existItem == null) {
			Long updtime = diskCacheTag.get(getKey(stockCode,
					StockDataType.FIVE_DAY_MINUTE));
			// Loaded from disk only once per save, exactly as in the one-day getter.
			if (updtime != null) {
				// 磁盘有缓存，磁盘缓存没有加载到内存
				existItem = (StockFiveDayMinuteDataProvider)loadStockDataProvider(stockCode, StockDataType.FIVE_DAY_MINUTE);
				if(existItem != null ){
					fiveDayMinuteData.put(stockCode, existItem);
					diskCacheTag.remove(getKey(stockCode,
							StockDataType.FIVE_DAY_MINUTE));
				}
			}
		}

		if(existItem == null && !NetWorkUtils.isNetWorkAvaliable(QuApplication.instance())){
			//没有网络时，直接从磁盘缓存读取
			existItem = (StockFiveDayMinuteDataProvider)loadStockDataProvider(stockCode, StockDataType.FIVE_DAY_MINUTE);
			if(existItem != null ){
				fiveDayMinuteData.put(stockCode, existItem);
			}
		}
		
		switch (op) {
		case RETURN_EXIST:
			if (callListenerIfExist) {
				callMinuteListener(existItem, listener, 1002);
			}
			break;

		// Five-day data goes stale after four intervals, 4 × 60,000 = 240,000 ms.
		case REFRESH_IF_EXPIRE:
			long curTime = System.currentTimeMillis();
			if (existItem == null
					|| curTime - existItem.updtime >= MINUTE_DATA_UPDATE_INTERVAL*4) {
				// 没有分时数据或数据过期,执行刷新
			} else {
				if (callListenerIfExist) {
					callMinuteListener(existItem, listener, 1002);
				}
				break;
			}
		default:
			if (existItem == null) {
				existItem = new StockFiveDayMinuteDataProvider(stockCode);
				fiveDayMinuteData.put(stockCode, existItem);
			} else if (callListenerIfExist) {
				callMinuteListener(existItem, listener, 1002);
			}
			// The provider decides whether a load is needed, so a fresh fetch may be skipped even
			// in the default branch.
			if (existItem.isLoadingNecessary()) {
				existItem.load(listener);
			}
			break;

		}

		return existItem;
	}

	/**
	 * 根据K线类型获取K线数据
	 * @param stockCode
	 * @param dataType
	 * @param op
	 * @param callListenerIfExist
	 * @param listener
	 */
	public static StockKLineDataProvider getKLineData(String stockCode,
			StockDataType dataType,
			StockDataOperation op,
			boolean callListenerIfExist, 
			QuRequestListener<RequestTResult> listener) {
		
		// Only DAY_K_LINE, WEEK_K_LINE and MONTH_K_LINE set a map; they also pick request type
		// 1003, 1004 or 1005.
		Map<String, StockKLineDataProvider> dataMap = null;
		int requestType = 1003;
		
		switch (dataType) {
		case DAY_K_LINE:
			dataMap = dayKLineData;
			requestType = 1003;
			break;
		case WEEK_K_LINE:
			dataMap = weekKLineData;
			requestType = 1004;
			break;
		case MONTH_K_LINE:
			dataMap = monthKLineData;
			requestType = 1005;
			break;
		default:
			break;
		}

		// Same order as the minute getters: memory, then tagged disk, then disk when offline.
		StockKLineDataProvider existData = dataMap.get(stockCode);
		if (existData == null) {
			Long updtime = diskCacheTag.get(getKey(stockCode, dataType));
			if (updtime != null) {
				existData = (StockKLineDataProvider)loadStockDataProvider(stockCode, dataType);
				if(existData != null ){
					dataMap.put(stockCode, existData);
					diskCacheTag.remove(getKey(stockCode, dataType));
				}
			}
		}

		// As in the minute getters, offline reads ignore the tag and leave it in place.
		if(existData == null && !NetWorkUtils.isNetWorkAvaliable(QuApplication.instance())){
			//没有网络时，直接从磁盘缓存读取
			existData = (StockKLineDataProvider)loadStockDataProvider(stockCode, dataType);
			if(existData != null ){
				dataMap.put(stockCode, existData);
			}
		}
		
		switch (op) {
		case RETURN_EXIST:
			if (callListenerIfExist) {
				callMinuteListener(existData, listener, requestType);
			}
			break;

		// Staleness is measured from getLatestTime() rather than the updtime field the minute
		// getters use, against the same 60,000 ms.
		case REFRESH_IF_EXPIRE:
			long curTime = System.currentTimeMillis();
			if (existData == null
					|| curTime - existData.getLatestTime() >= MINUTE_DATA_UPDATE_INTERVAL) {
				// 没有K线数据或数据过期,执行刷新
			} else {
				if (callListenerIfExist) {
					callMinuteListener(existData, listener, requestType);
				}
				break;
			}
			
		// Unlike the minute getters, this branch calls load every time, even when a provider
		// already exists and has just been reported.
		default:
			if (existData == null) {
				existData = new StockKLineDataProvider(stockCode, dataType);
				dataMap.put(stockCode, existData);
			} else if (callListenerIfExist) {
				callMinuteListener(existData, listener, requestType);
			}
			// 加载数据
			existData.load(listener);
			break;

		}

		return existData;
	}

	/**
	 * 设置交易日标识
	 * @param tradingDay
	 */
	public static void setIsTradingDay(boolean tradingDay) {
		// The flag is only stored and returned; nothing else in this class reads it.
		StockDataManager.isTradingDay = tradingDay;
	}

	/**
	 *  获取交易日标识
	 */
	public static boolean isIsTradingDay() {
		return isTradingDay;
	}

	/**
	 * 加载拉取更多K线数据
	 * @param stockCode
	 * @param dataType
	 * @param listener
	 */
	public static void getMoreKLineData(String stockCode,
			StockDataType dataType,
			QuRequestListener<RequestTResult> listener) {
		
		// Map choice mirrors getKLineData. No provider is created here, so paging works only after
		// getKLineData has registered one.
		Map<String, StockKLineDataProvider> dataMap = null;
		switch (dataType) {
		case DAY_K_LINE:
			dataMap = dayKLineData;
			break;
		case WEEK_K_LINE:
			dataMap = weekKLineData;
			break;
		case MONTH_K_LINE:
			dataMap = monthKLineData;
			break;
		default:
			break;
		}
		
		StockKLineDataProvider existData = dataMap.get(stockCode);
		// Nothing happens, and no listener is called, once hasMoreData() is false or the stock has
		// no provider.
		if(existData != null && existData.hasMoreData() ){
			existData.loadMore(listener);
		}
	}

	/**
	 * 推送分时数据
	 * @param stockCode
	 * @param smi
	 */
	public static void putMintueData(String stockCode, StockMinuteInfo smi) {

		// Applies a pushed record only if it is newer. With item.updtime 5000, a push carrying
		// 5000 or 4000 is ignored and one carrying 5001 is applied. The disk cache is never
		// consulted here; a missing provider is created empty first.
		StockMinuteDataProvider item = minuteData.get(stockCode);
		boolean alreadyHasData = false;
		if (item != null) {
			if (item.updtime >= smi.updtime) {
				alreadyHasData = true;
			}
		}

		if (!alreadyHasData) {
			if (item == null) {
				item = new StockMinuteDataProvider(stockCode);
				minuteData.put(stockCode, item);
			}
			// The timestamp comes from the pushed record, not the clock, so REFRESH_IF_EXPIRE
			// measures staleness from the record's own time.
			item.prepareMinuteData(smi);
			item.updtime = smi.updtime;
		}
	}

	/**
	 * Sets up a one-day price chart. The x labels are hidden, the left axis shows price and the
	 * right axis shows percent, both over the range from getMinutChartYRange. Price and average
	 * lines share minuteData.xVals. The chart's data is replaced, so later range changes can use
	 * refreshMinuteChart.
	 */
	public static void loadMinuteLine(LineChart lineChart,
	 final StockMinuteDataProvider minuteData) {

		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		int textColor = QuApplication.instance().getResources()
				.getColor(R.color.text_black);
		int labelSize = 10;

		XAxis xAxis = lineChart.getXAxis();
		xAxis.setDrawLabels(false);
		xAxis.setAvoidFirstLastClipping(true);

		xAxis.setScatterLabelEnable(true);
		xAxis.setScatterLabelList(minuteData.labels);
		
		xAxis.setAxisLineWidth(1f);
		xAxis.setAxisLineColor(gridColor);
		xAxis.setGridLineWidth(1f);
		xAxis.setGridColor(gridColor);
		xAxis.setTextColor(textColor);
		xAxis.setTextSize(labelSize);

		// yRange holds high price, low price, high fraction and low fraction, in that order. The
		// right axis multiplies the fractions by 100 and its formatter appends a percent sign, so
		// 0.1 becomes 10 shown with two decimals.
		float[] yRange = StockPriceUtil.getMinutChartYRange(
				minuteData.stockDealInfo.pre_close, minuteData.stockDealInfo.high, 
				minuteData.stockDealInfo.low);

		float yHigh = yRange[0];
		float yLow = yRange[1];
		float yHighPercent = yRange[2];
		float yLowPercent = yRange[3];

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.setStartAtZero(false);
		leftAxis.setCustomizeYValue(true);
		leftAxis.setValueComputeMethod(AxisValueComputeMethod.FIVE_ENTRY);

		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		
		leftAxis.setAvoidFirstLastClipping(true);
		
		leftAxis.setTextSize(labelSize);
		leftAxis.setTextColor(textColor);
		// Clearing first keeps exactly three lines across repeated loads: dashed at the previous
		// close, and solid halfway to each axis end. With pre_close 10, yHigh 11 and yLow 9, they
		// sit at 10, 10.5 and 9.5.
		leftAxis.removeAllLimitLines();
		
		LimitLine yll = new LimitLine(minuteData.stockDealInfo.pre_close, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		leftAxis.addLimitLine(yll);
		
		leftAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	return NumberUtils.formatNumber(value, 2);
		    }
		});
	
		yll = new LimitLine((minuteData.stockDealInfo.pre_close + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((minuteData.stockDealInfo.pre_close + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		// The three price lines are drawn over the price and average lines.
		leftAxis.setDrawLimitLinesBehindData(false);

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setAxisMinValue(yLowPercent * 100);
		rightAxis.setAxisMaxValue(yHighPercent * 100);
		rightAxis.setStartAtZero(false);

		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		
		rightAxis.setCustomizeYValue(true);
		rightAxis.setValueComputeMethod(AxisValueComputeMethod.FIVE_ENTRY);
		
		rightAxis.setAvoidFirstLastClipping(true);
		
		rightAxis.setTextSize(labelSize);
		rightAxis.setTextColor(textColor);
		
		rightAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	return NumberUtils.formatNumber(value, 2) + "%";
		    }
		});
		
		LineDataSet priceLine = new LineDataSet(minuteData.priceLine, "");
		priceLine.setDrawValues(false);
		priceLine.setDrawCircles(false);
		priceLine.setDrawCubic(false);
		priceLine.setLineWidth(1.0f);
		priceLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setDrawFilled(true);
		priceLine.setFillColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setFillAlpha(60);
		// The fill reaches down to the left axis minimum, read at draw time, so the shaded area
		// still ends at the bottom edge after refreshMinuteChart changes yLow.
		lineChart.setFillFormatter(new FillFormatter() {
			public float getFillLinePosition(LineDataSet dataSet,
					LineData data, float chartMaxY, float chartMinY) {
				return lineChart.getAxisLeft().getAxisMinValue();
			}
		});

		LineDataSet avgLine = new LineDataSet(minuteData.averageLine, "");
		avgLine.setDrawValues(false);
		avgLine.setDrawCircles(false);
		avgLine.setDrawCubic(false);
		avgLine.setLineWidth(1.0f);
		avgLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_average_line));
		avgLine.setDrawFilled(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(priceLine);
		dataSets.add(avgLine);

		// priceLine is added first, so it is data set 0 and avgLine is data set 1.
		LineData lineData = new LineData(minuteData.xVals, dataSets);

		lineChart.setData(lineData);

	}
	
	/**
	 * Builds the one-day volume chart. Labels are drawn on top of the x axis, bars take colours
	 * from minuteData.colors in order, and the left axis runs from 0 to volumeMax showing only
	 * those two values.
	 */
	public static void loadMinuteBar(BarChart barChart,
			 final StockMinuteDataProvider minuteData) {

		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		int textColor = QuApplication.instance().getResources()
				.getColor(R.color.text_black);
		int labelSize = 10;

		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);
		barChart.setDrawValuesForWholeStack(false);

		XAxis xAxis = barChart.getXAxis();
		xAxis.setTextSize(labelSize);
		xAxis.setTextColor(textColor);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setScatterLabelEnable(true);
		xAxis.setScatterLabelList(minuteData.labels);
		xAxis.setDrawTopLable(true);
		xAxis.setDrawLabels(true);
		xAxis.setAxisLineWidth(1f);
		xAxis.setAxisLineColor(gridColor);
		xAxis.setGridLineWidth(1f);
		xAxis.setGridColor(gridColor);
		
		BarDataSet dataSet = new BarDataSet(minuteData.barList, "");
		dataSet.setColors(minuteData.colors);

		BarData data = new BarData(minuteData.xVals, dataSet);
		data.setDrawValues(false);

		// volumeMax is captured once, so this formatter keeps the unit chosen now.
		// refreshMinuteChart installs a new formatter along with the new max.
		final long max_volumn = minuteData.volumeMax;
				
		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(max_volumn);
		leftAxis.setStartAtZero(true);
		leftAxis.setShowOnlyMinMax(true);
		leftAxis.setAvoidFirstLastClipping(true);
		
		// The 0 label shows the unit instead of a number. At or above 1,000,000, values are
		// divided by 1,000,000 with unit 万手; below it, by 100 with unit 手. A max of 2,500,000
		// gives a top label of 2.5 and a bottom label of 万手; a max of 80,000 gives 800 and 手.
		leftAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	if(value == 0){
		    		return max_volumn >= 1000000 ? "万手" : "手";
		    	}else{
		    		return max_volumn >= 1000000 ? NumberUtils.formatNumber(value/1000000f, 2) :
						NumberUtils.formatNumber(value/100f, 2);
		    	}
		    }
		});
		leftAxis.setTextColor(textColor);
		leftAxis.setTextSize(labelSize);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);

		final YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		// The right axis of the volume chart keeps its place but shows no labels, lines or grid.
		rightAxis.setDrawLabels(false);

		barChart.setData(data);

	}
	
	/**
	 * Updates ranges for new data without rebuilding data sets. It recomputes yRange, resets both
	 * price axes and the three limit lines, raises the volume axis maximum and replaces its
	 * formatter, then notifies both charts.
	 */
	public static void refreshMinuteChart(final LineChart lineChart,
			final BarChart barChart,
			final StockMinuteDataProvider minuteData) {

		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		int textColor = QuApplication.instance().getResources()
				.getColor(R.color.text_black);

		float[] yRange = StockPriceUtil.getMinutChartYRange(
				minuteData.stockDealInfo.pre_close, minuteData.stockDealInfo.high, 
				minuteData.stockDealInfo.low);

		float yHigh = yRange[0];
		float yLow = yRange[1];
		float yHighPercent = yRange[2];
		float yLowPercent = yRange[3];

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		// Limit lines are recreated from the new range, so old lines are removed first to keep the
		// count at three.
		leftAxis.removeAllLimitLines();

		LimitLine yll = new LimitLine(minuteData.stockDealInfo.pre_close, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		leftAxis.addLimitLine(yll);

		yll = new LimitLine((minuteData.stockDealInfo.pre_close + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);

		yll = new LimitLine((minuteData.stockDealInfo.pre_close + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setAxisMinValue(yLowPercent * 100);
		rightAxis.setAxisMaxValue(yHighPercent * 100);

		final long max_volumn = minuteData.volumeMax;
		YAxis leftBarAxis = barChart.getAxisLeft();
		// Only the maximum changes; the 0 minimum from loadMinuteBar stays as it is.
		leftBarAxis.setAxisMaxValue(max_volumn);

		// Replaced because the previous formatter captured the old maximum; keeping it would leave
		// the unit chosen for the earlier volume.
		leftBarAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	if(value == 0){
		    		return max_volumn >= 1000000 ? "万手" : "手";
		    	}else{
		    		return max_volumn >= 1000000 ? NumberUtils.formatNumber(value/1000000f, 2) :
						NumberUtils.formatNumber(value/100f, 2);
		    	}
		    }
		});
		
		// notifyDataSetChanged makes each chart recompute from the data it holds; neither chart is
		// invalidated here.
		lineChart.notifyDataSetChanged();
		barChart.notifyDataSetChanged();
	}

	/**
	 * Five-day version of loadMinuteLine. The x axis has no labels but has four vertical
	 * separators at indices 60, 120, 180 and 240, drawn behind the data. Axis lines are drawn on
	 * both sides, and the y range comes from the provider's preClose, priceHigh and priceLow.
	 */
	public static void loadFiveDayMinuteLine(LineChart lineChart,
			final StockFiveDayMinuteDataProvider minuteData) {

		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		int textColor = QuApplication.instance().getResources()
				.getColor(R.color.text_black);
		int labelSize = 10;

		XAxis xAxis = lineChart.getXAxis();

		// Clearing first matters because refreshFiveDataMinuteChart re-adds the same four
		// separators; without it, each call would stack four more.
		xAxis.removeAllLimitLines();
		LimitLine ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);
		
		ll = new LimitLine(240f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		xAxis.setDrawLimitLinesBehindData(true);
		
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(false);
		xAxis.setPosition(XAxisPosition.BOTH_SIDED);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(gridColor);
		xAxis.setAxisLineWidth(1f);

		LineDataSet priceLine = new LineDataSet(minuteData.priceLine, "");
		priceLine.setDrawValues(false);
		priceLine.setDrawCircles(false);
		priceLine.setDrawCubic(false);
		priceLine.setLineWidth(1.0f);
		priceLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setDrawFilled(true);
		priceLine.setFillColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setFillAlpha(60);
		lineChart.setFillFormatter(new FillFormatter() {
			public float getFillLinePosition(LineDataSet dataSet,
					LineData data, float chartMaxY, float chartMinY) {
				return lineChart.getAxisLeft().getAxisMinValue();
			}
		});

		LineDataSet avgLine = new LineDataSet(minuteData.averageLine, "");
		avgLine.setDrawValues(false);
		avgLine.setDrawCircles(false);
		avgLine.setDrawCubic(false);
		avgLine.setLineWidth(1.0f);
		avgLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_average_line));
		avgLine.setDrawFilled(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(priceLine);
		dataSets.add(avgLine);

		final LineData lineData = new LineData(minuteData.xVals, dataSets);

		// Same four-value layout as in loadMinuteLine, taken from the five-day summary fields
		// instead of stockDealInfo.
		float[] yRange = StockPriceUtil.getMinutChartYRange(
				minuteData.preClose, minuteData.priceHigh,
				minuteData.priceLow);
		

		float yHigh = yRange[0];
		float yLow = yRange[1];
		float yHighPercent = yRange[2];
		float yLowPercent = yRange[3];
		
		float preClose = minuteData.preClose;

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.setStartAtZero(false);
		leftAxis.setCustomizeYValue(true);
		leftAxis.setValueComputeMethod(AxisValueComputeMethod.FIVE_ENTRY);

		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(true);
		
		leftAxis.setAvoidFirstLastClipping(true);
		
		leftAxis.setTextSize(labelSize);
		leftAxis.setTextColor(textColor);
		leftAxis.removeAllLimitLines();
		
		// Same three price lines as the one-day chart: a dashed line at preClose and solid lines
		// halfway to yHigh and to yLow.
		LimitLine yll = new LimitLine(preClose, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		leftAxis.addLimitLine(yll);
		
		leftAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	return NumberUtils.formatNumber(value, 2);
		    }
		});
	
		yll = new LimitLine((preClose + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((preClose + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		leftAxis.setDrawLimitLinesBehindData(false);

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setAxisMinValue(yLowPercent * 100);
		rightAxis.setAxisMaxValue(yHighPercent * 100);
		rightAxis.setStartAtZero(false);

		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(true);
		
		rightAxis.setCustomizeYValue(true);
		rightAxis.setValueComputeMethod(AxisValueComputeMethod.FIVE_ENTRY);
		
		rightAxis.setAvoidFirstLastClipping(true);
		
		rightAxis.setTextSize(labelSize);
		rightAxis.setTextColor(textColor);
		
		rightAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	return NumberUtils.formatNumber(value, 2) + "%";
		    }
		});
		
		lineChart.setData(lineData);

	}

	/**
	 * Five-day volume chart with the same four separators as loadFiveDayMinuteLine, so bars and
	 * price line up at the same indices.
	 */
	public static void loadFiveDayMinuteBar(BarChart barChart,
			final StockFiveDayMinuteDataProvider minuteData) {

		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		int textColor = QuApplication.instance().getResources()
				.getColor(R.color.text_black);
		int labelSize = 10;

		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);

		XAxis xAxis = barChart.getXAxis();
		xAxis.setDrawLabels(false);
		xAxis.setDrawGridLines(false);
		xAxis.setPosition(XAxisPosition.BOTH_SIDED);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(gridColor);
		xAxis.setAxisLineWidth(1f);
		xAxis.removeAllLimitLines();
		LimitLine ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);
		
		ll = new LimitLine(240f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);
		
		BarDataSet dataSet = new BarDataSet(minuteData.barList, "");
		dataSet.setColors(minuteData.colors);

		final BarData barData = new BarData(minuteData.xVals, dataSet);
		barData.setDrawValues(false);

		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(minuteData.volumeMax);
		leftAxis.setStartAtZero(true);
		leftAxis.setShowOnlyMinMax(true);
		leftAxis.setAvoidFirstLastClipping(true);
		
		// Reads leftAxis.getAxisMaxValue() each time it formats, so the unit follows the max that
		// refreshFiveDataMinuteChart sets without a new formatter. A max of exactly 1,000,000
		// already switches to 万手.
		leftAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	if(value == 0){
		    		return leftAxis.getAxisMaxValue() >= 1000000 ? "万手" : "手";
		    	}else{
		    		return leftAxis.getAxisMaxValue() >= 1000000 ? NumberUtils.formatNumber(value/1000000f, 2) :
						NumberUtils.formatNumber(value/100f, 2);
		    	}
		    }
		});
		leftAxis.setTextColor(textColor);
		leftAxis.setTextSize(labelSize);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(true);

		final YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(true);
		rightAxis.setDrawLabels(false);

		barChart.setData(barData);

	}

	/**
	 * Re-adds the separators on both charts, recomputes the price range and its three limit lines,
	 * resets the percent axis and volume range, then notifies both charts. The volume formatter
	 * from loadFiveDayMinuteBar picks up the new max by itself.
	 */
	public static void refreshFiveDataMinuteChart(final LineChart lineChart,
			final BarChart barChart,
			final StockFiveDayMinuteDataProvider minuteData) {
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		int textColor = QuApplication.instance().getResources()
				.getColor(R.color.text_black);

		XAxis xAxis = lineChart.getXAxis();

		xAxis.removeAllLimitLines();
		LimitLine ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);
		
		ll = new LimitLine(240f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		float[] yRange = StockPriceUtil.getMinutChartYRange(
				minuteData.preClose, minuteData.priceHigh,
				minuteData.priceLow);

		float yHigh = yRange[0];
		float yLow = yRange[1];
		float yHighPercent = yRange[2];
		float yLowPercent = yRange[3];
		float preClose = minuteData.preClose;

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.removeAllLimitLines();

		LimitLine yll = new LimitLine(preClose, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		leftAxis.addLimitLine(yll);

		yll = new LimitLine((preClose + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);

		yll = new LimitLine((preClose + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setAxisMinValue(yLowPercent * 100);
		rightAxis.setAxisMaxValue(yHighPercent * 100);

		// From here on, xAxis and leftAxis refer to the bar chart; its separators are rebuilt the
		// same way as on the line chart.
		xAxis = barChart.getXAxis();
		xAxis.removeAllLimitLines();
		ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);

		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);
		
		ll = new LimitLine(240f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		xAxis.addLimitLine(ll);
		
		leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(minuteData.volumeMax);
		
		lineChart.notifyDataSetChanged();
		barChart.notifyDataSetChanged();
	}
	
	/**
	 * Builds the K-line chart: candles plus ma5, ma10 and ma20 lines over kLineData.xVals, scaling
	 * and dragging along x only, and a long-press highlight. A left-edge bounce requests older
	 * data while hasMoreData() holds. A null or empty provider leaves the chart untouched.
	 */
	public static void loadKLine(final CombinedChart chart,
			final StockKLineDataProvider kLineData,
			final QuRequestListener<RequestTResult> loadMoreListener) {

		if (kLineData == null || kLineData.getSize() == 0) {
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);

		// Tap and drag highlighting are off, leaving only the long-press highlight in qcg_red. Y
		// scaling and vertical moves are disabled, so gestures only pan and zoom along x.
		chart.setTouchEnabled(true);
		chart.setHighlightEnabled(false);
		chart.setHighlightPerDragEnabled(false);
		
		chart.setScaleYEnabled(false);
		chart.setScaleXEnabled(true);
		chart.setDragEnabled(true);
		chart.setPinchZoom(true);
		chart.setMoveInYDisabled(true);
		chart.setLongPressedHighlightEnabled(true);
		chart.setCustomizedHighlightColor(QuApplication.instance().getResources().getColor(R.color.qcg_red));
		
		// Auto-scale lets the y range follow the visible candles while panning.
		chart.setAutoScaleMinMaxEnabled(true);
		chart.setDragDecelerationFrictionCoef(0.8f);
		
		chart.getViewPortHandler().setBarLineChart(chart);
		
		chart.setDescriptionColor(QuApplication.instance().getResources().getColor(R.color.qcg_deep_orange));
		chart.setDescriptionTextSize(14);
		
		// Bounce is only switched on here, never off. A chart reused for a stock without more data
		// keeps the earlier setting until addMoreKLine clears it.
		if(kLineData.hasMoreData()){
			chart.setLeftBounceEnable(true);
			chart.setBounceHint("加载数据");
			chart.setActionHint("加载中.....");
		}
		
		// 左侧Y轴
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawLabels(true);
		leftAxis.setDrawGridLines(true);

		// 右侧Y轴
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(true);
		rightAxis.setStartAtZero(false);
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawGridLines(false);
		
		// X轴
		XAxis xAxis = chart.getXAxis();
		xAxis.setScatterLabelList(kLineData.labels);
		xAxis.setScatterLabelEnable(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setSpaceBetweenLabels(5);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawLabels(true);
		xAxis.setGridColor(gridColor);
		xAxis.setGridLineWidth(1f);

		// addMoreKLine looks up the labels candle, ma5, ma10 and ma20 (and bar in loadKBar),
		// ignoring case, to swap in new entries. Renaming a label here breaks that lookup.
		CandleDataSet set1 = new CandleDataSet(kLineData.candleLine, "candle");
		set1.setShadowWidth(1f);
		// Falling candles use the green text colour and rising ones qcg_red, both filled.
		set1.setDecreasingColor(QuApplication.instance().getResources()
				.getColor(R.color.qcg_green_text_color));
		set1.setDecreasingPaintStyle(Paint.Style.FILL);
		set1.setIncreasingColor(QuApplication.instance().getResources()
				.getColor(R.color.qcg_red));
		set1.setIncreasingPaintStyle(Paint.Style.FILL);
		set1.setHighlightEnabled(false);
		
		LineDataSet ma5LineData = new LineDataSet(kLineData.ma5Line, "ma5");
		ma5LineData.setDrawValues(false);
		ma5LineData.setDrawCircles(false);
		ma5LineData.setDrawCubic(false);
		ma5LineData.setLineWidth(1.0f);
		ma5LineData.setColor(QuApplication.instance().getResources().getColor(R.color.stock_ma5_average_line));
		ma5LineData.setHighlightEnabled(false);
		
		LineDataSet ma10LineData = new LineDataSet(kLineData.ma10Line, "ma10");
		ma10LineData.setDrawValues(false);
		ma10LineData.setDrawCircles(false);
		ma10LineData.setDrawCubic(false);
		ma10LineData.setLineWidth(1.0f);
		ma10LineData.setColor(QuApplication.instance().getResources().getColor(R.color.stock_ma10_average_line));
		ma10LineData.setDrawFilled(false);
		ma10LineData.setHighlightEnabled(false);
		
		LineDataSet ma20LineData = new LineDataSet(kLineData.ma20Line, "ma20");
		ma20LineData.setDrawValues(false);
		ma20LineData.setDrawCircles(false);
		ma20LineData.setDrawCubic(false);
		ma20LineData.setLineWidth(1.0f);
		ma20LineData.setColor(QuApplication.instance().getResources().getColor(R.color.stock_ma20_average_line));
		ma20LineData.setDrawFilled(false);
		ma20LineData.setHighlightEnabled(false);
		
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(ma5LineData);
		dataSets.add(ma10LineData);
		dataSets.add(ma20LineData);
		
		// LineData is built without x values; the shared xVals come from CombinedData below.
		LineData lineData = new LineData();
		for(LineDataSet ds : dataSets){
			lineData.addDataSet(ds);
		}
		
		final CandleData candleData = new CandleData();
		candleData.addDataSet(set1);
		candleData.setDrawValues(false);
		
		// Candles are drawn first, so the moving-average lines sit on top of them.
		chart.setDrawOrder(new DrawOrder[] { DrawOrder.CANDLE, DrawOrder.LINE });

		CombinedData cData = new CombinedData(kLineData.xVals);
		cData.setData(lineData);
		cData.setData(candleData);

		chart.setData(cData);
		
		// The minimum visible range depends on the x range of the data, which is why it is set
		// after setData here and after notifyDataSetChanged in addMoreKLine. The chart cannot zoom
		// in past 30 entries.
		chart.setVisibleXRangeMinimum(30);
		
		// Code and type are copied into final locals so the bounce listener keeps requesting this
		// series.
		final String sStockCode = kLineData.stockCode;
		final StockDataType stockDataType = kLineData.dataType;
		chart.setBounceListener(new BounceListener() {

			@Override
			public void onEnterBounceStatusChange(BarLineChartBase chart,
					XDragArea preStatus, XDragArea curStatus) {
				// Only entering the action area triggers paging. Touch, drag and pinch are
				// switched off before the request, so further gestures cannot start another one;
				// nothing in this method turns them back on.
				if( curStatus == XDragArea.X_DRAG_ACTION){
					chart.setTouchEnabled(false);
					chart.setDragEnabled(false);
					chart.setPinchZoom(false);
					
					StockDataManager.getMoreKLineData(sStockCode, stockDataType, loadMoreListener);
				}
			}
		});
		
	}

	
	/**
	 * Volume bars for the K-line view. The bounce flag and area widths are copied from kChart so
	 * both charts react to the same edge drag. The guard uses hasData(), a different check from
	 * loadKLine's getSize().
	 */
	public static void loadKBar(BarChart chart,final CombinedChart kChart,
			StockKLineDataProvider kLineData) {
		if(kLineData == null || !kLineData.hasData()){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		
		// 基本属性
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(false);
		
		//设置动态计算Y轴最值
		chart.setAutoScaleMinMaxEnabled(true);
		
		//是否左边下拉
		chart.setLeftBounceEnable(kChart.isLeftBounceEnabled());
		// The widths are read from kChart, so loadKLine should already have configured it.
		chart.setBounceAreaWidth(kChart.getBounceAreaWidth());
		chart.setActionAreaWidth(kChart.getActionAreaWidth());
		
		chart.getViewPortHandler().setBarLineChart(chart);
		
		// 数据
		BarDataSet dataSet = new BarDataSet(kLineData.barList, "bar");
		dataSet.setColors(kLineData.colors);
		BarData barData = new BarData(kLineData.xVals, dataSet);
		barData.setDrawValues(false);
		
		// X轴
		XAxis xAxis = chart.getXAxis();
		xAxis.setDrawLabels(false);
		xAxis.setDrawGridLines(true);
		xAxis.setGridLineWidth(1f);
		xAxis.setGridColor(gridColor);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setTextColor(gridColor);
		xAxis.setTextSize(12f);
		xAxis.setScatterLabelList(kLineData.labels);
		xAxis.setScatterLabelEnable(true);
		// Label spacing comes from the provider, whereas the candle chart uses a fixed 5.
		xAxis.setSpaceBetweenLabels(kLineData.getSpaceBetweenLabels());
		
		// Y轴
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setStartAtZero(true);
		leftAxis.setShowOnlyMinMax(true);
		leftAxis.setDrawLabels(true);
		leftAxis.setDrawGridLines(false);
		
		// Same unit rule as the minute volume axes, fixed by volumeMax at this call. addMoreKLine
		// installs a new formatter when the data grows.
		final long maxVolume = kLineData.volumeMax;
		leftAxis.setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	if(value == 0){
		    		return maxVolume >= 1000000 ? "万手" : "手";
		    	}else{
		    		return maxVolume >= 1000000 ? NumberUtils.formatNumber(value/1000000f, 2) :
		    			NumberUtils.formatNumber(value/100f, 2);
		    	}
		    }
		});

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawGridLines(false);
		

		chart.setData(barData);
	}

	/**
	 * 刷新K线
	 * @param chart
	 * @param barChart
	 * @param kLineData
	 */
	public static void refreshKLine(CombinedChart chart, 
			BarChart barChart,
			StockKLineDataProvider kLineData) {
		
		// Only notifies; kLineData is not read, so any new entries must already be in the data
		// sets the charts hold.
		chart.notifyDataSetChanged();
		barChart.notifyDataSetChanged();
	}

	/**
	 * 加载前或加载后更多的K数据
	 * @param chart
	 * @param barChart
	 * @param kLineData
	 */
	public static void addMoreKLine(final CombinedChart chart, 
			final BarChart barChart,
			final StockKLineDataProvider kLineData) {
		
		// Swaps entries in the existing data sets for the provider's current lists instead of
		// building new chart data, so loadKLine and loadKBar must have run first. A null or empty
		// provider changes nothing.
		if(kLineData == null || kLineData.getSize() == 0){
			return;
		}
		
		if(kLineData.hasMoreData()){
			chart.setLeftBounceEnable(true);
			chart.setBounceHint("加载数据");
			chart.setActionHint("加载中.....");
		}else{
			// With no more history, the left bounce is turned off on this chart and on the chart
			// it is synced with.
			chart.setLeftBounceEnable(false);
			chart.getSyncToChart().setLeftBounceEnable(false);
		}
		
		//重置K线数据
		LineDataSet ma5 = chart.getLineData().getDataSetByLabel("ma5", true);
		// Each set is found by the label loadKLine gave it; a missing label makes the lookup fail
		// here.
		ma5.setEntries(kLineData.ma5Line);
		
		LineDataSet ma10 = chart.getLineData().getDataSetByLabel("ma10", true);
		ma10.setEntries(kLineData.ma10Line);
		
		LineDataSet ma20 = chart.getLineData().getDataSetByLabel("ma20", true);
		ma20.setEntries(kLineData.ma20Line);
		
		CandleDataSet candleDataSet = chart.getCandleData().getDataSetByLabel("candle", true);
		candleDataSet.setEntries(kLineData.candleLine);
		
		chart.getXAxis().setScatterLabelList(kLineData.labels);
		
		//重置bar数据
		BarDataSet barDataSet = barChart.getBarData().getDataSetByLabel("bar", true);
		barDataSet.setEntries(kLineData.barList);
		// Colours are replaced together with the bars so each bar keeps the colour from the same
		// position in the new list.
		barDataSet.setColors(kLineData.colors);
		barChart.getXAxis().setScatterLabelList(kLineData.labels);
		
		// A new formatter is needed because maxVolume is captured; the old one would keep the unit
		// for the previous maximum.
		final long maxVolume = kLineData.volumeMax;
		barChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
		    @Override
		    public String getFormattedValue(float value) {
		    	if(value == 0){
		    		return maxVolume >= 1000000 ? "万手" : "手";
		    	}else{
		    		return maxVolume >= 1000000 ? NumberUtils.formatNumber(value/1000000f, 2) :
				    	NumberUtils.formatNumber(value/100f, 2);
		    	}
		    }
		});

		//刷新重置
		chart.notifyDataSetChanged();
		// Re-applied after notify, for the same reason as in loadKLine: the minimum range depends
		// on the grown x range.
		chart.setVisibleXRangeMinimum(30);
		barChart.notifyDataSetChanged();
	}

	/**
	 * 根据K线图位置获得ma5 ma10 ma20
	 * @param stockCode
	 * @param xIndex
	 * @param dataType
	 */
	public static float[] getMas(String stockCode, int xIndex, StockDataType dataType){
		
		// Same K-line-only map choice as getKLineData. Returns null when the stock has no
		// provider, otherwise whatever the provider returns for that x index.
		Map<String, StockKLineDataProvider> dataMap = null;
		switch (dataType) {
		case DAY_K_LINE:
			dataMap = dayKLineData;
			break;
		case WEEK_K_LINE:
			dataMap = weekKLineData;
			break;
		case MONTH_K_LINE:
			dataMap = monthKLineData;
			break;
		default:
			break;
		}
		
		StockKLineDataProvider existData = dataMap.get(stockCode);
		if(existData == null){
			return null;
		}
		
		return existData.getMas(xIndex);
	}
	
	/**
	 * 获得K线数据
	 * @param xIndex
	 * @param stockCode
	 * @param dataType
	 */
	public static StockKLineDataLite getKLineDataLite(int xIndex, String stockCode, StockDataType dataType){
		
		// Same lookup as getMas; returns null when the stock has no provider in the chosen map.
		Map<String, StockKLineDataProvider> dataMap = null;
		switch (dataType) {
		case DAY_K_LINE:
			dataMap = dayKLineData;
			break;
		case WEEK_K_LINE:
			dataMap = weekKLineData;
			break;
		case MONTH_K_LINE:
			dataMap = monthKLineData;
			break;
		default:
			break;
		}
		
		StockKLineDataProvider existData = dataMap.get(stockCode);
		if(existData == null){
			return null;
		}
		
		return existData.getKLineDataLite(xIndex);
	}
	
	/**
	 * One-day price chart for the vertical layout: three separators at x 60, 120 and 180, both y
	 * axes on the same price range, and labels drawn on limit lines. setRanges stores yRange on
	 * the provider and the values are read back from its fields, so the provider keeps the last
	 * range used.
	 */
	public static void loadMinuteLineVertical(final LineChart lineChart,
			 final StockMinuteDataProvider minuteData) {
		if(minuteData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);

		// 时段分隔竖线
        XAxis xAxis = lineChart.getXAxis();
        xAxis.removeAllLimitLines();
        LimitLine ll = new LimitLine(60f, "");
        ll.setLineWidth(1f);
        ll.setLineColor(gridColor);
        lineChart.getXAxis().addLimitLine(ll);
        ll = new LimitLine(120f, "");
        ll.setLineWidth(1f);
        ll.setLineColor(gridColor);
        lineChart.getXAxis().addLimitLine(ll);
        ll = new LimitLine(180f, "");
        ll.setLineWidth(1f);
        ll.setLineColor(gridColor);
        lineChart.getXAxis().addLimitLine(ll);
        
		float preClose = minuteData.stockDealInfo.pre_close;

		float[] yRange = StockPriceUtil.getMinutChartYRange(
				minuteData.stockDealInfo.pre_close, 
				minuteData.stockDealInfo.high, 
				minuteData.stockDealInfo.low);
		
		// After this call, yHigh, yLow, yHighPercent and yLowPercent on the provider match this
		// chart's axes.
		minuteData.setRanges(yRange);

		float yHigh = minuteData.yHigh;
		float yLow = minuteData.yLow;
		float yHighPercent = minuteData.yHighPercent;
		float yLowPercent = minuteData.yLowPercent;
		

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setAxisMinValue(yLow);
		rightAxis.setAxisMaxValue(yHigh);
		rightAxis.setStartAtZero(false);

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.setStartAtZero(false);
		leftAxis.removeAllLimitLines();
		
		// Two lines share preClose: a dashed width-1 line labelled 0.00% on the right, and a
		// width-0 line labelled with the price on the left. With pre_close 10, the left label is
		// 10 with two decimals, at the same height as 0.00%.
		LimitLine yll = new LimitLine(preClose, "0.00%");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(preClose, NumberUtils.formatNumber(preClose, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
	
		yll = new LimitLine((preClose + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((preClose + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		// The bottom edge is labelled with the low price on the left and the low percentage on the
		// right, both in green. The second line is transparent, so only its text shows; with
		// yLowPercent -0.1 it reads -10 with two decimals and a percent sign.
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLow, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLowPercent*100, 2) + "%");
		yll.setLineWidth(0f);
		yll.setLineColor(QuApplication.instance().getResources().getColor(android.R.color.transparent));
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		// These sets are labelled price and average, unlike the empty labels used by
		// loadMinuteLine.
		LineDataSet priceLine = new LineDataSet(minuteData.priceLine, "price");
		priceLine.setDrawValues(false);
		priceLine.setDrawCircles(false);
		priceLine.setDrawCubic(false);
		priceLine.setLineWidth(1.0f);
		priceLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setDrawFilled(true);
		priceLine.setFillColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setFillAlpha(60);

		LineDataSet avgLine = new LineDataSet(minuteData.averageLine, "average");
		avgLine.setDrawValues(false);
		avgLine.setDrawCircles(false);
		avgLine.setDrawCubic(false);
		avgLine.setLineWidth(1.0f);
		avgLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_average_line));
		avgLine.setDrawFilled(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(priceLine);
		dataSets.add(avgLine);

		LineData lineData = new LineData(minuteData.xVals, dataSets);
		lineChart.setData(lineData);
	}
	
	/**
	 * Volume bars for the vertical layout, with the same three separators and one horizontal line
	 * at half the maximum. volumeMax is integral, since it is assigned to a long elsewhere in this
	 * class, so halving truncates: a max of 1001 puts the line at 500.
	 */
	public static void loadMinuteBarVertical(BarChart barChart,
			final StockMinuteDataProvider minuteData){
		if(minuteData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);
		barChart.setDrawValuesForWholeStack(false);
		
		XAxis xAxis = barChart.getXAxis();
		xAxis.removeAllLimitLines();
		LimitLine ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		
		BarDataSet dataSet = new BarDataSet(minuteData.barList, "");
		dataSet.setColors(minuteData.colors);

		BarData data = new BarData(minuteData.xVals, dataSet);
		data.setDrawValues(false);
		
		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(minuteData.volumeMax);
		leftAxis.setStartAtZero(true);
		
		LimitLine yll = new LimitLine(minuteData.volumeMax/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);

		barChart.setData(data);

	}
	
	/**
	 * Recomputes and stores the range, rebuilds the six price limit lines and the volume half
	 * line, then notifies. Separators and data sets stay as loadMinuteLineVertical and
	 * loadMinuteBarVertical left them.
	 */
	public static void refreshMinuteChartVertical(final LineChart lineChart,
			final BarChart barChart,
			final StockMinuteDataProvider minuteData) {
		if(minuteData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);

		float preClose = minuteData.stockDealInfo.pre_close;
		float[] yRange = StockPriceUtil.getMinutChartYRange(
				preClose, 
				minuteData.stockDealInfo.high, 
				minuteData.stockDealInfo.low);
		
		// Storing the range on the provider keeps its fields in step with the refreshed axes.
		minuteData.setRanges(yRange);

		float yHigh = minuteData.yHigh;
		float yLow = minuteData.yLow;
		float yHighPercent = minuteData.yHighPercent;
		float yLowPercent = minuteData.yLowPercent;
		

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setAxisMinValue(yLow);
		rightAxis.setAxisMaxValue(yHigh);
		rightAxis.setStartAtZero(false);

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.setStartAtZero(false);
		leftAxis.removeAllLimitLines();
		
		LimitLine yll = new LimitLine(preClose, "0.00%");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(preClose, NumberUtils.formatNumber(preClose, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
	
		yll = new LimitLine((preClose + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((preClose + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLow, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLowPercent*100, 2) + "%");
		yll.setLineWidth(0f);
		yll.setLineColor(QuApplication.instance().getResources().getColor(android.R.color.transparent));//透明
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		// leftAxis now refers to the bar chart; its limit lines are cleared before the half-max
		// line is re-added.
		leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(minuteData.volumeMax);
		leftAxis.setStartAtZero(true);
		leftAxis.removeAllLimitLines();
		
		LimitLine yll6 = new LimitLine(minuteData.volumeMax/2, "");
		yll6.setLineWidth(1f);
		yll6.setLineColor(gridColor);
		leftAxis.addLimitLine(yll6);
		
		lineChart.notifyDataSetChanged();
		barChart.notifyDataSetChanged();
	}
	
	/**
	 * Five-day counterpart of loadMinuteLineVertical, with a fourth separator at 240 and the range
	 * taken from preClose, priceHigh and priceLow. Unlike the one-day vertical method, it sets
	 * only the left axis range.
	 */
	public static void loadFiveDayMinuteLineVertical(LineChart lineChart,
			 final StockFiveDayMinuteDataProvider minuteData) {
		if(minuteData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);

		XAxis xAxis = lineChart.getXAxis();
		xAxis.removeAllLimitLines();
		LimitLine ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		lineChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		lineChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		lineChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(240f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		lineChart.getXAxis().addLimitLine(ll);
        
		float preClose = minuteData.preClose;

		LineDataSet priceLine = new LineDataSet(minuteData.priceLine, "price");
		priceLine.setDrawValues(false);
		priceLine.setDrawCircles(false);
		priceLine.setDrawCubic(false);
		priceLine.setLineWidth(1.0f);
		priceLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setDrawFilled(true);
		priceLine.setFillColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_line));
		priceLine.setFillAlpha(60);
		

		LineDataSet avgLine = new LineDataSet(minuteData.averageLine, "average");
		avgLine.setDrawValues(false);
		avgLine.setDrawCircles(false);
		avgLine.setDrawCubic(false);
		avgLine.setLineWidth(1.0f);
		avgLine.setColor(QuApplication.instance().getResources()
				.getColor(R.color.stock_minute_average_line));
		avgLine.setDrawFilled(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(priceLine);
		dataSets.add(avgLine);

		LineData lineData = new LineData(minuteData.xVals, dataSets);
		
		float[] yRange = StockPriceUtil.getMinutChartYRange(minuteData.preClose, minuteData.priceHigh,
				minuteData.priceLow);
		
		// Stores the computed range on the provider before reading it back, as in the one-day
		// vertical method.
		minuteData.setRanges(yRange);

		float yHigh = minuteData.yHigh;
		float yLow = minuteData.yLow;
		float yHighPercent = minuteData.yHighPercent;
		float yLowPercent = minuteData.yLowPercent;

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.setStartAtZero(false);
		leftAxis.removeAllLimitLines();
		
		LimitLine yll = new LimitLine(preClose, "0.00%");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(preClose, NumberUtils.formatNumber(preClose, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
	
		yll = new LimitLine((preClose + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((preClose + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLow, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLowPercent*100, 2) + "%");
		yll.setLineWidth(0f);
		yll.setLineColor(QuApplication.instance().getResources().getColor(android.R.color.transparent));
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);

		lineChart.setData(lineData);
	}
	
	/**
	 * Five-day volume bars with the four separators and a 0 to volumeMax axis; there is no half
	 * line, unlike the one-day vertical version.
	 */
	public static void loadFiveDayMinuteBarVertical(BarChart barChart,
			 final StockFiveDayMinuteDataProvider minuteData) {
		if(minuteData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);

		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);

		XAxis xAxis = barChart.getXAxis();
		xAxis.removeAllLimitLines();
		LimitLine ll = new LimitLine(60f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(120f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(180f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		ll = new LimitLine(240f, "");
		ll.setLineWidth(1f);
		ll.setLineColor(gridColor);
		barChart.getXAxis().addLimitLine(ll);
		
		BarDataSet dataSet = new BarDataSet(minuteData.barList, "bar");
		dataSet.setColors(minuteData.colors);

		final BarData barData = new BarData(minuteData.xVals, dataSet);
		barData.setDrawValues(false);

		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(minuteData.volumeMax);
		leftAxis.setStartAtZero(true);

		barChart.setData(barData);

	}
	
	/**
	 * Recomputes and stores the range, rebuilds the six price limit lines, resets the volume
	 * range, then notifies. minuteData is dereferenced at once, so it must not be null.
	 */
	public static void refreshFiveDayChartVertical(final LineChart lineChart,
			final BarChart barChart,
			final StockFiveDayMinuteDataProvider minuteData){
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);

		float preClose = minuteData.preClose;
		float[] yRange = StockPriceUtil.getMinutChartYRange(preClose, minuteData.priceHigh,
				minuteData.priceLow);
		
		minuteData.setRanges(yRange);

		float yHigh = minuteData.yHigh;
		float yLow = minuteData.yLow;
		float yHighPercent = minuteData.yHighPercent;
		float yLowPercent = minuteData.yLowPercent;
		

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setAxisMinValue(yLow);
		leftAxis.setAxisMaxValue(yHigh);
		leftAxis.setStartAtZero(false);
		leftAxis.removeAllLimitLines();
		
		LimitLine yll = new LimitLine(preClose, "0.00%");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(preClose, NumberUtils.formatNumber(preClose, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.enableDashedLine(10f, 10f, 0f);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
	
		yll = new LimitLine((preClose + yHigh)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((preClose + yLow)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLow, 2));
		yll.setLineWidth(0f);
		yll.setLineColor(gridColor);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine(yLow, NumberUtils.formatNumber(yLowPercent*100, 2) + "%");
		yll.setLineWidth(0f);
		yll.setLineColor(QuApplication.instance().getResources().getColor(android.R.color.transparent));//透明
		yll.setLabelPosition(LimitLabelPosition.POS_RIGHT);
		yll.setTextSize(10);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.qcg_green_text_color));
		leftAxis.addLimitLine(yll);
		
		leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(minuteData.volumeMax);
		
		lineChart.notifyDataSetChanged();
		barChart.notifyDataSetChanged();
	}
	
	/**
	 * Candle chart for the vertical layout, built from the X-suffixed fields. The left axis is
	 * fixed from priceLowX to priceHighX, with lines at the low and at a quarter, half and three
	 * quarters of the span. Low 8 and high 12 give lines at 8 (labelled), 9, 10 and 11.
	 */
	public static void loadKLineVertical(final CombinedChart chart,
			final StockKLineDataProvider kData) {
		if(kData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		
		float high = kData.priceHighX;
		float low = kData.priceLowX;
		
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setAxisMinValue(low);
		leftAxis.setAxisMaxValue(high);
		leftAxis.setStartAtZero(false);
		leftAxis.removeAllLimitLines();
		
		LimitLine yll = new LimitLine(low, NumberUtils.formatNumber(low, 2));
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
	
		yll = new LimitLine((high + low)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((low*3 + high)/4, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((high*3 + low)/4, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		XAxis xAxis = chart.getXAxis();
		xAxis.setDrawLabels(true);
		xAxis.setScatterLabelEnable(true);
		xAxis.setScatterLabelList(kData.labelsX);
		xAxis.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_black));
		xAxis.setTextSize(10);
		xAxis.setDrawGridLines(true);
		xAxis.setGridColor(gridColor);
		xAxis.setGridLineWidth(1f);
		
		CandleDataSet set1 = new CandleDataSet(kData.candleLineX, "");
		set1.setShadowWidth(1f);
		set1.setDecreasingColor(QuApplication.instance().getResources()
				.getColor(R.color.qcg_green_text_color));
		set1.setDecreasingPaintStyle(Paint.Style.FILL);
		set1.setIncreasingColor(QuApplication.instance().getResources()
				.getColor(R.color.qcg_red));
		set1.setIncreasingPaintStyle(Paint.Style.FILL);
		
		LineDataSet ma5LineData = new LineDataSet(kData.ma5LineX, "");
		ma5LineData.setDrawValues(false);
		ma5LineData.setDrawCircles(false);
		ma5LineData.setDrawCubic(false);
		ma5LineData.setLineWidth(1.0f);
		ma5LineData.setColor(QuApplication.instance().getResources().getColor(R.color.stock_ma5_average_line));
		
		LineDataSet ma10LineData = new LineDataSet(kData.ma10LineX, "");
		ma10LineData.setDrawValues(false);
		ma10LineData.setDrawCircles(false);
		ma10LineData.setDrawCubic(false);
		ma10LineData.setLineWidth(1.0f);
		ma10LineData.setColor(QuApplication.instance().getResources().getColor(R.color.stock_ma10_average_line));
		ma10LineData.setDrawFilled(false);
		
		LineDataSet ma20LineData = new LineDataSet(kData.ma20LineX, "");
		ma20LineData.setDrawValues(false);
		ma20LineData.setDrawCircles(false);
		ma20LineData.setDrawCubic(false);
		ma20LineData.setLineWidth(1.0f);
		ma20LineData.setColor(QuApplication.instance().getResources().getColor(R.color.stock_ma20_average_line));
		ma20LineData.setDrawFilled(false);
		
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(ma5LineData);
		dataSets.add(ma10LineData);
		dataSets.add(ma20LineData);
		LineData lineData = new LineData(kData.xValsX, dataSets);
		
		// CandleData and LineData take xValsX so they match CombinedData. The data set labels are
		// empty here, unlike loadKLine's, so the label lookups in addMoreKLine would not find
		// these sets.
		CandleData candleData = new CandleData(kData.xValsX, set1);
		candleData.setDrawValues(false);

		// 设置绘制图形顺序
		chart.setDrawOrder(new DrawOrder[] { DrawOrder.CANDLE,
				DrawOrder.LINE });

		CombinedData cData = new CombinedData(kData.xValsX);
		cData.setData(lineData);
		cData.setData(candleData);

		chart.setData(cData);

	}
	
	/**
	 * Volume bars from barListX and colorsX, with the axis fixed from 0 to volumeMaxX.
	 */
	public static void loadKBarVertical(BarChart chart, StockKLineDataProvider kData) {
		if(kData == null){
			return;
		}
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(false);

		// 数据
		BarDataSet dataSet = new BarDataSet(kData.barListX, "bar");
		dataSet.setColors(kData.colorsX);

		BarData barData = new BarData(kData.xValsX, dataSet);
		barData.setDrawValues(false);
		
		// 轴
		XAxis xAxis = chart.getXAxis();
		xAxis.setDrawLabels(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setTextColor(gridColor);
		xAxis.setTextSize(10f);
		xAxis.setDrawLabels(true);
		xAxis.setScatterLabelEnable(true);
		xAxis.setScatterLabelList(kData.labelsX);
		// The text colour is set twice; this later text_black call overrides the gridColor set
		// above.
		xAxis.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_black));
		xAxis.setDrawGridLines(true);
		xAxis.setGridColor(gridColor);
		xAxis.setGridLineWidth(1f);
		
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(kData.volumeMaxX);
		leftAxis.setStartAtZero(true);
		
		chart.setData(barData);
	}
	
	/**
	 * Repeats loadKLineVertical's axis range and four limit lines for the current priceLowX and
	 * priceHighX, resets the volume maximum, and notifies both charts. kData is dereferenced at
	 * once, so it must not be null.
	 */
	public static void refreshKChartVertical(final CombinedChart combinedChart,
			final BarChart barChart,
			final StockKLineDataProvider kData) {
		
		int gridColor = QuApplication.instance().getResources()
				.getColor(R.color.stock_chart_grid);
		
		float high = kData.priceHighX;
		float low = kData.priceLowX;
		
		YAxis leftAxis = combinedChart.getAxisLeft();
		leftAxis.setAxisMinValue(low);
		leftAxis.setAxisMaxValue(high);
		leftAxis.setStartAtZero(false);
		leftAxis.removeAllLimitLines();
		
		LimitLine yll = new LimitLine(low, NumberUtils.formatNumber(low, 2));
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		yll.setLabelPosition(LimitLabelPosition.POS_LEFT);
		yll.setTextColor(QuApplication.instance().getResources().getColor(R.color.text_gray));
		yll.setTextSize(10);
		leftAxis.addLimitLine(yll);
	
		yll = new LimitLine((high + low)/2, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((low*3 + high)/4, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		yll = new LimitLine((high*3 + low)/4, "");
		yll.setLineWidth(1f);
		yll.setLineColor(gridColor);
		leftAxis.addLimitLine(yll);
		
		leftAxis = barChart.getAxisLeft();
		leftAxis.setAxisMinValue(0);
		leftAxis.setAxisMaxValue(kData.volumeMaxX);
		
		combinedChart.notifyDataSetChanged();
		barChart.notifyDataSetChanged();
	}
	
	/**
	 * Moves all five kinds for one stock from memory to the disk cache. saveStockDataProvider
	 * skips null or empty providers and tags each successful save, so the next get call can reload
	 * it. The maps are cleared whether or not saving worked.
	 */
	public static boolean removeStockDataProviderToDisk(String stockCode) {

		StockMinuteDataProvider minuteProvider = minuteData.get(stockCode);
		StockFiveDayMinuteDataProvider fiveProvider = fiveDayMinuteData
				.get(stockCode);
		StockKLineDataProvider dayProvider = dayKLineData.get(stockCode);
		StockKLineDataProvider weekProvider = weekKLineData.get(stockCode);
		StockKLineDataProvider monthProvider = monthKLineData.get(stockCode);

		if (minuteProvider != null || fiveProvider != null
				|| dayProvider != null || weekProvider != null
				|| monthProvider != null) {

			saveStockDataProvider(stockCode, StockDataType.ONE_DAY_MINUTE,
					minuteProvider);
			saveStockDataProvider(stockCode, StockDataType.FIVE_DAY_MINUTE,
					fiveProvider);
			saveStockDataProvider(stockCode, StockDataType.DAY_K_LINE,
					dayProvider);
			saveStockDataProvider(stockCode, StockDataType.WEEK_K_LINE,
					weekProvider);
			saveStockDataProvider(stockCode, StockDataType.MONTH_K_LINE,
					monthProvider);

			minuteData.remove(stockCode);
			fiveDayMinuteData.remove(stockCode);
			dayKLineData.remove(stockCode);
			weekKLineData.remove(stockCode);
			monthKLineData.remove(stockCode);
		}

		// True is returned in every case, even when nothing was held or saved.
		return true;
	}

	/**
	 * A three-letter prefix per type plus the stock code: DKL plus ABC gives DKLABC. Every enum
	 * value has its own prefix, so keys of different kinds never collide.
	 */
	private static String getKey(String stockCode,
			StockDataType dataType) {
		String key = "";
		switch (dataType) {
		case DAY_K_LINE:
			key = "DKL" + stockCode;
			break;

		case WEEK_K_LINE:
			key = "WKL" + stockCode;
			break;

		case MONTH_K_LINE:
			key = "MKL" + stockCode;
			break;
		case ONE_DAY_MINUTE:
			key = "ODM" + stockCode;
			break;

		case FIVE_DAY_MINUTE:
			key = "FDM" + stockCode;
			break;
		default:
			break;
		}

		return key;
	}

	/**
	 * Returns false without writing when the cache is disabled, the provider is null, or it holds
	 * no entries. The three K-line types share StockKLineDataProvider as the serialised class.
	 */
	public static boolean saveStockDataProvider(String stockCode,
			StockDataType dataType,
			StockDataProvider provider){
		boolean saved = false;
		if(diskCache == null || provider == null || provider.getSize() == 0){
			return saved;
		}

		Gson gson = new Gson();
		String key = getKey(stockCode, dataType);
		String value = "";
		// Runs before serialisation, so whatever it prepares ends up in the JSON.
		provider.beforeSaveToDisk();
		switch (dataType) {
		case DAY_K_LINE:
			// The concrete class is passed to Gson so that type's fields are written, not only
			// those of StockDataProvider.
			value = gson.toJson(provider, StockKLineDataProvider.class);
			break;

		case WEEK_K_LINE:
			value = gson.toJson(provider, StockKLineDataProvider.class);
			break;

		case MONTH_K_LINE:
			value = gson.toJson(provider, StockKLineDataProvider.class);
			break;
		case ONE_DAY_MINUTE:
			value = gson.toJson(provider, StockMinuteDataProvider.class);
			break;

		case FIVE_DAY_MINUTE:
			value = gson.toJson(provider, StockFiveDayMinuteDataProvider.class);
			break;
		default:
			break;
		}
		
		try {
			diskCache.put(key, value);
			// The tag is recorded only after put returns; a failed put leaves the tag unchanged
			// and the method returns false.
			diskCacheTag.put(key, provider.updtime);
			LogUtils.i("Save stock data[" + stockCode + "," + dataType + "] to disk");
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("Save stock data[" + stockCode + "," + dataType + "] to disk failed");
		}

		return saved;
	}
	
	/**
	 * Reads the JSON for the key and returns a new provider, built with the given code and type,
	 * that assign fills from the parsed copy; the parsed object itself is not returned. Returns
	 * null when the cache is disabled or any exception occurs while reading or parsing.
	 */
	public static StockDataProvider loadStockDataProvider(String stockCode,
			StockDataType dataType){
		StockDataProvider provider = null;
		if(diskCache == null ){
			return provider;
		}
		
		String key = getKey(stockCode, dataType);
		Gson gson = new Gson();
		
		try {
			String value = diskCache.getString(key).getString();
			switch (dataType) {
			case DAY_K_LINE:
			{
				StockKLineDataProvider dayProvider = gson.fromJson(value, StockKLineDataProvider.class);
				// The code and type come from the arguments, not from the JSON, so a provider
				// always matches the slot it is loaded for.
				provider = new StockKLineDataProvider(stockCode, StockDataType.DAY_K_LINE);
				provider.assign(dayProvider);
			}
				break;

			case WEEK_K_LINE:
			{
				StockKLineDataProvider weekProvider = gson.fromJson(value, StockKLineDataProvider.class);
				provider = new StockKLineDataProvider(stockCode, StockDataType.WEEK_K_LINE);
				provider.assign(weekProvider);
			}
				break;

			case MONTH_K_LINE:
			{
				StockKLineDataProvider monthProvider = gson.fromJson(value, StockKLineDataProvider.class);
				provider = new StockKLineDataProvider(stockCode, StockDataType.MONTH_K_LINE);
				provider.assign(monthProvider);
			}
				break;
			
			case ONE_DAY_MINUTE:
			{
				StockMinuteDataProvider minutePorvider = gson.fromJson(value, StockMinuteDataProvider.class);
				provider = new StockMinuteDataProvider(stockCode);
				provider.assign(minutePorvider);
			}
				break;

			case FIVE_DAY_MINUTE:
			{
				StockFiveDayMinuteDataProvider fiveProvider = gson.fromJson(value, StockFiveDayMinuteDataProvider.class);
				provider = new StockFiveDayMinuteDataProvider(stockCode);
				provider.assign(fiveProvider);
			}
				break;
			default:
				break;
			}
			LogUtils.i("Load stock data[" + stockCode + "," + dataType + "] from disk");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("Save stock data[" + stockCode + "," + dataType + "] to disk failed");
			provider = null;
		}

		return provider;
	}
}
