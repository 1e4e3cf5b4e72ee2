package com.veltatix.common.model;

/**
 * The time effect of the timeline: its mode (0 = none) and the timeline position it applies at,
 * in microseconds.
 */
public class TimeFxInfo {
    private int mTimeFxMode;
    private long mTimelineFxPosition;

    /**
     * Back to no time effect at position 0.
     */
    public void resetTimeFxInfo() {
        mTimeFxMode = 0;
        mTimelineFxPosition = 0;
    }

    public int getTimeFxMode() {
        return mTimeFxMode;
    }

    public void setTimeFxMode(int timeFxMode) {
        mTimeFxMode = timeFxMode;
    }

    public long getTimelineFxPosition() {
        return mTimelineFxPosition;
    }

    public void setTimelineFxPosition(long timelineFxPosition) {
        mTimelineFxPosition = timelineFxPosition;
    }
}
