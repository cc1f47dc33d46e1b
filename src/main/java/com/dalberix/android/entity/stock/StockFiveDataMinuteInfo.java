/*
 * Holds several days of minute data as labelled lists, plus the previous close and an update
 * timestamp.
 */
package com.dalberix.android.entity.stock;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class StockFiveDataMinuteInfo {
    public List<Pair<String, ArrayList<StockMinuteSummary>>> list;
    public float preClose = 0;
    public long updtime = 0; //最后更新时间戳
}
