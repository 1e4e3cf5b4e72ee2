/*
 * Normalizes crop and transform data on template video clips so that old-style and new-style
 * templates can be handled the same way. adjustTimelineData walks every template footage clip and
 * passes each one to adjustVideoClipData. That method reads the clip's pixel size, tags any
 * existing Crop and Transform 2D raw effects, builds a cropper model and hands it to setCropper.
 * setCropper writes a translation effect, a Crop mask and a scale effect; later calls find them
 * again through the clipCropTypeTag attachment, and appendRawFx keeps them in the order
 * translation, mask, scale. A second group (addCutEffect, getInitCutData, getOriginRadio) reads
 * and writes the cropper_transform, cropper_ext and post_cropper_transform effects, converting
 * crop-view offsets and region rectangles into timeline values.
 */
package com.dranetro.cutsame.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dranetro.cutsame.bean.MeicamPoint;
import com.dranetro.cutsame.bean.NvRawCropperRegion;
import com.dranetro.cutsame.bean.NvTemplateCropperModel;
import com.dranetro.cutsame.bean.NvTemplateTransformModel;
import com.dranetro.cutsame.bean.TransformData;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.bean.MeicamMaskRegionInfo;
import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.template.MeicamNvsTemplateFootageCorrespondingClipInfo;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理把旧机模板中素材的所有数据调整成一致的工具类，方便统一处理
 */
public class NvTemplateDataAdjustTool {
    /**
     * 适配工程所有素材
     *
     * @param context
     * @param nvsTimeline
     * @param tplPipInfoStr 模板id，用来查找模板中的视频素材
     */
    public static void adjustTimelineData(NvsStreamingContext context, MeicamTimeline nvsTimeline, String tplPipInfoStr) {
        if (nvsTimeline == null) {
            return;
        }
        // The mute state is changed before the variant-size check, so it applies even to timelines
        // that are not adjusted further.
        nvsTimeline.changeVideoMuteState();

        //过滤部分尺寸相关内容
        if(nvsTimeline.isVariantImageSize()){
            // Variant image size timelines stop here, after the mute change, so none of their
            // clips are adjusted.
            LogUtils.d("Small graphical model does not support attribute stunts and raw stunts");
            return;
        }

        //获取当前包含的所有视频素材的位置
        List<MeicamNvsTemplateFootageCorrespondingClipInfo> videoClips = EditorController.getInstance().getTemplateVideoClip(tplPipInfoStr);
        //循环设置所有Pip
        for (MeicamNvsTemplateFootageCorrespondingClipInfo videoClipInfo : videoClips) {
            // Each footage entry is resolved to its clip through the clip and track index lists
            // plus the track and clip indexes. A null result is rejected with a log by
            // adjustVideoClipData.
            MeicamVideoClip videoClipByTemplateFootageCorrespondingClipInfo = EditorController.getInstance().getVideoClipByTemplateFootageCorrespondingClipInfo(nvsTimeline, videoClipInfo.getClipIndexInTimelineList(), videoClipInfo.getClipTrackIndexInTimelineList(), videoClipInfo.trackIndex, videoClipInfo.clipIndex);
            //循环设置所有clip
            adjustVideoClipData(context, nvsTimeline, videoClipByTemplateFootageCorrespondingClipInfo, false);
        }
    }

