/*
 * Casts the clicked view's tag to WealthTouziTarget and calls onMenuClicked; a view with no tag is
 * ignored, so implementations never get null.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.WealthTouziTarget;

public abstract class WealthTouziDetailMenuListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		WealthTouziTarget uCWealthTouziInfo = (WealthTouziTarget) view.getTag();
		if (null != uCWealthTouziInfo)
			onMenuClicked(view, uCWealthTouziInfo);
	}
	
	public abstract void onMenuClicked(View view, WealthTouziTarget uCWealthTouziInfo);
}
