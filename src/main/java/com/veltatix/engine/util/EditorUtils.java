package com.veltatix.engine.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 编辑工具类
 */
public class EditorUtils {
    private static final String TAG = "EditorUtils" ;

    public static final String TEMPLATE = "template";

    private static final String ASSET = "assets:/";

    /**
     * create timeline
     * 创建时间线
     * @param streamingContext NvsStreamingContext
     * @param width the width of video resolution
     *              视频分辨率的宽
     * @param height the height of video resolution
     *               视频分辨率的高
     * @param fps the fps of video resolution
     *            视频分辨率的帧率
     * @return NvsTimeline, null if streamingContext is null.
     */
    public static NvsTimeline createTimeline(NvsStreamingContext streamingContext, int width, int height, int fps) {
        if (streamingContext == null) {
            LogUtils.e("failed to get streamingContext");
            return null;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = width;
        videoEditRes.imageHeight = height;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        // The frame rate is always fps/1, e.g. 30 becomes 30/1, so only whole frame rates can be
        // expressed here.
        NvsRational videoFps = new NvsRational(fps, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        // Audio is always 44100 Hz stereo, whatever the source media. Only the video size and
        // frame rate come from the caller. Pixels are square (1:1).
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        return streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
    }

    /**
     * create timeline
     * 创建时间线
     * @param streamingContext NvsStreamingContext
     * @param timeline source timeline
     *                 源timeline
     * @return NvsTimeline
     */
    public static NvsTimeline createTimeline(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        // Neither argument is null-checked. Every value is copied into newly built objects, so the
        // new timeline is created from its own resolution and rational instances, not the
        // source's.
        NvsVideoResolution oldVideoEditRes = timeline.getVideoRes();
        NvsRational oldVideoImagePAR = oldVideoEditRes.imagePAR;
        NvsRational oldVideoFps = timeline.getVideoFps();
        NvsAudioResolution oldAudioEditRes = timeline.getAudioRes();
        NvsVideoResolution newVideoEditRes = new NvsVideoResolution();
        newVideoEditRes.imageWidth = oldVideoEditRes.imageWidth;
        newVideoEditRes.imageHeight = oldVideoEditRes.imageHeight;
        newVideoEditRes.imagePAR = new NvsRational(oldVideoImagePAR.num, oldVideoImagePAR.den);
        NvsRational newVideoFps = new NvsRational(oldVideoFps.num, oldVideoFps.den);
        NvsAudioResolution newAudioEditRes = new NvsAudioResolution();
        newAudioEditRes.sampleRate = oldAudioEditRes.sampleRate;
        newAudioEditRes.channelCount = oldAudioEditRes.channelCount;
        return streamingContext.createTimeline(newVideoEditRes, newVideoFps, newAudioEditRes);
    }

    /**
     * install the asset packages found in a directory or an assets folder.
     * 安装目录中的资源包。
     * @param streamingContext NvsStreamingContext
     * @param assetsPath directory path, or a path starting with "assets:/"
     */
    public static void installAssets(NvsStreamingContext streamingContext, String assetsPath) {
        if (TextUtils.isEmpty(assetsPath) || streamingContext == null) {
            return;
        }
        if (assetsPath.startsWith(ASSET)) {
            try {
                // The "assets:/" prefix is stripped to get the AssetManager-relative folder, e.g.
                // "assets:/fx" lists "fx". The prefixed form is kept for installing, e.g.
                // "assets:/fx/a.videofx".
                String[] list = Utils.getApp().getAssets().list(assetsPath.replace(ASSET, ""));
                if (list == null) {
                    return;
                }
                for (String fileName : list) {
                    String suffixName = FileUtils.getFileExtension(fileName);
                    int type = getPackageType(suffixName);
                    // Only files whose extension maps to a known package type are installed;
                    // others are skipped. Install results and ids are discarded. An IOException
                    // while listing aborts the whole folder.
                    if (type >= 0) {
                        String path = assetsPath + "/" + fileName;
                        installAssetPackage(streamingContext, path, null, new StringBuilder(), type);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Only the top level is scanned, not subfolders. A missing path or a plain file does
            // nothing.
            File dirFile = new File(assetsPath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] list = dirFile.listFiles();
                if (list == null) {
                    return;
                }
                for (File file : list) {
                    String suffixName = FileUtils.getFileExtension(file.getName());
                    int type = getPackageType(suffixName);
                    if (type >= 0) {
                        String path = file.getPath();
                        installAssetPackage(streamingContext, path, null, new StringBuilder(), type);
                    }
                }
            }
        }
    }

    public static int installAssetPackage(String packagePath, String licensePath, StringBuilder assetPackageId,
                                          int assetPackageType) {
        // Uses the shared NvsStreamingContext instance rather than one passed in by the caller.
        NvsAssetPackageManager packageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        return EditorUtils.installAssetPackage(packageManager, packagePath, licensePath, assetPackageId,
                assetPackageType);
    }

    /**
     * install asset package
     * 安装资源包
     * @param streamingContext NvsStreamingContext
     * @param packagePath path of asset package
     *                    安装资源包的路径
     * @param licensePath path of asset package license
     *                    资源包授权文件的路径
     * @param assetPackageType type of asset package
     *                         安装资源包的类型
     */
    public static int installAssetPackage(NvsStreamingContext streamingContext, String packagePath,
                                          String licensePath, StringBuilder assetPackageId, int assetPackageType) {
        NvsAssetPackageManager packageManager = streamingContext.getAssetPackageManager();
        return EditorUtils.installAssetPackage(packageManager, packagePath, licensePath, assetPackageId,
                assetPackageType);
    }

    /**
     * install asset package
     * 安装资源包
     * @param packageManager NvsAssetPackageManager
     * @param packagePath path of asset package
     *                    安装资源包的路径
     * @param licensePath path of asset package license
     *                    资源包授权文件的路径
     * @param assetPackageType type of asset package
     *                         安装资源包的类型
     */
    public static int installAssetPackage(NvsAssetPackageManager packageManager, String packagePath,
                                          String licensePath, StringBuilder assetPackageId, int assetPackageType) {
        // Installs synchronously (fourth argument true), so the result is final on return. An
        // "already installed" result is not treated as a failure. The installed version is
        // compared with the version stored in the file, and the package is upgraded only when the
        // file is newer. Otherwise the already-installed code is returned unchanged.
        int iResult = packageManager.installAssetPackage(packagePath, licensePath, assetPackageType, true, assetPackageId);
        if (iResult == NvsAssetPackageManager.ASSET_PACKAGE_ERROR_ALREADY_INSTALLED) {
            // The installed version is looked up using, as the package id, the part of the file
            // name before its first dot.
            String iPackageId = FileUtils.getFileName(packagePath).split("\\.")[0];
            int iVersion = packageManager.getAssetPackageVersion(iPackageId, assetPackageType);
            int iNewVersion = packageManager.getAssetPackageVersionFromAssetPackageFilePath(packagePath);
            if (iNewVersion > iVersion) {
                // The upgrade passes no license path, even when one was given for the install.
                iResult = packageManager.upgradeAssetPackage(packagePath, null, assetPackageType, true, assetPackageId);
            }
        }
        return iResult;
    }

    /**
     * install template
     * 安装模板
     * @param streamingContext NvsStreamingContext
     * @param packagePath path of asset package
     *                    安装资源包的路径
     * @param callback AssetPackageManagerCallback
     */
    public static void installTemplate(NvsStreamingContext streamingContext, String packagePath,
                                       NvsAssetPackageManager.AssetPackageManagerCallback callback) {
        if (streamingContext == null) {
            LogUtils.e("NvsStreamingContext is null!");
            return;
        }
        // 13: template package type
        EditorUtils.installAssetPackageAsync(streamingContext, packagePath, new StringBuilder(),
                13, callback);
    }

    /**
     * install asset package async
     * 安装资源包异步
     * @param streamingContext NvsStreamingContext
     * @param packagePath path of asset package
     *                    安装资源包的路径
     * @param assetPackageType type of asset package
     *                         安装资源包的类型
     * @param callback AssetPackageManagerCallback
     */
    public static void installAssetPackageAsync(NvsStreamingContext streamingContext, String packagePath,
                                                StringBuilder assetPackageId, int assetPackageType,
                                                NvsAssetPackageManager.AssetPackageManagerCallback callback) {
        if (streamingContext == null) {
            LogUtils.e("NvsStreamingContext is null!");
            return;
        }

        NvsAssetPackageManager packageManager = streamingContext.getAssetPackageManager();
        packageManager.setCallbackInterface(callback);
        // Asynchronous install (fourth argument false). The callback must be registered on the
        // manager before this call, because completion can be reported through it.
        int code = packageManager.installAssetPackage(packagePath, null, assetPackageType, false, assetPackageId);
        LogUtils.d("code=" + code + ",packagePath=" + packagePath);
        // On result 0 the install has only started; the manager reports completion through the
        // registered callback.
        if (code == 0) {
            LogUtils.d("install started, packagePath=" + packagePath);
        } else if (code == NvsAssetPackageManager.ASSET_PACKAGE_ERROR_ALREADY_INSTALLED) {
            String iPackageId = FileUtils.getFileName(packagePath).split("\\.")[0];
            int iVersion = packageManager.getAssetPackageVersion(iPackageId, assetPackageType);
            int iNewVersion = packageManager.getAssetPackageVersionFromAssetPackageFilePath(packagePath);
            if (iNewVersion > iVersion) {
                code = packageManager.upgradeAssetPackage(packagePath, null, assetPackageType, false, assetPackageId);
            } else {
                if (callback != null) {
                    callback.onFinishAssetPackageInstallation(assetPackageId.toString(), packagePath,
                            assetPackageType, code);
                }
            }
            if (callback != null) {
                if (code == NvsAssetPackageManager.ASSET_PACKAGE_ERROR_NO_ERROR) {
                    callback.onFinishAssetPackageInstallation(assetPackageId.toString(), packagePath,
                            assetPackageType, code);
                } else if (code == 5) {
                    callback.onFinishAssetPackageInstallation(assetPackageId.toString(),
                            packagePath, assetPackageType, code);
                }
            }
            LogUtils.d("code=" + code + ",version=" + iVersion + ",newVersion=" + iNewVersion);
        } else if (code == 5) {
            if (callback != null) {
                callback.onFinishAssetPackageInstallation(assetPackageId.toString(),
                        packagePath, assetPackageType, code);
            }
        }
    }

    /**
     * Uninstall asset package
     * 卸载资源包
     * @param context NvsStreamingContext
     * @param assetPackageId asset package id
     *                       资源包的 id
     * @param assetType type of asset package
     * @return result code of the uninstallation
     */
    public static int uninstallAssetPackage(NvsStreamingContext context, String assetPackageId, int assetType) {
        // The context is not null-checked here; callers must pass a non-null one.
        return context.getAssetPackageManager().uninstallAssetPackage(assetPackageId, assetType);
    }

    public static int getAssetVersionWithPath(String path) {
        int assetVersion = 1;
        String[] split = path.split("/");
        if (split.length > 0) {
            String fileName = split[split.length - 1];
            String[] s = fileName.split("\\.");
            if (s.length == 3) {
                assetVersion = Integer.parseInt(s[1]);
            }
        }

        return assetVersion;
    }

    /**
     * obtain footage list of specified asset package
     * 获取指定资源包的素材列表
     * @param streamingContext NvsStreamingContext
     * @param assetPackageId id of asset package
     * @return footages of the package whose type is not 3
     */
    public static List<NvsAssetPackageManager.NvsTemplateFootageDesc> getTemplateFootageInfo(
            NvsStreamingContext streamingContext, String assetPackageId) {
        // Never returns null: a null context yields an empty list. Footages whose type is 3 are
        // left out of the result.
        List<NvsAssetPackageManager.NvsTemplateFootageDesc> templateFootageList = new ArrayList<>();
        if (streamingContext == null) {
            LogUtils.e("NvsStreamingContext is null!");
            return templateFootageList;
        }
        NvsAssetPackageManager packageManager = streamingContext.getAssetPackageManager();
        List<NvsAssetPackageManager.NvsTemplateFootageDesc>  footageList = packageManager.getTemplateFootages(assetPackageId);
        for (NvsAssetPackageManager.NvsTemplateFootageDesc footageDesc : footageList) {
            if (footageDesc.type != 3) {
                templateFootageList.add(footageDesc);
            }
        }
        return templateFootageList;
    }

    /**
     * 获取对应的类型
     * @param suffixName 文件后缀名
     * @return 资源包类型，未知后缀返回-1
     */
    public static int getPackageType(String suffixName) {
        // Matching is exact and case-sensitive, with no leading dot: "videofx" maps, but "VideoFX"
        // or ".videofx" return -1. Callers treat any negative value as "skip this file".
        if (TextUtils.isEmpty(suffixName)) {
            return -1;
        }
        switch (suffixName) {
            case "videofx":
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX;
            case "videotransition":
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION;
            case "captionstyle":
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE;
            case "animatedsticker":
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_ANIMATEDSTICKER;
            case "theme":
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_THEME;
            case "capturescene": // 捕获场景
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTURESCENE;
            case "arscene": // ar场景
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_ARSCENE;
            case "compoundcaption":
                return NvsAssetPackageManager.ASSET_PACKAGE_TYPE_COMPOUNDCAPTION;
            default:
                return -1;
        }
    }

    /**
     * 获取视频时长
     *
     * @param videoPath 视频路径
     * @return 时长，获取失败返回0
     */
    public static long getVideoDuration(String videoPath) {
        // 0 doubles as the error value, so a failed lookup cannot be told apart from a zero
        // duration.
        NvsAVFileInfo avInfo = NvsStreamingContext.getInstance().getAVFileInfo(videoPath);
        if (avInfo == null) {
            LogUtils.e("error, NvsAVFileInfo is null!!");
            return 0;
        }
        return avInfo.getDuration();
    }
}
