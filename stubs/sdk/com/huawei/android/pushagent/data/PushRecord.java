// Stand-in for the Huawei push SDK's PushRecord: the push server address a TRS query gives, kept on the device.
package com.huawei.android.pushagent.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PushRecord {
	private static final String PREFS = "hwpush_record";
	private final String host;
	private final int port;

	/**
	 * The record last saved on this device; empty, and so not valid, when there is none.
	 */
	public PushRecord(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		host = prefs.getString("host", "");
		port = prefs.getInt("port", 0);
	}

	public PushRecord(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public boolean isValid() {
		return host.length() > 0 && port > 0;
	}

	public void save(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("host", host).putInt("port", port).commit();
	}
}
