/*
 * Holds app-wide settings as mutable static fields with built-in defaults. updateConfig overwrites
 * them from a server Configuration, and checkForceUpgrade compares the app's major version with
 * the server's.
 */
package com.dalberix.android.state;

import com.dalberix.android.entity.Configuration;
import com.dalberix.library.utils.NumberUtils;

public class GlobalConfig {
	
	public static String app_version = "2.05";
	
	/**
	 * 3600 * 24 * 7 = 604800, one week.
	 */
	public static int cookie_lifetime = 3600 * 24 * 7;	// seconds
	
	public static int remain_days_to_enable_yanqi = 15;
	
	public static String latest_android_version = "";
	
	public static String apk_release_notes = "";
	
	public static String latest_apk_url = "";
	
	public static int crash_report = 1;
	
	public static boolean progress_dlg_cancelable = true;
	
	public static boolean show_peizi_scale_according_array = false;

	// if the major version of the current app is less than the major version
	// of the server, the application should be upgraded.
	public static boolean checkForceUpgrade() {
		int curr = NumberUtils.getMajorVersion(app_version);
		int latest = NumberUtils.getMajorVersion(latest_android_version);
		
		// Both majors must be positive and the server's strictly higher, so equal majors never
		// force an upgrade.
		return curr > 0 && latest > 0 && latest>curr;
	}
	
	public static void updateConfig(Configuration conf) {
		if(conf != null) {
			latest_android_version = conf.latest_android_version;
			if(conf.android_config != null) {
				crash_report = conf.android_config.crash_report;
				latest_apk_url = conf.android_config.latest_apk;
				apk_release_notes = conf.android_config.apk_release_notes;
				// Server integers act as flags here: any value above zero is true, and zero or
				// less is false.
				progress_dlg_cancelable = conf.android_config.progress_dlg_cancelable>0;
				show_peizi_scale_according_array = 
						conf.android_config.enable_scale_array>0 ? true : false;
			}
		}
				
	}
	
}
