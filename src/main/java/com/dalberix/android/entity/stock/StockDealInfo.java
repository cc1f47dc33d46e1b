package com.dalberix.android.entity.stock;

/*
{
    "Code": "000001",
    "Name": "平安银行", //
    "Volume": 44255953, // 成交量(股)
    "Amount": 676413962, // 成交额
    "Pinyin": "PAYH", //
    "TP": 0, // 是否面值退市
    "is_zxb": 0, //
    "is_cyb": 0, //
    "is_hs300": 1, //
    "Date": 20140131, // 当前日期
    "Totalcapital": 1717040504, // 总股本(股)
    "Currcapital": 11405744916, // 流通股(股)
    "Pre_close": 15.41, // 昨收
    "Ask": 39929435800, // 卖总量
    "Bid": 36589516363, // 买总量
    "Open": 15.11, // 开盘
    "High": 15.87, // 最高
    "Low": 14.89, // 最低
    "Price": 14.99, // 今收
    "P_change": -2.72, // 涨跌幅
    "Price_change": -0.42, // 涨跌
    "Zf": 6.49, // 振幅
    "B1_p": 14.99, // 买1
    "B2_p": 14.98, // 买2
    "B3_p": 14.97, // 买3
    "B4_p": 14.96, // 买4
    "B5_p": 14.95, // 买5
    "B1_v": 2648421, // 买1(股)
    "B2_v": 1854615, // 买2
    "B3_v": 3050768, // 买3
    "B4_v": 1258960, // 买4
    "B5_v": 610326, // 买5
    "A1_p": 15, // 卖1
    "A2_p": 15.01, // 卖2
    "A3_p": 15.02, // 卖3
    "A4_p": 15.03, // 卖4
    "A5_p": 15.04, // 卖5
    "A1_v": 1334172, // 卖1(股)
    "A2_v": 532657, // 卖2
    "A3_v": 830476, // 卖3
    "A4_v": 411462, // 卖4
    "A5_v": 259100, // 卖5
    "Invol": 1, //
    "Outvol": 0, //
    "Rise_count": 298, // 上涨家数
    "Fall_count": 1450, // 下跌家数
    "Flat_count": 396, // 持平家数
    "Updtime": 1391153546 // 刷新时间戳
}
*/

public class StockDealInfo extends StockBase {
	/*卖5-卖1*/
	public float a1_p = 0;
	public float a2_p = 0;
	public float a3_p = 0;
	public float a4_p = 0;
	public float a5_p = 0;

	/**
	 * Ask volumes in shares, paired by level with a1_p to a5_p.
	 */
	public long a1_v = 0;
	public long a2_v = 0;
	public long a3_v = 0;
	public long a4_v = 0;
	public long a5_v = 0;

	/*买1-买5*/
	public float b1_p = 0;
	public float b2_p = 0;
	public float b3_p = 0;
	public float b4_p = 0;
	public float b5_p = 0;

	/**
	 * Bid volumes in shares, paired by level with b1_p to b5_p.
	 */
	public long b1_v = 0;
	public long b2_v = 0;
	public long b3_v = 0;
	public long b4_v = 0;
	public long b5_v = 0;

	public long amount = 0; //成交金额(元)
	public long volume = 0; //成交量（股）

	public String pinyin = "";
	public int is_tp = 0;
	public boolean is_zxb = false;
	public boolean is_cyb = false;
	public boolean is_hs300 = false;
	/**
	 * Kept as long because sample totals exceed int range: 11405744916 is above 2147483647.
	 */
	public long totalcapital = 0;
	public long currcapital = 0;
	public int date = 0;

	public float pre_close = 0;
	public float open = 0;
	public float price = 0;
	public float high = 0;
	public float low = 0;
	/**
	 * Percent of pre_close: in the sample 14.99 - 15.41 = -0.42, and -0.42 / 15.41 gives about
	 * -2.72.
	 */
	public float p_change = 0;
	public float price_change = 0;
	public float zf = 0;

	public float bid = 0;
	public float ask = 0;

	/**
	 * Held as double, apart from the long totalcapital and currcapital.
	 */
	public double totalShare = 0; //总股本
	public double csv=0; //流通股

	public float turnover = 0;
	public float pe = 0;
	public float pb = 0;

	public long invol = 0;
	public long outvol = 0;

	public int rise_count = 0;
	public int fall_count = 0;
	public int flat_count = 0;

	public int min = 0;
}
