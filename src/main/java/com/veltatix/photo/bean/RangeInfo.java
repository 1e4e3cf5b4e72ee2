package com.veltatix.photo.bean;

/**
 * One tab of the capture duration row: its title and the shortest and longest recording it allows,
 * in microseconds. Story-mode tabs carry only a title.
 */
public class RangeInfo {
    private String mName;
    private long mMinDuration;
    private long mMaxDuration;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getMinDuration() {
        return mMinDuration;
    }

    public void setMinDuration(long minDuration) {
        mMinDuration = minDuration;
    }

    public long getMaxDuration() {
        return mMaxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        mMaxDuration = maxDuration;
    }
}
