/*
 * Formats durations as clock text and floats to one decimal place; the microsecond and millisecond
 * versions truncate to whole seconds and share sec2Time.
 */
package com.veltatix.libbase.utils;

import java.util.Locale;

/******************************************************************************
 * 描   述：格式化工具类
 ******************************************************************************/
public class FormatUtils {

    private FormatUtils() {
    }

    /**
     * 微秒转时间, e.g. 65,000,000 gives "01:05".
     */
    public static String microsecond2Time(long microsecond) {
        // Integer division drops the fraction, so 65,999,999 µs still gives 65 s and "01:05".
        return sec2Time((int) (microsecond / 1000000));
    }

    /**
     * 毫秒转时间, e.g. 65,000 gives "01:05".
     */
    public static String millisecond2Time(long millisecond) {
        return sec2Time((int) (millisecond / 1000));
    }

    /**
     * 秒转时间, "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String sec2Time(int second) {
        // Negative input shows as "00:00".
        if (second < 0) {
            second = 0;
        }
        // For example 3725 s: hour 1, minute 3725 % 3600 = 125, 125 / 60 = 2, sec 5, giving
        // "01:02:05".
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, sec);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, sec);
    }

    /**
     * One decimal place, e.g. 2.46f gives "2.5".
     */
    public static String objectFormat2String(float value) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
