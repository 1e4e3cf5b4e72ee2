package com.veltatix.engine.command;

import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.List;

/**
 * Static entry points for the key frames of an object that holds them (a clip, caption, sticker
 * or fx): adding, removing, cutting the curve and resetting, and the hooks around an edit of a key
 * frame.
 */
public class KeyFrameHolderCommand {

    /**
     * Adds a key frame with params at atTime (relative to the holder) and gives it offsetTime;
     * returns it, or null for no holder.
     */
    public static MeicamKeyFrame addKeyFrame(IKeyFrameProcessor<?> holder, List<? extends MeicamFxParam> params, long atTime,
                                             long offsetTime, boolean... needSaveOperate) {
        if (holder == null) {
            return null;
        }
        MeicamKeyFrame keyFrame = holder.keyFrameProcessor().addKeyFrame(atTime, params);
        if (keyFrame != null) {
            keyFrame.setOffsetTime(offsetTime);
        }
        return keyFrame;
    }

    /**
     * Removes the parameters keys from the key frame at atTime.
     */
    public static void removeKeyFrame(IKeyFrameProcessor<?> holder, String[] keys, long atTime, boolean... needSaveOperate) {
        if (holder != null) {
            holder.keyFrameProcessor().removeKeyFrame(keys, atTime);
        }
    }

    /**
     * Keeps the key frame at atTime by cutting the curve of key there.
     */
    public static void cutKeyFrameCurve(IKeyFrameProcessor<?> holder, long atTime, String key, boolean... needSaveOperate) {
        if (holder == null) {
            return;
        }
        KeyFrameProcessor<?> processor = holder.keyFrameProcessor();
        MeicamKeyFrame keyFrame = processor.getKeyFrame(atTime);
        if (keyFrame != null) {
            processor.cutKeyFrameCurve(keyFrame, key);
        }
    }

    /**
     * Removes every key frame of the holder.
     */
    public static void resetKeyFrame(IKeyFrameProcessor<?> holder, boolean... needSaveOperate) {
        if (holder != null) {
            holder.keyFrameProcessor().removeAllKeyFrame();
        }
    }

    /**
     * Called before the values of a key frame are edited.
     */
    public static void preChangeKeyFrame(IKeyFrameProcessor<?> holder, boolean... needSaveOperate) {
    }

    /**
     * Called after the values of a key frame were edited: the curves between the frames (of key,
     * or of all parameters for null) are worked out again.
     */
    public static void postChangeKeyFrame(IKeyFrameProcessor<?> holder, String key, boolean... needSaveOperate) {
        if (holder != null) {
            holder.keyFrameProcessor().updateKeyFrameControlPoints();
        }
    }
}
