package com.veltatix.engine.command;

import android.graphics.PointF;

import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;

/**
 * Static entry points for moving, scaling and turning a compound caption; the anchor is the point
 * of the picture the change is made around.
 */
public class CompCaptionCommand {

    public static void translateCaption(MeicamCompoundCaptionClip clip, FloatPoint offset, FloatPoint anchor, boolean... needSaveOperate) {
        if (clip != null && offset != null) {
            clip.translateCaption(new PointF(offset.x, offset.y));
        }
    }

    public static void scaleCaption(MeicamCompoundCaptionClip clip, float scale, FloatPoint anchor, boolean... needSaveOperate) {
        if (clip != null && anchor != null) {
            clip.scaleCaption(scale, new PointF(anchor.x, anchor.y));
        }
    }

    public static void rotateCaption(MeicamCompoundCaptionClip clip, float angle, FloatPoint anchor, boolean... needSaveOperate) {
        if (clip != null && anchor != null) {
            clip.rotateCaption(angle, new PointF(anchor.x, anchor.y));
        }
    }
}
