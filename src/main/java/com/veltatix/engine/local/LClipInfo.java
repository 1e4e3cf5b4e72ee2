/*
 * Plain bean: each field is set and read through its own accessor pair, with no checks on ranges
 * or on the in point against the out point.
 */
package com.veltatix.engine.local;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Saved form of what every timeline clip has: index on its track, timeline range, type, create
 * tag and attachments.
 */
public class LClipInfo implements Serializable {
    private int mIndex;
    private long mInPoint;
    private long mOutPoint;
    private String mType;
    private String mCreateTag;
    /**
     * Starts as an empty map, so getAttachment is non-null until setAttachment stores another map,
     * which is kept as given, null included; serializing works only when each value is
     * Serializable.
     */
    private Map<String, Object> mAttachment = new HashMap<>();

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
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

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getCreateTag() {
        return mCreateTag;
    }

    public void setCreateTag(String createTag) {
        mCreateTag = createTag;
    }

    public Map<String, Object> getAttachment() {
        return mAttachment;
    }

    public void setAttachment(Map<String, Object> attachment) {
        mAttachment = attachment;
    }
}
