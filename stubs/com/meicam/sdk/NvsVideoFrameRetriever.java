package com.meicam.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the native video SDK (not the real renderer): takes single frames of a video file,
 * through Android's media retriever.
 */
public class NvsVideoFrameRetriever {
    private String mFilePath;

    NvsVideoFrameRetriever(String filePath) {
        mFilePath = filePath;
    }

    /** The frame at the time in the file, or null when none can be had or after release. */
    public Bitmap getFrameAtTime(long videoTimestamp, int videoFrameHeightGrade) {
        return mFilePath == null ? null : NvsStreamingContext.frame(mFilePath, videoTimestamp);
    }

    public void release() {
        mFilePath = null;
    }
}
