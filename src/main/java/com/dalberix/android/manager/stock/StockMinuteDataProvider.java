/*
 * Keeps the chart series for one stock's single-day minute view. load() requests the stock info
 * endpoint when no data is held or the trading-day flag is set, and convert() parses the response
 * into a StockMinuteInfo. prepareMinuteData() then appends the new minutes to price, average,
 * volume and colour lists that grow in step on a 242-slot axis. convert() also writes the shared
 * trading-day flag in StockDataManager, which this class's load() and the five-day provider's
 * load() both read.
 */
package com.dalberix.android.manager.stock;

import android.content.Context;

import com.github.mikephil.charting.components.XScatterLabel;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.entity.stock.StockMinuteInfo;
import com.dalberix.android.entity.stock.StockMinuteSummary;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.NetWorkUtils;

import java.util.ArrayList;

/**
 * Description: 当日分时走势数据
 */
public class StockMinuteDataProvider extends StockDataProvider {
    /**
     * 242 empty strings; the visible times come from labels instead.
     */
    public ArrayList<String>        xVals;

    // price data
    public ArrayList<Entry>   priceLine;

    // average price data
    public ArrayList<Entry>   averageLine;

    // volume data
    public ArrayList<BarEntry> barList;

    // volume bar colors
    public ArrayList<Integer> colors;

    /**
     * Quote details from the last response, replaced on every prepare; convert() sets its min
     * before the replacement.
     */
    public StockDealInfo    stockDealInfo;

    /**
     * Five fixed ticks at x 0, 60, 120, 180 and 240, one hour apart, with the midday break folded
     * into x 120.
     */
    public ArrayList<XScatterLabel> labels;

    /**
     * load() in this class does not read it; it chooses the thread from getSize() instead.
     */
    public StockDataManager.StockDataLoadType loadType = StockDataManager.StockDataLoadType.LOAD_INITIAL;
    /**
     * Both price and average price update these, starting from values any positive price replaces.
     */
    public float priceHigh       = Float.MIN_VALUE;
    public float priceLow        = Float.MAX_VALUE;

    //股票的最大成交量
    public long volumeMax       = 0;

    //已加载的最大日期
    public int loadedDate = 0;

    /**
     * Axis ranges written by setRanges() and carried over by assign().
     */
    public float yHigh           = 0;
    public float yLow            = 0;
    public float yHighPercent    = 0;
    public float yLowPercent     = 0;

    /**
     * Sets neither stockCode nor dataType.
     */
    public StockMinuteDataProvider() {

    }

    public StockMinuteDataProvider(String stockCode) {
        super();
        this.stockCode = stockCode;
        this.dataType = StockDataManager.StockDataType.ONE_DAY_MINUTE;
    }

