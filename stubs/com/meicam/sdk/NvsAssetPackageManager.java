package com.meicam.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): records the asset packages installed,
 * by the id in their file name (the part before the first '.'; a number after it is the version,
 * otherwise 1). It reads nothing inside a package. A package that comes with a licence file is
 * refused: the stand-in authorises no licence.
 */
public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    public static final int ASSET_PACKAGE_TYPE_VIDEOTRANSITION = 1;
    public static final int ASSET_PACKAGE_TYPE_CAPTIONSTYLE = 2;
    public static final int ASSET_PACKAGE_TYPE_ANIMATEDSTICKER = 3;
    public static final int ASSET_PACKAGE_TYPE_THEME = 4;
    public static final int ASSET_PACKAGE_TYPE_CAPTURESCENE = 5;
    public static final int ASSET_PACKAGE_TYPE_ARSCENE = 6;
    public static final int ASSET_PACKAGE_TYPE_COMPOUNDCAPTION = 7;
    public static final int ASSET_PACKAGE_TYPE_TEMPLATE = 13;

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_WORKING_INPROGRESS = 3;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    /** The package's licence is not authorised. */
    public static final int ASSET_PACKAGE_MANAGER_ERROR_PERMISSION = 9;
    /** Older names of the same codes. */
    public static final int ASSET_PACKAGE_ERROR_NO_ERROR = ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    public static final int ASSET_PACKAGE_ERROR_ALREADY_INSTALLED = ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;

    public static final int ASSET_PACKAGE_STATUS_NOTINSTALLED = 0;
    public static final int ASSET_PACKAGE_STATUS_READY = 2;

    /** Version by package id, for each package type. */
    private final Map<Integer, Map<String, Integer>> mInstalled = new HashMap<>();
    private AssetPackageManagerCallback mCallback;

    NvsAssetPackageManager() {
    }

    /**
     * Reports the end of an asynchronous install or upgrade.
     */
    public interface AssetPackageManagerCallback {
        void onFinishAssetPackageInstallation(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error);

        void onFinishAssetPackageUpgrading(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error);
    }

    /**
     * A footage slot of a template and the clips it fills.
     */
    public static class NvsTemplateFootageDesc {
        public String id;
        public int type;
        public boolean canReplace;
        public ArrayList<NvsTemplateFootageCorrespondingClipInfo> correspondingClipInfos = new ArrayList<>();
    }

    /**
     * A clip of a template that a footage fills.
     */
    public static class NvsTemplateFootageCorrespondingClipInfo {
        public int trackIndex;
        public int clipIndex;
        public long inpoint;
        public long outpoint;
        public long trimIn;
        public long trimOut;
        public boolean needReverse;
    }

    public void setCallbackInterface(AssetPackageManagerCallback callback) {
        mCallback = callback;
    }

    private static String fileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String packageId(String path) {
        String name = fileName(path);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public int getAssetPackageVersionFromAssetPackageFilePath(String assetPackageFilePath) {
        String[] parts = fileName(assetPackageFilePath).split("\\.");
        try {
            return parts.length >= 3 ? Integer.parseInt(parts[1]) : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private Map<String, Integer> installed(int type) {
        Map<String, Integer> packages = mInstalled.get(type);
        if (packages == null) {
            packages = new HashMap<>();
            mInstalled.put(type, packages);
        }
        return packages;
    }

    /**
     * Checks what install and upgrade share: a name, an existing file (files under "assets:/" are
     * taken as they are) and no licence to authorise.
     */
    private int check(String path, String licensePath, StringBuilder assetPackageId) {
        String id = packageId(path);
        if (assetPackageId != null) {
            assetPackageId.setLength(0);
            assetPackageId.append(id);
        }
        if (id.isEmpty() || (!path.startsWith("assets:/") && !new File(path).isFile())) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        if (licensePath != null && !licensePath.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_PERMISSION;
        }
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    /**
     * Installs the package. A synchronous install returns its result; an asynchronous one returns
     * "in progress" and reports the result through the callback, on the main thread.
     */
    public synchronized int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                                boolean synchronous, StringBuilder assetPackageId) {
        int error = check(assetPackageFilePath, licenseFilePath, assetPackageId);
        if (error != ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            return error;
        }
        String id = packageId(assetPackageFilePath);
        if (installed(type).containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        installed(type).put(id, getAssetPackageVersionFromAssetPackageFilePath(assetPackageFilePath));
        return finish(synchronous, id, assetPackageFilePath, type, false);
    }

    public synchronized int upgradeAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                                boolean synchronous, StringBuilder assetPackageId) {
        int error = check(assetPackageFilePath, licenseFilePath, assetPackageId);
        if (error != ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            return error;
        }
        String id = packageId(assetPackageFilePath);
        if (!installed(type).containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        }
        installed(type).put(id, getAssetPackageVersionFromAssetPackageFilePath(assetPackageFilePath));
        return finish(synchronous, id, assetPackageFilePath, type, true);
    }

    private int finish(boolean synchronous, String id, String path, int type, boolean upgrade) {
        if (synchronous) {
            return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
        }
        NvsStreamingContext.post(() -> {
            AssetPackageManagerCallback callback = mCallback;
            if (callback == null) {
                return;
            }
            if (upgrade) {
                callback.onFinishAssetPackageUpgrading(id, path, type, ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR);
            } else {
                callback.onFinishAssetPackageInstallation(id, path, type, ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR);
            }
        }, 0);
        return ASSET_PACKAGE_MANAGER_ERROR_WORKING_INPROGRESS;
    }

    public synchronized int uninstallAssetPackage(String assetPackageId, int type) {
        return installed(type).remove(assetPackageId) != null
                ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
    }

    public synchronized int getAssetPackageStatus(String assetPackageId, int type) {
        return installed(type).containsKey(assetPackageId) ? ASSET_PACKAGE_STATUS_READY : ASSET_PACKAGE_STATUS_NOTINSTALLED;
    }

    /** The installed version, or 0 when the package is not installed. */
    public synchronized int getAssetPackageVersion(String assetPackageId, int type) {
        Integer version = installed(type).get(assetPackageId);
        return version == null ? 0 : version;
    }

    /** The stand-in reads no package content, so an AR scene has no prompt. */
    public String getARSceneAssetPackagePrompt(String assetPackageId) {
        return "";
    }

    /** The stand-in reads no template content, so a template has no footage slots. */
    public List<NvsTemplateFootageDesc> getTemplateFootages(String templateId) {
        return new ArrayList<>();
    }

    synchronized boolean isInstalled(String assetPackageId, int type) {
        return installed(type).containsKey(assetPackageId);
    }
}
