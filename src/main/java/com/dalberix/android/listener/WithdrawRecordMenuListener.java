/*
 * Forwards each click to onMenuClicked with the view's tag cast to WithdrawInfo, null included.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.WithdrawInfo;

public abstract class WithdrawRecordMenuListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		WithdrawInfo info = (WithdrawInfo) view.getTag();
		onMenuClicked(view, info);
	}
	
	public abstract void onMenuClicked(View view, WithdrawInfo info);
}
