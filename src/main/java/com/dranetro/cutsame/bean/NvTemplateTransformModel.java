/*
 * Holds a clip's translation, scale and rotation behind getters only; the fields are protected so
 * a subclass can write them directly, as NvTemplateCropperModel does when it reads its raw
 * effects.
 */
package com.dranetro.cutsame.bean;

/**
 * The "Transform 2D" values (translation, scale, rotation) of a template clip's cropper.
 */
public class NvTemplateTransformModel {
    protected float mTransformX;
    protected float mTransformY;
    /**
     * Scale starts at 1, and translation and rotation at 0, so a model that is never filled
     * describes no transform.
     */
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mRotation;

    public float getTransformX() {
        return mTransformX;
    }

    public float getTransformY() {
        return mTransformY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getRotation() {
        return mRotation;
    }
}
