// Stand-in for the Huawei push SDK's TrsDataLoader: asks the TRS server for the push server address.
package com.huawei.android.pushagent.util.trs;

import android.content.Context;

import com.huawei.android.pushagent.data.PushRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class TrsDataLoader {
	/**
	 * Reads "host:port" from the first line the query url answers; null when it gives none.
	 */
	public static PushRecord loadRecord(Context context, String queryUrl) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(queryUrl).openStream(), "UTF-8"));
		try {
			String line = reader.readLine();
			int colon = line == null ? -1 : line.lastIndexOf(':');
			if (colon < 0) {
				return null;
			}
			return new PushRecord(line.substring(0, colon).trim(), Integer.parseInt(line.substring(colon + 1).trim()));
		} finally {
			reader.close();
		}
	}
}
