package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * Serialisable form of the engine's 2D position.
 */
public class MeicamPosition2D implements Serializable {
    public float x;
    public float y;

    public MeicamPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
