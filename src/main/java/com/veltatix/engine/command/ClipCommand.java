package com.veltatix.engine.command;

import com.veltatix.engine.bean.ClipInfo;

/**
 * Static entry points for moving any clip on the timeline (caption, sticker, timeline effect,
 * filter or adjustment): its in and out points and its z order.
 */
public class ClipCommand {

    public static void setInPoint(ClipInfo<?> clip, long inPoint, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setInPoint(inPoint);
        }
    }

    public static void setOutPoint(ClipInfo<?> clip, long outPoint, boolean... needSaveOperate) {
        if (clip != null) {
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
            clip.setOutPoint(outPoint);
            clip.setInPoint(inPoint);
        } else {
            clip.setInPoint(inPoint);
            clip.setOutPoint(outPoint);
        }
    }

    public static void setZValue(ClipInfo<?> clip, int zValue, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setZValue(zValue);
        }
    }
}
