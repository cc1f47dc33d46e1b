package com.dalberix.android.entity.stock;

public class StockMinuteSummary {
	public long amount = 0;
	public float average_price = 0;
	public int bs = 0;
	public int date = 0;
	/**
	 * Time of day as HHMM, e.g. 930 in the sample; date is yyyymmdd like 20151231.
	 */
	public int min = 0;
	public float price = 0;
	public long volume = 0;


	/*
	 * 参数：code-股票代码, 如000001, 510050, sh000001. vs-版本号
	 * 数据返回：双层list，外层代表交易日，内层代表单天时分数据（242条数据）

	 {
	 "code": 0,
	 "msg": "ok",
	 "data": [
	 {
	 "items": [
	 {"Amount": 1200000000, "Average_price": 6, "BS": 2, "Date": 20151231, "Min": 930, "Price": 6, "Volume": 2000},...]
	 }
	 ...]
	 */
}
