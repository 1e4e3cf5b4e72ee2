/*
 * Adapts the shared beauty-effect calls to the capture page by sending each one to the
 * capture-specific apply and enable methods inherited from BaseBeautyHelper. Both reset and
 * restore walk the cached effect infos and pick one of three apply paths from the info's type
 * string: "Sharpen", "Definition", or any other type, which goes to the general beauty path.
 */
package com.veltatix.photo.dialog.beauty;

import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.util.Map;

/**
 * @description 拍摄页面美颜参数适配
 */
public class CaptureBeautyHelper extends BaseBeautyHelper {
    public CaptureBeautyHelper(NvsStreamingContext nvsStreamingContext, boolean is240, boolean singleBuffer) {
        super(nvsStreamingContext, is240, singleBuffer);
    }

    /**
     * The type argument is ignored, so every effect goes through the general capture beauty path,
     * including sharpen and definition infos.
     */
    @Override
    public void applyBeautyFx(IFxInfo fxInfo, int type) {
        applyCaptureBeautyFx(fxInfo);
    }

    /**
     * Each code group switches a pair of capture effects with the same flag. Any other type code
     * changes nothing.
     */
    @Override
    public void enableBeautyFx(int type, boolean isChecked) {
        // 17: 美颜类型; 34、51: 美型类型
        if (type == 17) {
            enableCaptureBeauty(isChecked);
            enableCaptureAdvancedBeauty(isChecked);
        } else if (type == 34 || type == 51) {
            enableCaptureShape(isChecked);
            enableCaptureShapeNew(isChecked);
        }
    }

    /**
     * Returns false for every type code, whatever has been enabled.
     */
    @Override
    public boolean isEnableBeautyFx(int type) {
        return false;
    }

    @Override
    public void applyBeautySharpen(IFxInfo fxInfo) {
        applyCaptureSharpenFx(fxInfo);
    }

    @Override
    public void applyBeautyDefinition(IFxInfo fxInfo) {
        applyCaptureDefinitionFx(fxInfo);
    }

    /**
     * Sets every cached effect back to its default strength and reapplies it at once. A null or
     * empty cache does nothing.
     */
    @Override
    public void reset() {
        Map<String, IFxInfo> fxInfoMap = getEditFxInfoCache();
        if (fxInfoMap == null || fxInfoMap.isEmpty()){
            return;
        }
        for (IFxInfo fxInfo : fxInfoMap.values()) {
            fxInfo.setStrength(fxInfo.getDefaultStrength());
            if (TextUtils.equals(fxInfo.getType(), "Sharpen")) {
                applyCaptureSharpenFx(fxInfo);
            }else if (TextUtils.equals(fxInfo.getType(), "Definition")) {
                applyCaptureDefinitionFx(fxInfo);
            }else {
                applyCaptureBeautyFx(fxInfo);
            }
        }
    }

    /**
     * Takes each saved strength from a key made of the effect type followed by its markers. If no
     * entry exists, the effect keeps its current strength but is still reapplied. Only a null map
     * stops the loop; empty maps just skip it.
     */
    @Override
    public void restore() {
        Map<String, IFxInfo> fxInfoMap = getEditFxInfoCache();
        Map<String, Double> fxStrengthMap = getEditFxStrengthCache();
        if (fxInfoMap == null || fxStrengthMap == null){
            return;
        }
        for (IFxInfo fxInfo : fxInfoMap.values()) {
            Double strength = fxStrengthMap.get(fxInfo.getType() + fxInfo.getMarkers());
            if (strength != null) {
                fxInfo.setStrength(strength);
            }
            if (TextUtils.equals(fxInfo.getType(), "Sharpen")) {
                applyCaptureSharpenFx(fxInfo);
            }else if (TextUtils.equals(fxInfo.getType(), "Definition")) {
                applyCaptureDefinitionFx(fxInfo);
            } else {
                applyCaptureBeautyFx(fxInfo);
            }
        }
    }
}
