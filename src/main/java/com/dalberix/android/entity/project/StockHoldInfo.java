/*
 * One held stock position: code, name, share count, plus cost, current price, position and market
 * value in fen.
 */
package com.dalberix.android.entity.project;

public class StockHoldInfo {

	public String stock_code;	
	
	public String stock_name;
	
	public int stock_num;
	
	/** 成本价（分） */
	public int cost_balance;
	
	/** 当前价格（分） */
	public int curr_price;
	
	
	/** 仓位（分） */
	public int cangwei;
	
	/** 市值（分） */
	public long market_value;
}
