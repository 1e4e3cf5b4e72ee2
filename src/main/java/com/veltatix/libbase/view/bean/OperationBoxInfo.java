/*
 * Holds the state of a four-cornered operation box: an int per quadrant icon, an inner cover
 * string, a type, the quadrant used for scaling, four corner points, and one point list per inner
 * text region. Most setters return this so calls can chain, but setInsideCover returns void.
 * Geometry is read through a lookup by corner index and a centre taken from opposite corners.
 * Clear resets every field so one instance can be reused.
 */
package com.veltatix.libbase.view.bean;

import android.graphics.PointF;

import java.util.List;

public class OperationBoxInfo {
    private int firstQuadrantIcon;
    private int secondQuadrantIcon;
    private int thirdQuadrantIcon;
    private int fourthQuadrantIcon;
    private String insideCover;
    private int type;
    //缩放的象限
    private int scaleQuadrant = 0;

    public int getFirstQuadrantIcon() {
        return firstQuadrantIcon;
    }

    public OperationBoxInfo setFirstQuadrantIcon(int firstQuadrantIcon) {
        this.firstQuadrantIcon = firstQuadrantIcon;
        return this;
    }

    public int getSecondQuadrantIcon() {
        return secondQuadrantIcon;
    }

    public OperationBoxInfo setSecondQuadrantIcon(int secondQuadrantIcon) {
        this.secondQuadrantIcon = secondQuadrantIcon;
        return this;
    }

    public int getThirdQuadrantIcon() {
        return thirdQuadrantIcon;
    }

    public OperationBoxInfo setThirdQuadrantIcon(int thirdQuadrantIcon) {
        this.thirdQuadrantIcon = thirdQuadrantIcon;
        return this;
    }

    public int getFourthQuadrantIcon() {
        return fourthQuadrantIcon;
    }

    public OperationBoxInfo setFourthQuadrantIcon(int fourthQuadrantIcon) {
        this.fourthQuadrantIcon = fourthQuadrantIcon;
        return this;
    }

    public List<PointF> getCornerPointList() {
        return cornerPointList;
    }

    public OperationBoxInfo setCornerPointList(List<PointF> cornerPointList) {
        this.cornerPointList = cornerPointList;
        return this;
    }

    public List<List<PointF>> getInsidePointList() {
        return insidePointList;
    }

    public OperationBoxInfo setInsidePointList(List<List<PointF>> insidePointList) {
        this.insidePointList = insidePointList;
        return this;
    }

    /**
     * Indexed 0-3; getCenterPointF treats points 0 and 2 as opposite corners and never reads 1 or
     * 3.
     */
    private List<PointF> cornerPointList;//四个角点的位置

    private List<List<PointF>> insidePointList;//字幕显示的时候 每个字幕区域的坐标

    public String getInsideCover() {
        return insideCover;
    }

    public void setInsideCover(String insideCover) {
        this.insideCover = insideCover;
    }

    public int getType() {
        return type;
    }

    public OperationBoxInfo setType(int type) {
        this.type = type;
        return this;
    }

    public int getScaleQuadrant() {
        return scaleQuadrant;
    }

    public OperationBoxInfo setScaleQuadrant(int scaleQuadrant) {
        this.scaleQuadrant = scaleQuadrant;
        return this;
    }

    /**
     * 获取四个角 角点的坐标
     * @param index 索引值，0-3
     */
    public PointF getCornerPointF(int index) {
        // There is no null or bounds check, so a null list or an index outside the list's size
        // throws from the list access.
        return cornerPointList.get(index);
    }

    public PointF getCenterPointF() {
        //获取中心点的位置
        PointF centerPoint = new PointF();
        // With a null list or fewer than four points, the returned point stays at its default of
        // (0, 0).
        if (cornerPointList != null && cornerPointList.size() >= 4) {
            // The centre is the midpoint of the diagonal from corner 0 to corner 2; for example,
            // (0,0) and (10,20) give (5,10).
            centerPoint.x = (cornerPointList.get(0).x + cornerPointList.get(2).x) / 2;
            centerPoint.y = (cornerPointList.get(0).y + cornerPointList.get(2).y) / 2;

        }
        return centerPoint;
    }

    public void clear() {
        // The lists are emptied in place rather than replaced, so a caller still holding a list
        // passed to a setter sees it emptied as well.
        if (cornerPointList != null) {
            cornerPointList.clear();
        }
        if (insidePointList != null) {
            insidePointList.clear();
        }
        firstQuadrantIcon = 0;
        secondQuadrantIcon = 0;
        thirdQuadrantIcon = 0;
        fourthQuadrantIcon = 0;
        insideCover = "";
        // The type resets to -1, not to its initial 0, so a type check after clear sees -1.
        type = -1;
        scaleQuadrant = 0;
    }
}
