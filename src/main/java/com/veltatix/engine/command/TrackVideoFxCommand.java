/*
 * Applies each edit to a track video effect (a typed parameter, intensity, in or out point, or a
 * timeline effect tag) and, when the optional flags allow, first records it through
 * CommandUtil.saveOperate so it can be undone and redone. Each recording passes a command class
 * name, an undo array holding the key and the value read before the change plus a {false} flag
 * array, a redo array with the key and new value, the effect's tag and a finer tag. The command
 * classes find the effect again with getItByTag and call these same methods with save flags of
 * their own. In every method the recording comes before the setter, so the undo array holds the
 * value as it was.
 */
package com.veltatix.engine.command;

import android.text.TextUtils;
import android.util.Log;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.MeicamTrackVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;

public class TrackVideoFxCommand {
    /**
     * Prefix of every tag built by getTag; getItByTag strips it off again, so both depend on this
     * one constant.
     */
    private static final String TAG = "trackVideoFx";

    public static void setStringVal(MeicamTrackVideoFx trackVideoFx, String key, String value, boolean... needSaveOperate) {
        // needSaveOperate is an optional varargs flag that CommandUtil.needSaveOperate turns into
        // the decision to record; the command classes pass false from doIt and their stored flags
        // from undo.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            // The finer tag is the effect tag, then the key, then a type suffix, so a string,
            // color or menu value under the same key each get their own tag; with effect tag
            // trackVideoFx2|AETIO2D and key alpha this gives trackVideoFx2|AETIO2Dalphastring.
            String tag = trackTag + key + "string";
            // The undo array matches the UndoParam constructor (key, old value, flags) and the
            // redo array the RedoParam constructor (key, new value) of the named command; the old
            // value must be read here, before the setter below overwrites it.
            CommandUtil.saveOperate("TrackVideoFxSetStringValCommand",
                    new Object[]{key, trackVideoFx.getStringVal(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setStringVal(key, value);
    }

    public static void setBooleanVal(MeicamTrackVideoFx trackVideoFx, String key, boolean value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            // No type suffix here, the same form the object, float, int, position and expression
            // setters use.
            String tag = trackTag + key;
            CommandUtil.saveOperate("TrackVideoFxSetBooleanValCommand",
                    new Object[]{key, trackVideoFx.getBooleanVal(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setBooleanVal(key, value);
    }

    public static void setObjectVal(MeicamTrackVideoFx trackVideoFx, String key, Object value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key;
            CommandUtil.saveOperate("TrackVideoFxSetObjectValCommand",
                    new Object[]{key, trackVideoFx.getObjectVal(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setObjectVal(key, value);
    }

    public static void setFloatVal(MeicamTrackVideoFx trackVideoFx, String key, float value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key;
            CommandUtil.saveOperate("TrackVideoFxSetFloatValCommand",
                    new Object[]{key, trackVideoFx.getFloatVal(key, 0.0F), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setFloatVal(key, value);
    }

    public static void setIntVal(MeicamTrackVideoFx trackVideoFx, String key, int value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key;

            CommandUtil.saveOperate("TrackVideoFxSetIntValCommand",
                    new Object[]{key, trackVideoFx.getIntVal(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setIntVal(key, value);
    }

    public static void setPosition2DVal(MeicamTrackVideoFx trackVideoFx, String key, MeicamPosition2D value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key;

            CommandUtil.saveOperate("TrackVideoFxSetPosition2DCommand",
                    new Object[]{key, trackVideoFx.getPosition2DVal(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setPosition2DVal(key, value);
    }

    public static void setColorVal(MeicamTrackVideoFx trackVideoFx, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key + "color";
            CommandUtil.saveOperate("TrackVideoFxSetColorCommand",
                    new Object[]{key, trackVideoFx.getColor(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setColor(key, value);
    }

    public static void setMenuVal(MeicamTrackVideoFx trackVideoFx, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key + "menu";
            CommandUtil.saveOperate("TrackVideoFxSetMenuValCommand",
                    new Object[]{key, trackVideoFx.getMenuVal(key), new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setMenuVal(key, value);
    }

    public static void setExprVar(MeicamTrackVideoFx trackVideoFx, String key, double value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + key;
            // Expression variables are read back as strings, so the old value is turned into a
            // double for the undo array: a null or empty string becomes 0, and "1.5" becomes 1.5.
            String stringExprVar = trackVideoFx.getStringVal(key);
            double doubleExprVar;
            if (TextUtils.isEmpty(stringExprVar)) {
                doubleExprVar = 0;
            } else {
                // A non-numeric string throws NumberFormatException here, which leaves the method
                // before anything is recorded or set.
                doubleExprVar = Double.parseDouble(stringExprVar);
            }

            CommandUtil.saveOperate("TrackVideoFxSetExprValCommand",
                    new Object[]{key, doubleExprVar , new boolean[]{false}},
                    new Object[]{key, value}, trackTag, tag);
        }
        trackVideoFx.setExprVar(key, value);
    }

    /**
     * 设置强度值
     *
     * @param intensity      强度值
     * @param needSaveOperate 是否需要将这个操作保存在操作缓存中
     */
    public static void setIntensity(MeicamTrackVideoFx trackVideoFx, float intensity, boolean... needSaveOperate) {
        // A null effect is ignored here, while the typed setters above call methods on it without
        // a check.
        if (trackVideoFx == null) return;
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(trackVideoFx);
            // Intensity has no key, so the arrays hold only the value and the effect tag serves as
            // both tags.
            CommandUtil.saveOperate("TrackVideoFxSetIntensityCommand",
                    new Object[]{trackVideoFx.getIntensity(), new boolean[]{false}},
                    new Object[]{intensity}, tag, tag);
        }
        trackVideoFx.setIntensity(intensity);
    }

    /**
     * 改变入点
     *
     * @param trackVideoFx track channel fx
     * @param inPoint    特效的入点
     * @param needSaveOperate 可选参数，当前操作是否需要保存在操作缓存中
     */
    public static void changeInPoint(MeicamTrackVideoFx trackVideoFx, long inPoint, boolean... needSaveOperate) {
        if (trackVideoFx == null) return;
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(trackVideoFx);
            // The current in point is captured before setInPoint runs, so the undo array keeps the
            // earlier value.
            CommandUtil.saveOperate("TrackVideoFxChangeInPointCommand",
                    new Object[]{trackVideoFx.getInPoint(), new boolean[]{false}},
                    new Object[]{inPoint}, tag, tag);
        }
        trackVideoFx.setInPoint(inPoint);
    }

    /**
     * 改变出点
     *
     * @param trackVideoFx track channel fx
     * @param outPoint   特效的出点
     * @param needSaveOperate 可选参数，当前操作是否需要保存在操作缓存中
     */
    public static void changeOutPoint(MeicamTrackVideoFx trackVideoFx, long outPoint, boolean... needSaveOperate) {
        if (trackVideoFx == null) return;
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(trackVideoFx);
            // Same pattern as changeInPoint, with the out point read before setOutPoint changes
            // it.
            CommandUtil.saveOperate("TrackVideoFxChangeOutPointCommand",
                    new Object[]{trackVideoFx.getOutPoint(), new boolean[]{false}},
                    new Object[]{outPoint}, tag, tag);
        }
        trackVideoFx.setOutPoint(outPoint);
    }

    /**
     * 添加时间线特效标签
     *
     * @param trackVideoFx        track channel fx
     * @param fxTag           特效标签
     * @param needSaveOperate 可选参数，当前操作是否需要保存在操作缓存中
     */
    public static void bindTimelineFxTag(MeicamTrackVideoFx trackVideoFx, String fxTag, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            // Bind and remove build this same finer tag, so both kinds of tag edit on one effect
            // share it.
            String tag = trackTag + "TrackVideoFxBindTimelineFx";
            CommandUtil.saveOperate("TrackVideoFxBindTimelineFxCommand",
                    new Object[]{fxTag, new boolean[]{false}},
                    new Object[]{fxTag}, trackTag, tag);
        }
        trackVideoFx.addTimelineFxTagSet(fxTag);
    }
    public static void removeTimelineFxTag(MeicamTrackVideoFx trackVideoFx, String fxTag, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String trackTag = getTag(trackVideoFx);
            String tag = trackTag + "TrackVideoFxBindTimelineFx";
            // The undo array's fxTag matches the UndoParam of TrackVideoFxRemoveTimelineFxCommand,
            // whose undo binds that tag again.
            CommandUtil.saveOperate("TrackVideoFxRemoveTimelineFxCommand",
                    new Object[]{fxTag, new boolean[]{false}},
                    new Object[]{fxTag}, trackTag, tag);
        }
        trackVideoFx.removeTimelineFxTagSet(fxTag);
    }

    /**
     * Builds the prefix followed by the effect's extra tag; an empty extra tag, or any exception
     * while reading it, leaves just the prefix, so a string is always returned.
     */
    private static String getTag(MeicamTrackVideoFx trackVideoFx) {
        StringBuilder stringBuilder = new StringBuilder(TAG);
        try {
            String trackPath = trackVideoFx.getExtraTag();
            if (!TextUtils.isEmpty(trackPath)) {
                stringBuilder.append(trackPath);
            }
        } catch (Exception e) {
            Log.e(TAG, "getTag: error " + e.getMessage());
        }
        return stringBuilder.toString();
    }

    /**
     * Reverses getTag: drops the prefix, splits the rest on '|', reads the first part as a video
     * track index and the second as the effect id, then asks that track for the effect.
     */
    public static MeicamTrackVideoFx getItByTag(String tag) {
        // replaceAll takes TAG as a regex, which here has no special characters and so is removed
        // literally; tag must be non-null because this runs before the try.
        String targetTag = tag.replaceAll(TAG, "");
        String[] split = targetTag.split("\\|");
        // A tag with no '|' (split yields one part), a non-numeric index or any exception from the
        // lookup is logged and gives null, as does a track index with no track.
        try {
            // e.g. trackVideoFx2|AETIO2D
            int index = Integer.parseInt(split[0]);  // 2
            String uuid = split[1];  // AETIO2D

            MeicamVideoTrack track = EditorEngine.getInstance().getVideoTrack(index);
            if (track != null) {
                return track.getVideoFx(uuid);
            }
        } catch (Exception e) {
            Log.e(TAG, "getTag: error " + e.getMessage());
        }
        return null;
    }
}
