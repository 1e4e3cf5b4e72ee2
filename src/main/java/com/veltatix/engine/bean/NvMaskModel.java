package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The mask of a video clip as the mask view edits it: type (0 = none), its transform, feather,
 * corner radius, direction scales, the text of a text mask and the region sent to the mask fx.
 */
public class NvMaskModel implements Serializable {
    public int maskType;
    public Transform transform = new Transform();
    public float feather;
    public float cornerRadiusRate;
    public float horizontalScale = 1;
    public float verticalScale = 1;
    public float heightRateOfWidth = 1;
    public String text = "";
    public boolean inverseRegion;
    public float assetsWidth;
    public float assetsHeight;
    public MeicamMaskRegionInfo regionInfo;
}
