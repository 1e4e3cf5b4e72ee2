package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.constant.NvsConstants;

/**
 * Static entry points for editing a clip of a video track: trims, speed, opacity, its fx, beauty
 * and shape values, and the fields set through setParam (PARAM_*). The changes go to the clip
 * directly.
 */
public class VideoClipCommand {
    public static final int PARAM_ORG_DURATION = 1;
    public static final int PARAM_ORIGINAL_WIDTH = 2;
    public static final int PARAM_ORIGINAL_HEIGHT = 3;
    public static final int PARAM_FILE_PATH = 5;
    public static final int PARAM_REVERSE_FILE_PATH = 9;
    public static final int PARAM_VIDEO_TYPE = 10;
    private static final String BEAUTY_SHAPE = "Beauty Shape";

    /**
     * Sets a field of the clip named by key (PARAM_*); a value of the wrong type is ignored.
     */
    public static void setParam(MeicamVideoClip clip, int key, Object value, boolean... needSaveOperate) {
        if (clip == null) {
            return;
        }
        switch (key) {
            case PARAM_ORG_DURATION:
                if (value instanceof Number) {
                    clip.setOrgDuration(((Number) value).longValue());
                }
                break;
            case PARAM_ORIGINAL_WIDTH:
                if (value instanceof Number) {
                    clip.setOriginalWidth(((Number) value).intValue());
                }
                break;
            case PARAM_ORIGINAL_HEIGHT:
                if (value instanceof Number) {
                    clip.setOriginalHeight(((Number) value).intValue());
                }
                break;
            case PARAM_FILE_PATH:
                clip.setFilePath((String) value);
                break;
            case PARAM_REVERSE_FILE_PATH:
                clip.setReverseFilePath((String) value);
                break;
            case PARAM_VIDEO_TYPE:
                clip.setVideoType((String) value);
                break;
            default:
                break;
        }
    }

    public static void setTrimIn(MeicamVideoClip clip, long trimIn, boolean affectSibling, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setTrimIn(trimIn, affectSibling);
        }
    }

    public static void setTrimOut(MeicamVideoClip clip, long trimOut, boolean affectSibling, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setTrimOut(trimOut, affectSibling);
        }
    }

    /**
     * Sets both trims; the trim out first when the new range lies after the old one, so that the
     * trim in never passes the trim out.
     */
    public static void changeTrimInAndOut(MeicamVideoClip clip, long trimIn, long trimOut, boolean affectSibling, boolean... needSaveOperate) {
        if (clip == null) {
            return;
        }
        if (trimIn >= clip.getTrimOut()) {
            clip.setTrimOut(trimOut, affectSibling);
            clip.setTrimIn(trimIn, affectSibling);
        } else {
            clip.setTrimIn(trimIn, affectSibling);
            clip.setTrimOut(trimOut, affectSibling);
        }
    }

    public static void setSpeed(MeicamVideoClip clip, double speed, boolean keepAudioPitch, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setSpeed(speed, keepAudioPitch);
        }
    }

    /**
     * Sets a curve speed (empty for none) with its name.
     */
    public static void setCurveSpeed(MeicamVideoClip clip, String curveSpeed, String curveSpeedName, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setCurveSpeed(curveSpeed, curveSpeedName);
        }
    }

    public static void setOpacity(MeicamVideoClip clip, float opacity, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setOpacity(opacity);
        }
    }

    public static MeicamVideoFx appendFx(MeicamVideoClip clip, String type, String subType, String desc, boolean... needSaveOperate) {
        return clip == null ? null : clip.appendFx(type, subType, desc);
    }

    public static boolean removeFx(MeicamVideoClip clip, MeicamVideoFx videoFx, boolean... needSaveOperate) {
        return clip != null && clip.removeVideoFx(videoFx);
    }

    public static MeicamVideoFx findPropertyVideoFx(MeicamVideoClip clip) {
        return clip == null ? null : clip.findPropertyVideoFx();
    }

    /**
     * Sets a beauty value on the clip's AR scene fx; returns whether it was set.
     */
    public static boolean applyBeautyVideoFx(MeicamVideoClip clip, String key, float value, boolean... needSaveOperate) {
        MeicamVideoFx fx = clip == null ? null : clip.getArSceneFxEx();
        if (fx == null) {
            return false;
        }
        fx.setFloatVal(key, value);
        return true;
    }

    /**
     * Sets a shape on the clip's AR scene fx: the package packageId under the parameter
     * packageParam and the strength under degreeName; returns whether it was set.
     */
    public static boolean applyShapeVideoFx(MeicamVideoClip clip, String packageParam, String packageId, String degreeName,
                                            float value, boolean... needSaveOperate) {
        MeicamVideoFx fx = clip == null ? null : clip.getArSceneFxEx();
        if (fx == null) {
            return false;
        }
        fx.setBooleanVal(BEAUTY_SHAPE, true);
        fx.setStringVal(packageParam, packageId);
        fx.setFloatVal(degreeName, value);
        return true;
    }

    public static boolean openShapeFx(MeicamVideoClip clip, boolean... needSaveOperate) {
        return switchShape(clip, true);
    }

    public static boolean closeShapeFx(MeicamVideoClip clip, boolean... needSaveOperate) {
        return switchShape(clip, false);
    }

    private static boolean switchShape(MeicamVideoClip clip, boolean open) {
        MeicamVideoFx fx = clip == null ? null : clip.getArSceneFxEx();
        if (fx == null) {
            return false;
        }
        fx.setBooleanVal(BEAUTY_SHAPE, open);
        return true;
    }

    /**
     * Sets every shape (isShape) or beauty value of the clip back to 0.
     */
    public static void resetBeautyOrShapeFx(MeicamVideoClip clip, boolean isShape, boolean... needSaveOperate) {
        MeicamVideoFx fx = clip == null ? null : clip.getArSceneFxEx();
        if (fx == null) {
            return;
        }
        for (String[] param : isShape ? NvsConstants.getShapeParam() : NvsConstants.getBeautyParam()) {
            if ("float".equals(param[0])) {
                fx.setFloatVal(param[1], 0);
            }
        }
    }
}
