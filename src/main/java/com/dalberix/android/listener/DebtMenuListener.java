/*
 * Turns a click into onMenuClicked with the view's DebtInfo tag; a tag of another type throws
 * ClassCastException.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.debt.DebtInfo;

public abstract class DebtMenuListener implements View.OnClickListener {

	/**
	 * Kept for subclasses to forward clicks to; onClick never calls it.
	 */
	protected DebtMenuListener nextListener = null;

	@Override
	public void onClick(View view) {
		DebtInfo debtInfo = (DebtInfo) view.getTag();
		onMenuClicked(view, debtInfo);
	}
	
	public abstract void onMenuClicked(View view, DebtInfo debtInfo);

	public void setNextListener(DebtMenuListener listener)
	{
		nextListener = listener;
	}	
}
