/*
 * Loads daily, weekly or monthly candlestick data for one stock code over HTTP and keeps it as
 * parallel chart series: three moving averages, candles, volume bars, bar colours and month
 * labels. load sends the first request for 240 bars, and loadMore asks for the 240 bars ending the
 * day before startDay. convert is registered as the request converter: it parses the JSON and,
 * according to loadType, builds the full series, prepends older bars to it or revises its latest
 * bar. Beside the full series it keeps an X copy of the most recent 60 bars, re-indexed from zero,
 * which updateLatest keeps in step. beforeSaveToDisk moves each candle's date and percent-change
 * data into plain lists, and assign puts them back when a provider is restored from disk.
 */
package com.dalberix.android.manager.stock;

import android.content.Context;

import com.github.mikephil.charting.components.XScatterLabel;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockCandleExtraData;
import com.dalberix.android.entity.stock.StockKLineDataLite;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.NetWorkUtils;
import com.dalberix.library.utils.stock.StockTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Entry i of ma5Line, ma10Line, ma20Line, candleLine, barList and colors all describe the same
 * bar, with x index i; the X lists follow the same rule inside their window.
 */
public class StockKLineDataProvider extends StockDataProvider{
	
	/**
	 * Chooses the branch convert takes for the next response, so it must be set before a request
	 * is sent and must not change until that response has been converted.
	 */
	public StockDataManager.StockDataLoadType loadType = StockDataManager.StockDataLoadType.LOAD_INITIAL;
	/**
	 * Set in convert to true when a batch came back with exactly getCountInOneRequest() bars, and
	 * to false when it came back shorter.
	 */
	public boolean bHasMore = false;  //是否可以向前加载更多的数据
	
	/**
	 * Dates are yyyymmdd integers such as 20150302; startDay is the oldest loaded bar and is the
	 * anchor that loadMore steps back from.
	 */
	public int startDay = 0;//包括
	public int endDay = 0;//包括
	public int spaceBetweenLabels = 5;
	
	public StockKLineDataProvider(String code, StockDataManager.StockDataType type){
		stockCode = code;
		dataType = type;
	}
	
	/**
	 * Batch size for initial and loadMore requests; convert also compares each response size
	 * against it to set bHasMore.
	 */
	public int getCountInOneRequest(){
		return 240;
	}
	
	/**
	 * Returns 0 on every path; the outcome arrives through the listener after convert runs. While
	 * a request is in flight the call only logs, and once data exists it sends nothing.
	 */
	public int load(QuRequestListener<RequestTResult> outerListener) {
		if(isLoading){
			LogUtils.i("Loading["+stockCode+","+dataType+"] in progress");
		}else if(!hasData()){
			// Cleared again just below when the device is offline, so a later call can retry.
			isLoading = true;
			QuApplication app = QuApplication.instance();
			Context context = app.getApplicationContext();
			if (!NetWorkUtils.isNetWorkConnected(context)) {
				isLoading = false;
				return 0;
			}

			LogUtils.i("Loading["+stockCode+","+dataType+"] start");
			RequestAttributes<RequestTResult> attr = new RequestAttributes<RequestTResult>(context);
			attr.setUrl(Constants.URL_STOCK_KLINE_INFO);
			// Request type code for each period; any other data type leaves it unset.
			switch(dataType){
			case DAY_K_LINE:
				attr.setType(1003);
				break;
			case WEEK_K_LINE:
				attr.setType(1004);
				break;
			case MONTH_K_LINE:
				attr.setType(1005);
				break;
			default:
				break;
			}
			// convert on this provider parses the response, so the request fills this object's
			// series.
			attr.setConverter(this);

			RequestParams params = new RequestParams();
			params.add("code", stockCode);
			switch(dataType){
			case DAY_K_LINE:
				params.add("ktype", "D");
				break;
			case WEEK_K_LINE:
				params.add("ktype", "W");
				break;
			case MONTH_K_LINE:
				params.add("ktype", "M");
				break;
			default:
				break;
			}

			// This branch runs only when hasData() is false, so count is 240 and loadType becomes
			// LOAD_INITIAL.
			params.add("count", ""+(hasData() ? 1:getCountInOneRequest()));
			loadType = hasData() ? StockDataManager.StockDataLoadType.LOAD_LATEST : StockDataManager.StockDataLoadType.LOAD_INITIAL;
			params.add("end_date", StockTimeUtil.getTodayString());

			attr.setParams(params);
			// The caller's listener travels with the request, while the provider's own listener
			// field receives the result.
			attr.setExt(outerListener);
			listener.setRunningInCurrentThread(loadType != StockDataManager.StockDataLoadType.LOAD_INITIAL);
			HttpRequestHelper.excuteGetRequestNoActivityChecking(attr, listener);
		}
		return 0;
	}
	
