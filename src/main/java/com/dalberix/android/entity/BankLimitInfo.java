/*
 * Builds a readable summary of a bank card's single-transaction, daily and first-time limits.
 */
package com.dalberix.android.entity;

import com.dalberix.library.utils.MoneyUtils;

public class BankLimitInfo
{
	public long once = 0;
	public long day = 0;
	public long first = 0;

	public String getLimitDescription()
	{
		String sDescription;
		
		// When the first-time limit equals the single limit, it is left out. For example,
		// once=first=5000 gives two parts, while first=1000 and once=5000 gives three parts, with
		// the first-time limit listed first.
		if(first == once)	//非首次限额
		{
			sDescription = "单笔限额" + MoneyUtils.toWanStringFromYuan(once) + "元,"
							+ "日限额" + MoneyUtils.toWanStringFromYuan(day) + "元";
		}
		else
		{
			sDescription = "首次限额" + MoneyUtils.toWanStringFromYuan(first) + "元,"
							+ "单笔限额" + MoneyUtils.toWanStringFromYuan(once) + "元,"
							+ "日限额" + MoneyUtils.toWanStringFromYuan(day) + "元";
		}
		
		return sDescription;
	}
}