    /**
     * 调整模版中视频片段的裁剪相关数据
     *
     * @param context
     * @param nvsTimeline  当前编辑的时间线对象
     * @param nvsVideoClip 当前编辑的视频片段
     * @param isEditable   当前未使用
     */
    public static void adjustVideoClipData(NvsStreamingContext context, MeicamTimeline nvsTimeline, MeicamVideoClip nvsVideoClip, boolean isEditable) {
        // All three arguments are required; if any is null, the call is logged and the clip is
        // left unchanged.
        if (context == null || nvsTimeline == null || nvsVideoClip == null) {
            LogUtils.e("parameter is error");
            return;
        }

        //小图模版，新拼接片段不适用
        if(nvsTimeline.isVariantImageSize()){
            // The timeline check is repeated because this method is public and can be reached
            // without going through adjustTimelineData.
            LogUtils.d("Small graphical model does not support attribute stunts and raw stunts");
            return;
        }

        // Without the underlying clip object there are no raw effects or attachments to edit.
        NvsVideoClip nvsClipObject = nvsVideoClip.getNvsClipObject();
        if (nvsClipObject == null) {
            return;
        }

        //拼接模式判断
        String fillModeVal = nvsClipObject.getPropertyVideoFx().getMenuVal("Fill Mode");
        // Only clips whose property effect fill mode is AspectFit are converted. Any other mode,
        // including PanAndScan, returns with the clip untouched.
        if(!TextUtils.equals(fillModeVal,"AspectFit")){
            return;
        }

        // The pixel size comes from the file's first video stream, with width and height swapped
        // for rotated streams. A null here means the path was empty or the file info could not be
        // read.
        PointF selectedTexHW = getClipPixelSize(nvsClipObject.getFilePath(), context);
        if (selectedTexHW == null) {
            LogUtils.e("Error getting selected material frame");
            return;
        }

        float rawWidth = selectedTexHW.x;
        float rawHeight = selectedTexHW.y;
        // Sizes stored on the clip by an earlier run take precedence over the file size for the
        // model. For example, a file that reads 1920x1080 but carries attachments 1080 and 1920
        // uses 1080/1920 = 0.5625. A non-numeric attachment makes parseFloat throw
        // NumberFormatException.
        String attachStrW = nvsClipObject.getTemplateAttachment("MSTemplate-ClipRawWidth");
        String attachStrH = nvsClipObject.getTemplateAttachment("MSTemplate-ClipRawHeight");
        if (!TextUtils.isEmpty(attachStrW) && !TextUtils.isEmpty(attachStrH)) {
            rawWidth = Float.parseFloat(attachStrW);
            rawHeight = Float.parseFloat(attachStrH);
        }
        PointF rawSizeOfAsset = new PointF(rawWidth, rawHeight);

        // This is float division, so a zero height yields Infinity or NaN rather than an
        // exception.
        float cropfileRadio = rawWidth / rawHeight;

        //兼容低版本视频裁剪遮罩属性模版
        int propertyFxCount = nvsClipObject.getRawFxCount();
        NvsVideoFx mVideoMaskFx = null;
        NvsVideoFx mVideoTransFx = null;
        // Existing raw effects are tagged so that setCropper can find them by attachment later.
        // Every Crop is tagged as the mask, and mVideoMaskFx keeps the last one. The first
        // Transform 2D becomes the translation, and each later Transform 2D becomes the scale
        // effect.
        for (int i = 0; i < propertyFxCount; i++) {
            NvsVideoFx videoFx = nvsClipObject.getRawFxByIndex(i);
            String rawFxName = videoFx.getBuiltinVideoFxName();
            // Effects without a builtin name are skipped and receive no tag.
            if (TextUtils.isEmpty(rawFxName)) {
                continue;
            }
            if (TextUtils.equals(rawFxName, "Crop")) {
                videoFx.setAttachment("clipCropTypeTag", "cropperMask");
                mVideoMaskFx = videoFx;
            } else if (TextUtils.equals(rawFxName, "Transform 2D")) {
                if (mVideoTransFx == null) {
                    videoFx.setAttachment("clipCropTypeTag", "cropperTrans");
                    mVideoTransFx = videoFx;
                } else {
                    videoFx.setAttachment("clipCropTypeTag", "cropperTransScale");
                }
            }
        }

        //设置拉伸遮罩的原始尺寸
        nvsClipObject.setTemplateAttachment("MSTemplate-ClipRawWidth", String.valueOf(selectedTexHW.x));
        // Both attachments are overwritten with the file's own size even when older attachment
        // values were used above. setCropper reads them back, so it works in the file's pixel
        // space.
        nvsClipObject.setTemplateAttachment("MSTemplate-ClipRawHeight", String.valueOf(selectedTexHW.y));


        //如果模版为旧模版
        if (mVideoMaskFx != null && mVideoTransFx != null) {
            // Finding both a Crop and a Transform 2D marks the older layout. The model is filled
            // from those two effects before the region is rebuilt from the model's aspect ratio.
            NvTemplateCropperModel currentCropperModel = new NvTemplateCropperModel();
            // 把原始的遮罩属性设置到current的mask数据结构
            NvTemplateCropperModel.fileCropperModel(rawSizeOfAsset, mVideoMaskFx, mVideoTransFx, currentCropperModel);

            // 设置默认遮罩尺寸
            NvRawCropperRegion nvRawCropperRegion = TemplateUtil.rawCropperRegion(selectedTexHW, currentCropperModel.getCropperAssetAspectRatio());

            // The corner order is left-top, left-bottom, right-bottom, right-top. setCropper
            // relies on index 0 and index 2 being opposite corners.
            List<MeicamPoint> mPoints = new ArrayList<>();
            mPoints.add(new MeicamPoint(nvRawCropperRegion.leftTop));
            mPoints.add(new MeicamPoint(nvRawCropperRegion.leftBottom));
            mPoints.add(new MeicamPoint(nvRawCropperRegion.rightBottom));
            mPoints.add(new MeicamPoint(nvRawCropperRegion.rightTop));

            currentCropperModel.setRegionPointArray(mPoints);
            setCropper(currentCropperModel, nvsTimeline, nvsClipObject);
        } else {
            // Otherwise the model starts empty, with its aspect ratio set to the raw width/height
            // ratio, and the region is computed from the pixel size and that ratio.
            NvTemplateCropperModel currentCropperModel = new NvTemplateCropperModel();
            currentCropperModel.setCropperAssetAspectRatio(cropfileRadio);

            NvRawCropperRegion nvRawCropperRegion = TemplateUtil.rawCropperRegion(selectedTexHW, currentCropperModel.getCropperAssetAspectRatio());
            List<MeicamPoint> mPoints = new ArrayList<>();
            mPoints.add(new MeicamPoint(nvRawCropperRegion.leftTop));
            mPoints.add(new MeicamPoint(nvRawCropperRegion.leftBottom));
            mPoints.add(new MeicamPoint(nvRawCropperRegion.rightBottom));
            mPoints.add(new MeicamPoint(nvRawCropperRegion.rightTop));

            currentCropperModel.setRegionPointArray(mPoints);
            setCropper(currentCropperModel, nvsTimeline, nvsClipObject);
        }

        //修改完当前的数据后重新设置数据
        nvsVideoClip.recoverFromTimelineData(nvsClipObject);
    }

