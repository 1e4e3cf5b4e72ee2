/*
 * Holds a blur strength in its own float field, overriding the BaseInfo getter and setter so the
 * value is kept in this object.
 */
package com.veltatix.deep.bean;

import com.veltatix.engine.bean.BaseInfo;

public class CanvasBlurInfo extends BaseInfo {

    public CanvasBlurInfo() {
    }

    private float effectStrength;

    @Override
    public float getEffectStrength() {
        return effectStrength;
    }

    @Override
    public void setEffectStrength(float effectStrength) {
        this.effectStrength = effectStrength;
    }

}
