/*
 * Sets up a process-wide Universal Image Loader with a disk cache folder on external storage, a
 * memory cache of half the heap and shared display options, then loads URLs into ImageViews
 * through them. init must run before loadImage, since loadImage uses the options built there.
 * cancleAllResources empties the memory cache and shuts the loader down.
 */
package com.dalberix.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dalberix.library.utils.ScreenUtils;

import java.io.File;

/**
 * 图片加载
 */
public class ImageLoaderWapper {

    private static ImageLoaderConfiguration configuration;
    private static DisplayImageOptions options;

    public static void init(Context context) {
        // The cache folder is created if it does not exist yet.
        String path = Environment.getExternalStorageDirectory()  + File.separator + "Dalberix/cache";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Half the maximum heap, e.g. a 256 MB heap gives 134217728 bytes, cast to int for
        // LruMemoryCache.
        long maxMemoryEachCache = Runtime.getRuntime().maxMemory() / 2;
        int width = ScreenUtils.getScreenW(context);
        int height = ScreenUtils.getScreenH(context);
        // Ten loading threads; bitmaps kept in memory are limited to the screen's width and
        // height.
        configuration = new ImageLoaderConfiguration.Builder(context).threadPoolSize(10)
                .discCache(new UnlimitedDiscCache(file)).memoryCache(new LruMemoryCache((int) maxMemoryEachCache))
                .memoryCacheExtraOptions(width, height).build();
        ImageLoader.getInstance().init(configuration);

        // Each display caches in memory and on disk and waits 100 ms before loading.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(100).build();
    }

    private static ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Sets the bitmap itself, casting the view to ImageView, which holds because loadImage
            // only passes ImageViews.
            if (view != null && loadedImage != null) {
                ((ImageView)view).setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options,listener);
    }

    public static void cancleAllResources() {
        ImageLoader loader =  ImageLoader.getInstance();
        loader.clearMemoryCache();
        // After destroy the loader has no configuration, so init is needed again before further
        // loads.
        loader.destroy();
    }
}
