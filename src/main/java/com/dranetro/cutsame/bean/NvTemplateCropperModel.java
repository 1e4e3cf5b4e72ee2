package com.dranetro.cutsame.bean;

import android.graphics.PointF;
import android.text.TextUtils;

import com.meicam.sdk.NvsVideoFx;

import java.util.List;

/**
 * A template clip's cropper: the transform of its "Transform 2D" raw effect, the aspect ratio of
 * the crop box (width / height), the crop ratio mode of its "Crop" raw effect and the corners of
 * the crop region (left-top, left-bottom, right-bottom, right-top).
 */
public class NvTemplateCropperModel extends NvTemplateTransformModel {
    private float mCropperAssetAspectRatio;
    private String mCropperRatio;
    private List<MeicamPoint> mRegionPointArray;

    /**
     * Fills the model from the clip's original raw effects: the transform from transFx, the crop
     * ratio mode and the box ratio from maskFx's bounds. Bounds with no area give the ratio of
     * the raw asset size.
     */
    public static void fileCropperModel(PointF rawSizeOfAsset, NvsVideoFx maskFx, NvsVideoFx transFx, NvTemplateCropperModel model) {
        model.mTransformX = (float) transFx.getFloatVal("Trans X");
        model.mTransformY = (float) transFx.getFloatVal("Trans Y");
        model.mScaleX = (float) transFx.getFloatVal("Scale X");
        model.mScaleY = (float) transFx.getFloatVal("Scale Y");
        model.mRotation = (float) transFx.getFloatVal("Rotation");
        Object ratioMode = maskFx.getAttachment("CropAspectRatioMode");
        model.mCropperRatio = ratioMode == null ? null : String.valueOf(ratioMode);
        double width = Math.abs(maskFx.getFloatVal("Bounding Right") - maskFx.getFloatVal("Bounding Left"));
        double height = Math.abs(maskFx.getFloatVal("Bounding Top") - maskFx.getFloatVal("Bounding Bottom"));
        model.mCropperAssetAspectRatio = width > 0 && height > 0 ? (float) (width / height) : rawSizeOfAsset.x / rawSizeOfAsset.y;
    }

    public float getCropperAssetAspectRatio() {
        return mCropperAssetAspectRatio;
    }

    public void setCropperAssetAspectRatio(float cropperAssetAspectRatio) {
        mCropperAssetAspectRatio = cropperAssetAspectRatio;
    }

    /**
     * The crop ratio mode written to the mask's "CropAspectRatioMode" attachment; "0" (free)
     * when the template had none.
     */
    public String getCropperRatio() {
        return TextUtils.isEmpty(mCropperRatio) ? "0" : mCropperRatio;
    }

    public List<MeicamPoint> getRegionPointArray() {
        return mRegionPointArray;
    }

    public void setRegionPointArray(List<MeicamPoint> regionPointArray) {
        mRegionPointArray = regionPointArray;
    }
}
