package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;

/**
 * Static entry points for editing a timeline fx: its name, intensity, values and, for a regional
 * fx (mosaic, blur), its region ("region", normalized x, y corner pairs), whether it is regional
 * and the feather width of the region's edge.
 */
public class TimelineFxCommand {
    private static final String REGION = "region";
    private static final String REGIONAL = "Regional";
    private static final String REGIONAL_FEATHER_WIDTH = "Regional Feather Width";

    public static void setDisplayName(MeicamTimelineVideoFxClip clip, String displayName, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setDisplayName(displayName);
        }
    }

    public static void setIntensity(MeicamTimelineVideoFxClip clip, float intensity, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setIntensity(intensity);
        }
    }

    public static void setFloatVal(MeicamTimelineVideoFxClip clip, String key, float value, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setFloatVal(key, value);
        }
    }

    public static void setObjectVal(MeicamTimelineVideoFxClip clip, String key, Object value, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setObjectVal(key, value);
        }
    }

    public static void setRegionData(MeicamTimelineVideoFxClip clip, float[] region, boolean... needSaveOperate) {
        setObjectVal(clip, REGION, region);
    }

    public static void setRegional(MeicamTimelineVideoFxClip clip, boolean regional, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setBooleanVal(REGIONAL, regional);
        }
    }

    public static void setRegionalFeatherWidth(MeicamTimelineVideoFxClip clip, float width, boolean... needSaveOperate) {
        setFloatVal(clip, REGIONAL_FEATHER_WIDTH, width);
    }
}
