/*
 * Builds and initializes one shared Universal Image Loader on first request and hands that same
 * instance to every later caller. Its caching and thread settings are fixed in initImageLoader.
 */
package com.dalberix.android.util;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalberix.android.QuApplication;

public class ImageLoaderUtil {
	private static ImageLoader imageLoader = null;

	/**
	 * Synchronized so that two first calls at once cannot both run init on the singleton.
	 */
	public synchronized static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			initImageLoader(imageLoader);
		}
		return imageLoader;
	}

    private static void initImageLoader(ImageLoader imageLoader) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();

        // The thread count matches the number of CPU cores. Memory keeps one decoded size per
        // image, in a 4 MB LRU cache, for images up to 480x320. The disc cache is 50 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                QuApplication.instance().getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPoolSize(Runtime.getRuntime().availableProcessors())
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheExtraOptions(480, 320).discCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(config);
    }
}
