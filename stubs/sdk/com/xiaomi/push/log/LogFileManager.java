// Stand-in for the Xiaomi push SDK's LogFileManager: holds the log tasks and the queue of packs to upload.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogFileManager {
	final Context context;
	final List<UploadTask> uploadQueue = new CopyOnWriteArrayList<UploadTask>();

	public LogFileManager(Context context) {
		this.context = context;
	}

	/**
	 * Deletes packs in .logcache older than keepMillis, except those waiting for upload.
	 */
	void deleteLogFiles(long keepMillis) {
		File[] files = new File(context.getExternalFilesDir(null) + "/" + ".logcache").listFiles();
		if (files == null) {
			return;
		}
		long limit = System.currentTimeMillis() - keepMillis;
		for (File file : files) {
			boolean queued = false;
			for (UploadTask task : uploadQueue) {
				queued |= task.file.equals(file);
			}
			if (!queued && file.lastModified() <= limit) {
				file.delete();
			}
		}
	}

	abstract class LogTask {
		public abstract void zipLogs();

		public abstract void finishTask();
	}

	class UploadTask {
		final String label;
		final String description;
		final File file;
		final boolean uploadNow;

		UploadTask(String label, String description, File file, boolean uploadNow) {
			this.label = label;
			this.description = description;
			this.file = file;
			this.uploadNow = uploadNow;
		}
	}
}