	/**
	 * Fetches the 240 bars that end the day before startDay, which addMoreKLineData then prepends.
	 * Unlike load it checks neither isLoading nor hasData, and the given listener receives the
	 * result directly. It needs startDay set by an earlier load.
	 */
	public int loadMore(QuRequestListener<RequestTResult> listener){
		QuApplication app = QuApplication.instance();
		Context context = app.getApplicationContext();
		if (!NetWorkUtils.isNetWorkConnected(context)) {
			isLoading = false;
			return 0;
		}
		isLoading = true;
		RequestAttributes<RequestTResult> attr = new RequestAttributes<RequestTResult>(context);
		attr.setUrl(Constants.URL_STOCK_KLINE_INFO);
		switch(dataType){
		case DAY_K_LINE:
			attr.setType(1003);
			break;
		case WEEK_K_LINE:
			attr.setType(1004);
			break;
		case MONTH_K_LINE:
			attr.setType(1005);
			break;
		default:
			break;
		}
		attr.setConverter(this);
		
		RequestParams params = new RequestParams();
		params.add("code", stockCode);
		switch(dataType){
		case DAY_K_LINE:
			params.add("ktype", "D");
			break;
		case WEEK_K_LINE:
			params.add("ktype", "W");
			break;
		case MONTH_K_LINE:
			params.add("ktype", "M");
			break;
		default:
			break;
		}

		params.add("count", ""+getCountInOneRequest());
		loadType = StockDataManager.StockDataLoadType.LOAD_MORE;
		// Calendar months are zero-based, hence the -1 here and the +1 below. Example: 20150301
		// gives set(2015, 2, 1), one day back is 28 February, and 20150228 is sent, with month and
		// year rollover handled by Calendar.
		Calendar cal = Calendar.getInstance();
		cal.set(startDay/10000, startDay/100%100 - 1, startDay%100);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		params.add("end_date", ""+(cal.get(Calendar.YEAR)*10000 + (cal.get(Calendar.MONTH)+1)*100 + cal.get(Calendar.DAY_OF_MONTH)));
		attr.setParams(params);
		
		HttpRequestHelper.excuteGetRequestNoActivityChecking(attr, listener);
		return 0;
	}
	
	/**
	 * X series: a copy of the most recent bars (60 when called from convert), re-indexed so the
	 * oldest shown bar has x index 0. They are new Entry objects, so re-indexing the full series
	 * in addMoreKLineData does not move them.
	 */
	public ArrayList<Entry> ma5LineX;
	public ArrayList<Entry> ma10LineX;
	public ArrayList<Entry> ma20LineX;
	public ArrayList<CandleEntry> candleLineX;
	public ArrayList<BarEntry> barListX;
	public ArrayList<String> xValsX;
	public ArrayList<Integer> colorsX;
	public ArrayList<XScatterLabel> labelsX;
	/**
	 * Extremes of the X window. No method here resets them to these sentinels, so each prepare or
	 * update can only widen them.
	 */
	public float priceHighX = Float.MIN_VALUE;
	public float priceLowX = Float.MAX_VALUE;
	public long volumeMaxX = 0;
	/**
	 * Holds the X candles' extra data only between beforeSaveToDisk and assign.
	 */
	public ArrayList<StockCandleExtraData> candleExtraListX;
	
	//copies the latest `days` entries into the X series, padding xValsX up to `days`
	protected StockDataManager.StockDataLoadType prepareLatestXDayKLine(int days){
		ma5LineX = new ArrayList<Entry>(days);
		ma10LineX = new ArrayList<Entry>(days);
		ma20LineX = new ArrayList<Entry>(days);
		candleLineX = new ArrayList<CandleEntry>(days);
		barListX = new ArrayList<BarEntry>(days);
		xValsX = new ArrayList<String>(days);
		colorsX = new ArrayList<Integer>(days);
		labelsX = new ArrayList<XScatterLabel>();
		
		// Example: 240 bars with days 60 gives start 180, so bars 180 to 239 become x 0 to 59.
		// With 40 bars start stays 0 and 20 blank labels are padded below.
		int start = 0;
		if(ma5Line.size() > days)
			start = ma5Line.size() - days;

		// Builds new entry objects rather than reusing the full series' ones, passing along the
		// same extra-data object from each candle.
		for(int i=start; i<ma5Line.size(); i++){
			ma5LineX.add(new Entry(ma5Line.get(i).getVal(), (i-start)));
			ma10LineX.add(new Entry(ma10Line.get(i).getVal(), (i-start)));
			ma20LineX.add(new Entry(ma20Line.get(i).getVal(), (i-start)));
			barListX.add(new BarEntry(barList.get(i).getVal(), (i-start)));
			xValsX.add("");
			colorsX.add(colors.get(i));
			CandleEntry ce = candleLine.get(i);
			CandleEntry freshce = new CandleEntry((i-start), ce.getHigh(),
					ce.getLow(), ce.getOpen(), ce.getClose(), ce.getData());
			candleLineX.add(freshce);
			// priceHighX and priceLowX carry on from their current values, not from sentinels, so
			// extremes left from an earlier window remain.
			priceHighX = priceHighX < ma5Line.get(i).getVal() ? ma5Line.get(i).getVal():priceHighX;
			priceHighX = priceHighX < ma10Line.get(i).getVal() ? ma10Line.get(i).getVal():priceHighX;
			priceHighX = priceHighX < ma20Line.get(i).getVal() ? ma20Line.get(i).getVal():priceHighX;
			priceHighX = priceHighX < ce.getHigh() ? ce.getHigh():priceHighX;
			priceLowX = priceLowX > ma5Line.get(i).getVal() ? ma5Line.get(i).getVal():priceLowX;
			priceLowX = priceLowX > ma10Line.get(i).getVal() ? ma10Line.get(i).getVal():priceLowX;
			priceLowX = priceLowX > ma20Line.get(i).getVal() ? ma20Line.get(i).getVal():priceLowX;
			priceLowX = priceLowX > ce.getLow() ? ce.getLow():priceLowX;
			volumeMaxX = volumeMaxX < barList.get(i).getVal() ? (long)barList.get(i).getVal() : volumeMaxX;
		}
		// Only labels strictly after start are kept, shifted left by start; a label sitting
		// exactly at start is dropped.
		for(XScatterLabel xl : labels){
			if(xl.getPosition() > start)
				labelsX.add(new XScatterLabel(xl.getLabel(), xl.getPosition() - start));
		}
		if(xValsX.size() < days){
			for(int i = xValsX.size(); i<days; i++){
				xValsX.add("");
			}
		}
		return StockDataManager.StockDataLoadType.LOAD_INITIAL;
	}
	
