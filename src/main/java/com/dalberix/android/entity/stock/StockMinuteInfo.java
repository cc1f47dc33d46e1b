package com.dalberix.android.entity.stock;

import java.util.List;

/*
Stock_info 是代表stockinfo的数据；
r0_r0_in_p_svs - 流入占比小单
r1_r1_in_p_svs - 流入占比中单
r2_r2_in_p_svs - 流入占比大单
r3_r3_in_p_svs - 流入占比特大单
Stock_min 是分时的记录
{
    "Code": "600019",
    "Name": "宝钢股份",
    "Volume": 60064154,
    "Amount": 746277248,
    "Pinyin": "BGGF",
    "Is_tp": 0,
    "Is_zxb": 0,
    "Is_cyb": 0,
    "Is_hs300": 1,
    "Totalcapital": 15427857000,
    "Currcapital": 15427857000,
    "Date": 20140109,
    "Time": "1025",
    "Price": 11.91,
    "Average_price": 12.44,
    "P_change": -1.02,
    "Zf": 2.01,
    "Ask": 362583768300,
    "Bid": 157329382000,
    "Turnover": 0,
    "Pb": 2.18,
    "Invol": 15441307,
    "Outvol": 8988549,
    "Rise_count": 160,
    "Fall_count": 1603,
    "Flat_count": 480
}
*/

public class StockMinuteInfo {
	/**
	 * Both start null; stock_info holds the full quote and stock_min the per-minute
	 * StockMinuteSummary records.
	 */
	public StockDealInfo stock_info = null;
	public List<StockMinuteSummary> stock_min = null;
	public int istradingday = 0; //0-非交易日，1-是
	public long updtime = 0; //时间戳
}
