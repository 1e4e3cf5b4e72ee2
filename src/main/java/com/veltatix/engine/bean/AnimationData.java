package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The animations of a clip: package (in or combination animation) with its range, and the second
 * package (out animation) with its range. Times are in microseconds, relative to the clip.
 */
public class AnimationData implements Serializable {
    private String mPackageID;
    private String mPackageID2;
    private long mInPoint;
    private long mOutPoint;
    private long mInPoint2;
    private long mOutPoint2;
    /** True when the first package is an in animation, false when it is a combination one. */
    private boolean mIsAnimationIn;

    public String getPackageID() {
        return mPackageID;
    }

    public void setPackageID(String packageID) {
        mPackageID = packageID;
    }

    public String getPackageID2() {
        return mPackageID2;
    }

    public void setPackageID2(String packageID2) {
        mPackageID2 = packageID2;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setOutPoint(long outPoint) {
        mOutPoint = outPoint;
    }

    public long getInPoint2() {
        return mInPoint2;
    }

    public void setInPoint2(long inPoint2) {
        mInPoint2 = inPoint2;
    }

    public long getOutPoint2() {
        return mOutPoint2;
    }

    public void setOutPoint2(long outPoint2) {
        mOutPoint2 = outPoint2;
    }

    public boolean getIsAnimationIn() {
        return mIsAnimationIn;
    }

    public void setIsAnimationIn(boolean isAnimationIn) {
        mIsAnimationIn = isAnimationIn;
    }
}