	/**
	 * Matches the last X bar to the last full bar by the date in their extra data. The same date
	 * overwrites the X values in place, and any other date appends one X bar at the next index.
	 * Both series must be non-empty and carry StockCandleExtraData.
	 */
	protected StockDataManager.StockDataLoadType updateLatestXDayKLine(){
		CandleEntry ce = candleLine.get(candleLine.size()-1);
		CandleEntry ceX = candleLineX.get(candleLineX.size()-1);
		int date = ((StockCandleExtraData)ce.getData()).date;
		int dateX = ((StockCandleExtraData)ceX.getData()).date;
		
		// The same bar revised during its period: only the value objects change. The extremes are
		// widened but never narrowed, so a high that is later revised down stays.
		if(date == dateX){
			ma5LineX.get(ma5LineX.size()-1).setVal(ma5Line.get(ma5Line.size()-1).getVal());
			ma10LineX.get(ma10LineX.size()-1).setVal(ma10Line.get(ma10Line.size()-1).getVal());
			ma20LineX.get(ma20LineX.size()-1).setVal(ma20Line.get(ma20Line.size()-1).getVal());
			barListX.get(barListX.size()-1).setVal(barList.get(barList.size()-1).getVal());
			colorsX.set(colorsX.size()-1, colors.get(colors.size()-1));
			ceX.setHigh(ce.getHigh());
			ceX.setLow(ce.getLow());
			ceX.setOpen(ce.getOpen());
			ceX.setClose(ce.getClose());
			int idx = ma5Line.size()-1;
			priceHighX = priceHighX < ma5Line.get(idx).getVal() ? ma5Line.get(idx).getVal():priceHighX;
			priceHighX = priceHighX < ma10Line.get(idx).getVal() ? ma10Line.get(idx).getVal():priceHighX;
			priceHighX = priceHighX < ma20Line.get(idx).getVal() ? ma20Line.get(idx).getVal():priceHighX;
			priceHighX = priceHighX < ce.getHigh() ? ce.getHigh():priceHighX;
			priceLowX = priceLowX > ma5Line.get(idx).getVal() ? ma5Line.get(idx).getVal():priceLowX;
			priceLowX = priceLowX > ma10Line.get(idx).getVal() ? ma10Line.get(idx).getVal():priceLowX;
			priceLowX = priceLowX > ma20Line.get(idx).getVal() ? ma20Line.get(idx).getVal():priceLowX;
			priceLowX = priceLowX > ce.getLow() ? ce.getLow():priceLowX;
			volumeMaxX = volumeMaxX < barList.get(idx).getVal() ? (long)barList.get(idx).getVal() : volumeMaxX;
		}else{
			// A new bar goes after the last X bar, so the window grows by one rather than sliding,
			// and xValsX gains one more blank label.
			int idx = ma5Line.size()-1;
			int idxX = ma5LineX.size();
			ma5LineX.add(new Entry(ma5Line.get(idx).getVal(), idxX));
			ma10LineX.add(new Entry(ma10Line.get(idx).getVal(), idxX));
			ma20LineX.add(new Entry(ma20Line.get(idx).getVal(), idxX));
			barListX.add(new BarEntry(barList.get(idx).getVal(), idxX));
			xValsX.add("");
			colorsX.add(colors.get(idx));
			candleLineX.add(new CandleEntry(idxX, ce.getHigh(),
					ce.getLow(), ce.getOpen(), ce.getClose(), ce.getData()));
			priceHighX = priceHighX < ma5Line.get(idx).getVal() ? ma5Line.get(idx).getVal():priceHighX;
			priceHighX = priceHighX < ma10Line.get(idx).getVal() ? ma10Line.get(idx).getVal():priceHighX;
			priceHighX = priceHighX < ma20Line.get(idx).getVal() ? ma20Line.get(idx).getVal():priceHighX;
			priceHighX = priceHighX < ce.getHigh() ? ce.getHigh():priceHighX;
			priceLowX = priceLowX > ma5Line.get(idx).getVal() ? ma5Line.get(idx).getVal():priceLowX;
			priceLowX = priceLowX > ma10Line.get(idx).getVal() ? ma10Line.get(idx).getVal():priceLowX;
			priceLowX = priceLowX > ma20Line.get(idx).getVal() ? ma20Line.get(idx).getVal():priceLowX;
			priceLowX = priceLowX > ce.getLow() ? ce.getLow():priceLowX;
			volumeMaxX = volumeMaxX < barList.get(idx).getVal() ? (long)barList.get(idx).getVal() : volumeMaxX;
		}
		return StockDataManager.StockDataLoadType.LOAD_LATEST;
	}
	
