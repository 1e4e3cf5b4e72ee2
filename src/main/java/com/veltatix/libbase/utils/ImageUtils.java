package com.veltatix.libbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/******************************************************************************
 * 描   述：图片工具类
 ******************************************************************************/
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes a file path or a content uri with the given options. With inJustDecodeBounds only
     * the options' out sizes are filled and null is returned.
     */
    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options, Context context) {
        if (!MUtils.isAndroidQUriPath(path)) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
