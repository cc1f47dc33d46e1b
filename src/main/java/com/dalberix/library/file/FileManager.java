package com.dalberix.library.file;

import android.content.Context;

import java.io.File;

public class FileManager {

	/**
	 * The folder name inside the app's cache folder, made if missing; null if it cannot be made.
	 */
	public static File getCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
