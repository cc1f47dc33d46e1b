/*
 * Drives the Huawei push agent with the application context from QuApplication, keeping state as
 * key-value tags. Registration requests a token and tags the vendor, login stores the user id
 * under USER_ID, and logout overwrites or deletes those tags.
 */
package com.dalberix.android.service.push.huawei;

import com.huawei.android.pushagent.api.PushManager;
import com.dalberix.android.QuApplication;
import com.dalberix.android.service.ErrorReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuaweiHelper {
	public static void registerPushService() {
		String key = "VENDOR";
		String value = "HUAWEI";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		
		PushManager.requestToken(QuApplication.instance().getApplicationContext());
		
		com.huawei.android.pushagent.PushManager.setTags(
				QuApplication.instance().getApplicationContext(), map);
	}
	
	public static void setUserIdAsAlias() {
		// Set user id as an alias
		if (QuApplication.instance().isLogout() == false)
		{
			long userId = QuApplication.instance().getUserState().getUserId();
			// Only a logged-in user with a positive id is tagged; otherwise the call does nothing
			// and leaves any earlier USER_ID tag in place.
			if(userId > 0) {
				String key = "USER_ID";
				String value = String.valueOf(userId);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(key, value);
				
				com.huawei.android.pushagent.PushManager.setTags(
						QuApplication.instance().getApplicationContext(), map);
			}
		}
	}
	
	/**
	 * Clearing rewrites the USER_ID tag rather than deleting it, while clearAllTags deletes both
	 * USER_ID and VENDOR.
	 */
	public static void clearAlias() {
		String key = "USER_ID";
		String value = "";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		
		com.huawei.android.pushagent.PushManager.setTags(
				QuApplication.instance().getApplicationContext(), map);
	}
	
	public static void clearAllTags() {
		List<String> list = new ArrayList<String>();
		list.add("USER_ID");
		list.add("VENDOR");
		try {
			com.huawei.android.pushagent.PushManager.deleteTags(
					QuApplication.instance().getApplicationContext(), list);
		} catch (Exception ex) {
			ErrorReport.reportException(ex, "Clear Huawei tags failed");
		}
	}
}
