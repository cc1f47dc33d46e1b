/*
 * Extra order data for a debt payment, giving the debt id, shares and type.
 */
package com.dalberix.android.entity;

/**
 * 债权附属订单信息
 */
public class DebtPayExt
{
	public long debt_id = 0;
	public long debt_shares = 0;
	public int debt_type = 0;
}
