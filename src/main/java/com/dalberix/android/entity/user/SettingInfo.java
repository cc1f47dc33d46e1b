/*
 * Holds two per-user automation flags as ints, both defaulting to zero.
 */
package com.dalberix.android.entity.user;

/**
 * 用户设置信息
 */
public class SettingInfo {
	public int invest_month_auto = 0;	//是否自动送出，0：否，1：送出
	public int lixi_auto = 0;	//是否自动领取
}
