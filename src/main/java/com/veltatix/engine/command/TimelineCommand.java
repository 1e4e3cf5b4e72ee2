package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.MeicamWaterMark;

/**
 * Static entry points for editing a timeline: its tracks, its watermark and the fx of its clip
 * list (the regional fx such as mosaic and blur).
 */
public class TimelineCommand {

    public static MeicamVideoTrack appendVideoTrack(MeicamTimeline timeline, boolean... needSaveOperate) {
        return timeline == null ? null : timeline.appendVideoTrack();
    }

    public static boolean removeVideoTrack(MeicamTimeline timeline, int trackIndex, boolean... needSaveOperate) {
        return timeline != null && timeline.removeVideoTrack(trackIndex);
    }

    public static MeicamAudioTrack appendAudioTrack(MeicamTimeline timeline, boolean... needSaveOperate) {
        return timeline == null ? null : timeline.appendAudioTrack();
    }

    public static MeicamTimelineVideoFxTrack addTimelineFxTrack(MeicamTimeline timeline, int trackIndex, boolean... needSaveOperate) {
        return timeline == null ? null : timeline.addTimelineFxTrack(trackIndex);
    }

    /**
     * Puts an fx (type "builtin" or "package", desc its name or package id) from inPoint for
     * duration into the timeline's clip list.
     */
    public static MeicamTimelineVideoFxClip addTimelineVideoFxInClipList(MeicamTimeline timeline, String type, long inPoint, long duration,
                                                                         String desc, boolean... needSaveOperate) {
        return timeline == null ? null : timeline.addTimelineVideoFxInClipList(type, inPoint, duration, desc);
    }

    /**
     * Takes clip out of the timeline's clip list.
     */
    public static void removeTimelineFxFromClipList(MeicamTimeline timeline, MeicamTimelineVideoFxClip clip, boolean... needSaveOperate) {
        if (timeline == null || clip == null) {
            return;
        }
        for (int i = 0; i < timeline.getTimelineVideoFxClipCount(); i++) {
            if (timeline.getTimelineFxFromClipList(i) == clip) {
                timeline.removeTimelineFxFromClipList(i);
                return;
            }
        }
    }

    public static MeicamWaterMark addWatermark(MeicamTimeline timeline, String filePath, int displayWidth, int displayHeight, int marginX,
                                               int marginY, boolean... needSaveOperate) {
        return timeline == null ? null : timeline.addWatermark(filePath, displayWidth, displayHeight, marginX, marginY);
    }

    /**
     * Takes the watermark off the timeline; deleteData forgets its settings too.
     */
    public static void deleteWatermark(MeicamTimeline timeline, boolean deleteData, boolean... needSaveOperate) {
        if (timeline != null) {
            timeline.deleteWatermark(deleteData);
        }
    }
}
