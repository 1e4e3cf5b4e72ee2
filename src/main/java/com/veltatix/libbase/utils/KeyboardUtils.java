/*
 * Static wrappers that pass soft-keyboard show, hide and height-change listener calls straight to
 * the utilcode KeyboardUtils, plus a local listener interface that extends utilcode's so callers
 * can hand it to registerSoftInputChangedListener as is.
 */
package com.veltatix.libbase.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/******************************************************************************
 * 描   述：软键盘工具类, handing on to the utilcode KeyboardUtils.
 ******************************************************************************/
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void showSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view);
    }

    public static void showSoftInput(View view, int flags) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view, flags);
    }

    public static void hideSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Registration is per activity; undo it with
     * unregisterSoftInputChangedListener(activity.getWindow()), since the removal side takes the
     * window, not the activity.
     */
    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(activity, listener);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(window);
    }

    /**
     * Told the keyboard height, 0 when it closes.
     */
    public interface OnSoftInputChangedListener extends com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener {
    }
}