    /**
     * 使用信息刷新对应属性
     *
     * @param model
     */
    private static void setCropper(NvTemplateCropperModel model, MeicamTimeline nvsTimeline, NvsVideoClip nvsClipObject) {
        // Cropper Properties
        float rawWidth = 0;
        float rawHeight = 0;

        // The sizes are read back from the attachments adjustVideoClipData just wrote. A missing
        // or zero value stops the method before any effect is touched.
        String attachStrW = nvsClipObject.getTemplateAttachment("MSTemplate-ClipRawWidth");
        String attachStrH = nvsClipObject.getTemplateAttachment("MSTemplate-ClipRawHeight");
        if (!TextUtils.isEmpty(attachStrW) && !TextUtils.isEmpty(attachStrH)) {
            rawWidth = Float.parseFloat(attachStrW);
            rawHeight = Float.parseFloat(attachStrH);
        }

        if (rawWidth == 0f || rawHeight == 0f) {
            return;
        }
        PointF rawAssetSize = new PointF(rawWidth, rawHeight);

        // The timeline size in pixels is the box the mask is fitted into when the clip has no
        // reference size.
        PointF timelineSize = new PointF(nvsTimeline.getVideoResolution().imageWidth, nvsTimeline.getVideoResolution().imageHeight);
        boolean isTemplateSmallPic = nvsTimeline.isVariantImageSize();
        //非小图模版，使用原尺寸
        if (!isTemplateSmallPic) {
            // setCropper is only reached from adjustVideoClipData, which has already returned for
            // variant-size timelines, so raw source mode is always enabled here.
            nvsClipObject.enableRawSourceMode(true);
        }

        //参考图填充模式为1时改为0，并备份原值
        if (nvsClipObject.getRefImageFillMode() == 1) {
            // The original fill mode 1 is kept on the clip in the NvCropperBackupRefFillMode
            // attachment, and mode 0 is set in its place.
            nvsClipObject.setRefImageFillMode(0);
            nvsClipObject.setTemplateAttachment("NvCropperBackupRefFillMode", "1");
        }

        NvsSize srcSize = nvsClipObject.getRefImageSize();
        // A reference size with either dimension non-zero marks the clip as resized. For example,
        // 0x0 keeps the raw path, while 720x0 switches to the reference-size path.
        boolean isClipChangedSize = (srcSize.width != 0) || (srcSize.height != 0);//源素材参考尺寸是否被修改
        PointF srcAssetSize = new PointF();

        PointF srcSizeF = new PointF(srcSize.width, srcSize.height);
        if (isClipChangedSize) {
            // srcAssetSize stays an empty point when the clip is not resized; it is only read in
            // the resized branches below.
            srcAssetSize = TemplateUtil.assetSizeBox(srcSizeF, rawWidth / rawHeight);
        }

        if (isClipChangedSize) {
            // For resized clips the translation is rescaled from the reference size to the fitted
            // asset size. Unchanged clips copy the model's values directly.
            setTransform(nvsClipObject, model, rawAssetSize, srcSize);
        } else {
            setCropperTransform(nvsClipObject, model);
        }


        // The effect tagged as mask is reused, or a new Crop is inserted just after the
        // translation effect.
        NvsVideoFx mask = queryFx(nvsClipObject, "cropperMask");
        if (mask == null) {
            mask = appendRawFx(nvsClipObject, "Crop", "cropperMask");
        }

        //把区域点映射到时间线坐标
        List<PointF> regionPoints = new ArrayList<>();
        List<MeicamPoint> registerPoints = model.getRegionPointArray();
        // Each model point is mapped into timeline coordinates, relative to either the fitted
        // reference size or the raw size, matching the branch chosen above.
        for (MeicamPoint item : registerPoints) {
            PointF pointF = new PointF(item.x, item.y);
            PointF clipMapped;
            if (isClipChangedSize)
                clipMapped = TemplateUtil.mapCToTimeline(pointF, srcAssetSize);
            else
                clipMapped = TemplateUtil.mapCToTimeline(pointF, rawAssetSize);
            regionPoints.add(clipMapped);
        }

        //设置裁剪遮罩
        String cropRatio = model.getCropperRatio();
        mask.setAttachment("CropAspectRatioMode", cropRatio);

        // Point 0 (left-top) gives left and top, and point 2 (right-bottom) gives right and
        // bottom. The list therefore needs at least three points; both callers supply four.
        mask.setFloatVal("Bounding Left", regionPoints.get(0).x);
        mask.setFloatVal("Bounding Right", regionPoints.get(2).x);
        mask.setFloatVal("Bounding Top", regionPoints.get(0).y);
        mask.setFloatVal("Bounding Bottom", regionPoints.get(2).y);



        // 是否使用覆盖式画面大小
        boolean crossBoxSize = false;
        // Cover sizing applies only to unresized clips whose property fill mode is PanAndScan with
        // a scan value of exactly 1.
        if (!isClipChangedSize) {
            NvsVideoFx propertyFx =nvsClipObject.getPropertyVideoFx();
            crossBoxSize = TextUtils.equals(propertyFx.getMenuVal("Fill Mode"),"PanAndScan")
                    &&(float)(propertyFx.getFloatVal("Scan Value")) == 1;
        }

        // 遮罩宽高比
        float ratio = regionPoints.get(2).x * 2 / (regionPoints.get(0).y * 2);

        // ratio divides the doubled right-bottom x by the doubled left-top y; a mask from (-0.5,
        // 0.4) to (0.5, -0.4) gives 1.0/0.8 = 1.25. The scale then makes the mask width, twice its
        // right edge, match the fitted box width: a 1920-wide box over a 960-unit mask gives 2.
        if (!isClipChangedSize) {
            PointF maskBoundingSize = TemplateUtil.assetSizeBox(timelineSize, ratio);
            float scaleValue;
            if (crossBoxSize) {
                maskBoundingSize = TemplateUtil.crossBoxSize(timelineSize, ratio);
            }
            scaleValue = maskBoundingSize.x / (regionPoints.get(2).x * 2);
            setScaleTransform(nvsClipObject, scaleValue);
        } else {
            // Resized clips fit the mask into the reference size instead of the timeline and never
            // use cover sizing.
            PointF maskBoundingSize = TemplateUtil.assetSizeBox(srcSizeF, ratio);
            float scaleValue = maskBoundingSize.x / (regionPoints.get(2).x * 2);
            setScaleTransform(nvsClipObject, scaleValue);
        }
    }


    /**
     * 设置模版拼接素材尺寸
     *
     * @param nvsClipObject
     * @param model
     * @param assetSize
     * @param srcSize
     */
    private static void setTransform(NvsVideoClip nvsClipObject, NvTemplateTransformModel model, PointF assetSize, NvsSize srcSize) {
        // The translation effect is reused, or a new Transform 2D is inserted at raw index 0 so
        // that it runs before the mask and scale effects.
        NvsVideoFx transFx = queryFx(nvsClipObject, "cropperTrans");
        if (transFx == null) {
            transFx = appendRawFx(nvsClipObject, "Transform 2D", "cropperTrans");
        }
        PointF srcSizeF = new PointF(srcSize.width, srcSize.height);
        // The translation is scaled by the fitted size over the reference size. If assetSizeBox
        // returns 1000x500 for a 1000x1000 reference, a model offset of (100, 100) becomes (100,
        // 50).
        PointF srcAssetSizeInTimeline = TemplateUtil.assetSizeBox(srcSizeF, assetSize.x / assetSize.y);
        double transX = (model.getTransformX() * srcAssetSizeInTimeline.x) / srcSizeF.x;
        double transY = (model.getTransformY() * srcAssetSizeInTimeline.y) / srcSizeF.y;
        transFx.setFloatVal("Trans X", ((float) transX));
        transFx.setFloatVal("Trans Y", ((float) transY));
        transFx.setFloatVal("Scale X", model.getScaleX());
        // Scale Y takes the absolute value, so a negative model scale Y is written as positive
        // while Scale X keeps its sign.
        transFx.setFloatVal("Scale Y", Math.abs(model.getScaleY()));
        transFx.setFloatVal("Rotation", model.getRotation());
    }

