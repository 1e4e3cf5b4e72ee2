package com.veltatix.photo.captureAndEdit.utils;

/**
 * One picture or video of the local media list: its path, MIME type (e.g. "image/jpeg"), duration in
 * milliseconds, date text, and whether it is checked with which selection number.
 */
public class MediaInfo {
    private String mPath;
    private String mPictureType;
    private long mDuration;
    private String mDatetime;
    private boolean mChecked;
    private int mNum;

    public String getPath() {
        return mPath;
    }

    public String getPictureType() {
        return mPictureType;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getDatetime() {
        return mDatetime;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public int getNum() {
        return mNum;
    }

    public void setNum(int num) {
        mNum = num;
    }
}
