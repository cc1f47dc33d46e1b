/*
 * Calls onMenuClicked with the clicked view's tag cast to UCWealthTouziInfo; there is no null
 * check, so untagged views pass null.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.UCWealthTouziInfo;

public abstract class WealthTouziMenuListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		UCWealthTouziInfo uCWealthTouziInfo = (UCWealthTouziInfo) view.getTag();
		onMenuClicked(view, uCWealthTouziInfo);
	}
	
	public abstract void onMenuClicked(View view, UCWealthTouziInfo uCWealthTouziInfo);
}
