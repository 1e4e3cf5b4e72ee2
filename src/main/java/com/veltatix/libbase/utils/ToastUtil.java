/*
 * Short-duration toast helpers. The resource-id form resolves the string through the context and
 * then hands on to the text form.
 */
package com.veltatix.libbase.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/******************************************************************************
 * 描   述：Toast工具类
 ******************************************************************************/
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown in the middle of the screen.
     */
    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets replaces the toast's default position with the centre
        // of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
