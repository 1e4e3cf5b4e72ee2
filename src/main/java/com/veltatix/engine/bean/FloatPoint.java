/*
 * A mutable, serializable pair of float coordinates.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A point with float coordinates.
 */
public class FloatPoint implements Serializable {
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies both coordinates; a null point throws NullPointerException.
     */
    public FloatPoint(FloatPoint point) {
        this(point.x, point.y);
    }
}
