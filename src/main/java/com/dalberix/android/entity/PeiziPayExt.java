/*
 * Carries three payment values as public longs, each 0 until assigned.
 */
package com.dalberix.android.entity;

/**
 * 配资支付参数存储
 */
public class PeiziPayExt
{
	public long peizi_id = 0;//CostCreatePeiziIDToPay
	public long user_id = 0;//CostCreateUserID
	public long total_money = 0;//CostCreateMoneyToPay
}