    /**
     * 设置新旧版参数
     *
     * @param nvsClipObject
     * @param model
     */
    private static void setCropperTransform(NvsVideoClip nvsClipObject, NvTemplateCropperModel model) {
        NvsVideoFx transFx = queryFx(nvsClipObject, "cropperTrans");
        if (transFx == null) {
            transFx = appendRawFx(nvsClipObject, "Transform 2D", "cropperTrans");
        }

        // Here the model values go into the effect unchanged, in the model's own units, unlike the
        // rescaling in setTransform.
        transFx.setFloatVal("Trans X", model.getTransformX());
        transFx.setFloatVal("Trans Y", model.getTransformY());
        transFx.setFloatVal("Scale X", model.getScaleX());
        transFx.setFloatVal("Scale Y", Math.abs(model.getScaleY()));
        transFx.setFloatVal("Rotation", model.getRotation());
    }


    /**
     * 设置遮罩缩放
     *
     * @param nvsClipObject
     * @param scale
     */
    private static void setScaleTransform(NvsVideoClip nvsClipObject, float scale) {
        // A uniform scale is set on a third Transform 2D tagged cropperTransScale. A new one is
        // placed right after the mask, or appended when no mask exists.
        NvsVideoFx cropper_scale = queryFx(nvsClipObject, "cropperTransScale");
        if (cropper_scale == null) {
            cropper_scale = appendRawFx(nvsClipObject, "Transform 2D", "cropperTransScale");
        }
        cropper_scale.setFloatVal("Scale X", scale);
        cropper_scale.setFloatVal("Scale Y", scale);
    }

    /**
     * 判断是否存在相应的内容
     *
     * @param nvsClipObject
     * @param tag
     * @return
     */
    private static NvsVideoFx queryFx(NvsVideoClip nvsClipObject, String tag) {
        // Returns the first raw effect whose clipCropTypeTag attachment equals the tag, or null.
        // TextUtils.equals treats two nulls as equal, so a null tag would match an untagged
        // effect.
        int count = nvsClipObject.getRawFxCount();
        for (int i = 0; i < count; ++i) {
            NvsVideoFx fxItem = nvsClipObject.getRawFxByIndex(i);
            String att = (String) fxItem.getAttachment("clipCropTypeTag");
            if (TextUtils.equals(att, tag)) {
                return fxItem;
            }
        }
        return null;
    }

    /**
     * 向目标资源内增加效果
     *
     * @param clip
     * @param fxName
     * @param tag
     * @return
     */
    public static NvsVideoFx appendRawFx(NvsVideoClip clip, String fxName, String tag) {
        // The chain order is translation, mask, then anything else. A translation always goes to
        // index 0, a mask just after the translation, and any other effect just after the mask.
        // When the anchor is missing, the effect is appended at the end.
        if (TextUtils.equals(fxName, "Transform 2D") && TextUtils.equals(tag, "cropperTrans")) {
            NvsVideoFx rawFx = clip.insertRawBuiltinFx(fxName, 0);
            rawFx.setAttachment("clipCropTypeTag", tag);
            return rawFx;
        } else if (TextUtils.equals(fxName, "Crop") && TextUtils.equals(tag, "cropperMask")) {
            NvsVideoFx transFx = queryFx(clip, "cropperTrans");
            NvsVideoFx rawFx;
            if (transFx == null) {
                rawFx = clip.appendRawBuiltinFx(fxName);
            } else {
                // getIndex gives the anchor's current raw index, so inserting at index + 1 places
                // the new effect directly behind it.
                rawFx = clip.insertRawBuiltinFx(fxName, transFx.getIndex() + 1);
            }
            rawFx.setAttachment("clipCropTypeTag", tag);
            return rawFx;
        } else {
            NvsVideoFx maskFx = queryFx(clip, "cropperMask");
            NvsVideoFx rawFx;
            if (maskFx == null) {
                rawFx = clip.appendRawBuiltinFx(fxName);
            } else {
                rawFx = clip.insertRawBuiltinFx(fxName, maskFx.getIndex() + 1);
            }

            rawFx.setAttachment("clipCropTypeTag", tag);
            return rawFx;
        }
    }


    /**
     * 重设PanAndScan
     *
     * @param nvsVideoClip
     */
    private static void resetPanAndScan(MeicamVideoClip nvsVideoClip) {
        // Pan and scan are cleared on the property effect when one exists. Non-video clips also
        // get image motion turned off and their own scan and span zeroed. ROI is disabled for
        // every clip.
        MeicamVideoFx propertyVideoFx = nvsVideoClip.findPropertyVideoFx();
        if (propertyVideoFx != null) {
            propertyVideoFx.setFloatVal("Scan Value", 0f);
            propertyVideoFx.setFloatVal("Pan Value", 0f);

        }
        if (!nvsVideoClip.getVideoType().equals("video")) {
            nvsVideoClip.setImageMotionMode(0);
            nvsVideoClip.setImageMotionAnimationEnabled(false);
            nvsVideoClip.setScan(0f);
            nvsVideoClip.setSpan(0.0f);
        }
        nvsVideoClip.enableROI(false);
    }

    /**
     * 获取PanAndScan
     *
     * @param nvsVideoClip
     * @return
     */
    private static float[] getPanAndScan(MeicamVideoClip nvsVideoClip) {
        //优先从属性特效中读取
        float[] scanAndpan = new float[2];
        // Index 0 holds pan and index 1 holds scan, and both stay 0 when there is no property
        // effect.
        MeicamVideoFx panAndScan = nvsVideoClip.findPropertyVideoFx();
        if (panAndScan != null) {
            scanAndpan[1] = panAndScan.getFloatVal("Scan Value");
            scanAndpan[0] = panAndScan.getFloatVal("Pan Value");
        }
        //兼容处理旧的
        if(scanAndpan[0] == 0 && scanAndpan[1] == 0){
            // Only when both property values are zero, including when no property effect exists,
            // does it fall back to the clip's own scan and span fields.
            scanAndpan[1] = nvsVideoClip.getScan();
            scanAndpan[0] = nvsVideoClip.getSpan();
        }
        return scanAndpan;
    }



