/*
 * Callbacks for left and right title bar button clicks, with the button id.
 */
package com.dalberix.android.listener;

import android.view.View;

public interface TitleBarListener {
	public void onLeftClicked(int btnID, View view);
	public void onRightClicked(int btnID, View view);
}
