/*
 * Holds the track-facing state of an editor clip: plain fields for timing, trims, speed and
 * volume, a live tag list, and hook methods that return null or 0 until a subclass overrides them.
 * Subclasses supply the display data through the abstract getters. A subclass that overrides a
 * timing getter, as CaptionStickerProxy does for points and duration, bypasses the matching field.
 */
package com.veltatix.track.bean;

import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.interf.IClip;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the clips drawn on the editor's tracks (video clips, timeline effects, filters and
 * adjustments). It keeps its own copy of the type, track index, points, trims, speed and volume;
 * the proxies that extend it read and write the engine object they wrap and fall back to these.
 */
public abstract class BaseUIClip {
    /**
     * Taken from the constructor; CaptionStickerProxy passes its engine clip's type, such as
     * "sticker".
     */
    private String mType;
    private final int mTrackIndex;
    private long mInPoint;
    private long mOutPoint;
    private long mTrimIn;
    private long mTrimOut;
    /**
     * Stored on its own and never derived from the points or trims here; CaptionStickerProxy
     * instead returns out point minus in point.
     */
    private long mDuration;
    /**
     * 1.0 is normal speed, the value read until setSpeed is called.
     */
    private double mSpeed = 1.0D;
    /**
     * Volume, curve speed name and the prop flag have getters but no setters here, so they read
     * 1.0, null and false unless a subclass overrides the getter.
     */
    private float mVolume = 1.0F;
    private String mCurveSpeedName;
    private boolean mHasProp;
    private final List<String> mTag = new ArrayList<>();

    public BaseUIClip(String type, int trackIndex) {
        mType = type;
        mTrackIndex = trackIndex;
    }

    public String getType() {
        return mType;
    }

    public int getTrackIndex() {
        return mTrackIndex;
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

    public long getTrimIn() {
        return mTrimIn;
    }

    public void setTrimIn(long trimIn) {
        mTrimIn = trimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public void setTrimOut(long trimOut) {
        mTrimOut = trimOut;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    public float getVolume() {
        return mVolume;
    }

    public String getCurveSpeedName() {
        return mCurveSpeedName;
    }

    public boolean isHasProp() {
        return mHasProp;
    }

    /**
     * The labels shown on the clip; none by default.
     */
    public List<String> getTag() {
        // Returns the live list, so callers change the clip's tags by editing it directly.
        return mTag;
    }

    /**
     * These hooks, down to the animation trims, give null or 0 for clips without thumbnails, key
     * frames or animations; CaptionStickerProxy overrides keyFrameProcessor for engine clips that
     * implement IKeyFrameProcessor.
     */
    public IClip.ThumbNailInfo getThumbNailInfo() {
        return null;
    }

    public KeyFrameProcessor keyFrameProcessor() {
        return null;
    }

    public long getAnimationTrimIn() {
        return 0;
    }

    public long getAnimationTrimOut() {
        return 0;
    }

    public long getAnimationTrimIn2() {
        return 0;
    }

    public long getAnimationTrimOut2() {
        return 0;
    }

    public abstract int getClipIndexInTrack();

    public abstract int getSubType();

    public abstract String getDisplayName();

    public abstract String getFilePath();

    public abstract String getIconFilePath();

    /**
     * CaptionStickerProxy returns a color resource id here, not a color value.
     */
    public abstract int getBackGroundColor();

    public abstract float[] getRecordArray();

    public abstract long getFadeIn();

    public abstract long getFadeOut();

    public abstract boolean canDrag();

    public abstract boolean canExceedLength();
}
