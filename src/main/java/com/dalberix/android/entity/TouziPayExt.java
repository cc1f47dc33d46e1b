/*
 * Holds a single payment value, peizi_id, as a public long that is 0 until assigned.
 */
package com.dalberix.android.entity;

/**
 * 投资支付参数存储
 */
public class TouziPayExt
{
	public long peizi_id = 0;//ThirdPayPeiziID
}
