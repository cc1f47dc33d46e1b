/*
 * Two independent flags for monthly and daily auto-invest, both off by default, with a plain
 * getter and setter for each.
 */
package com.dalberix.android.entity;

/**
 * 自动投资设置
 */
public class AutoInvestSetting
{
	public boolean month_auto = false;
	public boolean day_auto = false;
	
	public boolean isAutoMonth()
	{
		return month_auto;
	}
	
	public boolean isAutoDay()
	{
		return day_auto;
	}
	
	public void setAutoDay(boolean bEable)
	{
		day_auto = bEable;
	}
	
	public void setAutoMonth(boolean bEable)
	{
		month_auto = bEable;
	}
}