	/**
	 * Rebuilds the full series from a batch and then derives the X window of minimalXCount bars.
	 * The batch is expected oldest first: its first date becomes startDay and its last becomes
	 * endDay. Colours use qcg_red when close is above open and qcg_green_text_color otherwise.
	 */
	protected StockDataManager.StockDataLoadType prepareKLineData(List<StockKLineDataLite> kdataList, int minimalXCount){
		ma5Line = new ArrayList<Entry>(kdataList.size());
		ma10Line = new ArrayList<Entry>(kdataList.size());
		ma20Line = new ArrayList<Entry>(kdataList.size());
		candleLine = new ArrayList<CandleEntry>(kdataList.size());
		barList = new ArrayList<BarEntry>(kdataList.size());
		xVals = new ArrayList<String>(kdataList.size());
		colors = new ArrayList<Integer>(kdataList.size());

		int idx = 0;
		int preMonth = -1;
		// Starting sentinels; an empty batch leaves them as the final extremes.
		float high = Float.MIN_VALUE;
		float low = Float.MAX_VALUE;
		long max = 0;
		labels = new ArrayList<XScatterLabel>();
		for(StockKLineDataLite kdata : kdataList){
			ma5Line.add(new Entry(kdata.ma5, idx));
			ma10Line.add(new Entry(kdata.ma10, idx));
			ma20Line.add(new Entry(kdata.ma20, idx));
			CandleEntry NEW = new CandleEntry(idx, kdata.high, kdata.low, kdata.open, kdata.close);
	        NEW.setData(new StockCandleExtraData(kdata.date, kdata.p_change));
			candleLine.add(NEW);
			barList.add(new BarEntry(kdata.volume, idx));
			colors.add(QuApplication.instance().getResources().getColor(kdata.open < kdata.close ? R.color.qcg_red : R.color.qcg_green_text_color));
			
            // Month key is yyyymm: 20150302 / 100 = 201503. The first bar only records startDay
            // and its month. Each later change of month adds a label such as 2015-03 at that bar's
            // index.
            int month = (kdata.date/100);
            endDay = kdata.date;
            if(preMonth == -1){
            	startDay = kdata.date;
            	preMonth = month;
            }
            else if(month != preMonth){
            	String date = ""+month;
            	String str = date.substring(0, 4) + "-" + date.substring(4);
            	labels.add(new XScatterLabel(str, idx));
            	preMonth = month;
            }
            xVals.add("");
            
            high = high < kdata.high ? kdata.high : high;
            high = high < kdata.ma5 ? kdata.ma5 : high;
            high = high < kdata.ma10 ? kdata.ma10 : high;
            high = high < kdata.ma20 ? kdata.ma20 : high;
            low = low > kdata.low ? kdata.low : low;
            low = low > kdata.ma5 ? kdata.ma5 : low;
            low = low > kdata.ma10 ? kdata.ma10 : low;
            low = low > kdata.ma20 ? kdata.ma20 : low;
            max = max < kdata.volume ? kdata.volume : max;
			idx++;
		}
		// Pads xVals so the axis spans at least minimalXCount slots even with few bars; for
		// example, 40 bars and a minimum of 60 gives 20 extra blanks.
		for(;idx<minimalXCount;idx++){
			xVals.add("");
		}
		
		priceHigh = high;
		priceLow = low;
		volumeMax = max;
		
		prepareLatestXDayKLine(minimalXCount);
		return StockDataManager.StockDataLoadType.LOAD_INITIAL;
	}
	
