package com.dalberix.android.entity.stock;

/*
"Open": 15.41, // 开
"Close": 14.99, // 收
"High": 15.87, // 高
"Low": 14.89, // 低
"Date": 20140131, // 日
"Volume": 44255938, // 成交量
"P_change": -2.72, // 涨幅
"Ma5": -2.72,
"Ma10": -2.72,
"Ma20": -2.72,
*/

public class StockKLineDataLite {
	public float close = 0;
	/**
	 * Date as an int yyyymmdd, e.g. 20140131; p_change is a percent such as -2.72.
	 */
	public int date = 0;
	public float high = 0;
	public float low = 0;
	public float ma5 = 0;
	public float ma10 = 0;
	public float ma20 = 0;
	public float open = 0;
	public float p_change = 0;
    public long volume = 0;
}
