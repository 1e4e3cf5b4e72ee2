package com.veltatix.track.main.model;

import android.text.TextUtils;

import com.veltatix.engine.bean.AnimationData;

/**
 * Animation of a main track clip as the track shows it: the first package (an in animation or a
 * combination animation) with its time range, the second package (an out animation) with its time
 * range, and the kind worked out from them by setTempType.
 */
public class AnimationInfo {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IN = 1;
    public static final int TYPE_OUT = 2;
    public static final int TYPE_IN_AND_OUT = 3;
    public static final int TYPE_COMBINATION = 4;
    private String mPackageId;
    private String mPackageId2;
    private long mInPoint;
    private long mOutPoint;
    private long mInPoint2;
    private long mOutPoint2;
    private boolean mIsAnimationIn;
    private int mType = TYPE_NONE;

    /**
     * Takes over the packages and time ranges of the engine's animation data.
     */
    public void copy(AnimationData data) {
        if (data == null) {
            return;
        }
        mPackageId = data.getPackageID();
        mPackageId2 = data.getPackageID2();
        mInPoint = data.getInPoint();
        mOutPoint = data.getOutPoint();
        mInPoint2 = data.getInPoint2();
        mOutPoint2 = data.getOutPoint2();
        mIsAnimationIn = data.getIsAnimationIn();
    }

    /**
     * Works out the kind of animation from the packages copied in.
     */
    public void setTempType() {
        boolean hasFirst = !TextUtils.isEmpty(mPackageId);
        boolean hasOut = !TextUtils.isEmpty(mPackageId2);
        if (hasFirst && !mIsAnimationIn) {
            mType = TYPE_COMBINATION;
        } else if (hasFirst && hasOut) {
            mType = TYPE_IN_AND_OUT;
        } else if (hasFirst) {
            mType = TYPE_IN;
        } else if (hasOut) {
            mType = TYPE_OUT;
        } else {
            mType = TYPE_NONE;
        }
    }

    public int getType() {
        return mType;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public long getInPoint2() {
        return mInPoint2;
    }

    public long getOutPoint2() {
        return mOutPoint2;
    }
}