	/**
	 * Prepends an older batch. The new bars take x 0 to k-1, where k is the batch size, and every
	 * existing bar and label shifts right by k. It reads candleLine.get(0), so the existing series
	 * must be non-empty. The X window is left unchanged.
	 */
	protected StockDataManager.StockDataLoadType addMoreKLineData(List<StockKLineDataLite> kdatalist) {
		if(kdatalist == null || kdatalist.size() == 0){
			return StockDataManager.StockDataLoadType.LOAD_NOTHING;
		}
		
		int orgCount = getSize();
		ArrayList<Entry> newMa5Line = new ArrayList<Entry>(kdatalist.size() + orgCount);
		ArrayList<Entry> newMa10Line = new ArrayList<Entry>(kdatalist.size() + orgCount);
		ArrayList<Entry> newMa20Line = new ArrayList<Entry>(kdatalist.size() + orgCount);
		ArrayList<CandleEntry> newCandleLine = new ArrayList<CandleEntry>(kdatalist.size() + orgCount);
		ArrayList<BarEntry> newBarList = new ArrayList<BarEntry>(kdatalist.size() + orgCount);
		ArrayList<Integer> newColors = new ArrayList<Integer>(kdatalist.size() + orgCount);
		ArrayList<XScatterLabel> addedLabels = new ArrayList<XScatterLabel>();
		
		int idx = 0;
		int preMonth = -1;
		// Extremes continue from the existing values because the old bars are kept rather than
		// rescanned.
		float high = priceHigh;
		float low = priceLow;
		long max = volumeMax;
		
    	for(StockKLineDataLite kdata : kdatalist){
    		newMa5Line.add(new Entry(kdata.ma5, idx));
    		newMa10Line.add(new Entry(kdata.ma10, idx));
    		newMa20Line.add(new Entry(kdata.ma20, idx));
    		CandleEntry NEW = new CandleEntry(idx, kdata.high, kdata.low, kdata.open, kdata.close);
	        NEW.setData(new StockCandleExtraData(kdata.date, kdata.p_change));
    		newCandleLine.add(NEW);
    		newBarList.add(new BarEntry(kdata.volume, idx));
    		newColors.add(QuApplication.instance().getResources().getColor(kdata.open < kdata.close ? R.color.qcg_red : R.color.qcg_green_text_color));
            
            int month = (kdata.date/100);

            if(preMonth == -1){
            	// The first bar of the batch is the new oldest, so startDay moves back; endDay
            	// stays.
            	startDay = kdata.date;
            	preMonth = month;
            }
            else if(month != preMonth){
            	String date = ""+month;
            	String str = date.substring(0, 4) + "-" + date.substring(4);
            	addedLabels.add(new XScatterLabel(str, idx));
            	preMonth = month;
            }
            high = high < kdata.high ? kdata.high : high;
            high = high < kdata.ma5 ? kdata.ma5 : high;
            high = high < kdata.ma10 ? kdata.ma10 : high;
            high = high < kdata.ma20 ? kdata.ma20 : high;
            low = low > kdata.low ? kdata.low : low;
            low = low > kdata.ma5 ? kdata.ma5 : low;
            low = low > kdata.ma10 ? kdata.ma10 : low;
            low = low > kdata.ma20 ? kdata.ma20 : low;
            max = max < kdata.volume ? kdata.volume : max;
            // xVals holds only blank strings, so adding the k new slots at the end keeps the count
            // right.
            xVals.add("");
            idx++;
    	}
    	priceHigh = high;
		priceLow = low;
		volumeMax = max;
		
		// The old first bar never got a label, since a first bar never does. If its month differs
		// from the batch's last month, a label goes at x k. Example: a batch ending 20150227 and
		// an old first bar of 20150302 give 2015-03 at k.
		int month = (((StockCandleExtraData)candleLine.get(0).getData()).date/100);
    	if(month != preMonth){
        	String date = ""+month;
        	String str = date.substring(0, 4) + "-" + date.substring(4);
        	addedLabels.add(new XScatterLabel(str, idx));
        }
    	
    	//dest index is idx
    	for(int i=0; i < orgCount; i++){
    		Entry ma5 = ma5Line.get(i);
    		ma5.setXIndex(idx + i);
    		newMa5Line.add(ma5);
    		Entry ma10 = ma10Line.get(i);
    		ma10.setXIndex(idx + i);
    		newMa10Line.add(ma10);
    		Entry ma20 = ma20Line.get(i);
    		ma20.setXIndex(idx + i);
    		newMa20Line.add(ma20);
    		CandleEntry ce = candleLine.get(i);
    		ce.setXIndex(idx + i);
    		newCandleLine.add(ce);
    		BarEntry bar = barList.get(i);
    		bar.setXIndex(idx + i);
    		newBarList.add(bar);
    		newColors.add(colors.get(i));
    	}
    	// kdatalist.size() equals idx here, so old labels move by the same k as the bars.
    	for(XScatterLabel xlabel : labels){
    		xlabel.setPosition(kdatalist.size() + xlabel.getPosition());
    		addedLabels.add(xlabel);
    	}
    	ma5Line = newMa5Line;
    	ma10Line = newMa10Line;
    	ma20Line = newMa20Line;
    	candleLine = newCandleLine;
    	barList = newBarList;
    	colors = newColors;
    	labels = addedLabels;
    	return StockDataManager.StockDataLoadType.LOAD_MORE;
	}
	
