package com.veltatix.engine.util;

import android.graphics.Point;
import android.graphics.PointF;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;

/**
 * 时间线工具类
 * Sizes for timelines: the resolution for an aspect ratio, the resolution of a media file, and
 * fitting a ratio into a box (letter box) or around it (cross box).
 */
public class TimelineUtil {

    /**
     * The timeline size for an aspect ratio flag (1 16:9, 2 1:1, 4 9:16, 8 4:3, 16 3:4, 32 18:9,
     * 64 9:18, 512 21:9, 1024 9:21, 2048 6:7, 4096 7:6, 8192 9:8, the two halves of a duet side by
     * side) whose short side is resolution; each side is aligned to 4 and 2.
     */
    public static Point calculateTimelineSize(int aspectRatio, int resolution) {
        float[] ratio;
        switch (aspectRatio) {
            case 1: ratio = new float[]{16, 9}; break;
            case 2: ratio = new float[]{1, 1}; break;
            case 8: ratio = new float[]{4, 3}; break;
            case 16: ratio = new float[]{3, 4}; break;
            case 32: ratio = new float[]{18, 9}; break;
            case 64: ratio = new float[]{9, 18}; break;
            case 512: ratio = new float[]{21, 9}; break;
            case 1024: ratio = new float[]{9, 21}; break;
            case 2048: ratio = new float[]{6, 7}; break;
            case 4096: ratio = new float[]{7, 6}; break;
            case 8192: ratio = new float[]{9, 8}; break;
            default: ratio = new float[]{9, 16}; break;
        }
        Point point = new Point();
        if (ratio[0] >= ratio[1]) {
            point.y = resolution;
            point.x = (int) (resolution * ratio[0] / ratio[1]);
        } else {
            point.x = resolution;
            point.y = (int) (resolution * ratio[1] / ratio[0]);
        }
        point.x = align(point.x, 4);
        point.y = align(point.y, 2);
        return point;
    }

    private static int align(int value, int step) {
        return value - value % step;
    }

    /**
     * A timeline resolution for a picture of width x height, its sides aligned to 4 and 2.
     */
    public static NvsVideoResolution getVideoResolution(int width, int height) {
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = align(width, 4);
        resolution.imageHeight = align(height, 2);
        resolution.imagePAR = new NvsRational(1, 1);
        return resolution;
    }

    /**
     * The displayed size of a file's first video stream, its sides swapped when it is turned by a
     * quarter; (0, 0) when unknown.
     */
    public static PointF getFileResolution(NvsAVFileInfo fileInfo) {
        PointF size = new PointF();
        if (fileInfo == null) {
            return size;
        }
        NvsSize dimension = fileInfo.getVideoStreamDimension(0);
        if (dimension == null) {
            return size;
        }
        int rotation = fileInfo.getVideoStreamRotation(0);
        if (rotation == 1 || rotation == 3) {
            size.set(dimension.height, dimension.width);
        } else {
            size.set(dimension.width, dimension.height);
        }
        return size;
    }

    public static PointF getFileResolution(String filePath) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        NvsAVFileInfo fileInfo = context == null ? null : context.getAVFileInfo(filePath);
        return getFileResolution(fileInfo);
    }

    /**
     * The largest size of the given ratio (width / height) that fits inside box.
     */
    public static PointF liteBoxSize(PointF box, float ratio) {
        if (box.x / box.y > ratio) {
            return new PointF(box.y * ratio, box.y);
        }
        return new PointF(box.x, box.x / ratio);
    }

    /**
     * The smallest size of the given ratio (width / height) that covers box.
     */
    public static PointF crossBoxSize(PointF box, float ratio) {
        if (box.x / box.y > ratio) {
            return new PointF(box.x, box.x / ratio);
        }
        return new PointF(box.y * ratio, box.y);
    }
}
