/*
 * Receives Xiaomi push callbacks and routes a tapped notification by its type extra to a detail or
 * entry screen. Failed commands and a failed registration go to ErrorReport. A successful
 * registration sets the logged-in user's id as the alias, which completes the flow started by
 * XiaomiHelper.registerPushService. Arrived and pass-through messages are ignored.
 */
package com.dalberix.android.service.push.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.ui.activity.EntryActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailQActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailSActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailWActivity;
import com.dalberix.library.utils.device.DeviceInfo;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

public class MessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Map<String, String> map = message.getExtra();
		String msgType = map.get("type");
		if (msgType == null)
			return;
		// Type 6002 opens EntryActivity with url and title; a missing or empty url cancels it, and
		// a missing title becomes empty.
		if (msgType.equals("6002")) {
			String url = map.get("url");
			String title = map.get("title");
			if (url == null || url.length() == 0) 
				return;

			if (title == null) title = "";

			Intent itt = new Intent(context, EntryActivity.class);
			// Starting an activity from a non-activity context needs NEW_TASK, and CLEAR_TOP
			// closes screens above an already running copy.
			itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itt.putExtra("title", title);
			itt.putExtra("url", url);
			context.startActivity(itt);
		} else if (msgType.equals("6001")) {
			// Type 6001 picks a wealth screen by subtype: 1, 2 and 3 map to the W, S and Q
			// activities. A missing or non-numeric subtype parses to 0 and is rejected by the
			// range check, which also keeps itt non-null below.
			String pId = map.get("id");
			String subType = map.get("subtype");
			int iSubType = 0;
			try {
				iSubType = Integer.parseInt(subType);
			} catch (Exception ex) {
				;
			}

			if (iSubType < 1 || iSubType > 3) {
				return;
			}
				
			Intent itt = null;
			switch(iSubType) {
			case 1:
				itt = new Intent(context, WealthDetailWActivity.class);
				break;
			case 2:
				itt = new Intent(context, WealthDetailSActivity.class);
				break;
			case 3:
				itt = new Intent(context, WealthDetailQActivity.class);
				break;
			default:
				break;
			}

			itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The id is passed on as an unparsed string, so a missing id arrives as null.
			itt.putExtra("wealth_id", pId);
			context.startActivity(itt);
		} else if (msgType.equals("6000")) {
			// Type 6000 needs a positive numeric id: "42" opens SimuDetailActivity with the long
			// 42, while a missing or bad id stays 0 and returns.
			String pId = map.get("id");
			long id = 0;
			try {
				id = Long.parseLong(pId);
			} catch (Exception ex) {
				;
			}

			if (id <= 0)
				return;

			Intent itt = new Intent(context, SimuDetailActivity.class);
			itt.putExtra("SIMU_ID", id);
			itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(itt);
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		// Only failures of the three commands named below are reported, and other failed commands
		// pass silently.
		if(message.getResultCode() != 0) {
			String command = message.getCommand();
			String extInfo = "device id : " + DeviceInfo.getDeviceId(context)
					+ "," + message.toString();
			if("set-alias".equals(command)) {
				ErrorReport.reportException(new Exception(
						"Xiaomi set alias failed"), extInfo);
			} else if("subscribe-topic".equals(command)) {
				ErrorReport.reportException(new Exception(
						"Xiaomi subscribe topic failed"), extInfo);
			} else if("unset-alias".equals(command)) {
				ErrorReport.reportException(new Exception(
						"Xiaomi unset alias failed"), extInfo);
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		if(message.getResultCode() == 0) {
			XiaomiHelper.setUserIdAsAlias();
		} else {
			String extInfo = "device id : " + DeviceInfo.getDeviceId(context)
					+ "," + message.toString();
			ErrorReport.reportException(new Exception(
					"Xiaomi push register failed"), extInfo);
		}
	}
}
