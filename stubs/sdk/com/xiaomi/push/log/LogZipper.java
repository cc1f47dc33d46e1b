// Stand-in for the Xiaomi push SDK's LogZipper: zips the app's log files written within a time span.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogZipper {
	private int sizeLimit = Integer.MAX_VALUE;

	void setSizeLimit(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	/**
	 * Packs files of filesDir/logs modified from start to end, up to sizeLimit bytes, into a zip
	 * in dir; returns null when nothing was packed.
	 */
	File pack(Context context, Date start, Date end, File dir) {
		File[] logs = new File(context.getFilesDir(), "logs").listFiles();
		if (logs == null) {
			return null;
		}
		File zip = new File(dir, "log_" + end.getTime() + ".zip");
		long size = 0;
		int count = 0;
		byte[] buffer = new byte[8192];
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			try {
				for (File log : logs) {
					long time = log.lastModified();
					if (!log.isFile() || time < start.getTime() || time > end.getTime()
							|| size + log.length() > sizeLimit) {
						continue;
					}
					out.putNextEntry(new ZipEntry(log.getName()));
					InputStream in = new FileInputStream(log);
					try {
						for (int n; (n = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					size += log.length();
					count++;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			count = 0;
		}
		if (count == 0) {
			zip.delete();
			return null;
		}
		return zip;
	}
}
