/*
 * Collects device identifiers and build details. getDeviceId falls back from the IMEI to
 * ANDROID_ID and then to a random UUID kept in the private "device_info" preferences, so the last
 * fallback is the same on every call. getExtInfo reads every source at once and serializes them
 * with Gson. Each reader turns a null or failed read into an empty string, which is what lets the
 * fallback chain test each result with TextUtils.isEmpty.
 */
package com.dalberix.library.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.UUID;

public class DeviceInfo {
	private static final String PREFS_NAME = "device_info";
	private static final String KEY_INSTALL_ID = "install_id";

	/**
	 * The phone's IMEI where the system still gives it, else ANDROID_ID, else an id made once per
	 * install.
	 */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		if (TextUtils.isEmpty(id)) {
			id = getAndroidId(context);
		}
		if (TextUtils.isEmpty(id)) {
			id = getInstallId(context);
		}
		return id;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Every id the device has, as JSON of DeviceExtInfo; an id that cannot be read stays "".
	 */
	public static String getExtInfo(Context context) {
		DeviceExtInfo info = new DeviceExtInfo();
		// Uses getImei directly, so DEVICE_ID can be empty here even when getDeviceId returns a
		// fallback.
		info.DEVICE_ID = getImei(context);
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			info.WIFI_MAC = notNull(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
		}
		info.ANDROID_ID = getAndroidId(context);
		info.BUILD_SERIAL = notNull(Build.SERIAL);
		// This creates and stores the install id on first use, even if getDeviceId never needed
		// it.
		info.INSTALL_ID = getInstallId(context);
		return new Gson().toJson(info);
	}

	// Newer systems refuse the IMEI to ordinary apps with a SecurityException.
	private static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return notNull(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	private static String getAndroidId(Context context) {
		return notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	private static String getInstallId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_INSTALL_ID, null);
		// Only a missing key makes a new UUID; once one is stored, every later call returns it.
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit blocks until the new id is written.
			sp.edit().putString(KEY_INSTALL_ID, id).commit();
		}
		return id;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
