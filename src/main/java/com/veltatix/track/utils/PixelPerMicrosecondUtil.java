package com.veltatix.track.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the zoom of the editor's time line: the default number of pixels per microsecond (one
 * eighth of the screen width per second) and the current one, whose ratio is the scale. Views
 * that follow the zoom register a listener.
 */
public class PixelPerMicrosecondUtil {
    private static final double SECONDS_PER_SCREEN = 8D;
    private static double sDefaultPixelPerMicrosecond;
    private static double sPixelPerMicrosecond;
    private static final List<PixelPerMicrosecondChangeListener> sListeners = new ArrayList<>();

    /**
     * Returns the current pixels per microsecond, working out the default from the screen width
     * the first time.
     */
    public static double getPixelPerMicrosecond(Context context) {
        if (sDefaultPixelPerMicrosecond <= 0) {
            sDefaultPixelPerMicrosecond = TrackUtils.getScreenWidth(context) / SECONDS_PER_SCREEN / 1000000D;
            sPixelPerMicrosecond = sDefaultPixelPerMicrosecond;
        }
        return sPixelPerMicrosecond;
    }

    /**
     * The current zoom against the default, 1 before any zoom.
     */
    public static float getScale() {
        if (sDefaultPixelPerMicrosecond <= 0) {
            return 1F;
        }
        return (float) (sPixelPerMicrosecond / sDefaultPixelPerMicrosecond);
    }

    public static int durationToLength(long duration) {
        return TrackUtils.durationToLength(duration, getPixelPerMicrosecond(Utils.getApp()));
    }

    public static int durationToLengthByDefault(long duration) {
        getPixelPerMicrosecond(Utils.getApp());
        return TrackUtils.durationToLength(duration, sDefaultPixelPerMicrosecond);
    }

    public static long lengthToDuration(int length) {
        return TrackUtils.lengthToDuration(length, getPixelPerMicrosecond(Utils.getApp()));
    }

    public static long lengthToDurationByDefault(int length) {
        getPixelPerMicrosecond(Utils.getApp());
        return TrackUtils.lengthToDuration(length, sDefaultPixelPerMicrosecond);
    }

    public static void addPixelPerMicrosecondChangeListener(PixelPerMicrosecondChangeListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removePixelPerMicrosecondChangeListener(PixelPerMicrosecondChangeListener listener) {
        sListeners.remove(listener);
    }

    public static void removeAllListener() {
        sListeners.clear();
    }

    /**
     * Told the new pixels per microsecond and scale when the zoom changes.
     */
    public interface PixelPerMicrosecondChangeListener {
        void onPixelPerMicrosecondChange(double pixelPerMicrosecond, float scale);
    }
}