    /**
     * 获取模板中素材的原始尺寸
     *
     * @param context
     * @param nvsVideoClip
     * @param videoResolution
     * @return
     */
    public static float[] getRawFileSizeInTemplate(NvsStreamingContext context, MeicamVideoClip nvsVideoClip, NvsVideoResolution videoResolution) {
        // Passes no known output size, so the private overload reads the file's pixel size itself
        // when the attachments are absent.
        return getRawFileSizeInTemplate(context,nvsVideoClip,null,videoResolution);
    }

    /**
     * Returns the width and height of the cropper_ext bounding box, or null when any argument is
     * null or the clip has no such effect. getOriginRadio treats null as the cue to use the
     * recorded raw size instead.
     */
    private static float[] getRealFileSizeInTemplate(NvsStreamingContext context, MeicamVideoClip nvsVideoClip,PointF outputVideoSize, NvsVideoResolution videoResolution){
        float[] assetSize = new float[2];

        if (context == null || nvsVideoClip ==null || videoResolution ==null) {
            return null;
        }

        MeicamVideoFx videoFx = nvsVideoClip.getVideoFxByType("rawBuiltin", "cropper_ext");
        if (videoFx != null) {
            float top = videoFx.getFloatVal("Bounding Top", 0f);
            float bottom = videoFx.getFloatVal("Bounding Bottom", 0f);
            float left = videoFx.getFloatVal("Bounding Left", 0f);
            float right = videoFx.getFloatVal("Bounding Right", 0f);
            // Absolute differences make the result independent of edge order; left -540, right
            // 540, top 960, bottom -960 gives 1080 x 1920.
            assetSize[0] = Math.abs(right - left);
            assetSize[1] = Math.abs(top - bottom);
            return assetSize;
        }

        return null;
    }


    /**
     * 获取模板中记录的素材原始尺寸
     *
     * @param context
     * @param nvsVideoClip
     * @return
     */
    private static float[] getRawFileSizeInTemplate(NvsStreamingContext context, MeicamVideoClip nvsVideoClip,PointF outputVideoSize, NvsVideoResolution videoResolution) {
        // Resolution order is: the stored raw-size attachments; then the given or file-read pixel
        // size; and, if the file cannot be read, the clip's recorded original width and height.
        // The method never returns null.
        float[] videoSize = new float[2];
        String attachStrW = nvsVideoClip.getTemplateAttachment("MSTemplate-ClipRawWidth");
        String attachStrH = nvsVideoClip.getTemplateAttachment("MSTemplate-ClipRawHeight");
        if (!TextUtils.isEmpty(attachStrW) && !TextUtils.isEmpty(attachStrH)) {
            //常规属性值
            videoSize[0] = Float.parseFloat(attachStrW);
            videoSize[1] = Float.parseFloat(attachStrH);
        }else {
            if(outputVideoSize == null){
                outputVideoSize = getClipPixelSize(nvsVideoClip.getFilePath(), context);
            }
            if (outputVideoSize == null) {
                LogUtils.e("Error getting selected material frame");
                videoSize[0] = nvsVideoClip.getOriginalWidth();
                videoSize[1] = nvsVideoClip.getOriginalHeight();
                return videoSize;
            }

            //新机拉伸原始数据
            videoSize[0] = outputVideoSize.x;
            videoSize[1] = outputVideoSize.y;
            MeicamVideoFx propertyVideoFx = nvsVideoClip.findPropertyVideoFx();
            if (propertyVideoFx != null) {
                float scanValue = propertyVideoFx.getNvsFloatVal("Scan Value");
                LogUtils.d("scanValue = " + scanValue);
                // A positive scan value other than -10000 replaces the width with timeline width
                // times scan value and the height with timeline height. A 1080x1920 timeline with
                // scan 0.5 gives 540x1920.
                if (scanValue != -10000f && scanValue > 0) {
                    //restore raw scale
                    videoSize[0] = videoResolution.imageWidth * scanValue;
                    videoSize[1] = videoResolution.imageHeight;
                }
            }
        }

        return videoSize;
    }



    /**
     * 适配时间线上面的蒙版区域数据
     *
     * @param nvsVideoFx 特效
     * @param adjustKey  区域数据的键
     * @param isWidth    是宽度变化还是高度变化
     * @param rateW      宽度变化率
     * @param rateH      高度变化率
     */
    private static void adjustMaskGeneratorData(MeicamVideoFx nvsVideoFx, String adjustKey, boolean isWidth, float rateW, float rateH) {
        //查找区域数据
        Object codingRegionKeyframesVal = nvsVideoFx.getObjectVal(adjustKey);

        // Only region info objects are adjusted; any other stored object, or null, leaves the
        // effect unchanged.
        if (!(codingRegionKeyframesVal instanceof MeicamMaskRegionInfo)) {
            return;
        }

        MeicamMaskRegionInfo mask = (MeicamMaskRegionInfo) codingRegionKeyframesVal;
        List<MeicamMaskRegionInfo.RegionInfo> keyframesArray = mask.getLocalRegionInfoArray();

        // An empty list fails the index check, so at least one region must exist.
        if (keyframesArray == null || !CommonUtils.isIndexAvailable(keyframesArray.size() - 1, keyframesArray)) {
            return;
        }

        //查找最后一个区域
        MeicamMaskRegionInfo.RegionInfo region = keyframesArray.get(keyframesArray.size() - 1);
        // Only the last region is scaled. Type 2 regions are handled as ellipses: a width change
        // scales semi-axis a, centre x and anchor x by rateW, and a height change scales b, centre
        // y and anchor y by rateH.
        if (2 == region.getType()) {
            MeicamMaskRegionInfo.Ellipse2D ellipse2d = region.getEllipse2D();
            MeicamMaskRegionInfo.Transform2D transform2d = region.getTransform2D();
            if (isWidth) {
                ellipse2d.setA(ellipse2d.getA() * rateW);
                ellipse2d.getCenter().x = ellipse2d.getCenter().x * rateW;
                transform2d.getAnchor().x = transform2d.getAnchor().x * rateW;
            } else {
                ellipse2d.setB(ellipse2d.getB() * rateH);
                ellipse2d.getCenter().y = ellipse2d.getCenter().y * rateH;
                transform2d.getAnchor().y = transform2d.getAnchor().y * rateH;
            }
            region.setEllipse2D(ellipse2d);
        } else {
            // Other regions scale their points in place on one axis only; for example, rateW 0.5
            // moves x 0.8 to 0.4.
            List<MeicamPosition2D> points = new ArrayList<>();
            for (MeicamPosition2D position2D : region.getPoints()) {
                if (isWidth)
                    position2D.x = position2D.x * rateW;
                else
                    position2D.y = position2D.y * rateH;

                points.add(position2D);
            }
            region.setPoints(points);
        }
        // The modified object is written back so that the effect receives the new values.
        nvsVideoFx.setObjectVal(adjustKey, mask);
    }

