package com.veltatix.common.model;

/**
 * One recorded voice-over: the audio file and where it sits on the timeline. Points and trim are
 * timeline units (microseconds); the volume is a gain where 1 keeps the recorded level, and the fx
 * id names an audio effect ("None" or null for none).
 */
public class RecordAudioInfo implements Cloneable {
    private String mPath;
    private long mInPoint;
    private long mOutPoint;
    private long mTrimIn;
    private float mVolume = 1.0f;
    private String mFxID;

    /**
     * Shallow copy; every field is a primitive or an immutable String. A failed clone gives a
     * default instance.
     */
    public RecordAudioInfo cloneRecordAudioInfo() {
        try {
            return (RecordAudioInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return new RecordAudioInfo();
        }
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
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

    public float getVolume() {
        return mVolume;
    }

    public String getFxID() {
        return mFxID;
    }
}
