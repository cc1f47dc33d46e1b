package com.dalberix.android.entity;

/**
 * 理财计划订单
 */
public class LicaiPayExt
{
	/**
	 * Read by PayOrder.getLicaiId only when pay type is 7.
	 */
	public long licai_id = 0;
}
