package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Small screen and device helpers of the capture and edit screens.
 */
public class Util {

    /**
     * dp to pixels at the screen density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }

    /**
     * Whether this phone is the one model that needs special handling (see
     * CaptureAndEditUtil.checkMobileModel); capture then previews in the plain live window.
     */
    public static boolean isSpecialDevices() {
        return CaptureAndEditUtil.checkMobileModel() == 1;
    }
}
