package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * An animation package applied to a sticker, with its duration in milliseconds.
 */
public class StickerAnimation implements Serializable {
    private String mPackageId;
    private long mDuration;

    public StickerAnimation(String packageId, long duration) {
        mPackageId = packageId;
        mDuration = duration;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public long getDuration() {
        return mDuration;
    }
}
