// Stand-in for the Xiaomi push SDK's StorageUtils: tells whether external storage is mounted.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class StorageUtils {
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
