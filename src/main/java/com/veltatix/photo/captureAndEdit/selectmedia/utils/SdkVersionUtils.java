package com.veltatix.photo.captureAndEdit.selectmedia.utils;

import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.util.TimelineUtil;

/**
 * Video settings of the media selection flow.
 */
public class SdkVersionUtils {

    /**
     * The default edit resolution: portrait 9:16, its short side the timeline resolution setting
     * (720 when unset), aligned as the engine wants.
     */
    public static NvsVideoResolution getVideoEditResolution() {
        int shortSide = CommonData.TIMELINE_RESOLUTION_VALUE > 0 ? CommonData.TIMELINE_RESOLUTION_VALUE : 720;
        return TimelineUtil.getVideoResolution(shortSide, shortSide * 16 / 9);
    }
}
