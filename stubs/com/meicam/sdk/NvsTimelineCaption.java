/*
 * Each setter only stores its value for the matching getter, with nothing drawn or checked, and
 * the time span is fixed when the caption is made, as in point plus duration.
 */
package com.meicam.sdk;

import android.graphics.PointF;

/**
 * Stand-in for the native video SDK (not the real renderer): a caption on a timeline, keeping its
 * text, time span and the look the code sets on it.
 */
public class NvsTimelineCaption extends NvsCaption {
    private String mText;
    private PointF mAnchorPoint = new PointF();
    private PointF mTranslation = new PointF();
    private NvsColor mTextColor = new NvsColor(1, 1, 1, 1);
    private float mFontSize = 72;
    private float mRotationZ;
    private float mScaleX = 1;
    private float mScaleY = 1;

    NvsTimelineCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        super(captionStylePackageId);
        mText = text;
        mInPoint = inPoint;
        mOutPoint = inPoint + duration;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setAnchorPoint(PointF anchor) {
        mAnchorPoint = anchor;
    }

    public PointF getAnchorPoint() {
        return mAnchorPoint;
    }

    public void setCaptionTranslation(PointF translation) {
        mTranslation = translation;
    }

    public PointF getCaptionTranslation() {
        return mTranslation;
    }

    public void setTextColor(NvsColor color) {
        mTextColor = color;
    }

    public NvsColor getTextColor() {
        return mTextColor;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setRotationZ(float angle) {
        mRotationZ = angle;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScaleY() {
        return mScaleY;
    }
}
