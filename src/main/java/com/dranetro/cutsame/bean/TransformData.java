package com.dranetro.cutsame.bean;

import android.graphics.RectF;

/**
 * The crop of a template clip as the rectangle-select view shows it: translation, scale and
 * rotation of the clip, the crop box's aspect ratio and size, and the crop region.
 */
public class TransformData {
    private float mTransX;
    private float mTransY;
    private float mScale = 1;
    private float mRotation;
    private float mRectRatio;
    private float[] mRectSize;
    private RectF mRegion;

    public float getTransX() {
        return mTransX;
    }

    public void setTransX(float transX) {
        mTransX = transX;
    }

    public float getTransY() {
        return mTransY;
    }

    public void setTransY(float transY) {
        mTransY = transY;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getRectRatio() {
        return mRectRatio;
    }

    public void setRectRatio(float rectRatio) {
        mRectRatio = rectRatio;
    }

    /**
     * Width and height of the view the crop box was drawn in.
     */
    public float[] getRectViewSize() {
        return mRectSize;
    }

    public void setRectSize(float[] rectSize) {
        mRectSize = rectSize;
    }

    public RectF getRegion() {
        return mRegion;
    }

    public void setRegion(RectF region) {
        mRegion = region;
    }

    @Override
    public String toString() {
        return "TransformData{transX=" + mTransX + ", transY=" + mTransY + ", scale=" + mScale + ", rotation=" + mRotation
                + ", rectRatio=" + mRectRatio + ", region=" + mRegion + "}";
    }
}
