/*
 * Turns a click into onMenuClicked with the view's SimuTradingRecord tag; a tag of another type
 * throws ClassCastException.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.project.SimuTradingRecord;

public abstract class TradingRecordMenuListener implements View.OnClickListener {

	/**
	 * Stored for subclasses to forward clicks they don't handle; the base onClick does not call
	 * it.
	 */
	protected TradingRecordMenuListener nextListener = null;

	@Override
	public void onClick(View view) {
		SimuTradingRecord tradingRecord = (SimuTradingRecord) view.getTag();
		onMenuClicked(view, tradingRecord);
	}
	
	public abstract void onMenuClicked(View view, SimuTradingRecord tradingRecord);

	public void setNextListener(TradingRecordMenuListener listener)
	{
		nextListener = listener;
	}	
}