    /**
     * 获取指定路径下的内容尺寸
     *
     * @param path 路径
     * @return 尺寸
     */
    private static PointF getClipPixelSize(String path, NvsStreamingContext context) {
        // An empty path returns null without querying the context.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        PointF size = new PointF();
        NvsAVFileInfo avFileInfo = context.getAVFileInfo(path);
        if (avFileInfo != null) {
            NvsSize nvsSize = avFileInfo.getVideoStreamDimension(0);
            int orientation = avFileInfo.getVideoStreamRotation(0);
            // A stream rotation of 1 or 3 swaps the dimensions, so a 1920x1080 stream with
            // rotation 1 reports 1080x1920. Other rotations keep the stream order.
            if (orientation == 1 || orientation == 3) {
                size.x = nvsSize.height;
                size.y = nvsSize.width;
            } else {
                size.x = nvsSize.width;
                size.y = nvsSize.height;
            }
            return size;
        } else {
            return null;
        }
    }

    /**
     * 计算指定宽高比的素材在容器内适配后的尺寸
     *
     * @param boxSize
     * @param assetAspectRatio
     * @return
     */
    private static PointF assetSizeInBox(PointF boxSize, float assetAspectRatio) {
        PointF result = new PointF();
        // Fits an aspect ratio inside a box: a box wider than the ratio keeps the box height,
        // otherwise the box width is kept. Box 1920x1080 with ratio 1 gives 1080x1080; with ratio
        // 2 it gives 1920x960.
        double boxAspectRatio = boxSize.x / boxSize.y;
        if (boxAspectRatio > assetAspectRatio) {
            //box框更大
            result.y = boxSize.y;
            result.x = result.y * assetAspectRatio;
        } else {
            result.x = boxSize.x;
            result.y = result.x / assetAspectRatio;

        }
        return result;
    }

    /**
     * @param clip      VideoClip
     * @param transForm 裁剪数据
     * @param mapSize   变换后的尺寸
     */
    public static void addCutEffect(MeicamVideoClip clip, TransformData transForm, NvsVideoResolution mapSize) {
        // Builds the chain cropper_transform, cropper_ext, post_cropper_transform. Each is reused
        // when present; otherwise the transform is inserted at raw index min(count, 2), the crop
        // one index later, and the post transform is appended at the end.
        MeicamVideoFx videoFxByType = clip.getVideoFxByType("rawBuiltin", "cropper_transform");

        // With 0 raw effects the transform goes to index 0 and the crop to index 1. With 5 effects
        // they go to indexes 2 and 3.
        int rawBuiltinsFxIndex = Math.min(clip.getRawFxCount(), 2);

        if (videoFxByType == null) {
            videoFxByType = clip.insertVideoFx("rawBuiltin", "cropper_transform", "Transform 2D", rawBuiltinsFxIndex, true);
            // These coordinate flags are set only when the effect is created, so an existing
            // effect keeps its flags.
            videoFxByType.setBooleanVal("Is Normalized Coord", true);
            videoFxByType.setBooleanVal("Force Identical Position", true);
        }

        //使用原尺寸
        clip.enableRawSourceMode(true);
        // parseTransToTimeline rewrites transForm's translation in place, so the values written
        // next are normalized timeline offsets, not view pixels.
        parseTransToTimeline(mapSize.imageWidth, mapSize.imageHeight, clip.getFilePath(), transForm.getRectViewSize(), transForm);
        LogUtils.d("onConfirm: transFromData = " + transForm);
        videoFxByType.setFloatVal("Trans X", transForm.getTransX());
        videoFxByType.setFloatVal("Trans Y", transForm.getTransY());
        videoFxByType.setFloatVal("Scale X", transForm.getScale());
        videoFxByType.setFloatVal("Scale Y", transForm.getScale());
        videoFxByType.setFloatVal("Rotation", transForm.getRotation());


        //设置剪裁区域
        MeicamVideoFx videoFxType = clip.getVideoFxByType("rawBuiltin", "cropper_ext");
        // The increment happens even when the crop already exists, but the index is only used for
        // a newly inserted crop.
        rawBuiltinsFxIndex++;
        if (videoFxType == null) {
            videoFxType = clip.insertVideoFx("rawBuiltin", "cropper_ext", "Crop", rawBuiltinsFxIndex, true);
            //使用原尺寸
            clip.enableRawSourceMode(true);
        }

        // A null crop effect is logged and ends the method after the transform values have already
        // been written.
        if (videoFxType == null) {
            LogUtils.e("PropertyVideoFx is null");
            return;
        }

        videoFxType.setFloatVal("cropperAssetAspectRatio", transForm.getRectRatio());
        RectF region = transForm.getRegion();
        // Region values are multiplied by half the clip's original size; a region left of -0.5 on
        // a 1920-wide clip gives -480.
        float originHalfWidth = clip.getOriginalWidth() / 2f;
        float originHalfHeight = clip.getOriginalHeight() / 2f;
        float left = region.left * originHalfWidth;
        float top = region.top * originHalfHeight;
        float right = region.right * originHalfWidth;
        float bottom = region.bottom * originHalfHeight;

        videoFxType.setFloatVal("Bounding Left", left);
        videoFxType.setFloatVal("Bounding Top", top);

        videoFxType.setFloatVal("Bounding Right", right);
        videoFxType.setFloatVal("Bounding Bottom", bottom);

        //设置缩放
        MeicamVideoFx postTransformFx = clip.getVideoFxByType("rawBuiltin", "post_cropper_transform");

        if (postTransformFx == null) {
            postTransformFx = clip.appendFx("rawBuiltin", "post_cropper_transform", "Transform 2D");
        }

        float rectWidth = Math.abs(right - left);
        float rectHeight = Math.abs(bottom - top);


        // The crop rectangle's pixel size is stored on the clip.
        clip.setRectWidth(rectWidth);

        clip.setRectHeight(rectHeight);

        PointF timelineSize = new PointF(mapSize.imageWidth, mapSize.imageHeight);
        // assetSize is the whole clip fitted into the timeline, and scaleW is its ratio to the
        // clip's pixel width. cropW and cropH are the crop's share of that fitted size.
        PointF assetSize = assetSizeInBox(timelineSize, originHalfWidth / originHalfHeight);
        float scaleW = assetSize.x / originHalfWidth / 2;
        float cropW = rectWidth / (originHalfWidth * 2) * assetSize.x;
        float cropH = rectHeight / (originHalfHeight * 2) * assetSize.y;
        PointF croppedTimelineSize = assetSizeInBox(timelineSize, rectWidth / rectHeight);
        // scaleH and scaleV are how far the cropped part must grow to fill the fitted crop box
        // horizontally and vertically.
        float scaleH = croppedTimelineSize.x / cropW;
        float scaleV = croppedTimelineSize.y / cropH;
        double s = scaleH;
        // 水平缩放不大于1时改用垂直缩放
        if (s - 1 < 0.001) {
            // The vertical factor replaces the horizontal one whenever scaleH is below about
            // 1.001. For a 1080x1920 timeline and clip with a 540x1920 crop, scaleW is 1, the
            // fitted crop is 540x1920, scaleH is 1, so s becomes scaleV = 1.
            s = scaleV;
        }
        s *= scaleW;
        postTransformFx.setFloatVal("Scale X", (float) s);
        postTransformFx.setFloatVal("Scale Y", (float) s);
    }



