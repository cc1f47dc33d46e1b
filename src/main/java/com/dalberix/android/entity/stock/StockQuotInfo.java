/*
 * Groups the market overview lists: index quotes, four ranking lists of StockDealInfo and a
 * hot-concept list of IndustryInfo. The fields are package-private and reached through getter and
 * setter pairs. These pairs store and return the list references themselves, with no copying or
 * null checks, so callers share each list and may receive null.
 */
package com.dalberix.android.entity.stock;

import java.util.ArrayList;

public class StockQuotInfo {

    /**
     * All six lists start null, so each getter returns null until its setter has run.
     */
    ArrayList<StockDealInfo> index_list;//指数列表
    ArrayList<StockDealInfo> rise_list;//涨幅榜
    ArrayList<StockDealInfo> fall_list;//跌幅榜
    ArrayList<StockDealInfo> turnover_list;//换手率榜
    ArrayList<StockDealInfo> zf_list;//振幅榜
    /**
     * Unlike the other lists, this one holds IndustryInfo entries, so it carries sector figures
     * rather than single-stock quotes.
     */
    ArrayList<IndustryInfo> hot_industry;//热点概念

    /*
    index_list  [{"Code":"000001",
                    "Name":"上证指数",
                    "Volume":102829556100, 成交量(股)
                    "Amount":905244358900, 成交额(元)
                    "Time":144027,
                    "Open":2681.43, 开盘价(元)
                    "Pre_close":2679.78, 昨日收盘价(元)
                    "Price":2654.25, 当前价格(元)
                    "High":2682.30, 今日最高价(元)
                    "Low":2641.95, 今日最低价(元)
                    "Bid":127036336000, 买入量(股)
                    "Ask":123121560000, 卖出量(股)
                    "B1_v":4718100, 买1(股)
                    "B1_p":2654.25, 买1报价(元)
                    "B2_v":6760327900,
                    ……
                  } ],
     */

    public ArrayList<IndustryInfo> getHot_industry() {
        return hot_industry;
    }

    public void setHot_industry(ArrayList<IndustryInfo> hot_industry) {
        // Keeps the caller's list itself; later changes the caller makes to it show up here too.
        this.hot_industry = hot_industry;
    }

    public ArrayList<StockDealInfo> getIndex_list() {
        // Each entry follows the index_list layout sketched above, with prices, volumes and
        // order-book levels.
        return index_list;
    }

    public void setIndex_list(ArrayList<StockDealInfo> index_list) { this.index_list = index_list; }

    public ArrayList<StockDealInfo> getRise_list() {
        return rise_list;
    }

    public void setRise_list(ArrayList<StockDealInfo> rise_list) {
        this.rise_list = rise_list;
    }

    public ArrayList<StockDealInfo> getFall_list() {
        return fall_list;
    }

    public void setFall_list(ArrayList<StockDealInfo> fall_list) {
        this.fall_list = fall_list;
    }

    public ArrayList<StockDealInfo> getTurnover_list() {
        return turnover_list;
    }

    public void setTurnover_list(ArrayList<StockDealInfo> turnover_list) {
        this.turnover_list = turnover_list;
    }

    public ArrayList<StockDealInfo> getZf_list() {
        return zf_list;
    }

    public void setZf_list(ArrayList<StockDealInfo> zf_list) {
        this.zf_list = zf_list;
    }
}
