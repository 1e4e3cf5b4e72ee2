package com.veltatix.track.utils;

import android.content.Context;

/**
 * Converts between time line durations (microseconds) and track lengths (pixels) for a given
 * number of pixels per microsecond.
 */
public class TrackUtils {

    public static int durationToLength(long duration, double pixelPerMicrosecond) {
        return (int) Math.floor(duration * pixelPerMicrosecond + 0.5D);
    }

    public static long lengthToDuration(float length, double pixelPerMicrosecond) {
        return (long) Math.floor(length / pixelPerMicrosecond + 0.5D);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
