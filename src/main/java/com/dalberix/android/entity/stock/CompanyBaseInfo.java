/*
 * Holds a listed company's descriptive profile as strings that default to empty, with dates, IPO
 * price and registered capital kept as text rather than numbers.
 */
package com.dalberix.android.entity.stock;

public class CompanyBaseInfo {
	public String stock = "";       //股票代码
	public String name = "";        //股票名称
	public String english_name = "";
	public String stock_market = "";
	public String ipo_date = "";
	public String ipo_price = "";
	public String create_date = "";
	public String registered_capital = "";
	public String registered_addr = "";
	public String company_introduction = "";
	public String company_scope = "";
}
