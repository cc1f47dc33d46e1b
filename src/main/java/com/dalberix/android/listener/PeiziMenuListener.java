/*
 * Passes each click to onMenuClicked with the view's tag cast to UCPeiziInfo; a null tag arrives
 * as null.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.UCPeiziInfo;

public abstract class PeiziMenuListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		UCPeiziInfo peiziInfo = (UCPeiziInfo) view.getTag();
		onMenuClicked(view, peiziInfo);
	}
	
	public abstract void onMenuClicked(View view, UCPeiziInfo peiziInfo);
}
