/*
 * One item in a peizi list, holding amounts in fen and rates as plain ints, with one helper that
 * builds the item's display title.
 */
package com.dalberix.android.entity;

import com.dalberix.library.utils.MoneyUtils;

/**
 * 投资详情，配资列表item
 *
 */
public class WealthTouziTarget {
	
	 public long peizi_id = 0;
	 public long benjin = 0;
	 public long peizi_zijin = 0;
	 public int lilv = 0;
	 public int time_uint = 0;
	 public int peizi_type = 0;
	 public String name = "";
	 public int gender = 0;
	 public int wealth_type = 0;
	 public long amount = 0;
	 public int status = 0;
	 public int endtime = 0;
	 public int complete_time = 0;
	 
	 
	public String getPeiziTitle()
	{
		// Builds the title from the first character of name, 先生 when gender is 1 and 女士 otherwise,
		// peizi_zijin, and benjin plus peizi_zijin, formatted by MoneyUtils; name must be
		// non-empty or substring throws.
		String title = name.substring(0, 1)  + (gender == 1 ?  "先生": "女士")+"借款" + MoneyUtils.toWanStringFromFen(peizi_zijin) + "元 "
				+ "|" +"市值" + MoneyUtils.toWanStringFromFen(benjin + peizi_zijin) + "元"+"股票做抵押";
		
		return title;
	}
}
