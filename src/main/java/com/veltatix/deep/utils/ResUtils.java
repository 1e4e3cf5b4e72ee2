package com.veltatix.deep.utils;

import com.veltatix.libbase.utils.Utils;

/**
 * 描 述：Resource helpers of the pro editor.
 */
public class ResUtils {

    /**
     * The android.resource URI of a packaged image, so that it can stand where a cover path is
     * expected and be loaded like one.
     */
    public static String getMipmapToUri(int resId) {
        return "android.resource://" + Utils.getApp().getPackageName() + "/" + resId;
    }
}
