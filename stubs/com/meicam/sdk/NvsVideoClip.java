package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native video SDK (not the real renderer): a clip on a video track, a video or
 * an image, with its effects, its raw effects, its property effect and its display settings.
 */
public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final int mVideoType;
    private final List<NvsVideoFx> mFxs = new ArrayList<>();
    private final List<NvsVideoFx> mRawFxs = new ArrayList<>();
    private final NvsVideoFx mPropertyFx = new NvsVideoFx("Property", true);
    private boolean mPropertyFxEnabled;
    private int mExtraVideoRotation;
    private int mRefImageFillMode;
    private final NvsSize mRefImageSize = new NvsSize(0, 0);
    private boolean mImageMotionAnimationEnabled = true;
    private int mImageMotionMode;
    private boolean mPlayInReverse;
    private int mSourceBackgroundMode;
    private boolean mAmbiguousCropDisabled;
    private boolean mRawSourceMode;
    private int mBlendingMode;

    NvsVideoClip(String filePath, long fileDuration, long trimIn, long trimOut, int videoType) {
        super(filePath, fileDuration, trimIn, trimOut);
        mVideoType = videoType;
    }

    public int getVideoType() {
        return mVideoType;
    }

    private static NvsVideoFx add(List<NvsVideoFx> fxs, int index, NvsVideoFx fx) {
        fxs.add(Math.max(0, Math.min(index, fxs.size())), fx);
        for (int i = 0; i < fxs.size(); i++) {
            fxs.get(i).mIndex = i;
        }
        return fx;
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        return add(mFxs, mFxs.size(), new NvsVideoFx(fxName, true));
    }

    public NvsVideoFx appendPackagedFx(String fxPackageId) {
        return add(mFxs, mFxs.size(), new NvsVideoFx(fxPackageId, false));
    }

    public int getFxCount() {
        return mFxs.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return index >= 0 && index < mFxs.size() ? mFxs.get(index) : null;
    }

    public NvsVideoFx appendRawBuiltinFx(String fxName) {
        return add(mRawFxs, mRawFxs.size(), new NvsVideoFx(fxName, true));
    }

    public NvsVideoFx insertRawBuiltinFx(String fxName, int index) {
        return add(mRawFxs, index, new NvsVideoFx(fxName, true));
    }

    public int getRawFxCount() {
        return mRawFxs.size();
    }

    public NvsVideoFx getRawFxByIndex(int index) {
        return index >= 0 && index < mRawFxs.size() ? mRawFxs.get(index) : null;
    }

    public void enablePropertyVideoFx(boolean enable) {
        mPropertyFxEnabled = enable;
    }

    public NvsVideoFx getPropertyVideoFx() {
        return mPropertyFx;
    }

    public void disableAmbiguousCrop(boolean disable) {
        mAmbiguousCropDisabled = disable;
    }

    public void enableRawSourceMode(boolean enable) {
        mRawSourceMode = enable;
    }

    public int getExtraVideoRotation() {
        return mExtraVideoRotation;
    }

    public void setExtraVideoRotation(int rotation) {
        mExtraVideoRotation = rotation;
    }

    public int getRefImageFillMode() {
        return mRefImageFillMode;
    }

    public void setRefImageFillMode(int fillMode) {
        mRefImageFillMode = fillMode;
    }

    public NvsSize getRefImageSize() {
        return mRefImageSize;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        mImageMotionAnimationEnabled = enabled;
    }

    public void setImageMotionMode(int mode) {
        mImageMotionMode = mode;
    }

    public void setPlayInReverse(boolean playInReverse) {
        mPlayInReverse = playInReverse;
    }

    public void setSourceBackgroundMode(int mode) {
        mSourceBackgroundMode = mode;
    }

    /**
     * How the clip's picture blends with the tracks under it; 0 is normal.
     */
    public void setBlendingMode(int blendingMode) {
        mBlendingMode = blendingMode;
    }

    public int getBlendingMode() {
        return mBlendingMode;
    }
}
