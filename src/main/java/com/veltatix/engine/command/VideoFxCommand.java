package com.veltatix.engine.command;

import android.text.TextUtils;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;

/**
 * Static entry points for editing an fx of a video clip. Binding and removing a timeline fx tag
 * are recorded for undo and redo (VideoFxBindTimelineFxCommand, VideoFxRemoveTimelineFxCommand);
 * the value setters change the fx directly. The tag of an fx is "videoFx" plus its create tag.
 */
public class VideoFxCommand {
    private static final String TAG = "videoFx";

    public static void setFloatVal(MeicamVideoFx videoFx, String key, float value, boolean... needSaveOperate) {
        if (videoFx != null) {
            videoFx.setFloatVal(key, value);
        }
    }

    public static void setBooleanVal(MeicamVideoFx videoFx, String key, boolean value, boolean... needSaveOperate) {
        if (videoFx != null) {
            videoFx.setBooleanVal(key, value);
        }
    }

    public static void setStringVal(MeicamVideoFx videoFx, String key, String value, boolean... needSaveOperate) {
        if (videoFx != null) {
            videoFx.setStringVal(key, value);
        }
    }

    /**
     * Sets a colour given as "#AARRGGBB".
     */
    public static void setColorVal(MeicamVideoFx videoFx, String key, String value, boolean... needSaveOperate) {
        if (videoFx != null) {
            videoFx.setColor(key, value);
        }
    }

    public static void setObjectVal(MeicamVideoFx videoFx, String key, Object value, boolean... needSaveOperate) {
        if (videoFx != null) {
            videoFx.setObjectVal(key, value);
        }
    }

    /**
     * Takes the background (the canvas colour, blur or image) off a clip's property fx.
     */
    public static void deleteBackground(MeicamVideoFx propertyFx, boolean... needSaveOperate) {
        if (propertyFx == null) {
            return;
        }
        propertyFx.setStringVal("Background Mode", "Color Solid");
        propertyFx.setColor("Background Color", "#FF000000");
        propertyFx.setStringVal("Background Image", "");
        propertyFx.setFloatVal("Background Blur Radius", 0);
    }

    public static void bindTimelineFxTag(MeicamVideoFx videoFx, String timelineCreateTag, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            CommandUtil.saveOperate("VideoFxBindTimelineFxCommand", new Object[]{timelineCreateTag, new boolean[]{false}},
                    new Object[]{timelineCreateTag}, tag, tag + "VideoFxBindTimelineFx");
        }
        videoFx.addTimelineFxTagSet(timelineCreateTag);
    }

    public static void removeTimelineFxTag(MeicamVideoFx videoFx, String timelineCreateTag, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            CommandUtil.saveOperate("VideoFxRemoveTimelineFxCommand", new Object[]{timelineCreateTag, new boolean[]{false}},
                    new Object[]{timelineCreateTag}, tag, tag + "VideoFxBindTimelineFx");
        }
        videoFx.removeTimelineFxTagSet(timelineCreateTag);
    }

    private static String getTag(MeicamVideoFx videoFx) {
        return TAG + videoFx.getCreateTag();
    }

    /**
     * The fx of a clip of the current timeline with the create tag held in tag; null when none has
     * it.
     */
    public static MeicamVideoFx getItByTag(String tag) {
        String createTag = tag.startsWith(TAG) ? tag.substring(TAG.length()) : tag;
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (timeline == null || TextUtils.isEmpty(createTag)) {
            return null;
        }
        for (int i = 0; i < timeline.videoTrackCount(); i++) {
            MeicamVideoTrack track = timeline.getVideoTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                MeicamVideoClip clip = track.getVideoClip(j);
                for (int k = 0; clip != null && k < clip.getVideoFxCount(); k++) {
                    MeicamVideoFx fx = clip.getVideoFx(k);
                    if (fx != null && createTag.equals(fx.getCreateTag())) {
                        return fx;
                    }
                }
            }
        }
        return null;
    }
}
