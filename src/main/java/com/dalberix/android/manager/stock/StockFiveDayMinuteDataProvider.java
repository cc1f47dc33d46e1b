/*
 * Keeps the chart series for a five-day minute view of one stock. load() sends a GET request when
 * no data is held yet or the shared trading-day flag is set. convert() turns the response's
 * per-day minute arrays into a list sorted by day, and prepareMinuteData() lays those days onto
 * 60-slot windows of a 300-point axis. The price, average, volume and colour lists grow in step,
 * one element per x index, so getSize() can read the price list alone. The extreme values are
 * tracked while filling and reset only when the first day of a response differs from the stored
 * one.
 */
package com.dalberix.android.manager.stock;

import android.content.Context;
import android.util.Pair;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockFiveDataMinuteInfo;
import com.dalberix.android.entity.stock.StockMinuteSummary;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Description: 五日分时走势数据
 */
public class StockFiveDayMinuteDataProvider extends StockDataProvider {
    /**
     * Created on the first prepareMinuteData() call as the strings "0" through "299" and never
     * rebuilt afterwards.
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
     * Rebuilt from scratch on every prepare, so it lists every day of the response, including days
     * whose window was already filled earlier.
     */
    public ArrayList<String> dateList;

    /**
     * Read by load(): while it stays LOAD_INITIAL, the listener is told not to run in the current
     * thread.
     */
    public StockDataManager.StockDataLoadType loadType = StockDataManager.StockDataLoadType.LOAD_INITIAL;
    /**
     * Float.MIN_VALUE is the smallest positive float, so any positive price replaces it on the
     * first comparison.
     */
    public float priceHigh       = Float.MIN_VALUE;
    public float priceLow        = Float.MAX_VALUE;

    //股票的最大成交量
    public long volumeMax       = 0;

    /**
     * Taken from the response's pre_close and overwritten on every prepare.
     */
    public float preClose       = 0;

    //已加载的最大日期
    public int loadedDate = 0;

    /**
     * Axis ranges written only by setRanges() and carried over by assign() in this class.
     */
    public float yHigh           = 0;
    public float yLow            = 0;
    public float yHighPercent    = 0;
    public float yLowPercent     = 0;

    /**
     * Tags the provider with the FIVE_DAY_MINUTE type, which load() prints in its log lines.
     */
    public StockFiveDayMinuteDataProvider(String stockCode) {
        super();
        this.stockCode = stockCode;
        this.dataType = StockDataManager.StockDataType.FIVE_DAY_MINUTE;
    }

