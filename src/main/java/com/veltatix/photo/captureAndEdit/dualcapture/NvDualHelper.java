/*
 * Lays out two video tracks in one 9:16 frame by setting each clip's property video fx:
 * translation, one scale for both axes, and optional masks for column, row and picture-in-picture
 * layouts. processVideoCombinedStyle walks every clip of the capture track and the local track and
 * calls processVideo for each one, marking local clips with isOriginVideo. processVideo picks its
 * branch by combinedType and reads the shared VideoStyleInfo for fill mode, swapped positions and
 * the window's place and size. Sizes are in timeline pixels, and translations are offsets from the
 * frame centre.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsMaskRegionInfo;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.util.TimelineUtil;

import java.util.List;

public class NvDualHelper {

    /**
     * combinedType values matched in processVideo; any other value only disables ambiguous crop
     * and enables the property fx.
     */
    private final static int DUAL_TYPE_BOTTOM = 0;
    private final static int DUAL_TYPE_RIGHT = 1;
    private final static int DUAL_TYPE_PIP = 2;
    private final static int DUAL_TYPE_PIP_ROUND_RECT = 3;
    private final static int DUAL_TYPE_PIP_CIRCLE = 4;

    /**
     * Frame aspect for every dual layout, 9 wide by 16 tall.
     */
    public static NvsRational rationalForDualType() {
        return new NvsRational(9, 16);
    }

    public static void processVideoCombinedStyle(NvsVideoResolution timelineRes, NvsVideoTrack captureTrack, NvsVideoTrack localTrack,
                                                 int combinedType, VideoStyleInfo videoStyleInfo) {
        // Capture clips are always filled (fillOriginal true) whatever the style says; only local
        // clips follow videoStyleInfo.fillOriginal.
        final int captureCount = captureTrack.getClipCount();
        for (int i = 0; i < captureCount; ++i) {
            NvsVideoClip videoClip = captureTrack.getClipByIndex(i);
            processVideo(timelineRes, videoClip, false, true, combinedType, videoStyleInfo);
        }
        final int localCount = localTrack.getClipCount();
        for (int i = 0; i < localCount; ++i) {
            NvsVideoClip videoClip = localTrack.getClipByIndex(i);
            processVideo(timelineRes, videoClip, true, videoStyleInfo.fillOriginal, combinedType, videoStyleInfo);
        }
    }

    /**
     * 对视频进行分屏操作
     */
    public static void processVideo(NvsVideoResolution timelineRes, NvsVideoClip videoClip, boolean isOriginVideo, boolean fillOriginal,
                                     int combinedType, VideoStyleInfo videoStyleInfo) {
        if (videoClip == null || videoStyleInfo == null) {
            return;
        }
        // transformed marks the clip that takes the second slot: the capture clip by default, and
        // the local clip once switchPosition is set.
        boolean transformed;
        if (videoStyleInfo.switchPosition) {
            transformed = isOriginVideo;
        } else {
            transformed = !isOriginVideo;
        }

        PointF fileResolution = TimelineUtil.getFileResolution(videoClip.getFilePath());
        // A file whose resolution is unreadable or zero leaves the clip unchanged.
        if (fileResolution.x <= 0 || fileResolution.y <= 0) {
            return;
        }
        float fileRatio = fileResolution.x / fileResolution.y;
        float defaultClipWidth = timelineRes.imageWidth;
        float defaultClipHeight = timelineRes.imageHeight;
        PointF defaultSize = new PointF(defaultClipWidth, defaultClipHeight);
        // Baseline size the clip has across the full timeline at the file's ratio; each branch
        // divides its target width by this width to get the scale, so a scale of 1 keeps the
        // baseline.
        PointF defaultClipSize = TimelineUtil.liteBoxSize(defaultSize, fileRatio);
        // Ambiguous crop is disabled both on the clip and in the property fx before any transform
        // is set.
        videoClip.disableAmbiguousCrop(true);
        videoClip.enablePropertyVideoFx(true);
        NvsVideoFx fx = videoClip.getPropertyVideoFx();
        fx.setBooleanVal("Disable Ambiguous Crop", true);
        // Half the timeline size, e.g. 360 x 640 for a 720 x 1280 timeline; used as column width,
        // row height and the unit for normalised mask coordinates.
        float loggerW = timelineRes.imageWidth * 0.5f;
        float loggerH = timelineRes.imageHeight * 0.5f;
        // DUAL_TYPE_BOTTOM splits the frame into two half-width columns. A Trans X of a quarter
        // width centres each clip in its column, e.g. -180 for the transformed clip and +180 for
        // the other on a 720-wide timeline.
        if (combinedType == DUAL_TYPE_BOTTOM) {
            fx.setFloatVal("Trans X", 0.5 * loggerW * (transformed ? -1 : 1));
            float clipWidth = loggerW;
            float clipHeight = timelineRes.imageHeight;
            PointF clipSize = new PointF(clipWidth, clipHeight);
            PointF resultSize;
            if (fillOriginal) {
                resultSize = TimelineUtil.crossBoxSize(clipSize, fileRatio);
            } else {
                resultSize = TimelineUtil.liteBoxSize(clipSize, fileRatio);
            }
            // One ratio for both axes keeps the clip's aspect; only the width ratio is used.
            double scaleRatio = resultSize.x / defaultClipSize.x;
            fx.setFloatVal("Scale X", scaleRatio);
            fx.setFloatVal("Scale Y", scaleRatio);

            // A filled clip overflows its column, so a centred rectangle mask trims it to the
            // column's shape. The corners are ± mWidthRatio by ± mHeightRatio, fractions of the
            // file size taken from the box of the column's aspect inside the file resolution.
            if (fillOriginal) {
                NvsMaskRegionInfo maskInfo = new NvsMaskRegionInfo();
                NvsMaskRegionInfo.RegionInfo regionInfo = new NvsMaskRegionInfo.RegionInfo(0);
                List<NvsPosition2D> points = regionInfo.getPoints();

                PointF resultFileSize = TimelineUtil.liteBoxSize(fileResolution, clipSize.x / clipSize.y);
                float mWidthRatio = resultFileSize.x / fileResolution.x;
                float mHeightRatio = resultFileSize.y / fileResolution.y;

                NvsPosition2D left_top = new NvsPosition2D(-mWidthRatio, mHeightRatio);
                NvsPosition2D right_top = new NvsPosition2D(mWidthRatio, mHeightRatio);
                NvsPosition2D right_bottom = new NvsPosition2D(mWidthRatio, -mHeightRatio);
                NvsPosition2D left_bottom = new NvsPosition2D(-mWidthRatio, -mHeightRatio);

                points.add(left_top);
                points.add(right_top);
                points.add(right_bottom);
                points.add(left_bottom);

                maskInfo.addRegionInfo(regionInfo);
                fx.setArbDataVal("Mask Region Info", maskInfo);
            }
        } else if (combinedType == DUAL_TYPE_RIGHT) {
            // DUAL_TYPE_RIGHT stacks two full-width rows of half height. The transformed clip gets
            // a positive Trans Y of a quarter height, the direction the PIP branch uses for the
            // upper part of the frame, e.g. +320 on a 1280-tall timeline.
            fx.setFloatVal("Trans Y", 0.5 * loggerH * (transformed ? 1 : -1));
            PointF clipSize = new PointF(timelineRes.imageWidth, loggerH);
            PointF resultSize;
            if (fillOriginal) {
                resultSize = TimelineUtil.crossBoxSize(clipSize, fileRatio);
            } else {
                resultSize = TimelineUtil.liteBoxSize(clipSize, fileRatio);
            }
            double scaleRatio = resultSize.x / defaultClipSize.x;
            fx.setFloatVal("Scale X", scaleRatio);
            fx.setFloatVal("Scale Y", scaleRatio);

            // Same rectangle mask as the column case, built for the row's aspect.
            if (fillOriginal) {
                NvsMaskRegionInfo maskInfo = new NvsMaskRegionInfo();
                NvsMaskRegionInfo.RegionInfo regionInfo = new NvsMaskRegionInfo.RegionInfo(0);
                List<NvsPosition2D> points = regionInfo.getPoints();

                PointF resultFileSize = TimelineUtil.liteBoxSize(fileResolution, clipSize.x / clipSize.y);
                float mWidthRatio = resultFileSize.x / fileResolution.x;
                float mHeightRatio = resultFileSize.y / fileResolution.y;

                NvsPosition2D left_top = new NvsPosition2D(-mWidthRatio, mHeightRatio);
                NvsPosition2D right_top = new NvsPosition2D(mWidthRatio, mHeightRatio);
                NvsPosition2D right_bottom = new NvsPosition2D(mWidthRatio, -mHeightRatio);
                NvsPosition2D left_bottom = new NvsPosition2D(-mWidthRatio, -mHeightRatio);

                points.add(left_top);
                points.add(right_top);
                points.add(right_bottom);
                points.add(left_bottom);

                maskInfo.addRegionInfo(regionInfo);
                fx.setArbDataVal("Mask Region Info", maskInfo);
            }
        } else if (combinedType == DUAL_TYPE_PIP) {
            float clipWidth = timelineRes.imageWidth;
            float clipHeight = timelineRes.imageHeight;
            PointF clipSize = new PointF(clipWidth, clipHeight);
            PointF resultSize;

            float limitWidth = (float) (timelineRes.imageWidth * videoStyleInfo.limitWidth);
            if (!transformed) {
                // E.g. a width of 720 and limitWidth 0.3 give 216, so a 16:9 file makes the window
                // 384 x 216 and a 9:16 file makes it 216 x 384.
                clipSize = new PointF(limitWidth, limitWidth);
                if (fileRatio > 1) {
                    clipSize.x = clipSize.x * fileRatio;
                } else {
                    clipSize.y = clipSize.y / fileRatio;
                }
            }

            if (fillOriginal) {
                resultSize = TimelineUtil.crossBoxSize(clipSize, fileRatio);
            } else {
                resultSize = TimelineUtil.liteBoxSize(clipSize, fileRatio);
            }

            double scaleRatio = resultSize.x / defaultClipSize.x;
            fx.setFloatVal("Scale X", scaleRatio);
            fx.setFloatVal("Scale Y", scaleRatio);

            if (!transformed) {
                // left and top are fractions of the timeline size giving the window's top-left
                // corner; half the window size is added to get its centre.
                float left = (float) (timelineRes.imageWidth * videoStyleInfo.left) + clipSize.x * 0.5f;
                float top = (float) (timelineRes.imageHeight * videoStyleInfo.top) + clipSize.y * 0.5f;
                PointF center = new PointF(left, top);

                //NvsVideoResolution.imageWidth 和 NvsVideoResolution.imageHeight 是视频的真实像素
                PointF trans = new PointF(center.x - timelineRes.imageWidth  * 0.5f, timelineRes.imageHeight * 0.5f - center.y);

                // The conversion above turns a top-down centre into an offset from the frame
                // centre with Y up: a 216 x 384 window at left 0.05 and top 0.05 on 720 x 1280 has
                // centre (144, 256), so Trans is (-216, 384).
                fx.setFloatVal("Trans X", trans.x);
                fx.setFloatVal("Trans Y", trans.y);
            }
        } else if (combinedType == DUAL_TYPE_PIP_ROUND_RECT) {
            float clipWidth = timelineRes.imageWidth;
            float clipHeight = timelineRes.imageHeight;
            PointF clipSize = new PointF(clipWidth, clipHeight);
            PointF resultSize;

            float limitWidth = (float) (timelineRes.imageWidth * videoStyleInfo.limitWidth);
            if (!transformed) {
                clipSize = new PointF(limitWidth, limitWidth);
            }

            if (fillOriginal) {
                resultSize = TimelineUtil.crossBoxSize(clipSize, fileRatio);
            } else {
                resultSize = TimelineUtil.liteBoxSize(clipSize, fileRatio);
            }

            double scaleRatio = resultSize.x / defaultClipSize.x;
            fx.setFloatVal("Scale X", scaleRatio);
            fx.setFloatVal("Scale Y", scaleRatio);

            if (!transformed) {
                float left = (float) (timelineRes.imageWidth * videoStyleInfo.left) + clipSize.x * 0.5f;
                float top = (float) (timelineRes.imageHeight * videoStyleInfo.top) + clipSize.y * 0.5f;
                PointF center = new PointF(left, top);

                //NvsVideoResolution.imageWidth 和 NvsVideoResolution.imageHeight 是视频的真实像素
                PointF trans = new PointF(center.x - timelineRes.imageWidth  * 0.5f, timelineRes.imageHeight * 0.5f - center.y);

                fx.setFloatVal("Trans X", trans.x);
                fx.setFloatVal("Trans Y", trans.y);

                NvsMaskRegionInfo maskInfo = new NvsMaskRegionInfo();
                NvsMaskRegionInfo.RegionInfo regionInfo = new NvsMaskRegionInfo.RegionInfo(2);
                // 按短边为基准计算长款
                PointF resultFileSize = TimelineUtil.liteBoxSize(fileResolution, 1F);
                // Without fill the clip is letterboxed, so the property fx paints a solid black
                // background and an appended Mask Generator fx cuts an ellipse around the window,
                // instead of using the clip's own mask.
                if(!fillOriginal){
                    fx.setMenuVal("Background Mode", "Color Solid");
                    fx.setColorVal("Background Color", new NvsColor(0f, 0f, 0f, 1f));
                    PointF maskSize=new PointF(limitWidth / 2,limitWidth / 2);
                    NvsVideoFx maskFx = videoClip.appendBuiltinFx("Mask Generator");
                    maskFx.setBooleanVal("Keep RGB", true);
                    // Ellipse axes and centre are normalised by half the frame size: a 216 window
                    // on 720 x 1280 gives A = 108 / 360 = 0.3 and B = 108 / 640 ≈ 0.169, and a
                    // centre offset of (-216, 468) becomes (-0.6, 0.73).
                    float mEllipseWRatio = maskSize.x / loggerW;
                    float mEllipseHRatio = maskSize.y / loggerH;
                    NvsMaskRegionInfo.Ellipse2D ellipse2D = regionInfo.getEllipse2D();
                    ellipse2D.setCenter(new NvsPosition2D(trans.x / loggerW, trans.y / loggerH));
                    ellipse2D.setA(mEllipseWRatio);
                    ellipse2D.setB(mEllipseHRatio);
                    ellipse2D.setTheta(0f);
                    regionInfo.setEllipse2D(ellipse2D);
                    maskInfo.addRegionInfo(regionInfo);
                    maskFx.setArbDataVal("Region Info", maskInfo);
                } else {
                    // With fill the ellipse goes into the clip's own mask, centred at the origin,
                    // with axes equal to the 1:1 box's width and height as fractions of the file
                    // size.
                    float mWidthRatio = resultFileSize.x / fileResolution.x;
                    float mHeightRatio = resultFileSize.y / fileResolution.y;
                    NvsMaskRegionInfo.Ellipse2D ellipse2D = regionInfo.getEllipse2D();
                    ellipse2D.setCenter(new NvsPosition2D(0f, 0f));
                    ellipse2D.setA(mWidthRatio);
                    ellipse2D.setB(mHeightRatio);
                    ellipse2D.setTheta(0f);
                    regionInfo.setEllipse2D(ellipse2D);
                    maskInfo.addRegionInfo(regionInfo);
                    fx.setArbDataVal("Mask Region Info", maskInfo);
                }
            }
        } else if (combinedType == DUAL_TYPE_PIP_CIRCLE) {
            fx.setFloatVal("Trans Y", 0.5 * loggerH * (transformed ? 1 : -1));
            PointF clipSize = new PointF(timelineRes.imageWidth, loggerH);
            if (!isOriginVideo) {
                // 按短边取正方形区域
                clipSize = TimelineUtil.liteBoxSize(clipSize, 1F);
            }
            PointF resultSize;
            // The capture clip is scaled to the square found above; the local clip is scaled to
            // the whole row.
            if (fillOriginal) {
                resultSize = TimelineUtil.crossBoxSize(clipSize, fileRatio);
            } else {
                resultSize = TimelineUtil.liteBoxSize(clipSize, fileRatio);
            }
            double scaleRatio = resultSize.x / defaultClipSize.x;
            fx.setFloatVal("Scale X", scaleRatio);
            fx.setFloatVal("Scale Y", scaleRatio);

            NvsMaskRegionInfo maskInfo = new NvsMaskRegionInfo();
            NvsMaskRegionInfo.RegionInfo regionInfo;
            // Capture clip: an ellipse mask centred on the clip, sized from the 1:1 box of the
            // file.
            if (!isOriginVideo) {
                regionInfo = new NvsMaskRegionInfo.RegionInfo(2);
                // 按短边为基准计算长款
                PointF resultFileSize = TimelineUtil.liteBoxSize(fileResolution, 1F);
                float mWidthRatio = resultFileSize.x / fileResolution.x;
                float mHeightRatio = resultFileSize.y / fileResolution.y;
                NvsMaskRegionInfo.Ellipse2D ellipse2D = regionInfo.getEllipse2D();
                ellipse2D.setCenter(new NvsPosition2D(0f, 0f));
                ellipse2D.setA(mWidthRatio);
                ellipse2D.setB(mHeightRatio);
                ellipse2D.setTheta(0f);
                regionInfo.setEllipse2D(ellipse2D);
            } else {
                // A local clip that is not filled gets no mask at all, because the return skips
                // setting Mask Region Info.
                if (!fillOriginal) {
                    return;
                }
                // Filled local clip: a rectangle mask trims it to the row's aspect, as in the
                // column and row layouts.
                regionInfo = new NvsMaskRegionInfo.RegionInfo(0);
                List<NvsPosition2D> points = regionInfo.getPoints();

                PointF resultFileSize = TimelineUtil.liteBoxSize(fileResolution, clipSize.x / clipSize.y);
                float mWidthRatio = resultFileSize.x / fileResolution.x;
                float mHeightRatio = resultFileSize.y / fileResolution.y;

                NvsPosition2D left_top = new NvsPosition2D(-mWidthRatio, mHeightRatio);
                NvsPosition2D right_top = new NvsPosition2D(mWidthRatio, mHeightRatio);
                NvsPosition2D right_bottom = new NvsPosition2D(mWidthRatio, -mHeightRatio);
                NvsPosition2D left_bottom = new NvsPosition2D(-mWidthRatio, -mHeightRatio);

                points.add(left_top);
                points.add(right_top);
                points.add(right_bottom);
                points.add(left_bottom);
            }
            maskInfo.addRegionInfo(regionInfo);
            fx.setArbDataVal("Mask Region Info", maskInfo);
        }
    }

    /**
     * Style shared by every clip in one layout call. left, top and limitWidth are fractions of the
     * timeline width or height and are read only by the two PIP types. fillOriginal picks
     * crossBoxSize over liteBoxSize for local clips and turns on the trimming masks, and
     * switchPosition swaps which clip is transformed.
     */
    public static class VideoStyleInfo {
        public boolean fillOriginal;
        public boolean switchPosition;
        public double left;
        public double top;
        public double limitWidth;
    }

}
