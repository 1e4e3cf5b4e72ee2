/*
 * Exposes ten colour adjustment values through getters alone; no constructor or setter in the
 * class writes them, so a fresh instance reads 0 for every one.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * Values of the colour adjustment panel (brightness, contrast and the rest), as the adjust fx
 * holds them.
 */
public class MeicamAdjustData implements Serializable {
    /**
     * Each field keeps the float default of 0 until written, and no getter clamps or checks a
     * range.
     */
    private float mBrightness;
    private float mContrast;
    private float mSaturation;
    private float mHighlight;
    private float mShadow;
    private float mTemperature;
    private float mTint;
    private float mBlackPoint;
    private float mDegree;
    /**
     * Degree and amount are read the same way as the other eight, with nothing linking them.
     */
    private float mAmount;

    public float getBrightness() {
        return mBrightness;
    }

    public float getContrast() {
        return mContrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public float getHighlight() {
        return mHighlight;
    }

    public float getShadow() {
        return mShadow;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public float getTint() {
        return mTint;
    }

    public float getBlackPoint() {
        return mBlackPoint;
    }

    public float getDegree() {
        return mDegree;
    }

    public float getAmount() {
        return mAmount;
    }
}
