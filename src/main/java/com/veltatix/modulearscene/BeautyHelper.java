package com.veltatix.modulearscene;

import android.text.TextUtils;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.util.List;

/**
 * Applies beauty items to the camera. Skin, shape and micro-shape items set properties of the
 * built-in "AR Scene" capture fx (the item's strength goes to its fx name, its params to their
 * keys); sharpen and definition have their own built-in capture fx; items without an fx name
 * (skin colour, colour correction) are packaged capture fx whose filter intensity is the strength.
 */
public class BeautyHelper {
    private static final String FX_AR_SCENE = "AR Scene";
    private static final String FX_SHARPEN = "Sharpen";
    private static final String FX_DEFINITION = "Definition";
    /**
     * Attachment key holding the package id of a packaged beauty capture fx.
     */
    private static final String KEY_BEAUTY_PACKAGE = "beauty_package_id";
    protected final NvsStreamingContext mStreamingContext;
    private final boolean mSupportFace240;
    private final boolean mSingleBuffer;

    public BeautyHelper(NvsStreamingContext streamingContext, boolean supportFace240, boolean dependOnLivingEngine) {
        mStreamingContext = streamingContext;
        mSupportFace240 = supportFace240;
        mSingleBuffer = dependOnLivingEngine;
    }

    /**
     * Reads the saved beauty records when the downloaded resource pack is on this device, so the
     * panel opens with the strengths last used.
     */
    public void checkPreviewResource() {
        if (PathUtils.checkFileIsExist(PathUtils.getAssetsResourcePath())) {
            EffectDataManager.get().prepare();
        }
    }

    /**
     * Adds the "AR Scene" capture fx at the head of the chain when it is not there yet.
     */
    public void checkBuildCaptureBeautyFx() {
        if (findCaptureFx(FX_AR_SCENE) == null) {
            NvsCaptureVideoFx fx = mStreamingContext.insertBuiltinCaptureVideoFx(FX_AR_SCENE, 0);
            if (fx != null) {
                fx.setBooleanVal("Use Face Extra Info", mSupportFace240);
                fx.setBooleanVal("Single Buffer Mode", mSingleBuffer);
            }
        }
    }

    public void enableCaptureBeauty(boolean enable) {
        setBeautyBoolean("Beauty Effect", enable);
    }

    public void enableCaptureAdvancedBeauty(boolean enable) {
        setBeautyBoolean("Advanced Beauty Enable", enable);
    }

    public void enableCaptureShape(boolean enable) {
        setBeautyBoolean("Beauty Shape", enable);
    }

    public void enableCaptureShapeNew(boolean enable) {
        setBeautyBoolean("Face Mesh Internal Enabled", enable);
    }

    public void applyCaptureBeautyFx(IFxInfo info) {
        if (info == null) {
            return;
        }
        String packageId = installPackage(info);
        if (TextUtils.isEmpty(info.getFxName())) {
            applyPackageFx(packageId, info.getStrength());
            return;
        }
        checkBuildCaptureBeautyFx();
        NvsCaptureVideoFx fx = findCaptureFx(FX_AR_SCENE);
        if (info instanceof CompoundFxInfo) {
            List<FxParams> paramList = ((CompoundFxInfo) info).getParamList();
            if (paramList != null) {
                for (FxParams params : paramList) {
                    // A custom package id param takes the id of the item's installed package.
                    boolean isPackageParam = params.key != null && params.key.endsWith("Package Id");
                    setValue(fx, params.key, isPackageParam && packageId != null ? packageId : params.value);
                }
            }
            ((CompoundFxInfo) info).setUse(true);
        }
        fx.setFloatVal(info.getFxName(), info.getStrength());
    }

    public void applyCaptureSharpenFx(IFxInfo info) {
        applyBuiltinFx(FX_SHARPEN, info);
    }

    public void applyCaptureDefinitionFx(IFxInfo info) {
        applyBuiltinFx(FX_DEFINITION, info);
    }

    /**
     * Removes the packaged beauty capture fx of this package id, if one is attached.
     */
    public void removeCapturePackageFx(String packageId) {
        for (int i = mStreamingContext.getCaptureVideoFxCount() - 1; i >= 0; i--) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && packageId != null && packageId.equals(fx.getAttachment(KEY_BEAUTY_PACKAGE))) {
                mStreamingContext.removeCaptureVideoFx(i);
            }
        }
    }

    private void applyBuiltinFx(String fxName, IFxInfo info) {
        if (info == null || TextUtils.isEmpty(info.getFxName())) {
            return;
        }
        NvsCaptureVideoFx fx = findCaptureFx(fxName);
        if (fx == null) {
            fx = mStreamingContext.insertBuiltinCaptureVideoFx(fxName, mStreamingContext.getCaptureVideoFxCount());
        }
        if (fx != null) {
            fx.setFloatVal(info.getFxName(), info.getStrength());
        }
    }

    private void applyPackageFx(String packageId, double strength) {
        if (TextUtils.isEmpty(packageId)) {
            return;
        }
        NvsCaptureVideoFx fx = null;
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount() && fx == null; i++) {
            NvsCaptureVideoFx captureFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (packageId.equals(captureFx.getAttachment(KEY_BEAUTY_PACKAGE))) {
                fx = captureFx;
            }
        }
        if (fx == null) {
            fx = mStreamingContext.appendPackagedCaptureVideoFx(packageId);
            if (fx == null) {
                return;
            }
            fx.setAttachment(KEY_BEAUTY_PACKAGE, packageId);
        }
        fx.setFilterIntensity((float) strength);
    }

    /**
     * Installs the item's package when it has one and returns its id; null when it has none.
     */
    private String installPackage(IFxInfo info) {
        if (!(info instanceof CompoundFxInfo) || TextUtils.isEmpty(((CompoundFxInfo) info).getAssetPackagePath())) {
            return null;
        }
        CompoundFxInfo fxInfo = (CompoundFxInfo) info;
        String path = fxInfo.getAssetPackagePath();
        int type = path.endsWith(".videofx") ? NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX
                : NvsAssetPackageManager.ASSET_PACKAGE_TYPE_ARSCENE;
        StringBuilder packageId = new StringBuilder();
        mStreamingContext.getAssetPackageManager().installAssetPackage(path, fxInfo.getPackageLicPath(), type, true, packageId);
        return packageId.length() > 0 ? packageId.toString() : info.getPackageId();
    }

    private void setBeautyBoolean(String key, boolean value) {
        checkBuildCaptureBeautyFx();
        findCaptureFx(FX_AR_SCENE).setBooleanVal(key, value);
    }

    private static void setValue(NvsCaptureVideoFx fx, String key, Object value) {
        if (value instanceof Boolean) {
            fx.setBooleanVal(key, (Boolean) value);
        } else if (value instanceof Integer) {
            fx.setIntVal(key, (Integer) value);
        } else if (value instanceof Number) {
            fx.setFloatVal(key, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            fx.setStringVal(key, (String) value);
        }
    }

    private NvsCaptureVideoFx findCaptureFx(String builtinName) {
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && builtinName.equals(fx.getBuiltinCaptureVideoFxName())) {
                return fx;
            }
        }
        return null;
    }
}
