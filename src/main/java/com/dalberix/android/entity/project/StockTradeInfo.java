/*
 * One stock trade: the trader's profile, the owning project, buy or sell action, prices and
 * amounts in fen, and the date and time as integers.
 */
package com.dalberix.android.entity.project;

public class StockTradeInfo {

	public int user_id;
	
	public String nickname;
	
	public String avatar;
	
	public int gender;
	
	public String project_id;
	
	public int project_type;
	
	/** 0 买入 1 卖出 */
	public int action;
	
	public String stock_code;
	
	public String stock_name;
	
	public int stock_num;
	
	/** 股票价格（分）*/
	public int price;
	
	/** 交易额（分）*/
	public long busi_balance;
	
	/** 利润（分）*/
	public long profit;
	
	/** 日期 */
	public int date;
	
	/** 交易时间 */
	public int busi_time;
	
	/** 仓位 */
	public int cangwei;
	
	/**
	 * Sets user_id, profit and date to 0, the same values these fields already get by default.
	 */
	public StockTradeInfo() {
		user_id = 0;
		profit = 0;
		date = 0;
	}
}