    /**
     * Builds a LoadResult only for code 10000. orgCount and newCount give the size before and
     * after merging, so a caller can tell how many points were added. Any parse failure is
     * reported with the raw JSON and flagged on the result rather than thrown.
     */
    @Override
    public RequestTResult convert(int statusCode, JsonObject obj) throws Exception {
        RequestTResult<LoadResult> entityResult = new RequestTResult<>();
        try {
            JsonElement element = obj.get("code");
            int code = element.getAsInt();
            entityResult.setCode(code);
            element = obj.get("msg");
            entityResult.setMsg(element.getAsString());
            if(code == 10000) {
                LoadResult lr = new LoadResult();
                lr.provider = this;
                lr.orgCount = getSize();
                Gson gson = new Gson();
                StockMinuteInfo smi = gson.fromJson(obj.get("data"), StockMinuteInfo.class);
                // Example: if the last record has min 1015, stock_info.min becomes 1015; with no
                // records yet it becomes 930.
                smi.stock_info.min = smi.stock_min.size() > 0
                                        ? smi.stock_min.get(smi.stock_min.size() - 1).min : 930;
                lr.loadType = prepareMinuteData(smi);
                lr.newCount = getSize();
                // Sets the process-wide flag that both load() methods check before requesting
                // again.
                StockDataManager.setIsTradingDay(smi.istradingday == 1);
                this.updtime = System.currentTimeMillis();
                entityResult.setT(lr);
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
            entityResult.setException();
        }
        return entityResult;
    }

    /**
     * Returns 0 always and sends nothing while a request is running, when there is no network, or
     * when data is held on a non-trading day. Once points are held, the listener is asked to run
     * in the current thread.
     */
    public int load(QuRequestListener<RequestTResult> listener) {
        if(isLoading) {
            LogUtils.i("Loading[" + stockCode + "," + dataType + "] in progress");
            return 0;
        }
        isLoading = true;
        Context ctx = QuApplication.instance().getApplicationContext();
        if(!NetWorkUtils.isNetWorkConnected(ctx)) {
            isLoading = false;
            return 0;
        }

        //非交易日，并且已经有数据的情况下，使用原有数据
        if(getSize() <= 0 || StockDataManager.isIsTradingDay()) {
            LogUtils.i("Loading[" + stockCode + "," + dataType + "] start");

            RequestAttributes<RequestTResult> attr = new RequestAttributes<>(ctx);
            attr.setUrl(Constants.URL_STOCK_INFO);
            attr.setType(1001);
            attr.setConverter(this);

            RequestParams param = new RequestParams();
            param.add("code", stockCode);
            attr.setParams(param);
            attr.setExt(listener);
            this.listener.setRunningInCurrentThread(getSize() > 0 ? true : false);
            HttpRequestHelper.excuteGetRequestNoActivityChecking(attr, this.listener);
        }else {
            isLoading = false;
        }

        return 0;
    }

    /**
     * Treats each response as the whole day from x 0, so a stock_min index equals its x position
     * and appending starts at the current length. Example: with 100 points held and 105 records
     * received, only records 100 to 104 are added; a response shorter than what is held adds
     * nothing.
     */
    protected StockDataManager.StockDataLoadType prepareMinuteData(StockMinuteInfo smi) {
        this.stockDealInfo = smi.stock_info;
        if(xVals == null) {
            xVals = new ArrayList<>(242);
            for (int i = 0; i < 242; ++i) {
                xVals.add("");
            }
        }

        if(labels == null) {
            labels = new ArrayList<>();
            labels.add(new XScatterLabel("9:30",0));
            labels.add(new XScatterLabel("10:30",60));
            labels.add(new XScatterLabel("11:30/13:00",120));
            labels.add(new XScatterLabel("14:00",180));
            labels.add(new XScatterLabel("15:00",240));
        }

        if (priceLine == null) {
            priceLine = new ArrayList<>();
            averageLine = new ArrayList<>();
            barList = new ArrayList<>();
            colors = new ArrayList<>();
        }

        //如果不是追加数据的情况下，重新将成员数据干掉
        if(loadedDate > 0 && loadedDate != smi.stock_info.date) {
            // A different date restarts the series. When loadedDate is still 0, as before the
            // first prepare, nothing is cleared.
            priceLine.clear();
            averageLine.clear();
            barList.clear();
            colors.clear();
            priceHigh = Float.MIN_VALUE;
            priceLow = Float.MAX_VALUE;
            volumeMax = 0;
        }
        loadedDate = smi.stock_info.date;

        int index = priceLine.size();
        StockMinuteSummary ms;
        // Stops at the end of the records or at the 242-slot cap, whichever comes first.
        for(; index < smi.stock_min.size() && index < 242; ++index) {
            ms = smi.stock_min.get(index);
            priceLine.add(new Entry(ms.price,index));
            averageLine.add(new Entry(ms.average_price, index));
            barList.add(new BarEntry(ms.volume, index));
            colors.add(QuApplication.instance().getResources().getColor(ms.bs == 1 ? R.color.qcg_red : R.color.qcg_green_text_color));

            // Both price and average price widen the range, so it covers both lines.
            priceHigh = priceHigh < ms.price ? ms.price : priceHigh;
            priceHigh = priceHigh < ms.average_price ? ms.average_price : priceHigh;

            priceLow = priceLow > ms.price ? ms.price : priceLow;
            priceLow = priceLow > ms.average_price ? ms.average_price : priceLow;

            volumeMax = volumeMax < ms.volume ? ms.volume : volumeMax;
        }

        return StockDataManager.StockDataLoadType.LOAD_INITIAL;
    }

    @Override
    public int getSize() {
        return (priceLine != null) ? priceLine.size() : 0;
    }

    /**
     * Expects at least four values in the order high, low, high percent, low percent; a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public void setRanges(float[] ranges) {
        yHigh = ranges[0];
        yLow = ranges[1];
        yHighPercent = ranges[2];
        yLowPercent = ranges[3];
    }

    @Override
    public void beforeSaveToDisk() {
        return;
    }

    /**
     * Takes the other provider's lists and deal info by reference, so both instances then share
     * the same objects. The argument must be a StockMinuteDataProvider, or the cast throws
     * ClassCastException.
     */
    @Override
    public void assign(StockDataProvider iDataProvider) {
        StockMinuteDataProvider sdp = (StockMinuteDataProvider)iDataProvider;
        this.priceLine          = sdp.priceLine;
        this.averageLine        = sdp.averageLine;
        this.barList            = sdp.barList;
        this.xVals              = sdp.xVals;
        this.colors             = sdp.colors;
        this.labels             = sdp.labels;
        this.stockDealInfo      = sdp.stockDealInfo;
        this.priceHigh          = sdp.priceHigh;
        this.priceLow           = sdp.priceLow;
        this.volumeMax          = sdp.volumeMax;
        this.loadedDate         = sdp.loadedDate;
        this.yHigh              = sdp.yHigh;
        this.yLow               = sdp.yLow;
        this.yHighPercent       = sdp.yHighPercent;
        this.yLowPercent        = sdp.yLowPercent;
        this.updtime            = sdp.updtime;
        return;
    }
}