	/**
	 * Applies the newest record of a batch to the end of the full series and then to the X window.
	 * The same date as the last bar revises it in place, and a later date appends one bar at x
	 * index curCount. An earlier date is discarded with LOAD_NOTHING and leaves the X window
	 * untouched. The series must be non-empty.
	 */
	protected StockDataManager.StockDataLoadType updateLatest(List<StockKLineDataLite> ndatalist){
        if(ndatalist == null || ndatalist.size() == 0)
        	return StockDataManager.StockDataLoadType.LOAD_NOTHING;
        
        // Only the last record is used; earlier records in the batch are ignored.
        StockKLineDataLite ndata = ndatalist.get(ndatalist.size() - 1);
        int curCount = getSize();
        CandleEntry ce = candleLine.get(curCount-1);
        int oldDate = ((StockCandleExtraData)ce.getData()).date;
        if(oldDate == ndata.date){
        	//replace old one
        	Entry ma5 = ma5Line.get(curCount-1);
        	ma5.setVal(ndata.ma5);
        	Entry ma10 = ma10Line.get(curCount-1);
        	ma10.setVal(ndata.ma10);
        	Entry ma20 = ma20Line.get(curCount-1);
        	ma20.setVal(ndata.ma20);
        	ce.setClose(ndata.close);
        	ce.setHigh(ndata.high);
        	ce.setLow(ndata.low);
        	ce.setOpen(ndata.open);
        	((StockCandleExtraData)ce.getData()).p_change = ndata.p_change;
        	BarEntry bar = barList.get(curCount-1);
        	bar.setVal(ndata.volume);
        	colors.set(curCount-1, QuApplication.instance().getResources().getColor(ndata.open < ndata.close ? R.color.qcg_red : R.color.qcg_green_text_color));

        	//update max and min
            if(priceHigh < ndata.high) priceHigh = ndata.high;
            // Like the X extremes, these only widen.
            priceHigh = priceHigh < ndata.ma5 ? ndata.ma5 : priceHigh;
            priceHigh = priceHigh < ndata.ma10 ? ndata.ma10 : priceHigh;
            priceHigh = priceHigh < ndata.ma20 ? ndata.ma20 : priceHigh;
            
            if(priceLow > ndata.low) priceLow = ndata.low;
            priceLow = priceLow > ndata.ma5 ? ndata.ma5 : priceLow;
            priceLow = priceLow > ndata.ma10 ? ndata.ma10 : priceLow;
            priceLow = priceLow > ndata.ma20 ? ndata.ma20 : priceLow;
            volumeMax = volumeMax < ndata.volume ? ndata.volume : volumeMax;
        }else{
        	// add new one after last
        	if(ndata.date <= oldDate){
        		//error data - out of date
        		return StockDataManager.StockDataLoadType.LOAD_NOTHING;
        	}else{
        		//add to list
        		int idx = curCount;
        		endDay = ndata.date;
        		ma5Line.add(new Entry(ndata.ma5,idx));
        		ma10Line.add(new Entry(ndata.ma10,idx));
        		ma20Line.add(new Entry(ndata.ma20,idx));
        		CandleEntry candleEntry =new CandleEntry(idx, ndata.high, ndata.low, ndata.open, ndata.close);
        		candleEntry.setData( new StockCandleExtraData(ndata.date,ndata.p_change));
        		candleLine.add(candleEntry );
        		//add month period
        		if(oldDate/100 != ndata.date/100 ){
            		String date = ""+ndata.date;
                	String str = date.substring(0, 4) + "-" + date.substring(4,6);
                	labels.add(new XScatterLabel(str, idx));
                }
        		barList.add(new BarEntry(ndata.volume, idx));
        		volumeMax = volumeMax < ndata.volume ? ndata.volume : volumeMax;
        		colors.add(QuApplication.instance().getResources().getColor(ndata.open < ndata.close ? R.color.qcg_red : R.color.qcg_green_text_color));
        		 //update max and min
	            if(priceHigh < ndata.high) priceHigh = ndata.high;
	            priceHigh = priceHigh < ndata.ma5 ? ndata.ma5 : priceHigh;
	            priceHigh = priceHigh < ndata.ma10 ? ndata.ma10 : priceHigh;
	            priceHigh = priceHigh < ndata.ma20 ? ndata.ma20 : priceHigh;
	            
	            if(priceLow > ndata.low) priceLow = ndata.low;
	            priceLow = priceLow > ndata.ma5 ? ndata.ma5 : priceLow;
	            priceLow = priceLow > ndata.ma10 ? ndata.ma10 : priceLow;
	            priceLow = priceLow > ndata.ma20 ? ndata.ma20 : priceLow;
        		xVals.add("");
        	}
        }
        // Runs after both the revise and the append case, so the X window mirrors the full series'
        // last bar.
        updateLatestXDayKLine();
        return StockDataManager.StockDataLoadType.LOAD_LATEST;
	}

