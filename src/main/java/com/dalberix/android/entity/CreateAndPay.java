/*
 * Result of creating an order, holding the peizi id and the order id string.
 */
package com.dalberix.android.entity;

/**
 * 订单创建结果Ext
 */
public class CreateAndPay
{
	public long peizi_id = 0;
	public String order_id = "";
}
