// Stand-in for the Huawei push SDK's PushLog: writes errors to the Android log.
package com.huawei.android.pushagent.util;

import android.util.Log;

public class PushLog {
	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}
}
