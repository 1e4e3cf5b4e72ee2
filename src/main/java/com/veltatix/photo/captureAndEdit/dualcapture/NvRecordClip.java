/*
 * Holds one recorded clip: its file path, trim-in and trim-out points, playback speed, music start
 * position and a layout style. The duration is taken once, as trimOut minus trimIn, when the clip
 * is built. Being Serializable, it can be carried inside NvRecordClipsInfo.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import java.io.Serializable;

/**
 * This class defines a recorded video clip.
 * Use {@link NvRecordClipsInfo} to manage multiple clips together.
 */

public class NvRecordClip implements Serializable {

    private long mTrimIn;
    private long mTrimOut;
    private long mDuration;
    private long mMusicPos;
    private float mSpeed;
    private String mFilePath;
    // Video Layout mode Mark

    private int mVideoLayoutStyle;

    /**
     * The duration is fixed here from the trim points, e.g. trimIn 1000 and trimOut 4000 give
     * 3000. The trim setters leave it unchanged afterwards, and only setDuration changes it.
     */
    public NvRecordClip( String filePath, long trimIn, long trimOut, float speed, long musicPos) {
        mFilePath = filePath;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
        mDuration = trimOut - trimIn;
        mSpeed = speed;
        mMusicPos  = musicPos;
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

    /**
     * Returns the musicPos given to the constructor, or the last value passed to setMusicPos.
     */
    public long getMusicStartPos() {
        return mMusicPos;
    }
    public void setMusicPos(long musicPos) {
        mMusicPos = musicPos;
    }
    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Stays 0 until setVideoLayoutStyle is called, because the constructor does not set it.
     */
    public int getVideoLayoutStyle() { return mVideoLayoutStyle; }

    public void setVideoLayoutStyle(int videoLayoutStyle) { mVideoLayoutStyle = videoLayoutStyle; }
}
