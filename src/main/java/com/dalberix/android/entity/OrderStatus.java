/*
 * Combines an order with the payer's auth info so the caller can tell whether verification is
 * still needed.
 */
package com.dalberix.android.entity;

public class OrderStatus
{
	public OrderInfo order_info = null;
	public AuthInfo auth_info = null;
	
	// 判断认证信息是否空 或者 未提交认证
	public boolean isAuthRequired() { return ((auth_info == null) || !auth_info.isIDAuthSubmited());}
}
