/*
 * Static screen-size helpers in pixels. The no-argument width, height and status-bar height come
 * from the utilcode library, while the forms taking a Context read that context's display metrics
 * directly.
 */
package com.veltatix.libbase.utils;

import android.content.Context;

/******************************************************************************
 * 描   述：屏幕工具类, handing on to the utilcode ScreenUtils and BarUtils.
 ******************************************************************************/
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenWidth(Context context) {
        // Uses the given context's own resources, so the result follows that context's display
        // metrics and not the library's application.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    public static int getStatusBarHeight() {
        return com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
    }

    /**
     * dp to px, rounded.
     */
    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative dp: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
