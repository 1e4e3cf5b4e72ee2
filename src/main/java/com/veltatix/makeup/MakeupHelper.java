package com.veltatix.makeup;

import android.graphics.Color;
import android.text.TextUtils;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.makeup.entity.Makeup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies makeups to the camera. Each makeup part is a package set on the built-in "AR Scene"
 * capture fx under "Makeup &lt;type&gt; Package Id", with its "Intensity" and "Color"; a compose
 * makeup's filter is a packaged capture fx of its own. Closing the makeup clears the capture chain
 * down to the white-listed built-in fx ("AR Scene" and those added by addWhiteListFx).
 */
public class MakeupHelper {
    private static final String FX_AR_SCENE = "AR Scene";
    private static final String KEY_MAKEUP_FILTER = "makeup_filter";
    protected final NvsStreamingContext mStreamingContext;
    private final boolean mVideoLow;
    private final boolean mUse3DFilter;
    private final Set<String> mWhiteList = new HashSet<>(Collections.singleton(FX_AR_SCENE));
    /**
     * The part types set on the AR scene fx so far.
     */
    private final Set<String> mAppliedTypes = new HashSet<>();

    public MakeupHelper(NvsStreamingContext streamingContext, boolean videoLow, boolean use3DFilter) {
        mStreamingContext = streamingContext;
        mVideoLow = videoLow;
        mUse3DFilter = use3DFilter;
    }

    /**
     * Adds the "AR Scene" capture fx at the head of the chain when it is not there yet.
     */
    public void checkBuildCaptureArSceneFx() {
        if (findArSceneFx() == null) {
            NvsCaptureVideoFx fx = mStreamingContext.insertBuiltinCaptureVideoFx(FX_AR_SCENE, 0);
            if (fx != null) {
                fx.setBooleanVal("Low Resolution Mode", mVideoLow);
                fx.setBooleanVal("Use 3D Filter", mUse3DFilter);
            }
        }
    }

    /**
     * Keeps the built-in capture fx of this name when the makeup is closed.
     */
    public void addWhiteListFx(String fxName) {
        mWhiteList.add(fxName);
    }

    public void applyCaptureMakeupFx(Makeup makeup) {
        if (makeup == null) {
            return;
        }
        checkBuildCaptureArSceneFx();
        NvsCaptureVideoFx fx = findArSceneFx();
        if (!makeup.isSingleMakeup()) {
            clearAppliedParts(fx);
        }
        for (Makeup part : getParts(makeup)) {
            if (TextUtils.isEmpty(part.getType()) || TextUtils.isEmpty(part.getPackagePath())) {
                continue;
            }
            String packageId = install(part.getPackagePath(), part.getLicPath(), NvsAssetPackageManager.ASSET_PACKAGE_TYPE_ARSCENE);
            fx.setStringVal(key(part, "Package Id"), packageId);
            fx.setFloatVal(key(part, "Intensity"), 1);
            mAppliedTypes.add(part.getType());
        }
        if (!makeup.isSingleMakeup()) {
            removeMakeupFilter();
            if (!TextUtils.isEmpty(makeup.getFilterPackagePath())) {
                String filterId = install(makeup.getFilterPackagePath(), makeup.getFilterLicPath(), NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX);
                NvsCaptureVideoFx filter = mStreamingContext.appendPackagedCaptureVideoFx(filterId);
                if (filter != null) {
                    filter.setAttachment(KEY_MAKEUP_FILTER, true);
                }
            }
        }
    }

    /**
     * Takes the makeup's parts off the camera; a compose makeup takes every part and its filter.
     */
    public void resetCaptureMakeupFx(Makeup makeup) {
        NvsCaptureVideoFx fx = findArSceneFx();
        if (makeup == null || fx == null) {
            return;
        }
        for (Makeup part : getParts(makeup)) {
            if (!TextUtils.isEmpty(part.getType())) {
                fx.setStringVal(key(part, "Package Id"), "");
                mAppliedTypes.remove(part.getType());
            }
        }
        if (!makeup.isSingleMakeup()) {
            clearAppliedParts(fx);
            removeMakeupFilter();
        }
    }

    /**
     * Clears every makeup part and removes every capture fx that is not on the white list.
     */
    public void closeMakeupFx() {
        NvsCaptureVideoFx arScene = findArSceneFx();
        if (arScene != null) {
            clearAppliedParts(arScene);
        }
        mAppliedTypes.clear();
        for (int i = mStreamingContext.getCaptureVideoFxCount() - 1; i >= 0; i--) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && !mWhiteList.contains(fx.getBuiltinCaptureVideoFxName())) {
                mStreamingContext.removeCaptureVideoFx(i);
            }
        }
    }

    public void setCaptureMakeupIntensity(Makeup makeup, float intensity) {
        NvsCaptureVideoFx fx = findArSceneFx();
        if (makeup == null || fx == null) {
            return;
        }
        for (Makeup part : getParts(makeup)) {
            if (!TextUtils.isEmpty(part.getType())) {
                fx.setFloatVal(key(part, "Intensity"), intensity);
            }
        }
    }

    public void setCaptureMakeupFilterIntensity(Makeup makeup, float intensity) {
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && fx.getAttachment(KEY_MAKEUP_FILTER) != null) {
                fx.setFilterIntensity(intensity);
            }
        }
    }

    public void setCaptureMakeupColor(Makeup makeup, int color) {
        NvsCaptureVideoFx fx = findArSceneFx();
        if (makeup == null || fx == null) {
            return;
        }
        NvsColor nvsColor = new NvsColor(Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        for (Makeup part : getParts(makeup)) {
            if (!TextUtils.isEmpty(part.getType())) {
                fx.setColorVal(key(part, "Color"), nvsColor);
            }
        }
    }

    /**
     * Clears every makeup part set on the AR scene fx so far.
     */
    private void clearAppliedParts(NvsCaptureVideoFx arScene) {
        for (String type : mAppliedTypes) {
            arScene.setStringVal("Makeup " + type + " Package Id", "");
        }
        mAppliedTypes.clear();
    }

    private void removeMakeupFilter() {
        for (int i = mStreamingContext.getCaptureVideoFxCount() - 1; i >= 0; i--) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && fx.getAttachment(KEY_MAKEUP_FILTER) != null) {
                mStreamingContext.removeCaptureVideoFx(i);
            }
        }
    }

    /**
     * A compose makeup's parts, or the single makeup itself.
     */
    private static List<Makeup> getParts(Makeup makeup) {
        List<Makeup> parts = new ArrayList<>();
        if (makeup.getMakeups() != null) {
            parts.addAll(makeup.getMakeups());
        } else {
            parts.add(makeup);
        }
        return parts;
    }

    private static String key(Makeup part, String property) {
        return "Makeup " + part.getType() + " " + property;
    }

    private String install(String path, String licPath, int type) {
        StringBuilder packageId = new StringBuilder();
        mStreamingContext.getAssetPackageManager().installAssetPackage(path, licPath, type, true, packageId);
        return packageId.toString();
    }

    private NvsCaptureVideoFx findArSceneFx() {
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx != null && FX_AR_SCENE.equals(fx.getBuiltinCaptureVideoFxName())) {
                return fx;
            }
        }
        return null;
    }
}
