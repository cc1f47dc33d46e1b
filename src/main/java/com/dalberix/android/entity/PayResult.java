/*
 * Payment result: pay_succ starts at the -10000 sentinel and err_msg is empty until the server
 * fills them in.
 */
package com.dalberix.android.entity;

/**
 * 支付结果
 */
public class PayResult
{
	public int pay_succ = -10000;
	public String err_msg = "";
	
	public int getPayResult() { return pay_succ;}
	public String getFailureMsg() { return err_msg; }
}