    /**
     * Corners are in left-top, left-bottom, right-bottom, right-top order, the same order
     * adjustVideoClipData uses for cropper points.
     */
    private static List<MeicamPosition2D> getPosition2D(RectF rectF) {
        List<MeicamPosition2D> mask = new ArrayList<>();
        mask.add(new MeicamPosition2D(rectF.left, rectF.top));
        mask.add(new MeicamPosition2D(rectF.left, rectF.bottom));
        mask.add(new MeicamPosition2D(rectF.right, rectF.bottom));
        mask.add(new MeicamPosition2D(rectF.right, rectF.top));
        return mask;
    }

    /**
     * 将裁剪界面的平移值转换为时间线上的归一化平移值
     *
     * @param transForm
     */
    private static void parseTransToTimeline(int timelineW, int timelineH, String file, float[] viewSize, TransformData transForm) {
        float transX = transForm.getTransX();
        float transY = transForm.getTransY();
        // Uses the shared streaming context instance. If the file info cannot be read, transForm
        // keeps its view-space translation.
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(file);
        if (avFileInfo == null) {
            return;
        }

        int rotation = avFileInfo.getVideoStreamRotation(0);
        NvsSize nvsSize = avFileInfo.getVideoStreamDimension(0);
        int realW;
        int realH;

        /*如果考虑视频素材的旋转
         *素材宽度变更为旋转后的实际宽度
         */
        if (rotation % 2 == 0) {
            // Odd rotation values swap width and height, matching getClipPixelSize for rotations 1
            // and 3.
            realH = nvsSize.height;
            realW = nvsSize.width;
        } else {
            realH = nvsSize.width;
            realW = nvsSize.height;
        }

        float ratio = (realW * 1.0f) / (realH);
        float timelineRatio = (timelineW * 1.0f) / (timelineH);
        float clipW;
        float clipH;
        float returnViewW;
        float returnViewH;

        /*适配到当前timeline的宽高
         */
        if (ratio > timelineRatio) {
            // The clip is fitted into the timeline; a 1920x1080 file on a 1080x1920 timeline
            // becomes 1080x607.5.
            clipW = timelineW;
            clipH = clipW / (ratio);
        } else {
            clipH = timelineH;
            clipW = clipH * (ratio);
        }

        //裁剪框适配到素材尺寸
        float viewRatio = viewSize[0] / viewSize[1];
        // The crop view's aspect ratio is then fitted inside that clip size, so view pixels can be
        // scaled to clip pixels.
        if (viewRatio > ratio) {
            returnViewW = clipW;
            returnViewH = clipW / viewRatio;
        } else {
            returnViewH = clipH;
            returnViewW = viewRatio * clipH;
        }

        // Offsets become fractions of the view size, multiplied by the fitted view size.
        transX = (transX / viewSize[0]) * returnViewW;
        transY = (transY / viewSize[1]) * returnViewH;


        //预览界面以中心点为基准，转为全局比例
        transX = transX / clipW * 2;
        // Dividing by half the fitted clip size puts the clip edge at ±1; a 100-pixel offset on a
        // 1080-wide clip gives about 0.185. Y is negated to flip its direction.
        transY = -transY / clipH * 2;
        transForm.setTransX(transX);
        transForm.setTransY(transY);
    }

    /**
     * 计算版本变换
     *
     * @param clip
     * @param originVideoSize
     * @param originVideoW
     * @param originVideoH
     * @return
     */
    private static TransformData calculateTransForm(MeicamVideoClip clip, PointF originVideoSize, float originVideoW, float originVideoH) {
        TransformData transformData = new TransformData();
        // A zero original size is logged and returns an empty TransformData, before any division
        // by these values.
        if (originVideoW == 0 || originVideoH == 0) {
            //容错处理
            LogUtils.e("OriginVideo size is null! Please fix the template");
            return transformData;
        }
        MeicamVideoFx videoFx = clip.getVideoFxByType("rawBuiltin", "cropper_ext");
        MeicamVideoFx transfromFx = clip.getVideoFxByType("rawBuiltin", "cropper_transform");

        // Transform values are copied only when both cropper effects exist. The rect size, ratio
        // and region are set whenever the size check passes.
        if (transfromFx != null && videoFx != null) {
            transformData.setTransX(transfromFx.getFloatVal("Trans X"));
            transformData.setTransY(transfromFx.getFloatVal("Trans Y"));
            transformData.setScale(transfromFx.getFloatVal("Scale X"));
            transformData.setRotation(transfromFx.getFloatVal("Rotation"));
        }

        transformData.setRectSize(new float[]{originVideoW, originVideoH});
        float assetAspectRatio = originVideoW / originVideoH;
        transformData.setRectRatio(assetAspectRatio);
        PointF assetInTimeline = assetSizeInBox(new PointF(originVideoSize.x, originVideoSize.y), assetAspectRatio);
        // getRect expresses the fitted asset size as a fraction of originVideoSize, with one axis
        // pinned to ±1.
        RectF rect = getRect(assetInTimeline.x, assetInTimeline.y, originVideoSize.x, originVideoSize.y);
        transformData.setRegion(rect);
        return transformData;
    }


