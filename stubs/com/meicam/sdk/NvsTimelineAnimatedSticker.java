package com.meicam.sdk;

import android.graphics.PointF;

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
}
