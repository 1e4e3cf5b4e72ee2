/*
 * Drives the live camera's filter through the streaming context singleton. Applying a package
 * swaps out the earlier capture effects and keeps a handle to the new one. Strength changes and
 * resets act only on that handle, and erasure drops both the handle and the inherited selection
 * id.
 */
package com.veltatix.photo.dialog.filter;

import android.text.TextUtils;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;

/**
 * 滤镜帮助类
 * <p>
 * Filter helper class
 */
public class CaptureFilterHelper extends FilterHelper {
    /**
     * Handle to the most recently appended filter effect; null before any apply, after erasure, or
     * when appending returned nothing.
     */
    private NvsCaptureVideoFx mCurrentCaptureVideoFx;

    @Override
    public void onFilterApply(String packageId, float strength) {
        // Removal comes first so the new filter replaces the previous one instead of stacking on
        // it; the base call then records packageId as the selected id.
        removeCaptureFx();
        super.onFilterApply(packageId, strength);
        mCurrentCaptureVideoFx = NvsStreamingContext.getInstance().appendPackagedCaptureVideoFx(packageId);
        if (mCurrentCaptureVideoFx != null) {
            mCurrentCaptureVideoFx.setFilterIntensity(strength);
            // Marks the effect with a boolean attachment under this key.
            mCurrentCaptureVideoFx.setAttachment("is_capture_filter", true);
        }
    }

    @Override
    public void onStrengthChanged(float value) {
        if (mCurrentCaptureVideoFx != null) {
            mCurrentCaptureVideoFx.setFilterIntensity(value);
        }
    }

    @Override
    public void onReset() {
        if (mCurrentCaptureVideoFx != null) {
            mCurrentCaptureVideoFx.setFilterIntensity(DEFAULT_STRENGTH);
        }
    }

    @Override
    public void onErasure() {
        mSelectId = null;
        removeCaptureFx();
        mCurrentCaptureVideoFx = null;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Appends a capture effect without removing others, recording the selection or keeping a
     * handle; returns null for a null or empty id.
     */
    public NvsCaptureVideoFx applyFilterWithoutInstall(String packageId) {
        if (TextUtils.isEmpty(packageId)) {
            return null;
        }
        return NvsStreamingContext.getInstance().appendPackagedCaptureVideoFx(packageId);
    }


    /**
     * 移除除AR场景和背景填充以外的所有拍摄特效
     * <p>
     * Remove all capture effects except the AR scene and the background fill
     */
    private void removeCaptureFx() {
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        // Walks from the last index down, so removing index i leaves the indices still to visit
        // unchanged.
        for (int i = nvsStreamingContext.getCaptureVideoFxCount() - 1; i >= 0; i--) {
            NvsCaptureVideoFx captureVideoFx = nvsStreamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx != null) {
                String builtinVideoFxName = captureVideoFx.getBuiltinCaptureVideoFxName();
                if (TextUtils.equals("AR Scene", builtinVideoFxName)) {
                    continue;
                }
                if ("Segmentation Background Fill".equals(builtinVideoFxName)) {
                    continue;
                }
                nvsStreamingContext.removeCaptureVideoFx(i);
            }
        }
    }


    public String getAppliedFilterPackageId() {
        return mSelectId;
    }

}
