package com.dranetro.cutsame.util;

import android.graphics.PointF;

import com.dranetro.cutsame.bean.NvRawCropperRegion;

/**
 * Size and coordinate helpers of the template cropper. Ratios are width / height; normalized
 * coordinates run from -1 to 1 across a box, with y pointing up.
 */
public class TemplateUtil {

    /**
     * The largest size of the given ratio that fits inside the box (aspect fit). For example, a
     * 1920 x 1080 box and a ratio of 1 give 1080 x 1080.
     */
    public static PointF assetSizeBox(PointF box, float ratio) {
        if (box.x / box.y > ratio) {
            return new PointF(box.y * ratio, box.y);
        }
        return new PointF(box.x, box.x / ratio);
    }

    /**
     * The smallest size of the given ratio that covers the box (aspect fill). For example, a
     * 1920 x 1080 box and a ratio of 1 give 1920 x 1920.
     */
    public static PointF crossBoxSize(PointF box, float ratio) {
        if (box.x / box.y > ratio) {
            return new PointF(box.x, box.x / ratio);
        }
        return new PointF(box.y * ratio, box.y);
    }

    /**
     * Maps a normalized point into the coordinates of a box of the given size centred on the
     * origin. For example, (0.5, -1) in 1920 x 1080 gives (480, -540).
     */
    public static PointF mapCToTimeline(PointF point, PointF size) {
        return new PointF(point.x * size.x / 2, point.y * size.y / 2);
    }

    /**
     * The default crop region of a raw asset: the largest centred box of the given ratio inside
     * it, as normalized corners. For example, a 1920 x 1080 asset and a ratio of 1 give x from
     * -0.5625 to 0.5625 and y from -1 to 1.
     */
    public static NvRawCropperRegion rawCropperRegion(PointF rawSize, float ratio) {
        PointF fit = assetSizeBox(rawSize, ratio);
        float x = fit.x / rawSize.x;
        float y = fit.y / rawSize.y;
        NvRawCropperRegion region = new NvRawCropperRegion();
        region.leftTop = new PointF(-x, y);
        region.leftBottom = new PointF(-x, -y);
        region.rightBottom = new PointF(x, -y);
        region.rightTop = new PointF(x, y);
        return region;
    }
}
