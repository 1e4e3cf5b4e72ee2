/*
 * Holds a list of corner points and derives their centre from corners 0 and 2. With a null list or
 * fewer than four points, the centre is (0, 0).
 */
package com.veltatix.libbase.view.bean;

import android.graphics.PointF;

import java.util.List;

public class PipTransformInfo {
    private List<PointF> cornerPointList;//四个角点的位置

    public List<PointF> getCornerPointList() {
        return cornerPointList;
    }

    public PipTransformInfo setCornerPointList(List<PointF> cornerPointList) {
        // The caller's list reference is stored as is, so later changes to that list show up here.
        this.cornerPointList = cornerPointList;
        return this;
    }

    public PointF getCenterPointF() {
        //获取中心点的位置
        PointF centerPoint = new PointF();
        if (cornerPointList != null && cornerPointList.size() >= 4) {
            centerPoint.x = (cornerPointList.get(0).x + cornerPointList.get(2).x) / 2;
            centerPoint.y = (cornerPointList.get(0).y + cornerPointList.get(2).y) / 2;
        }
        return centerPoint;
    }

}
