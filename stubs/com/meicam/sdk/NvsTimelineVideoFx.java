package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): an effect over a span of a timeline,
 * built in (by name) or from an installed package (by package id).
 */
public class NvsTimelineVideoFx extends NvsFx {
    NvsTimelineVideoFx(long inPoint, long duration, String name) {
        super(name);
        mInPoint = inPoint;
        mOutPoint = inPoint + duration;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }
}