	/**
	 * Bar count, 0 before any data is loaded; the other full lists are built in step with
	 * candleLine.
	 */
	@Override
	public int getSize(){
		return candleLine != null ? candleLine.size() : 0;
	}

	public boolean hasData() {
		return getSize() > 0;
	}
	
	public int getStartDay(){
		return startDay;
	}
	
	public int getEndDay(){
		return endDay;
	}
	
	public boolean hasMoreData(){
		return bHasMore;
	}
	
	public int getSpaceBetweenLabels(){
		return spaceBetweenLabels;
	}

	/**
	 * Returns {max price, min price, max volume} over bars from left_index up to, but not
	 * including, right_index, with right_index clamped to getSize(). left_index is not clamped, so
	 * it must be 0 or more. An empty range returns the sentinels {Float.MIN_VALUE,
	 * Float.MAX_VALUE, 0}.
	 */
	public float[] getChartCenterY(int left_index, int right_index) {
		if(right_index >  getSize())
			right_index = getSize();
		float min = Float.MAX_VALUE;
		float max = Float.MIN_VALUE;
		float maxVolume = 0;
		for(int i=left_index;i<right_index;i++){
			min = min > candleLine.get(i).getLow() ? candleLine.get(i).getLow() : min;
			min = min > ma5Line.get(i).getVal() ? ma5Line.get(i).getVal() : min;
			min = min > ma10Line.get(i).getVal() ? ma10Line.get(i).getVal() : min;
			min = min > ma20Line.get(i).getVal() ? ma20Line.get(i).getVal() : min;
			max = max < candleLine.get(i).getHigh() ? candleLine.get(i).getHigh() : max;
			max = max < ma5Line.get(i).getVal() ? ma5Line.get(i).getVal() : max;
			max = max < ma10Line.get(i).getVal() ? ma10Line.get(i).getVal() : max;
			max = max < ma20Line.get(i).getVal() ? ma20Line.get(i).getVal() : max;
			maxVolume = maxVolume < barList.get(i).getVal() ? barList.get(i).getVal() : maxVolume;
		}
        float[] res = {max, min, maxVolume};
        return res;
	}
	
	/**
	 * updtime is set by convert after an initial or latest load, and copied by assign.
	 */
	public long getLatestTime(){
		return updtime;
	}
	public void setLatestTime(long time){
		updtime = time;
	}

	/**
	 * An index past the end clamps to the last bar; with 240 bars, 300 reads bar 239. A negative
	 * index, or no data at all, returns null.
	 */
	public float[] getMas(int idx){
		float[] res = new float[3];
		idx = idx >= getSize() ? getSize()-1 : idx;
		if(idx < 0 )
			return null;
		res[0] = ma5Line.get(idx).getVal();
		res[1] = ma10Line.get(idx).getVal();
		res[2] = ma20Line.get(idx).getVal();
		return res;
	}
	
	/**
	 * Rebuilds a record from the candle and its extra data only; averages and volume are not
	 * filled in. Clamping works as in getMas. The candle's extra data must be attached, so this
	 * cannot be used between beforeSaveToDisk and assign.
	 */
	public StockKLineDataLite getKLineDataLite(int idx){
		idx = idx >= getSize() ? getSize()-1 : idx;
		if(idx < 0 )
			return null;
		CandleEntry cEntry = candleLine.get(idx);
		StockKLineDataLite obj = new StockKLineDataLite();
		obj.low = cEntry.getLow();
		obj.high = cEntry.getHigh();
		obj.open = cEntry.getOpen();
		obj.close = cEntry.getClose();
		StockCandleExtraData extraData = (StockCandleExtraData) cEntry.getData();
		obj.p_change = extraData.p_change;
		obj.date = extraData.date;
		return obj;
	}
	
