package com.veltatix.engine.command;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

/**
 * Static entry points for moving any clip on the timeline (caption, sticker, timeline effect,
 * filter or adjustment): its in and out points and its z order.
 */
public class ClipCommand {
    /**
     * Prefix of the tag of a timeline effect clip, followed by its fx track's index, "|" and its
     * index on that track.
     */
    private static final String TAG = "TimelineFxClip";

    public static void setInPoint(ClipInfo<?> clip, long inPoint, boolean... needSaveOperate) {
        if (clip != null) {
            saveOperate(clip, true, clip.getInPoint(), inPoint, needSaveOperate);
            clip.setInPoint(inPoint);
        }
    }

    public static void setOutPoint(ClipInfo<?> clip, long outPoint, boolean... needSaveOperate) {
        if (clip != null) {
            saveOperate(clip, false, clip.getOutPoint(), outPoint, needSaveOperate);
            clip.setOutPoint(outPoint);
        }
    }

    /**
     * Sets both points; the out point first when the clip moves later, so that the in point never
     * passes the out point.
     */
    public static void changeInAndOutPoint(ClipInfo<?> clip, long inPoint, long outPoint, boolean... needSaveOperate) {
        if (clip == null) {
            return;
        }
        if (inPoint >= clip.getOutPoint()) {
            setOutPoint(clip, outPoint, needSaveOperate);
            setInPoint(clip, inPoint, needSaveOperate);
        } else {
            setInPoint(clip, inPoint, needSaveOperate);
            setOutPoint(clip, outPoint, needSaveOperate);
        }
    }

    public static void setZValue(ClipInfo<?> clip, int zValue, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setZValue(zValue);
        }
    }

    /**
     * Records the move of a timeline effect clip's in or out point as a ClipChangePointCommand, so
     * that undo sets the point before the move and redo the point after it.
     */
    private static void saveOperate(ClipInfo<?> clip, boolean isInPoint, long oldPoint, long point, boolean[] needSaveOperate) {
        if (clip instanceof MeicamTimelineVideoFxClip && CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = TAG + clip.getTrackIndex() + "|" + clip.getIndex();
            CommandUtil.saveOperate("ClipChangePointCommand", new Object[]{isInPoint, oldPoint, new boolean[]{false}}, new Object[]{isInPoint, point}, tag, tag + "|" + isInPoint);
        }
    }

    /**
     * The timeline effect clip that tag names on the current timeline, or null when it has none.
     */
    static ClipInfo<?> getItByTag(String tag) {
        String[] split = tag.replace(TAG, "").split("\\|");
        MeicamTimelineVideoFxTrack track = EditorEngine.getInstance().getCurrentTimeline().getTimelineFxTrack(Integer.parseInt(split[0]));
        return track == null ? null : track.getClip(Integer.parseInt(split[1]));
    }
}
