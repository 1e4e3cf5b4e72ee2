/*
 * A plain mutable ITrackClip for the main track view: a filler sets each field through the
 * setters, and the view reads them back through the interface or the extra getters. Speed and
 * animation data are created with the object and edited in place through their getters. Thumbnail,
 * tail and key frame info are replaced whole and stay null until set, so readers must handle null.
 * TailInfo's setters return the tail itself, so one expression can build it.
 */
package com.veltatix.track.bean;

import com.veltatix.track.main.model.AnimationInfo;
import com.veltatix.track.main.model.KeyFrameInfo;

/**
 * One thumbnail clip of the main track, filled from a video clip of the main track. Besides the
 * track data it holds the tail shown after it (its transition), its animation and key frames.
 */
public class ThumbnailClip implements ITrackClip {
    private String mType;
    private String mAssetPath;
    private int mTrackIndex;
    /**
     * setIndexInTrack is the only position setter ITrackClip exposes, so code holding just the
     * interface can renumber a clip after the order changes.
     */
    private int mIndexInTrack;
    private long mInPoint;
    private long mOutPoint;
    private long mTrimIn;
    private long mTrimOut;
    private long mOriginalDuration;
    private float mVolume = 1.0F;
    private boolean mHasProp;
    /**
     * When set, thumbnail files are found as urlPrefix plus time plus extension, or the single
     * image when isImage is true.
     */
    private ITrackClip.ThumbNailInfo mThumbNailInfo;
    private TailInfo mTailInfo;
    /**
     * Unlike speed and animation data, this holds no object until setKeyFrameInfo is called.
     */
    private KeyFrameInfo mKeyFrameInfo;
    /**
     * Final and without a setter, so speed changes go through getSpeedInfo(); it starts at speed
     * 1.0, no name and the tag hidden.
     */
    private final SpeedInfo mSpeedInfo = new SpeedInfo();
    /**
     * Reads as TYPE_NONE until AnimationInfo.copy and then setTempType are called on it, in that
     * order, because setTempType works from the package ids that copy fills in.
     */
    private final AnimationInfo mAnimationInfo = new AnimationInfo();

    @Override
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public String getAssetPath() {
        return mAssetPath;
    }

    public void setAssetPath(String assetPath) {
        mAssetPath = assetPath;
    }

    @Override
    public int getTrackIndex() {
        return mTrackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    @Override
    public int getIndexInTrack() {
        return mIndexInTrack;
    }

    @Override
    public void setIndexInTrack(int indexInTrack) {
        mIndexInTrack = indexInTrack;
    }

    @Override
    public long getInPoint() {
        return mInPoint;
    }

    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
    }

    @Override
    public long getOutPoint() {
        return mOutPoint;
    }

    public void setOutPoint(long outPoint) {
        mOutPoint = outPoint;
    }

    @Override
    public long getTrimIn() {
        return mTrimIn;
    }

    public void setTrimIn(long trimIn) {
        mTrimIn = trimIn;
    }

    @Override
    public long getTrimOut() {
        return mTrimOut;
    }

    public void setTrimOut(long trimOut) {
        mTrimOut = trimOut;
    }

    public long getOriginalDuration() {
        return mOriginalDuration;
    }

    public void setOriginalDuration(long originalDuration) {
        mOriginalDuration = originalDuration;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public boolean isHasProp() {
        return mHasProp;
    }

    public void setHasProp(boolean hasProp) {
        mHasProp = hasProp;
    }

    public ITrackClip.ThumbNailInfo getThumbNailInfo() {
        return mThumbNailInfo;
    }

    public void setThumbNailInfo(ITrackClip.ThumbNailInfo thumbNailInfo) {
        mThumbNailInfo = thumbNailInfo;
    }

    public TailInfo getTailInfo() {
        return mTailInfo;
    }

    public void setTailInfo(TailInfo tailInfo) {
        mTailInfo = tailInfo;
    }

    @Override
    public KeyFrameInfo getKeyFrameInfo() {
        return mKeyFrameInfo;
    }

    public void setKeyFrameInfo(KeyFrameInfo keyFrameInfo) {
        mKeyFrameInfo = keyFrameInfo;
    }

    @Override
    public SpeedInfo getSpeedInfo() {
        return mSpeedInfo;
    }

    public AnimationInfo getAnimationInfo() {
        return mAnimationInfo;
    }

    /**
     * What is shown at the end of a thumbnail: the id of the transition to the next clip, its
     * cover and its asset type (-1 while unknown).
     */
    public static class TailInfo {
        private String mId;
        private int mCoverId;
        /**
         * Starts at -1; mCoverId starts at 0 and mId at null until the setters run.
         */
        private int mType = -1;

        public String getId() {
            return mId;
        }

        /**
         * Returns this so calls chain, as in new
         * TailInfo().setId(id).setCoverId(cover).setType(type).
         */
        public TailInfo setId(String id) {
            mId = id;
            return this;
        }

        public int getCoverId() {
            return mCoverId;
        }

        public TailInfo setCoverId(int coverId) {
            mCoverId = coverId;
            return this;
        }

        public int getType() {
            return mType;
        }

        public TailInfo setType(int type) {
            mType = type;
            return this;
        }
    }
}
