package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    private String mSpeedCurve = "";
    /** Length on the timeline per length of source under the speed curve. */
    private double mCurveFactor = 1;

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

    public NvsVideoFx insertBuiltinFx(String fxName, int fxIndex) {
        return add(mFxs, fxIndex, new NvsVideoFx(fxName, true));
    }

    public NvsVideoFx insertPackagedFx(String fxPackageId, int fxIndex) {
        return add(mFxs, fxIndex, new NvsVideoFx(fxPackageId, false));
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

    /**
     * Plays the clip at a speed that follows a curve: control points "(x,y)", x the place in the
     * clip (0 to 1) and y the speed there, straight between points. The clip then lasts its
     * trimmed length times the mean of 1/speed along the curve; an empty curve goes back to the
     * constant speed. False, with nothing changed, for a curve that can't be read.
     */
    public boolean changeCurvesVariableSpeed(String curvesString, boolean keepAudioPitch) {
        double factor = 1;
        if (curvesString != null && !curvesString.isEmpty()) {
            Matcher point = Pattern.compile("\\(([-\\d.]+),([-\\d.]+)\\)").matcher(curvesString);
            List<double[]> points = new ArrayList<>();
            while (point.find()) {
                points.add(new double[]{Double.parseDouble(point.group(1)), Double.parseDouble(point.group(2))});
            }
            if (points.size() < 2) {
                return false;
            }
            factor = 0;
            for (int i = 1; i < points.size(); i++) {
                double width = points.get(i)[0] - points.get(i - 1)[0];
                double from = points.get(i - 1)[1];
                double to = points.get(i)[1];
                if (from <= 0 || to <= 0 || width < 0) {
                    return false;
                }
                factor += from == to ? width / from : width * Math.log(to / from) / (to - from);
            }
        }
        mSpeedCurve = curvesString == null ? "" : curvesString;
        mCurveFactor = factor;
        if (mTrack != null) {
            mTrack.layout();
        }
        return true;
    }

    public String getClipVariableSpeedCurvesString() {
        return mSpeedCurve;
    }

    /**
     * A constant speed takes the place of the curve.
     */
    @Override
    public void changeSpeed(double speed, boolean keepAudioPitch) {
        mSpeedCurve = "";
        mCurveFactor = 1;
        super.changeSpeed(speed, keepAudioPitch);
    }

    @Override
    long length() {
        return mSpeedCurve.isEmpty() ? super.length() : Math.round((mTrimOut - mTrimIn) * mCurveFactor);
    }
}
