// Stand-in for the Xiaomi push SDK's MiPushMessage: a delivered message with its extra key/values.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
	private Map<String, String> extra = new HashMap<String, String>();

	public Map<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = new HashMap<String, String>(extra);
	}

	@Override
	public String toString() {
		return "MiPushMessage" + extra;
	}
}