	/**
	 * Moves each candle's extra data, in candle order, into candleExtraList and candleExtraListX
	 * and clears it on the candles, for both full and X series. It does nothing unless both candle
	 * lists exist. assign relies on this order to reattach the data by index.
	 */
	@Override
	public void beforeSaveToDisk(){
		if(candleLine == null || candleLineX == null)
			return;
		
		candleExtraList = new ArrayList<StockCandleExtraData>(candleLine.size());
		candleExtraListX = new ArrayList<StockCandleExtraData>(candleLineX.size());
		for(CandleEntry ce : candleLine){
			candleExtraList.add((StockCandleExtraData)ce.getData());
			ce.setData(null);
		}
		for(CandleEntry ce : candleLineX){
			candleExtraListX.add((StockCandleExtraData)ce.getData());
			ce.setData(null);
		}
	}
	//after loading from disk, we should assign once
	@Override
	public void assign(StockDataProvider p){
		// Takes the lists from p by reference, without copying, so both providers share them
		// afterwards. A provider of another type throws ClassCastException. p's candle lists and
		// extra-data lists must be non-null.
		StockKLineDataProvider provider = (StockKLineDataProvider) p;
		bHasMore = provider.bHasMore;  //是否可以向前加载更多的数据
		this.ma5Line = provider.ma5Line;
		this.ma10Line = provider.ma10Line;
		ma20Line = provider.ma20Line;
		candleLine = provider.candleLine;
		this.barList = provider.barList;
		this.xVals = provider.xVals;
		colors = provider.colors;
		labels = provider.labels;
		
		priceHigh = provider.priceHigh;
		priceLow = provider.priceLow;
		volumeMax = provider.volumeMax;
		
		startDay = provider.startDay;
		endDay = provider.endDay;
		spaceBetweenLabels = provider.spaceBetweenLabels;
		// Reattaches extra data by position, up to the shorter of the two lists; candles beyond
		// that keep whatever data they had.
		for(int i=0; i<Math.min(candleLine.size(),provider.candleExtraList.size());i++){
			candleLine.get(i).setData( provider.candleExtraList.get(i));
		}
		ma5LineX = provider.ma5LineX;
		this.ma10LineX = provider.ma10LineX;
		this.ma20LineX = provider.ma20LineX;
		candleLineX = provider.candleLineX;
		this.barListX = provider.barListX;
		this.xValsX = provider.xValsX;
		colorsX = provider.colorsX;
		labelsX = provider.labelsX;
		priceHighX = provider.priceHighX;
		priceLowX = provider.priceLowX;
		volumeMaxX = provider.volumeMaxX;
		for(int i=0; i< Math.min(candleLineX.size(),provider.candleExtraListX.size() );i++){
			candleLineX.get(i).setData( provider.candleExtraListX.get(i));
		}
		updtime  = provider.updtime;
	}
	/**
	 * Called with the response JSON. Success is code 10000; any other code returns a result with
	 * only code and msg. On success the data array is parsed into StockKLineDataLite records and
	 * handled according to loadType. Any exception, including a missing field, is reported with
	 * the raw JSON and marked on the result instead of being thrown.
	 */
	@Override
	public RequestTResult convert(int requestType, JsonObject rawObj) throws Exception {
		RequestTResult res = new RequestTResult();
		try{
			int code = rawObj.get("code").getAsInt();
			res.setCode(code);
			res.setMsg(rawObj.get("msg").getAsString());
			if(code == 10000){
				LoadResult lr = new LoadResult();
				lr.provider = this;
				// orgCount is read before the series change, so newCount minus orgCount is the
				// number of bars added.
				lr.orgCount = getSize();
				Gson gson = new Gson();
				Type listType = new TypeToken<List<StockKLineDataLite>>(){}.getType();
				List<StockKLineDataLite> list = gson.fromJson(rawObj.get("data"), listType);
				StockDataManager.StockDataLoadType retLoadType =  StockDataManager.StockDataLoadType.LOAD_NOTHING;
				switch(loadType){
				case LOAD_INITIAL:
					// 60 is both the X window size and the minimum axis width.
					retLoadType = prepareKLineData(list, 60);
					// A full batch of 240 sets bHasMore to true; 239 or fewer sets it to false.
					bHasMore = list.size() == getCountInOneRequest() ?true : false;
					break;
				case LOAD_LATEST:
		    		retLoadType = updateLatest(list);
					break;
				case LOAD_MORE:
					retLoadType = addMoreKLineData(list);
					bHasMore = list.size() == getCountInOneRequest() ?true : false;
					break;
				case LOAD_NOTHING:
				default:
					break;
				}
				// Prepending older bars does not refresh updtime.
				if(retLoadType == StockDataManager.StockDataLoadType.LOAD_INITIAL || retLoadType == StockDataManager.StockDataLoadType.LOAD_LATEST)
					updtime = System.currentTimeMillis();
				lr.loadType = retLoadType;
				lr.newCount = getSize();
				res.setT(lr);
			}
		}catch(Exception e){
			res.setException();
			ErrorReport.reportException(e, rawObj == null ? "null json object" : rawObj.toString());
		}
		return res;
	}
	
	/**
	 * Full series, with the oldest bar at x index 0. xVals holds only blank strings and can be
	 * longer than the other lists because of padding.
	 */
	public ArrayList<Entry> ma5Line;
	public ArrayList<Entry> ma10Line;
	public ArrayList<Entry> ma20Line;
	public ArrayList<CandleEntry> candleLine;
	public ArrayList<BarEntry> barList;
	public ArrayList<String> xVals;
	public ArrayList<Integer> colors;
	public ArrayList<XScatterLabel> labels;
	
	/**
	 * Sentinels until the first batch arrives; after that, the extremes over all loaded bars,
	 * which only ever widen.
	 */
	public float priceHigh = Float.MIN_VALUE;
	public float priceLow = Float.MAX_VALUE;
	public long volumeMax = 0;
	
	/**
	 * Holds the full candles' extra data only between beforeSaveToDisk and assign.
	 */
	public ArrayList<StockCandleExtraData> candleExtraList;
	
}
