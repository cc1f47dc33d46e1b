/*
 * Routes push registration and user-alias calls to one vendor SDK helper, chosen by device brand:
 * a brand equal to "huawei" in any letter case uses the Huawei helper, and every other brand uses
 * the Xiaomi one. Each entry point catches its own failure and reports it through ErrorReport
 * rather than throwing to the caller.
 */
package com.dalberix.android.service.push;

import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.service.push.huawei.HuaweiHelper;
import com.dalberix.android.service.push.xiaomi.XiaomiHelper;
import com.dalberix.library.utils.device.DeviceInfo;

public class PushHelper {
	
	private static boolean isHuaweiDevice() {
		return DeviceInfo.getBrand().toLowerCase().equals("huawei");
	}
	
	public static void registerPushService() {
		try {
			if(isHuaweiDevice()) {
				HuaweiHelper.registerPushService();
			} else {
				XiaomiHelper.registerPushService();
			}
		} catch(Exception ex) {
			// The brand check runs again here so the report records which vendor path was tried.
			ErrorReport.reportException(ex, "register push service failed."
					+ "[isHuawei=" + isHuaweiDevice() + "]");
		}
	}
	
	public static void setUserIdAsAlias() {
		try {
			if(isHuaweiDevice()) {
				HuaweiHelper.setUserIdAsAlias();
			} else {
				XiaomiHelper.setUserIdAsAlias();
			}
			
		} catch(Exception ex) {
			ErrorReport.reportException(ex, "set user id as alias failed");
			
		}
	}
	
	public static void clearUserIdAlias() {
		try {
			if(isHuaweiDevice()) {
				HuaweiHelper.clearAlias();
			} else {
				XiaomiHelper.clearAllAlias();
			}
			
		} catch(Exception ex) {
			ErrorReport.reportException(ex, "clear user id alias failed");
		}
	}
	
}
