package com.veltatix.engine.bean;

/**
 * Base of the timeline tracks: the wrapped engine track and the track index in its timeline.
 */
public class TrackInfo<T> extends NvsObject<T> {
    protected int mIndex;

    public TrackInfo(T object, int index) {
        super(object);
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    void setIndex(int index) {
        mIndex = index;
    }
}
