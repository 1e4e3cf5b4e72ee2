package com.veltatix.libbase.utils;

import android.text.TextUtils;

/******************************************************************************
 * 描   述：杂项工具类
 ******************************************************************************/
public class MUtils {

    private MUtils() {
    }

    /**
     * The text after the last dot, without the dot; null when there is none.
     */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int index = path.lastIndexOf('.');
        return index < 0 || index == path.length() - 1 ? null : path.substring(index + 1);
    }

    /**
     * Whether the path is a content uri, as media paths are from Android Q on.
     */
    public static boolean isAndroidQUriPath(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean isZh() {
        return Utils.isZh();
    }

    /**
     * The number in text, or defaultValue when it is not one.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
