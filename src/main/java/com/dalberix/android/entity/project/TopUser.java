/*
 * A top trader entry: profile fields, the opening date, and profit figures over recent periods.
 */
package com.dalberix.android.entity.project;

/**
 * 金牌交易员
 *
 */
public class TopUser {
	
	public int user_id;
	
	/** 用户昵称 */
	public String  nickname;
	
	public String  avatar;
	
	public int     gender;
	
	/** 开盘日期 */
	public int begin_date;
	
	/** 配资中上个月个人平均盈利日均盈利（分） */
	public int last_month_profit;
	
	public int last_half_year_profit;
	
	public int last_year_profit;
	

}