    /**
     * Reads code and msg into the result, and builds a LoadResult only for code 10000; its
     * orgCount is the size before this response is merged. min_data maps each day key to an array
     * of minute records, and records whose min is 1130 are dropped before the day is stored. Any
     * parse failure, such as a missing field or a non-numeric key, marks the result as an
     * exception and reports the raw JSON instead of throwing.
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
                JsonObject jo = obj.get("data").getAsJsonObject();
                Gson gson = new Gson();
                StockFiveDataMinuteInfo sfd = new StockFiveDataMinuteInfo();
                sfd.preClose = jo.get("pre_close").getAsFloat();
                JsonObject minuteData = jo.get("min_data").getAsJsonObject();
                ArrayList<Pair<String, ArrayList<StockMinuteSummary>>> fiveDayMinuteInfo = new ArrayList<>();
                for(Map.Entry<String, JsonElement> entry : minuteData.entrySet()) {
                    String key = entry.getKey();
                    JsonArray array = entry.getValue().getAsJsonArray();
                    ArrayList<StockMinuteSummary> list = new ArrayList<>();
                    StockMinuteSummary temp;
                    int j = 0;
                    for(; j < array.size(); j++) {
                        temp = gson.fromJson(array.get(j), new TypeToken<StockMinuteSummary>() {
                        }.getType());
                        if(temp.min == 1130){
                            continue;
                        }
                        list.add(temp);
                    }
                    fiveDayMinuteInfo.add(new Pair<>(key, list));
                }
                // Orders days by their key read as an integer, oldest first, so lastDate in
                // prepareMinuteData is the first key and the windows fill left to right. A
                // non-numeric key throws NumberFormatException, which the catch below handles.
                Collections.sort(fiveDayMinuteInfo, new Comparator<Pair<String, ArrayList<StockMinuteSummary>>>() {
                    @Override
                    public int compare(Pair<String, ArrayList<StockMinuteSummary>> stringArrayListPair, Pair<String, ArrayList<StockMinuteSummary>> stringArrayListPair2) {
                        int val1 = Integer.parseInt(stringArrayListPair.first);
                        int val2 = Integer.parseInt(stringArrayListPair2.first);
                        return val1 < val2 ? -1 : 1;
                    }
                });
                sfd.list = fiveDayMinuteInfo;
                lr.loadType = prepareMinuteData(sfd);
                // The refresh time is stamped only after the data was merged without an exception.
                this.updtime = System.currentTimeMillis();
                entityResult.setT(lr);
            }
        } catch (Exception e) {
            entityResult.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return entityResult;
    }

    /**
     * Returns 0 on every path. While a request is running, isLoading blocks a second one. Here it
     * is cleared only when no request is sent: with no network, or when data is held and the
     * trading-day flag set by StockMinuteDataProvider.convert() is false.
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
            attr.setUrl(Constants.URL_STOCK_5DAY_MINUTE);
            attr.setType(1002);
            attr.setConverter(this);

            RequestParams param = new RequestParams();
            param.add("code", stockCode);
            attr.setParams(param);
            attr.setExt(listener);
            this.listener.setRunningInCurrentThread(loadType == StockDataManager.StockDataLoadType.LOAD_INITIAL ? false : true);
            HttpRequestHelper.excuteGetRequestNoActivityChecking(attr, this.listener);
        }else {
            isLoading = false;
        }

        return 0;
    }

    /**
     * Each day owns a 60-slot window starting at base. index is the next free x position and
     * starts at the current series length, so a response with the same first day only appends
     * slots not yet filled. It always returns LOAD_INITIAL.
     */
    protected StockDataManager.StockDataLoadType prepareMinuteData(StockFiveDataMinuteInfo smi) {
        // Five days of 60 points each.
        final int totalValueCount = 60 * 5;

        if(xVals == null) {
            xVals = new ArrayList<>(totalValueCount);
            for (int i = 0; i < totalValueCount; ++i) {
                xVals.add("" + i);
            }
        }

        if (priceLine == null) {
            priceLine = new ArrayList<>();
            averageLine = new ArrayList<>();
            barList = new ArrayList<>();
            colors = new ArrayList<>();
            dateList = new ArrayList<>();
        }

        // After sorting, the first key is the earliest day. An empty or missing list gives 0, and
        // a stored 0 also skips the reset below on the next call.
        int lastDate = (smi != null && smi.list != null && smi.list.size() > 0) ? Integer.parseInt(smi.list.get(0).first) : 0;
        //如果不是追加数据的情况下，重新将成员数据干掉
        if (loadedDate > 0 && loadedDate != lastDate) {
            priceLine.clear();
            averageLine.clear();
            barList.clear();
            colors.clear();
            priceHigh = Float.MIN_VALUE;
            priceLow = Float.MAX_VALUE;
            volumeMax = 0;
        }
        loadedDate = lastDate;

        dateList.clear();
        preClose = smi.preClose;
        // index resumes after the points already held, so appending continues where the previous
        // call stopped.
        int index = priceLine.size();
        ArrayList<StockMinuteSummary> list;
        int dayNum = 0;
        int base = 0;
        for(Pair<String, ArrayList<StockMinuteSummary>> item : smi.list) {
            list = item.second;
            String temp = item.first;
            String dateStr = temp.substring(4,6) + "-" + temp.substring(6);
            dateList.add(dateStr);
            // This day's window is already full from an earlier call, so it is skipped. Example:
            // with 130 points held, days 1 and 2 (bases 0 and 60) are skipped, and copying resumes
            // on day 3 at j = 130 - 120 = 10.
            if(index > base + 60 - 1) {
                base += 60;
                ++dayNum;
                continue;
            }
            // The loop below starts inside the day at the offset already filled and copies at most
            // 60 records. If that offset is past the day's records, nothing is copied and ms stays
            // null.
            StockMinuteSummary ms = null;
            //跳过上次取到的位置
            for(int j = index - base; j < Math.min(list.size(), 60); j++) {
                ms = list.get(j);
                priceLine.add(new Entry(ms.price,index));
                averageLine.add(new Entry(ms.average_price, index));
                barList.add(new BarEntry(ms.volume, index));
                colors.add(QuApplication.instance().getResources().getColor(ms.bs == 1 ? R.color.qcg_red : R.color.qcg_green_text_color));

                // Only price drives the extremes here, not the average line.
                priceHigh = priceHigh < ms.price ? ms.price : priceHigh;
                priceLow = priceLow > ms.price ? ms.price : priceLow;

                volumeMax = volumeMax < ms.volume ? ms.volume : volumeMax;
                ++index;
            }
            //每天的分钟是独立的，可能包含有借位的情况，因此需要在重新计算index
            if(++dayNum == smi.list.size() || index >= totalValueCount) {
                // Stops after the last day of the response, so its window is not padded, or once
                // all 300 slots are used.
                break;
            }
            // Pads the rest of this day's window with the last copied record so the next day
            // starts exactly at base. Example: a day with 58 records leaves index at 58, so slots
            // 58 and 59 repeat that record and the next day starts at 60 with j = 0. If nothing
            // was copied, the padding uses zero values with the red colour.
            base += 60;
            while(index < base) {
                priceLine.add(new Entry((ms != null) ? ms.price : 0,index));
                averageLine.add(new Entry((ms != null) ? ms.average_price : 0, index));
                barList.add(new BarEntry((ms != null) ? ms.volume : 0, index));
                colors.add(QuApplication.instance().getResources().getColor(
                        (ms != null) ? (ms.bs == 1 ? R.color.qcg_red : R.color.qcg_green_text_color)
                                : R.color.qcg_red));
                if(++index >= totalValueCount) break;
            }
            if(index >= totalValueCount) break;
        }
        return StockDataManager.StockDataLoadType.LOAD_INITIAL;
    }

    @Override
    public int getSize() {
        // Length of the price series, which matches the other three series.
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
     * Takes the other provider's lists by reference, so both instances then share and change the
     * same series objects. The argument must be a StockFiveDayMinuteDataProvider, or the cast
     * throws ClassCastException.
     */
    @Override
    public void assign(StockDataProvider iDataProvider) {
        StockFiveDayMinuteDataProvider sdp = (StockFiveDayMinuteDataProvider)iDataProvider;
        this.priceLine          = sdp.priceLine;
        this.averageLine        = sdp.averageLine;
        this.barList            = sdp.barList;
        this.xVals              = sdp.xVals;
        this.colors             = sdp.colors;
        this.dateList           = sdp.dateList;
        this.priceHigh          = sdp.priceHigh;
        this.priceLow           = sdp.priceLow;
        this.volumeMax          = sdp.volumeMax;
        this.loadedDate         = sdp.loadedDate;
        this.yHigh              = sdp.yHigh;
        this.yLow               = sdp.yLow;
        this.yHighPercent       = sdp.yHighPercent;
        this.yLowPercent        = sdp.yLowPercent;
        this.updtime            = sdp.updtime;
        this.preClose           = sdp.preClose;
        return;
    }
}
