package com.dalberix.android.ui.widget;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.dalberix.android.R;

/**
 * Colours the status and navigation bars with the app's title colour.
 */
public class SystemBarTintManager {

	private final Window mWindow;
	private final int mTintColor;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
		mTintColor = activity.getResources().getColor(R.color.qcg_red);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mWindow.setStatusBarColor(mTintColor);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mWindow.setNavigationBarColor(mTintColor);
	}
}
