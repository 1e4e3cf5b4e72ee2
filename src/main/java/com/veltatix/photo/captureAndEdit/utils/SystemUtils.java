package com.veltatix.photo.captureAndEdit.utils;

import java.util.Locale;

/**
 * System locale helpers of the capture screens.
 */
public class SystemUtils {

    /**
     * Whether the default locale's language is Chinese.
     */
    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
