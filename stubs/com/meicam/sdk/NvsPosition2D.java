package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): a point in two dimensions.
 */
public class NvsPosition2D {
    public float x;
    public float y;

    public NvsPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
