package com.veltatix.deep.view.mask;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veltatix.engine.bean.MeicamMaskRegionInfo;
import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.NvMaskModel;
import com.veltatix.engine.bean.Transform;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：Geometry of the clip masks that MaskZoomView edits: the outline of each mask shape in view
 * pixels, rotations of points, rects, paths and bitmaps (a positive angle turns clockwise on the
 * screen), the size of a mask in the view, and the mask region that the mask fx takes: one polygon
 * in the clip's normalized coordinates ("ndc": -1..1 across the clip, y up).
 */
public class NvMaskHelper {
    /**
     * Points of a circle or of a rounded corner outline.
     */
    private static final int CIRCLE_STEPS = 72;
    private static final int CORNER_STEPS = 8;
    private static final int HEART_STEPS = 72;
    /**
     * Inner radius of the star as a part of its outer radius.
     */
    private static final float STAR_INNER_RATE = 0.382f;
    /**
     * Side of a new rect, circle, star or heart mask as a part of the clip's shorter side.
     */
    private static final float BASE_RATE = 0.5f;

    /**
     * The point scaled by scale around center, then turned by rotation degrees.
     */
    public static PointF transformData(PointF point, PointF center, float scale, float rotation) {
        PointF scaled = new PointF(center.x + (point.x - center.x) * scale, center.y + (point.y - center.y) * scale);
        return getPointByAngle(scaled, center, rotation);
    }

    /**
     * The point turned around center by angle degrees.
     */
    public static PointF getPointByAngle(PointF point, PointF center, float angle) {
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = point.x - center.x;
        float dy = point.y - center.y;
        return new PointF((float) (center.x + dx * cos - dy * sin), (float) (center.y + dx * sin + dy * cos));
    }

    /**
     * Moves the rect, keeping its size, so that its centre turns around center by rotation degrees.
     */
    public static void transformRect(RectF rect, PointF center, float rotation) {
        PointF rectCenter = getPointByAngle(new PointF(rect.centerX(), rect.centerY()), center, rotation);
        rect.offset(rectCenter.x - rect.centerX(), rectCenter.y - rect.centerY());
    }

    /**
     * The bitmap turned by rotation degrees.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, float rotation) {
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the path around center by rotation degrees.
     */
    public static void transformPath(Path path, PointF center, float rotation) {
        if (path == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, center.x, center.y);
        path.transform(matrix);
    }

    /**
     * Size of the mask in the view, before the clip's own scale: rect and circle take the clip's
     * shorter side times BASE_RATE, times the mask's scale and its horizontal and vertical scales;
     * star and heart keep it square; line and mirror reach across the whole window (the mirror's
     * height is its band).
     */
    public static PointF boxMaskSize(NvMaskModel mask, PointF liveWindowSize, PointF assetResolution, PointF assetSize) {
        float base = Math.min(assetSize.x, assetSize.y) * BASE_RATE;
        float across = 2 * (float) Math.hypot(liveWindowSize.x, liveWindowSize.y);
        Transform transform = mask.transform;
        switch (mask.maskType) {
            case MaskZoomView.MaskType.LINE:
                return new PointF(across, 0);
            case MaskZoomView.MaskType.MIRROR:
                return new PointF(across, base * BASE_RATE * transform.scaleY);
            case MaskZoomView.MaskType.RECT:
            case MaskZoomView.MaskType.CIRCLE:
                return new PointF(base * transform.scaleX * mask.horizontalScale, base * transform.scaleY * mask.verticalScale);
            default:
                return new PointF(base * transform.scaleX, base * transform.scaleX);
        }
    }

