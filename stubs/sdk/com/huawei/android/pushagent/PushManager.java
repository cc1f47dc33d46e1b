// Stand-in for the Huawei push SDK's pushagent.PushManager: keeps the tags of this app.
package com.huawei.android.pushagent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class PushManager {
	private static SharedPreferences tags(Context context) {
		return context.getSharedPreferences("hwpush_tags", Context.MODE_PRIVATE);
	}

	/**
	 * Kept only on the device here; Huawei's SDK sends tags to its server.
	 */
	public static void setTags(Context context, Map<String, String> tags) {
		SharedPreferences.Editor editor = tags(context).edit();
		for (Map.Entry<String, String> tag : tags.entrySet()) {
			editor.putString(tag.getKey(), tag.getValue());
		}
		editor.commit();
	}

	public static void deleteTags(Context context, List<String> keys) {
		SharedPreferences.Editor editor = tags(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
