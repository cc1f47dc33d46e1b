/*
 * Static access to the app's default preferences: init stores the shared instance, and getBoolean
 * or putBoolean before init throws NullPointerException.
 */
package com.dalberix.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences; init must run first (the Application does it).
 */
public class PreferencesUtils {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		preferences.edit().putBoolean(key, value).commit();
	}
}
