package com.dranetro.cutsame.bean;

/**
 * A clip to cut a fixed-length window from: the media file, the window length (limit), the
 * trim range of the file that can be chosen from and where the window starts, all times in
 * microseconds.
 */
public class TailorClip {
    private String mFilePath;
    private long mLimitLength;
    private long mTrimIn;
    private long mTrimOut;
    private long mWindowStart;

    public TailorClip(String filePath, long limitLength, long trimIn, long trimOut) {
        mFilePath = filePath;
        mLimitLength = limitLength;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
    }

    /**
     * Points the clip at other media and its trim range; the window length stays.
     */
    public void update(String filePath, long trimIn, long trimOut) {
        mFilePath = filePath;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getLimitLength() {
        return mLimitLength;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public long getWindowStart() {
        return mWindowStart;
    }

    public void setWindowStart(long windowStart) {
        mWindowStart = windowStart;
    }
}
