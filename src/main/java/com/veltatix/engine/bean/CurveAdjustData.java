package com.veltatix.engine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A curve adjustment preset, shown by its cover: the bezier handles that shape the way from one
 * key frame (forward handle) to the next (backward handle), as fractions of the time and of the
 * change between them. A preset without handles is the straight line.
 */
public class CurveAdjustData implements Serializable {
    @SerializedName("cover")
    private String mCover;
    @SerializedName("forward")
    private FloatPoint mForwardControlPoint;
    @SerializedName("backward")
    private FloatPoint mBackwardControlPoint;

    public String getCover() {
        return mCover;
    }

    public FloatPoint getForwardControlPoint() {
        return mForwardControlPoint;
    }

    public FloatPoint getBackwardControlPoint() {
        return mBackwardControlPoint;
    }
}
