package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamKeyFrame;

/**
 * Static entry points for changing one key frame: its offset and the values of its parameters.
 * Each change is put into the frame's fx at once (MeicamKeyFrame.update).
 */
public class KeyFrameCommand {

    public static void setOffsetTime(MeicamKeyFrame keyFrame, long offsetTime, boolean... needSaveOperate) {
        if (keyFrame != null) {
            keyFrame.setOffsetTime(offsetTime);
        }
    }

    public static void setFloatVal(MeicamKeyFrame keyFrame, String key, float value, boolean... needSaveOperate) {
        setParam(keyFrame, "float", key, value);
    }

    /**
     * Sets a float of the frame at atTime (the frame's time shifted by its offset, relative to its
     * clip).
     */
    public static void setFloatValAt(MeicamKeyFrame keyFrame, String key, float value, long atTime, boolean... needSaveOperate) {
        if (keyFrame != null && keyFrame.getAtTime() + keyFrame.getOffsetTime() == atTime) {
            setParam(keyFrame, "float", key, value);
        }
    }

    /**
     * Sets a float when it differs from oldValue; returns whether it changed.
     */
    public static boolean setFloatValWidthOld(MeicamKeyFrame keyFrame, String key, Float oldValue, float value, boolean... needSaveOperate) {
        if (keyFrame == null || (oldValue != null && oldValue == value)) {
            return false;
        }
        setParam(keyFrame, "float", key, value);
        return true;
    }

    public static void setBooleanVal(MeicamKeyFrame keyFrame, String key, boolean value, boolean... needSaveOperate) {
        setParam(keyFrame, "boolean", key, value);
    }

    /**
     * Sets arbitrary data (such as a mask region) of the frame.
     */
    public static void setArbDataVal(MeicamKeyFrame keyFrame, String key, Object value, boolean... needSaveOperate) {
        setParam(keyFrame, "Object", key, value);
    }

    private static void setParam(MeicamKeyFrame keyFrame, String type, String key, Object value) {
        if (keyFrame == null) {
            return;
        }
        keyFrame.setParam(type, key, value);
        keyFrame.update(false);
    }
}
