/*
 * Three public strings, each empty rather than null until assigned.
 */
package com.dalberix.android.entity;

/**
 * 托管支付信息
 */
public class TuoGuanPay
{
	public String ticket = "";
	public String deposit_status = "";
	public String out_trade_no = "";
}
