package com.meicam.sdk;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): makes thumbnails of media files. A
 * request is answered on the main thread through the icon callback, and its thumbnail is kept in
 * a cache.
 */
public class NvsIconGenerator {
    private static final int ICON_SIZE = 180;

    private final Map<String, Bitmap> mCache = new HashMap<>();
    private IconCallback mCallback;
    private long mLastTaskId;
    private boolean mReleased;

    /**
     * Receives the thumbnails asked for with getIcon.
     */
    public interface IconCallback {
        void onIconReady(Bitmap icon, long timestamp, long taskId);
    }

    public void setIconCallback(IconCallback callback) {
        mCallback = callback;
    }

    public Bitmap getIconFromCache(String mediaFilePath, long timestamp, int flags) {
        return mCache.get(mediaFilePath + "@" + timestamp);
    }

    /**
     * Asks for the thumbnail at the time in the file and returns the task id that the callback
     * will carry; a file that gives no picture is answered with a blank thumbnail.
     */
    public long getIcon(String mediaFilePath, long timestamp, int flags) {
        long taskId = ++mLastTaskId;
        NvsStreamingContext.post(() -> {
            if (mReleased) {
                return;
            }
            Bitmap frame = NvsStreamingContext.frame(mediaFilePath, timestamp);
            Bitmap icon = frame == null ? Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888)
                    : Bitmap.createScaledBitmap(frame, ICON_SIZE, Math.max(1, ICON_SIZE * frame.getHeight() / Math.max(1, frame.getWidth())), true);
            mCache.put(mediaFilePath + "@" + timestamp, icon);
            if (mCallback != null) {
                mCallback.onIconReady(icon, timestamp, taskId);
            }
        }, 0);
        return taskId;
    }

    public void release() {
        mReleased = true;
        mCache.clear();
        mCallback = null;
    }
}
