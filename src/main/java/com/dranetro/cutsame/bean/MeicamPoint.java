package com.dranetro.cutsame.bean;

import android.graphics.PointF;

/**
 * One corner of a template cropper region, in the clip's normalized coordinates (-1 to 1, y up).
 */
public class MeicamPoint {
    public float x;
    public float y;

    public MeicamPoint(PointF point) {
        x = point.x;
        y = point.y;
    }
}
