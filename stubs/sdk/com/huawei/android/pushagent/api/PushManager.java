// Stand-in for the Huawei push SDK's api.PushManager: records that the app asked for a push token.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
	public static void requestToken(Context context) {
		context.getSharedPreferences("hwpush", Context.MODE_PRIVATE).edit()
				.putLong("token_requested", System.currentTimeMillis()).commit();
	}
}
