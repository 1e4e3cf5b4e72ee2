package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The bezier handles of a key frame: the backward handle shapes the curve coming into it, the
 * forward handle the curve going to the next one. A curve links two frames when the next frame's
 * back point id equals this frame's front point id.
 */
public class MeicamKeyframeControlPoints implements Serializable {
    private int mBackPointId = -1;
    private int mFontPointId = -1;
    private FloatPoint mBackwardControlPoint;
    private FloatPoint mForwardControlPoint;

    public MeicamKeyframeControlPoints(int backPointId, FloatPoint backwardControlPoint, int fontPointId, FloatPoint forwardControlPoint) {
        mBackPointId = backPointId;
        mBackwardControlPoint = backwardControlPoint;
        mFontPointId = fontPointId;
        mForwardControlPoint = forwardControlPoint;
    }

    public int getBackPointId() {
        return mBackPointId;
    }

    public int getFontPointId() {
        return mFontPointId;
    }

    public FloatPoint getBackwardControlPoint() {
        return mBackwardControlPoint;
    }

    public FloatPoint getForwardControlPoint() {
        return mForwardControlPoint;
    }

    /** True when the frame has no handle on either side. */
    public boolean isInvalid() {
        return mBackwardControlPoint == null && mForwardControlPoint == null;
    }
}
