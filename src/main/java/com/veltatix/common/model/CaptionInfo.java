/*
 * Holds one caption's text, size, style, colour, time range, position, anchor, scale and rotation.
 * All fields go through plain getters and setters. cloneCaptionInfo copies them into a new
 * instance, but the PointF and NvsColor objects are shared by reference, not duplicated. A new
 * instance has every float at 0, including both scales, and every object field null until it is
 * set.
 */
package com.veltatix.common.model;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;

public class CaptionInfo {
    private float captionSize;
    private PointF captionTranslation;  // captionX , captionY
    private String captionText;  // 字幕内容
    private long captionInPoint;  // 开始位置
    private long captionOutPoint; // 结束位置
    private NvsColor captionColor; // 字幕颜色
    private String captionSytle; // 字幕样式
    /**
     * Like captionScaleY, this starts at 0 rather than 1 unless it is set.
     */
    private float captionScaleX;
    // scaleY
    private float captionScaleY;
    private PointF captionAnchor;
    private float captionRotation;


    /**
     * This is a shallow copy: changing the fields of the copy's translation, anchor or colour
     * objects also changes the original.
     */
    public CaptionInfo cloneCaptionInfo() {
        CaptionInfo info = new CaptionInfo();
        info.setCaptionSize(getCaptionSize());
        info.setCaptionScaleX(getCaptionScaleX());
        info.setCaptionSytle(getCaptionSytle());
        // The same PointF instance is stored in the copy, so moving one caption through this
        // object moves both.
        info.setCaptionTranslation(getCaptionTranslation());
        info.setCaptionAnchor(getCaptionAnchor());
        // The NvsColor reference is shared, just like the PointF fields above.
        info.setCaptionColor(getCaptionColor());
        info.setCaptionInPoint(getCaptionInPoint());
        info.setCaptionOutPoint(getCaptionOutPoint());
        info.setCaptionRotation(getCaptionRotation());
        info.setCaptionText(getCaptionText());
        info.setCaptionScaleY(getCaptionScaleY());
        return info;
    }

    public float getCaptionSize() {
        return captionSize;
    }

    public void setCaptionSize(float captionSize) {
        this.captionSize = captionSize;
    }

    public PointF getCaptionTranslation() {
        return captionTranslation;
    }

    public void setCaptionTranslation(PointF captionTranslation) {
        this.captionTranslation = captionTranslation;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public long getCaptionInPoint() {
        return captionInPoint;
    }

    public void setCaptionInPoint(long captionInPoint) {
        this.captionInPoint = captionInPoint;
    }

    public long getCaptionOutPoint() {
        return captionOutPoint;
    }

    public void setCaptionOutPoint(long captionOutPoint) {
        this.captionOutPoint = captionOutPoint;
    }

    public NvsColor getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(NvsColor captionColor) {
        this.captionColor = captionColor;
    }

    public String getCaptionSytle() {
        return captionSytle;
    }

    public void setCaptionSytle(String captionSytle) {
        this.captionSytle = captionSytle;
    }

    public float getCaptionScaleX() {
        return captionScaleX;
    }

    public void setCaptionScaleX(float captionScaleX) {
        this.captionScaleX = captionScaleX;
    }

    public float getCaptionScaleY() {
        return captionScaleY;
    }

    public void setCaptionScaleY(float captionScaleY) {
        this.captionScaleY = captionScaleY;
    }

    public PointF getCaptionAnchor() {
        return captionAnchor;
    }

    public void setCaptionAnchor(PointF captionAnchor) {
        this.captionAnchor = captionAnchor;
    }

    public float getCaptionRotation() {
        return captionRotation;
    }

    public void setCaptionRotation(float captionRotation) {
        this.captionRotation = captionRotation;
    }
}
