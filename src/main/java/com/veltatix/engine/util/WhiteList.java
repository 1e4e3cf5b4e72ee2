package com.veltatix.engine.util;

import android.text.TextUtils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;

/**
 * 白名单
 * Which media the editor takes: files the engine can read go into a timeline, and videos of 4K
 * or more are first converted down.
 */
public class WhiteList {
    private static final int SIZE_4K_LONG = 3840;
    private static final int SIZE_4K_SHORT = 2160;

    private static NvsAVFileInfo getFileInfo(String path) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        return context.getAVFileInfo(path);
    }

    /**
     * True when the engine can read the file, so it may go into a timeline.
     */
    public static boolean isInTimelineWhiteList(String path) {
        return getFileInfo(path) != null;
    }

    /**
     * True for a video of 4K or more, which is converted before editing.
     */
    public static boolean isCovert4KFileWhiteList(String path) {
        return checkVideoAssetIs4K(getFileInfo(path));
    }

    public static boolean checkVideoAssetIs4K(NvsAVFileInfo fileInfo) {
        if (fileInfo == null || fileInfo.getVideoStreamCount() <= 0) {
            return false;
        }
        NvsSize size = fileInfo.getVideoStreamDimension(0);
        if (size == null) {
            return false;
        }
        int longSide = Math.max(size.width, size.height);
        int shortSide = Math.min(size.width, size.height);
        return longSide >= SIZE_4K_LONG || shortSide >= SIZE_4K_SHORT;
    }
}
