package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A transition between the clip at index and the next clip of a video track: builtin name or
 * package id (desc), duration in microseconds and the icon the menu shows for it.
 */
public class MeicamTransition implements Serializable, Cloneable {
    /** Duration a new transition gets. */
    public static final long DEFAULT_DURATION = 1000000;
    private int mIndex;
    private int mTrackIndex;
    private String mType;
    private String mDesc;
    private long mDuration = DEFAULT_DURATION;
    private String mIconPath;
    private int mIconResourceId;

    public MeicamTransition(int index, String type, String desc) {
        mIndex = index;
        mType = type;
        mDesc = desc;
    }

    /** Index of the clip the transition follows. */
    public int getIndex() {
        return mIndex;
    }

    void setIndex(int index) {
        mIndex = index;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    /** "builtin" or "package". */
    public String getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        mIconResourceId = iconResourceId;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
