package com.veltatix.track.main.model;

import android.graphics.Bitmap;

/**
 * A region drawn as a line over the main track (caption, compound caption, sticker or picture in
 * picture): its track, its time range and, for a picture in picture, the frame shown on it with
 * the task that loads that frame.
 */
public class LineRegionClip {
    private int mTrackIndex;
    private long mInPoint;
    private long mOutPoint;
    private Bitmap mBitmap;
    private BitmapDesc mBitmapDesc;
    private long mBitmapTaskId;

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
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

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public BitmapDesc getBitmapDesc() {
        return mBitmapDesc;
    }

    public void setBitmapDesc(BitmapDesc bitmapDesc) {
        mBitmapDesc = bitmapDesc;
    }

    public long getBitmapTaskId() {
        return mBitmapTaskId;
    }

    public void setBitmapTaskId(long bitmapTaskId) {
        mBitmapTaskId = bitmapTaskId;
    }

    /**
     * Which frame to show: the file and the time in it.
     */
    public static class BitmapDesc {
        public String filePath;
        public long trimIn;

        public BitmapDesc(String filePath, long trimIn) {
            this.filePath = filePath;
            this.trimIn = trimIn;
        }
    }
}