    /**
     * A line through center across the window, turned by rotation degrees.
     */
    public static Path linePath(PointF center, PointF liveWindowSize, int rotation) {
        float half = (float) Math.hypot(liveWindowSize.x, liveWindowSize.y);
        Path path = new Path();
        path.moveTo(center.x - half, center.y);
        path.lineTo(center.x + half, center.y);
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * The two lines of a mirror band size.y high and size.x long, turned by rotation degrees.
     */
    public static Path mirrorPath(PointF center, PointF size, int rotation) {
        Path path = new Path();
        path.moveTo(center.x - size.x / 2, center.y - size.y / 2);
        path.lineTo(center.x + size.x / 2, center.y - size.y / 2);
        path.moveTo(center.x - size.x / 2, center.y + size.y / 2);
        path.lineTo(center.x + size.x / 2, center.y + size.y / 2);
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * A rect whose corner radius is cornerRadiusRate times half its height.
     */
    public static Path rectPath(PointF center, PointF size, float cornerRadiusRate) {
        return toPath(center, roundRectPoints(size.x, size.y, cornerRadiusRate));
    }

    public static Path circlePath(PointF center, PointF size, int rotation) {
        Path path = toPath(center, ellipsePoints(size.x, size.y));
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * A five-pointed star width wide, one point up.
     */
    public static Path startPath(PointF center, float width, int rotation) {
        Path path = toPath(center, starPoints(width));
        transformPath(path, center, rotation);
        return path;
    }

    public static Path heartPath(PointF center, float width, int rotation) {
        Path path = toPath(center, heartPoints(width));
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * The box around the text of a text mask.
     */
    public static Path textPath(PointF center, PointF size) {
        return toPath(center, roundRectPoints(size.x, size.y, 0));
    }

    /**
     * Fills the mask's region: the outline of its shape in the clip's normalized coordinates. size
     * is the mask's size in the view with the clip's scale, assetSize the clip's size fitted into
     * the window, transform the clip's transform. A line keeps the side above it, a mirror the band
     * between its lines. A mask of type none has no region.
     */
    public static void prepareMaskRegionPoints(NvMaskModel mask, PointF size, PointF liveWindowSize, PointF assetSize,
                                               PointF assetResolution, Transform transform) {
        if (mask.maskType == MaskZoomView.MaskType.NONE) {
            mask.regionInfo = null;
            return;
        }
        float clipScale = Math.abs(transform.scaleX) == 0 ? 1 : Math.abs(transform.scaleX);
        float width = size.x / clipScale;
        float height = size.y / clipScale;
        List<PointF> points;
        switch (mask.maskType) {
            case MaskZoomView.MaskType.LINE:
                points = roundRectPoints(width, width, 0);
                for (PointF point : points) {
                    point.y = Math.min(point.y, 0);
                }
                break;
            case MaskZoomView.MaskType.CIRCLE:
                points = ellipsePoints(width, height);
                break;
            case MaskZoomView.MaskType.STAR:
                points = starPoints(width);
                break;
            case MaskZoomView.MaskType.HEART:
                points = heartPoints(width);
                break;
            case MaskZoomView.MaskType.RECT:
                points = roundRectPoints(width, height, mask.cornerRadiusRate);
                break;
            default:
                points = roundRectPoints(width, height, 0);
                break;
        }
        PointF origin = new PointF(0, 0);
        MeicamMaskRegionInfo.RegionInfo region = new MeicamMaskRegionInfo.RegionInfo(0);
        for (PointF point : points) {
            PointF turned = getPointByAngle(point, origin, mask.transform.rotation);
            float x = turned.x + mask.transform.transformX;
            float y = turned.y + mask.transform.transformY;
            region.getPoints().add(new MeicamPosition2D(x / (assetSize.x / 2), -y / (assetSize.y / 2)));
        }
        MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
        regionInfo.getLocalRegionInfoArray().add(region);
        mask.regionInfo = regionInfo;
    }

    private static Path toPath(PointF center, List<PointF> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            if (i == 0) {
                path.moveTo(center.x + point.x, center.y + point.y);
            } else {
                path.lineTo(center.x + point.x, center.y + point.y);
            }
        }
        path.close();
        return path;
    }

    /**
     * The outline of a rect around (0, 0), clockwise from its top left corner; each corner is an
     * arc of radius cornerRadiusRate times half the height.
     */
    private static List<PointF> roundRectPoints(float width, float height, float cornerRadiusRate) {
        float radius = Math.min(cornerRadiusRate * height / 2, width / 2);
        float halfWidth = width / 2 - radius;
        float halfHeight = height / 2 - radius;
        // Corner centres clockwise from top left, with the angle at which each arc starts.
        float[][] corners = {{-halfWidth, -halfHeight, 180}, {halfWidth, -halfHeight, 270},
                {halfWidth, halfHeight, 0}, {-halfWidth, halfHeight, 90}};
        List<PointF> points = new ArrayList<>();
        for (float[] corner : corners) {
            int steps = radius > 0 ? CORNER_STEPS : 0;
            for (int i = 0; i <= steps; i++) {
                double angle = Math.toRadians(corner[2] + 90.0 * i / Math.max(steps, 1));
                points.add(new PointF((float) (corner[0] + radius * Math.cos(angle)), (float) (corner[1] + radius * Math.sin(angle))));
            }
        }
        return points;
    }

    private static List<PointF> ellipsePoints(float width, float height) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < CIRCLE_STEPS; i++) {
            double angle = 2 * Math.PI * i / CIRCLE_STEPS;
            points.add(new PointF((float) (width / 2 * Math.cos(angle)), (float) (height / 2 * Math.sin(angle))));
        }
        return points;
    }

    private static List<PointF> starPoints(float width) {
        float outer = width / 2;
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            float radius = i % 2 == 0 ? outer : outer * STAR_INNER_RATE;
            double angle = Math.toRadians(-90 + 36 * i);
            points.add(new PointF((float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle))));
        }
        return points;
    }

    /**
     * The heart curve x = 16 sin³t, y = 13 cos t - 5 cos 2t - 2 cos 3t - cos 4t, width wide,
     * centred on its box (the curve spans y -17..12).
     */
    private static List<PointF> heartPoints(float width) {
        float scale = width / 32;
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < HEART_STEPS; i++) {
            double t = 2 * Math.PI * i / HEART_STEPS;
            double x = 16 * Math.pow(Math.sin(t), 3);
            double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            points.add(new PointF((float) (x * scale), (float) (-(y + 2.5) * scale)));
        }
        return points;
    }
}
