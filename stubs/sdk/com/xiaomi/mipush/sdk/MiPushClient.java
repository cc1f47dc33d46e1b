// Stand-in for the Xiaomi push SDK's MiPushClient: keeps the registration and the aliases of this app.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	private static final String PREFS = "mipush";
	private static final String ALIAS = "alias";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static Set<String> aliases(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(ALIAS, new HashSet<String>()));
	}

	public static void registerPush(Context context, String appId, String appKey) {
		prefs(context).edit().putString("app_id", appId).putString("app_key", appKey).commit();
	}

	public static void setAlias(Context context, String alias, String category) {
		Set<String> set = aliases(context);
		set.add(alias);
		prefs(context).edit().putStringSet(ALIAS, set).commit();
	}

	public static void unsetAlias(Context context, String alias, String category) {
		Set<String> set = aliases(context);
		set.remove(alias);
		prefs(context).edit().putStringSet(ALIAS, set).commit();
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases(context));
	}
}
