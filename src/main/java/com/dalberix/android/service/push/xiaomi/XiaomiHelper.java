/*
 * Wraps MiPushClient calls with the application context. Registration uses the fixed app id and
 * key, and the user id alias is set only for a logged-in user with a positive id.
 */
package com.dalberix.android.service.push.xiaomi;

import com.dalberix.android.QuApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiHelper {
	public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
	public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

	public static void registerPushService() {
		MiPushClient.registerPush(QuApplication.instance().getApplicationContext(),
				XiaomiHelper.APP_ID, XiaomiHelper.APP_KEY);
	}
	
	public static void setUserIdAsAlias() {
		// Set user id as an alias
		if (QuApplication.instance().isLogout() == false)
		{
			long userId = QuApplication.instance().getUserState().getUserId();
			if(userId > 0) {
				MiPushClient.setAlias(QuApplication.instance()
						.getApplicationContext(), String.valueOf(userId), "");
			}
		}
	}
	
	public static void clearAlias(String alias) {
		MiPushClient.unsetAlias(QuApplication.instance().getApplicationContext(), alias, "");
	}
	
	/**
	 * Removes every alias the client reports with one unset call each, and a null list clears
	 * nothing.
	 */
	public static void clearAllAlias() {
		List<String> list = MiPushClient.getAllAlias(QuApplication.instance().getApplicationContext());
		if(list != null) {
			for(String alias : list) {
				clearAlias(alias);
			}
		}
	}
}
