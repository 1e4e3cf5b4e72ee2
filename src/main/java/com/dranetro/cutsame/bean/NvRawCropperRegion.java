package com.dranetro.cutsame.bean;

import android.graphics.PointF;

/**
 * The four corners of a template cropper region, in the clip's normalized coordinates (-1 to 1,
 * y up), as TemplateUtil.rawCropperRegion computes them.
 */
public class NvRawCropperRegion {
    public PointF leftTop;
    public PointF leftBottom;
    public PointF rightBottom;
    public PointF rightTop;
}
