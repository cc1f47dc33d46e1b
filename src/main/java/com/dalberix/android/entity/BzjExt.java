/*
 * Extra order data for a margin payment, linking it to a peizi id.
 */
package com.dalberix.android.entity;

/**
 * 保证金附属订单信息
 */
public class BzjExt
{
	public long peizi_id = 0;
}
