package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * Translation, scale and rotation (degrees) of a clip or mask.
 */
public class Transform implements Serializable {
    public float transformX;
    public float transformY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;
}
