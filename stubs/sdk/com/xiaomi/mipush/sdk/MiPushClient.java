// Stand-in for the Xiaomi push SDK's MiPushClient: keeps the registration and the aliases of this app,
// and answers each command with its result, broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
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
		result(context, COMMAND_REGISTER);
	}

	public static void setAlias(Context context, String alias, String category) {
		Set<String> set = aliases(context);
		set.add(alias);
		prefs(context).edit().putStringSet(ALIAS, set).commit();
		result(context, "set-alias");
	}

	public static void unsetAlias(Context context, String alias, String category) {
		Set<String> set = aliases(context);
		set.remove(alias);
		prefs(context).edit().putStringSet(ALIAS, set).commit();
		result(context, "unset-alias");
	}

	/** The command's result (0, success) goes to the receiver the app's manifest declares. */
	private static void result(Context context, String command) {
		context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushCommandMessage(command, 0)));
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases(context));
	}
}
