package com.dalberix.library.cache.diskcache;

import com.dalberix.library.utils.Common;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Strings kept on disk under free-form keys, on a DiskLruCache with one value per entry. Keys
 * are stored as their MD5, since DiskLruCache takes only [a-z0-9_-] keys.
 */
public class SimpleDiskCache {
	private final DiskLruCache diskLruCache;

	private SimpleDiskCache(DiskLruCache diskLruCache) {
		this.diskLruCache = diskLruCache;
	}

	/**
	 * maxSize in bytes; the least recently used entries go when it is passed. A new appVersion
	 * drops what an older one stored.
	 */
	public static SimpleDiskCache open(File dir, int appVersion, long maxSize) throws IOException {
		return new SimpleDiskCache(DiskLruCache.open(dir, appVersion, 1, maxSize));
	}

	/**
	 * null when nothing is stored under the key.
	 */
	public StringEntry getString(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = diskLruCache.get(Common.md5(key));
		if (snapshot == null) {
			return null;
		}
		try {
			return new StringEntry(snapshot.getString(0));
		} finally {
			snapshot.close();
		}
	}

	public void put(String key, String value) throws IOException {
		DiskLruCache.Editor editor = diskLruCache.edit(Common.md5(key));
		editor.set(0, value);
		editor.commit();
	}

	public static class StringEntry {
		private final String string;

		private StringEntry(String string) {
			this.string = string;
		}

		public String getString() {
			return string;
		}
	}
}
