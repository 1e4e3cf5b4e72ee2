package com.veltatix.common.model;

/**
 * A timeline filter laid over a time span: the fx name (a builtin name or a package id), its in
 * and out points in microseconds, and whether it was added while the timeline played in reverse,
 * so that rebuilding can mirror the span when the reverse state changes.
 */
public class TimeFilterInfo {
    private String mName;
    private long mInPoint;
    private long mOutPoint;
    private boolean mAddInReverseMode;

    public TimeFilterInfo(String name, long inPoint, long outPoint, boolean addInReverseMode) {
        mName = name;
        mInPoint = inPoint;
        mOutPoint = outPoint;
        mAddInReverseMode = addInReverseMode;
    }

    public TimeFilterInfo cloneTimeFilterInfo() {
        return new TimeFilterInfo(mName, mInPoint, mOutPoint, mAddInReverseMode);
    }

    public String getName() {
        return mName;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public boolean addInReverseMode() {
        return mAddInReverseMode;
    }
}
