package com.veltatix.track.main.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * Key frames of a clip as the track shows them, keyed by their time relative to the clip start,
 * plus the selected one (-1 when none is selected).
 */
public class KeyFrameInfo {
    private final Map<Long, Info> mKeyFrameMap = new TreeMap<>();
    private long mSelectedPoint = -1;

    public void addKeyFrame(long atTime) {
        mKeyFrameMap.put(atTime, new Info(atTime));
    }

    public void deleteKeyFrame(long atTime) {
        mKeyFrameMap.remove(atTime);
    }

    public boolean hasKeyFrame(long atTime) {
        return mKeyFrameMap.containsKey(atTime);
    }

    public void clear() {
        mKeyFrameMap.clear();
        mSelectedPoint = -1;
    }

    public Map<Long, Info> getKeyFrameMap() {
        return mKeyFrameMap;
    }

    public long getSelectedPoint() {
        return mSelectedPoint;
    }

    public void setSelectedPoint(long selectedPoint) {
        mSelectedPoint = selectedPoint;
    }

    /**
     * One key frame; a negative time marks it as invalid.
     */
    public static class Info {
        private final long mAtTime;

        public Info(long atTime) {
            mAtTime = atTime;
        }

        public long getAtTime() {
            return mAtTime;
        }

        public boolean isValid() {
            return mAtTime >= 0;
        }
    }
}
