package com.veltatix.libbase.utils;

/******************************************************************************
 * 描   述：防止重复点击
 ******************************************************************************/
public class DoubleClickUtils {
    /**
     * Two clicks on the same key closer together than this, in milliseconds, count as a double click.
     */
    private static final long INTERVAL = 500;
    private static String sLastKey;
    private static long sLastTime;

    private DoubleClickUtils() {
    }

    /**
     * True when the same key was clicked less than 500 ms ago.
     */
    public static boolean isDoubleClick(String key) {
        long now = System.currentTimeMillis();
        boolean isDouble = key != null && key.equals(sLastKey) && now - sLastTime < INTERVAL;
        sLastKey = key;
        sLastTime = now;
        return isDouble;
    }
}
