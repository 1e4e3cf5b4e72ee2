package com.veltatix.engine.util;

import android.graphics.PointF;

/**
 * 坐标转换工具类
 * Maps points between the engine's canonical space (origin at the picture centre, y up) and view
 * space (origin at the top left, y down), and moves a point around a centre.
 */
public class CoordinateUtil {

    public static PointF mapCanonicalToView(PointF canonical, int width, int height) {
        return new PointF(canonical.x + width / 2F, height / 2F - canonical.y);
    }

    /**
     * Scales point away from center by scale and turns it by degree (clockwise on screen), in
     * place.
     */
    public static void transformData(PointF point, PointF center, float scale, float degree) {
        double radian = Math.toRadians(degree);
        float dx = (point.x - center.x) * scale;
        float dy = (point.y - center.y) * scale;
        point.x = (float) (center.x + dx * Math.cos(radian) - dy * Math.sin(radian));
        point.y = (float) (center.y + dx * Math.sin(radian) + dy * Math.cos(radian));
    }
}
