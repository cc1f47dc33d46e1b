/*
 * Hands each click to onMenuClicked with the view's tag cast to MySimuTouziInfo; a null tag is
 * passed through as null.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.project.MySimuTouziInfo;

public abstract class SimuTouziMenuListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		MySimuTouziInfo projectInfo = (MySimuTouziInfo) view.getTag();
		onMenuClicked(view, projectInfo);
	}
	
	public abstract void onMenuClicked(View view, MySimuTouziInfo projectInfo);
}
