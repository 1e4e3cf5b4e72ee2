package com.veltatix.libbase.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.Collection;
import java.util.Map;
import java.util.Locale;

/******************************************************************************
 * 描   述：通用工具类
 ******************************************************************************/
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for a null or empty map.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Whether index is a valid position in the list.
     */
    public static boolean isIndexAvailable(int index, Collection<?> collection) {
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * Whether the context's locale language is Chinese.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * 圆角纯色背景
     */
    public static GradientDrawable getRadiusDrawable(int radius, int color) {
        return DrawableUitls.getRadiusDrawable(radius, color);
    }

    /**
     * 带边框的圆角背景
     */
    public static GradientDrawable getRadiusDrawable(int borderWidth, int borderColor, int radius, int bgColor) {
        return DrawableUitls.getRadiusDrawable(borderWidth, borderColor, radius, bgColor);
    }

    /**
     * 带边框的圆角背景, colours as "#AARRGGBB" or "#RRGGBB" strings.
     */
    public static GradientDrawable getRadiusDrawable(int borderWidth, String borderColor, int radius, String bgColor) {
        return getRadiusDrawable(borderWidth, Color.parseColor(borderColor), radius, Color.parseColor(bgColor));
    }

    public static GradientDrawable getRadiusDrawable(int borderWidth, int borderColor, int radius, String bgColor) {
        return getRadiusDrawable(borderWidth, borderColor, radius, Color.parseColor(bgColor));
    }

    /**
     * 每个角单独的圆角背景, radii in the order top-left, top-right, bottom-left, bottom-right.
     */
    public static GradientDrawable getRadiusDrawable(int topLeft, int topRight, int bottomLeft, int bottomRight, int color) {
        return DrawableUitls.getRadiusDrawable(topLeft, topRight, bottomLeft, bottomRight, color);
    }
}
