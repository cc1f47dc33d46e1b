/*
 * Pairs a date with its percent change, both set in the constructor.
 */
package com.dalberix.android.entity.stock;

public class StockCandleExtraData {
	public int date = 0;
	public float p_change = 0;

	public StockCandleExtraData(int mdate, float change) {
		date = mdate;
		p_change = change;
	}
}
