package com.meicam.sdk;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): an animated sticker on a timeline,
 * keeping its package, time span and the placement the code sets on it.
 */
public class NvsTimelineAnimatedSticker extends NvsFx {
    private boolean mHorizontalFlip;
    private float mScale = 1;
    private float mRotationZ;
    private PointF mTranslation = new PointF();
    private final NvsVolume mVolume = new NvsVolume();
    private final Map<Integer, String> mAnimationPackageIds = new HashMap<>();
    private final Map<Integer, Long> mAnimationDurations = new HashMap<>();

    NvsTimelineAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId) {
        super(animatedStickerPackageId);
        mInPoint = inPoint;
        mOutPoint = inPoint + duration;
    }

    public String getAnimatedStickerPackageId() {
        return mName;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setHorizontalFlip(boolean flip) {
        mHorizontalFlip = flip;
    }

    public boolean getHorizontalFlip() {
        return mHorizontalFlip;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public void setRotationZ(float angle) {
        mRotationZ = angle;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    public void setTranslation(PointF translation) {
        mTranslation = translation;
    }

    public PointF getTranslation() {
        return mTranslation;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mVolume.leftVolume = leftVolumeGain;
        mVolume.rightVolume = rightVolumeGain;
    }

    public NvsVolume getVolumeGain() {
        return mVolume;
    }

    /** The stand-in plays no package sound, so no sticker has audio. */
    public boolean hasAudio() {
        return false;
    }

    /**
     * Sets the sticker's in (1), out (2) or period (3) animation: its package and its duration in
     * milliseconds; a null package takes that animation away.
     */
    public void setAnimation(int type, String packageId, long duration) {
        if (packageId == null) {
            mAnimationPackageIds.remove(type);
            mAnimationDurations.remove(type);
        } else {
            mAnimationPackageIds.put(type, packageId);
            mAnimationDurations.put(type, duration);
        }
    }
}