    private static RectF getRect(float parentW, float parentH, float childW, float childH) {
        RectF rectF = new RectF();

        // The axis where the parent is relatively wider spans -1..1, and the other axis gets the
        // size fraction. Parent 1080x1080 in child 1080x1920 gives left -1, right 1, top 0.5625,
        // bottom -0.5625.
        if (parentW / parentH > childW / childH) {
            //parentView更大
            rectF.right = 1;
            rectF.left = -1;
            rectF.top = parentH / childH;
            rectF.bottom = -rectF.top;
        } else {
            rectF.top = 1;
            rectF.bottom = -rectF.top;
            rectF.right = parentW / childW;
            rectF.left = -rectF.right;
        }

        return rectF;
    }

    /**
     * 获取初始的剪切信息
     *
     * @param selectedClip 当前选中的画面
     * @return TransformData
     */
    public static TransformData getInitCutData(MeicamNvsTemplateFootageCorrespondingClipInfo selectedClip) {
        // A null selection yields a default TransformData, so callers always receive an object.
        if (selectedClip == null) {
            return new TransformData();
        }
        // A clip that cannot be resolved reaches getTransformData as null and also yields a
        // default object.
        MeicamVideoClip mVideoClip = EditorController.getInstance().getVideoClipByTemplateFootageCorrespondingClipInfo(selectedClip);
        return getTransformData(mVideoClip);
    }

    /**
     * 获取初始的剪切信息
     *
     * @param trackIndex 当前选中片段的轨道
     * @param clipIndex  当前选中片段的位置
     * @return TransformData
     */
    public static TransformData getInitCutData(int trackIndex, int clipIndex) {
        // A negative clip index, or a missing timeline, track or clip, each yields a default
        // TransformData.
        if (clipIndex < 0) {
            return new TransformData();
        }
        MeicamTimeline nvsTimeline = EditorController.getInstance().getNvsTimeline();
        if (nvsTimeline == null) {
            return new TransformData();
        }

        MeicamVideoTrack videoTrack = nvsTimeline.getVideoTrack(trackIndex);
        if (videoTrack == null) {
            return new TransformData();
        }
        MeicamVideoClip mVideoClip = videoTrack.getVideoClip(clipIndex);
        if (mVideoClip == null) {
            return new TransformData();
        }
        return getTransformData(mVideoClip);
    }

    /**
     * 转换数据为可以相互对应的TransformData对象
     *
     * @param mVideoClip
     * @return
     */
    private static TransformData getTransformData(MeicamVideoClip mVideoClip) {
        TransformData transformData = new TransformData();
        if (mVideoClip == null) {
            return transformData;
        }
        MeicamVideoFx transFx = mVideoClip.getVideoFxByType("rawBuiltin", "cropper_transform");
        // The mask is looked up as cropper first, then as cropper_ext.
        MeicamVideoFx maskFx = mVideoClip.getVideoFxByType("rawBuiltin", "cropper");
        if (maskFx == null) {
            maskFx = mVideoClip.getVideoFxByType("rawBuiltin", "cropper_ext");
        }

        if (transFx != null && maskFx != null) {
            transformData.setTransX(transFx.getFloatVal("Trans X"));
            // Y translation and rotation are read with their signs negated. The ratio comes from
            // the mask's cropperAssetAspectRatio value, which addCutEffect writes.
            transformData.setTransY(-transFx.getFloatVal("Trans Y"));
            transformData.setScale(transFx.getFloatVal("Scale X"));
            transformData.setRotation(-transFx.getFloatVal("Rotation"));
            transformData.setRectRatio(maskFx.getFloatVal("cropperAssetAspectRatio"));
        }
        return transformData;
    }

    /**
     * 获取原素材的宽高比
     *
     * @param context
     * @param originClipObject
     * @return
     */
    public static float getOriginRadio(NvsStreamingContext context, MeicamTimeline nvsTimeline, MeicamVideoClip originClipObject) {
        //获取选择的素材尺寸
        PointF selectedTexHW = getClipPixelSize(originClipObject.getFilePath(), context);
        //尺寸获取失败
        if (selectedTexHW == null) {
            // If the file cannot be read, the method returns ratio 1 without changing the clip.
            LogUtils.e("Error getting selected material frame");
            return 1f;
        }

        //记录旧机
        originClipObject.setOriginalWidth((int) selectedTexHW.x);
        // The file's pixel size, truncated to int, is stored as the clip's original size before
        // any template size is read.
        originClipObject.setOriginalHeight((int) selectedTexHW.y);

        NvsVideoResolution videoResolution = nvsTimeline.getVideoResolution();
        //判断旧机还是新机
        float[] rawFileSizeInTemplate =  getRealFileSizeInTemplate(context, originClipObject, selectedTexHW,videoResolution);
        // A cropper_ext bounding box takes priority; otherwise the recorded raw size is used, and
        // that path never returns null.
        if(rawFileSizeInTemplate == null){
            rawFileSizeInTemplate = getRawFileSizeInTemplate(context, originClipObject, selectedTexHW,videoResolution);
        }
        float clipWidth = rawFileSizeInTemplate[0];
        float clipHeight = rawFileSizeInTemplate[1];

        float originRatio;
        //获取原尺寸
        if (clipWidth != 0 && clipHeight != 0) {
            // For example, a 1080x1920 size gives 0.5625. A zero side falls back to 1.
            originRatio = clipWidth / (clipHeight + 0f);
        } else {
            //容错处理
            LogUtils.e("Error getting original material frame");
            originRatio = 1f;
        }

        return originRatio;
    }

}
