// Stand-in for the Huawei push SDK's TrsQueryManager: the query a TrsQueryThread runs and where its record goes.
package com.huawei.android.pushagent.query;

import android.content.Context;

import com.huawei.android.pushagent.data.PushRecord;

public class TrsQueryManager {
	final Context context;
	private final String server;

	public TrsQueryManager(Context context, String server) {
		this.context = context;
		this.server = server;
	}

	String getQueryParams() {
		return server + "?pkg=" + context.getPackageName();
	}

	void handleRecord(PushRecord record) {
		record.save(context);
	}

	String describeQuery() {
		return getQueryParams();
	}
}
