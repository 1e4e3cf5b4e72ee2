/*
 * Static wrappers that pass navigation-bar height and visibility queries straight to the utilcode
 * BarUtils and return its answers unchanged; the class holds no state, and its private constructor
 * stops it being instantiated.
 */
package com.veltatix.libbase.utils;

import android.app.Activity;
import android.content.Context;

/******************************************************************************
 * 描   述：导航栏工具类, handing on to the utilcode BarUtils.
 ******************************************************************************/
public class BarUtils {

    private BarUtils() {
    }

    public static int getNavBarHeight(Context context) {
        return com.blankj.utilcode.util.BarUtils.getNavBarHeight();
    }

    public static boolean isNavBarVisible(Activity activity) {
        return com.blankj.utilcode.util.BarUtils.isNavBarVisible(activity);
    }
}
