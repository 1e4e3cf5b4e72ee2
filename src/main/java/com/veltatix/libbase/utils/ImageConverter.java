package com.veltatix.libbase.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.InputStream;

/******************************************************************************
 * 描   述：图片尺寸工具类
 ******************************************************************************/
public class ImageConverter {
    private static final String ASSETS_PREFIX = "assets:/";

    private ImageConverter() {
    }

    /**
     * The picture's width and height in pixels, read without decoding it; null when it cannot be
     * read. "assets:/" paths are read from the app's assets.
     */
    public static Point getPicturePoint(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null && path.startsWith(ASSETS_PREFIX)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSETS_PREFIX.length()))) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
        } else {
            ImageUtils.decodeBitmap(path, options, context);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Point(options.outWidth, options.outHeight);
    }
}
