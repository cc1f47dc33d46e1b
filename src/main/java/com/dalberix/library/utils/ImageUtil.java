/*
 * Loads images from a file path or content Uri downsampled into an ImageView, or returns them as
 * JPEG bytes. Each load runs two passes: a bounds-only decode, from which getImageScale picks a
 * power-of-two inSampleSize, then the real decode at that size. The Uri methods open a fresh
 * stream for each pass because the bounds pass consumes its stream. Exceptions in the Uri methods
 * are swallowed.
 */
package com.dalberix.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Sampling keeps doubling until both decoded dimensions fall below these 600-pixel limits.
     */
    private static int IMAGE_MAX_WIDTH = 600;
    private static int IMAGE_MAX_HEIGHT = 600;

    public static void setImageSrc(ImageView image, String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = getImageScale(filePath);

        Bitmap bm = BitmapFactory.decodeFile(filePath, option);
        // If decoding fails, bm is null and the view is cleared.
        image.setImageBitmap(bm);
    }

    private static int getImageScale(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);

        int scale = 1;
        // For 2400x1800 the scale goes 1, 2, 4, 8. At 4 the width is exactly 600, which still
        // counts, so the image decodes at 300x225. An unreadable file leaves outWidth at -1,
        // giving scale 1.
        while (option.outWidth / scale >= IMAGE_MAX_WIDTH || option.outHeight / scale >= IMAGE_MAX_HEIGHT) {
            scale *= 2;
        }
        return scale;
    }

    private static int getImageScale(Uri uri, Context context) {
        // Remains 4 if opening or reading the stream throws before scale is reset.
        int scale = 4;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, option);
            is.close();

            scale = 1;
            while (option.outWidth / scale >= IMAGE_MAX_WIDTH || option.outHeight / scale >= IMAGE_MAX_HEIGHT) {
                scale *= 2;
            }

        } catch (Exception e) {
        }

        return scale;
    }

    public static void setImageSrc(ImageView image, Uri uri, Context context) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = getImageScale(uri, context);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, option);
            is.close();

            // If anything above throws, the view keeps its previous image.
            image.setImageBitmap(bmp);
        } catch (Exception e) {
        }
    }

    // 缩小图片并转为JPEG字节
    public static byte[] resizeImage(Uri uri, Context context) {
        // Stays null if opening, decoding or compressing fails; otherwise holds the sampled bitmap
        // as quality-100 JPEG bytes.
        byte[] result = null;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = getImageScale(uri, context);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, option);
            is.close();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            result = baos.toByteArray();
        } catch (Exception e) {
        }
        return result;
    }

}
