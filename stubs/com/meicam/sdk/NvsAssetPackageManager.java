package com.meicam.sdk;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): records the asset packages installed,
 * by the id in their file name (the part before the first '.'; a number after it is the version,
 * otherwise 1). Of a template package (a JSON file) it reads the footages, the aspect ratios, the
 * captions and the music; it reads nothing inside other packages. A package that comes with a
 * licence file is refused: the stand-in authorises no licence.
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
    /** File of each installed template, by id. */
    private final Map<String, String> mTemplatePaths = new HashMap<>();
    /** The aspect ratio flag a template's timelines are made at, once one was chosen. */
    private final Map<String, Integer> mTemplateRatios = new HashMap<>();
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
        if (type == ASSET_PACKAGE_TYPE_TEMPLATE) {
            mTemplatePaths.put(id, assetPackageFilePath);
        }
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
        if (type == ASSET_PACKAGE_TYPE_TEMPLATE) {
            mTemplatePaths.put(id, assetPackageFilePath);
        }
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

    /**
     * The footages of an installed template: each with its kind, whether the user may replace it
     * and the template clips it fills (track, clip, in and out on the timeline, trim in the
     * footage, reversed or not). Empty for a template that is not installed or holds none.
     */
    public List<NvsTemplateFootageDesc> getTemplateFootages(String templateId) {
        List<NvsTemplateFootageDesc> result = new ArrayList<>();
        JSONArray footages = array(readTemplate(templateId), "footages");
        for (int i = 0; i < footages.length(); i++) {
            JSONObject footage = footages.optJSONObject(i);
            NvsTemplateFootageDesc desc = new NvsTemplateFootageDesc();
            desc.id = footage.optString("id");
            desc.type = footage.optInt("type");
            desc.canReplace = footage.optBoolean("canReplace", true);
            JSONArray clips = array(footage, "clips");
            for (int j = 0; j < clips.length(); j++) {
                JSONObject clip = clips.optJSONObject(j);
                NvsTemplateFootageCorrespondingClipInfo info = new NvsTemplateFootageCorrespondingClipInfo();
                info.trackIndex = clip.optInt("track");
                info.clipIndex = clip.optInt("clip");
                info.inpoint = clip.optLong("inPoint");
                info.outpoint = clip.optLong("outPoint");
                info.trimIn = clip.optLong("trimIn");
                info.trimOut = clip.optLong("trimOut");
                info.needReverse = clip.optBoolean("needReverse");
                desc.correspondingClipInfos.add(info);
            }
            result.add(desc);
        }
        return result;
    }

    /**
     * The aspect ratio flags (the app's NvAsset.AspectRatio_* values) of the sizes a template
     * package can be made at; 0 for any other package, whose content the stand-in does not read.
     */
    public synchronized int getAssetPackageSupportedAspectRatio(String assetPackageId, int type) {
        int flags = 0;
        JSONArray ratios = type == ASSET_PACKAGE_TYPE_TEMPLATE ? array(readTemplate(assetPackageId), "ratios") : new JSONArray();
        for (int i = 0; i < ratios.length(); i++) {
            flags |= ratios.optJSONObject(i).optInt("flag");
        }
        return flags;
    }

    /**
     * Makes the template's timelines at the aspect ratio flag from now on; false, and no change,
     * when the template has no size of that ratio.
     */
    public synchronized boolean changeTemplateAspectRatio(String templateId, int aspectRatio) {
        if ((getAssetPackageSupportedAspectRatio(templateId, ASSET_PACKAGE_TYPE_TEMPLATE) & aspectRatio) == 0
                || Integer.bitCount(aspectRatio) != 1) {
            return false;
        }
        mTemplateRatios.put(templateId, aspectRatio);
        return true;
    }

    /**
     * The size a template's timeline is made at: that of the chosen ratio, else the first the
     * package (template, as readTemplate gives it) names; null when it names none.
     */
    synchronized NvsVideoResolution getTemplateResolution(String templateId, JSONObject template) {
        JSONArray ratios = array(template, "ratios");
        Integer chosen = mTemplateRatios.get(templateId);
        for (int i = ratios.length() - 1; i >= 0; i--) {
            JSONObject ratio = ratios.optJSONObject(i);
            if (i == 0 || (chosen != null && chosen == ratio.optInt("flag"))) {
                NvsVideoResolution resolution = new NvsVideoResolution();
                resolution.imageWidth = ratio.optInt("width");
                resolution.imageHeight = ratio.optInt("height");
                return resolution;
            }
        }
        return null;
    }

    /**
     * The music of a template (as readTemplate gives it), written next to its package as a WAV
     * file on first use (and known to the stand-in as audio of the package's length); null when
     * it has none.
     */
    synchronized String getTemplateMusicPath(String templateId, JSONObject template) {
        JSONObject music = template == null ? null : template.optJSONObject("music");
        if (music == null) {
            return null;
        }
        File file = new File(mTemplatePaths.get(templateId) + ".music.wav");
        if (!file.isFile()) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(music.optString("wav"), Base64.DEFAULT));
            } catch (IOException e) {
                return null;
            }
        }
        NvsAVFileInfo.written(file.getPath(), new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIO,
                music.optLong("duration"), new NvsSize(0, 0), 0, true, new NvsRational(0, 1)));
        return file.getPath();
    }

    /** The content of an installed template package, or null. */
    synchronized JSONObject readTemplate(String templateId) {
        String path = isInstalled(templateId, ASSET_PACKAGE_TYPE_TEMPLATE) ? mTemplatePaths.get(templateId) : null;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The named array of the object; empty when either is missing. */
    static JSONArray array(JSONObject object, String name) {
        JSONArray array = object == null ? null : object.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    synchronized boolean isInstalled(String assetPackageId, int type) {
        return installed(type).containsKey(assetPackageId);
    }
}
