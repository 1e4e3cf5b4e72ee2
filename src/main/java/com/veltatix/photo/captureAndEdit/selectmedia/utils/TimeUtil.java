package com.veltatix.photo.captureAndEdit.selectmedia.utils;

import java.util.Locale;

/**
 * Time text for the media lists.
 */
public class TimeUtil {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on: 65 gives "01:05", 3725 "01:02:05".
     */
    public static String secToTime(int time) {
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
