/*
 * Reads screen size and density from the context's display metrics.
 */
package com.dalberix.library.utils;

import android.content.Context;

public class ScreenUtils {

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dip to pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.0,
		// cast to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
