/*
 * Serves as the app's single entry point for starting the capture, album-driven edit, dual
 * capture, auto-template and draft screens, and for saving drafts, covers, videos and images from
 * the editor engine's current timeline. Screens are resolved from class-name strings with
 * Class.forName and opened through the app manager, so the target modules are only needed at
 * runtime. The open methods store a non-null video config in the inherited mVideoConfig field,
 * which saveCover later reads for its cover watermark. The save methods that use a watermark add
 * it with addWaterMark before a frame is grabbed or a compile starts, and remove it with
 * deleteWaterMark afterwards.
 */
package com.veltatix.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.album.AlbumActivity;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.utils.CaptureAndEditUtil;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.VideoCompileUtil;
import com.veltatix.config.BaseConfig;
import com.veltatix.config.NvAlbumConfig;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.config.NvImageConfig;
import com.veltatix.config.NvVideoConfig;
import com.veltatix.config.NvWatermarkConfig;
import com.veltatix.core.R;
import com.veltatix.draft.DraftManager;
import com.veltatix.draft.data.DraftData;
import com.veltatix.draft.observer.DraftObserver;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.MeicamWaterMark;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.MediaUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.bean.NvMusicInfo;
import com.veltatix.module.interfaces.ModuleManager;
import com.veltatix.net.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Inherits getConfigByKey, checkPermission, checkCloudResource, getAssetsResource, getAssetsModel,
 * mVideoConfig and mModuleManagerCallback from ModuleManager, since none of them is declared here.
 */
public class NvModuleManager extends ModuleManager {

    /**
     * Holder-class singleton: INSTANCE is built when Holder is first initialized, which happens on
     * the first get() call, and the JVM runs that class initialization only once.
     */
    public static class Holder {
        public static NvModuleManager INSTANCE = new NvModuleManager();
    }

    /**
     * Private, so callers obtain the instance only through get().
     */
    private NvModuleManager() {

    }

    public static NvModuleManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Must run before anything that uses Utils.getApp(), such as saveCover's album copy, watermark
     * drawable lookup or deleteCompileFailedData.
     */
    @Override
    public void init(Application application) {
        Utils.init(application);
        OkGo.getInstance().init(application);
    }

    /**
     * The timelines that every save method reads come from this engine, so the license must be set
     * up before any editing or saving.
     */
    @Override
    public void initSdk(String licensePath) {
        EditorEngine.getInstance().init(licensePath);
    }

    @Override
    public void initModel() {
        // A null listener means the outcome of the model request is not reported to anyone.
        getAssetsModel(null);
    }

    /**
     * Order matters: the config is stored first, then the check runs, then the activity is
     * launched, and only then is the listener told. The value passed to onComplete is whether the
     * asset resource path exists when this method returns, not whether capture opened. If the
     * capture class is missing, a RuntimeException is thrown and the listener is never called.
     */
    @Override
    public void openCapture(Activity activity, NvVideoConfig videoConfig, NvMusicInfo nvMusicInfo, OnAssetsRequestListener listener) {
        if (videoConfig != null) {
            this.mVideoConfig = videoConfig;
        }
        String classPath = "com.veltatix.photo.captureAndEdit.activity.CaptureActivity";
        //权限检测
        if (checkPermission(activity)) {
            if (listener != null) {
                listener.onComplete(false);
            }
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // The music info goes under the key "capture.music.info"; a null value is allowed,
            // because Bundle.putParcelable accepts null.
            bundle.putParcelable("capture.music.info", nvMusicInfo);
            Class<?> clz = Class.forName(classPath);
            AppManager.getInstance().jumpActivity(activity, clz, bundle);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        if (listener != null) {
            listener.onComplete(PathUtils.checkFileIsExist(PathUtils.getAssetsResourcePath()));
        }
    }

    @Override
    public void openCapture(Activity activity, NvVideoConfig videoConfig, NvMusicInfo musicInfo) {
        openCapture(activity, videoConfig, musicInfo, null);
    }

    /**
     * Opens the album, configured from the "config_type_album" config and targeting the edit
     * activity, then starts the cloud resource check. The listener reports only whether that check
     * succeeded: onComplete gives true and onError gives false.
     */
    @Override
    public void openEdit(Activity activity, NvVideoConfig videoConfig, OnAssetsRequestListener listener) {
        if (videoConfig != null) {
            this.mVideoConfig = videoConfig;
        }
        String editMediaActivityPath = "com.veltatix.edit.view.activity.EditMediaActivity";
        //权限检测
        if (checkPermission(activity)) {
            if (listener != null) {
                listener.onComplete(false);
            }
            return;
        }
        //打开相册
        NvAlbumConfig config = (NvAlbumConfig) NvModuleManager.get().getConfigByKey("config_type_album");
        // Without an album config, the album opens with type 0, max count 0 and the auto-template
        // sub view shown.
        int type = 0;
        int maxCount = 0;
        boolean isUseAutoTemplate = true;
        if (null != config) {
            type = config.getType();
            maxCount = config.getMaxSelectCount();
            isUseAutoTemplate = config.isUseAutoCut();
        }
        // Both target activities are passed to the album as plain class-name strings, so they are
        // not resolved or checked here.
        AlbumActivity.nativeAlbum(activity, new AlbumMedia()
                .setAlbumType(type)
                .setMaxCount(maxCount)
                .setClazzName(editMediaActivityPath)
                .setShowSubView(isUseAutoTemplate)
                .setSubClazzName("com.dranetro.autocut.AutoTemplateActivity")
                .builder());
        // Starts only after the album launch call has returned, so a resource failure does not
        // stop the album from opening.
        checkCloudResource(new OnAssetsResourceListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete(true);
                }
            }

            @Override
            public void onError(String str) {
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    @Override
    public void openEdit(Activity activity, NvVideoConfig videoConfig) {
        openEdit(activity, videoConfig, null);
    }

    /**
     * Works like openEdit, but the album settings are fixed constants and the target is the dual
     * capture activity; no album config is read.
     */
    @Override
    public void startDualCapture(Activity activity, NvVideoConfig videoConfig, OnAssetsRequestListener listener) {
        if (videoConfig != null) {
            this.mVideoConfig = videoConfig;
        }
        String editMediaActivityPath = "com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity";
        //权限检测
        if (checkPermission(activity)) {
            if (listener != null) {
                listener.onComplete(false);
            }
            return;
        }
        AlbumActivity.nativeAlbum(activity, new AlbumMedia()
                .setAlbumType(1)
                .setSelectType(17)
                .setViewStyle(512 | 1)
                .setShowView(true)
                .setClazzName(editMediaActivityPath)
                .builder());
        checkCloudResource(new OnAssetsResourceListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete(true);
                }
            }

            @Override
            public void onError(String str) {
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    /**
     * Delegates with a null listener, so the result of the resource check is discarded.
     */
    @Override
    public void openDualCapture(Activity activity, NvVideoConfig videoConfig) {
        startDualCapture(activity, videoConfig, null);
    }

    /**
     * Opens dual capture directly on an existing video. It returns silently when the path is empty
     * or does not name an existing regular file. The activity is launched only after
     * getAssetsResource completes; on error a toast is shown instead. The video path reaches the
     * activity under "dual.capture.path".
     */
    @Override
    public void openDualCapture(Activity activity, NvVideoConfig videoConfig, String videoPath) {
        if (videoConfig != null) {
            this.mVideoConfig = videoConfig;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (FileUtils.isFileExists(videoPath) && FileUtils.isFile(videoPath)) {
            getAssetsResource(activity, new OnAssetsResourceListener() {
                @Override
                public void onComplete() {
                    String editMediaActivityPath = "com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity";
                    Bundle bundle = new Bundle();
                    bundle.putString("dual.capture.path", videoPath);
                    try {
                        Class<?> clz = Class.forName(editMediaActivityPath);
                        AppManager.getInstance().jumpActivity(activity, clz, bundle);
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onError(String str) {
                    ToastUtil.showToast(activity, R.string.resource_acquisition_failure);
                }
            });
        }
    }

    /**
     * A class name that cannot be found is rethrown as a RuntimeException.
     */
    @Override
    public void openDraftActivity(Activity activity, String activityPath) {
        try {
            Class<?> clz = Class.forName(activityPath);
            AppManager.getInstance().jumpActivity(activity, clz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The config is stored before the class lookup, so it stays replaced even when the lookup
     * throws.
     */
    @Override
    public void openDraftActivity(Activity activity, NvVideoConfig videoConfig, String className) {
        try {
            if (videoConfig != null) {
                this.mVideoConfig = videoConfig;
            }
            Class<?> clz = Class.forName(className);
            AppManager.getInstance().jumpActivity(activity, clz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters: the draft becomes current and the edit parameters (draft JSON plus edit mode
     * 4) are stored in DataBackup before the edit activity starts. The activity also receives the
     * caller's canonical class name under "front.activity". Unlike the other open methods, a
     * missing class here is only logged.
     */
    @Override
    public void openDraftAndJumpToEdit(Activity activity, DraftData data) {
        DraftManager.getInstance().setCurrentDraft(data);
        DataBackup.getInstance().setEditParamInfo(new EditParamInfo()
                .setDraftJson(data.getJsonData())
                .setEditMode(4));
        try {
            Class<?> clz = Class.forName("com.veltatix.edit.view.activity.EditMediaActivity");
            Bundle bundle = new Bundle();
            bundle.putString("front.activity", activity.getClass().getCanonicalName());
            AppManager.getInstance().jumpActivity(activity, clz, bundle);
        } catch (ClassNotFoundException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Grabs the cover frame at coverPoint from the current timeline, then either updates the
     * current draft or saves a new one. The current timeline must be non-null, because getDuration
     * is called on it directly. When updating, the callback gets onSaveSuccess(false) once the
     * observer reports a change; when saving a new draft, the callback is handed to DraftManager
     * unchanged.
     */
    @Override
    public void saveDraft(String path, long coverPoint, DraftManager.DraftSaveCallBack callBack) {
        Bitmap bitmap = CaptureAndEditUtil.getImageFromTime(EditorEngine.getInstance().getCurrentTimeline(), coverPoint);
        MeicamTimeline meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (DraftManager.getInstance().getCurrentDraftData() != null) {
            DraftManager.getInstance().updateDraft(meicamTimeline, path, meicamTimeline.getDuration(), bitmap, true,
                    new DraftObserver() {
                        @Override
                        public void onDraftChanged() {
                            if (callBack != null) {
                                callBack.onSaveSuccess(false);
                            }
                        }
                    });
        } else {
            DraftManager.getInstance().saveDraft(meicamTimeline, path, meicamTimeline.getDuration(), bitmap, callBack);
        }
    }

    @Override
    public void finishPublish(Activity activity, String classPath) {
        // Has the app manager finish activities through finishEditActivityWidthOut with classPath,
        // then starts classPath from the given activity.
        AppManager.getInstance().finishEditActivityWidthOut(classPath);
        backToMain(activity, classPath);
    }

    /**
     * Any failure, whether the class is missing or the start fails, is only logged, so the caller
     * gets no signal.
     */
    private void backToMain(Activity activity, String activityClass) {
        try {
            Class<?> clz = Class.forName(activityClass);
            Intent intent = new Intent(activity, clz);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * maxCount is passed to the album unchecked, and the same auto-template class is given as both
     * the main and the sub target.
     */
    @Override
    public void openAutoTemplate(Activity activity, int maxCount) {
        AlbumActivity.nativeAlbum(activity, new AlbumMedia()
                .setAlbumType(0)
                .setAlbumStyle(258)
                .setViewStyle(512 | 1)
                .setMaxCount(maxCount)
                .setShowView(true)
                .setClazzName("com.dranetro.autocut.AutoTemplateActivity")
                .setSubClazzName("com.dranetro.autocut.AutoTemplateActivity")
                .builder());
    }

    /**
     * Does nothing when the activity is null or no callback is registered; otherwise all arguments
     * are forwarded unchanged.
     */
    @Override
    public void publishWithInfo(Activity activity, boolean isCheckDraft, boolean isCheckCover, boolean isCheckVideo, String coverPath) {
        if (activity == null) {
            return;
        }
        if (mModuleManagerCallback == null) {
            return;
        }
        mModuleManagerCallback.publishWithInfo(activity, isCheckDraft, isCheckCover, isCheckVideo, coverPath);

    }

    /**
     * 保存封面
     *
     * @param nvSaveCoverPath 封面保存路径
     * @param coverFileName   封面文件名称
     * @param point           时间戳
     * @param needSaveToAlbum 是否保存到系统相册
     * @param callBack        保存回调
     * @return true 表示开始保存
     */
    @Override
    public boolean saveCover(String nvSaveCoverPath, String coverFileName, long point, boolean needSaveToAlbum, OnCoverSavedCallBack callBack) {
        // Delegates with isAddCover set to true, so this form always tries to apply the cover
        // watermark.
        return saveCover(nvSaveCoverPath, coverFileName, point, needSaveToAlbum, true, callBack);
    }

    /**
     * Grabs the frame synchronously on the calling thread, then writes the file and copies it to
     * the album on the IO pool. Every callback is posted to the UI thread. Returns true when a
     * frame was grabbed and false otherwise; in the false case no callback is ever made.
     */
    @Override
    public boolean saveCover(String nvSaveCoverPath, String coverFileName, long point, boolean needSaveToAlbum, boolean isAddCover, OnCoverSavedCallBack callBack) {
        if (isAddCover) {
            //设置封面水印
            if (mVideoConfig != null && mVideoConfig.getCompileConfig() != null) {
                addWaterMark(mVideoConfig.getCompileConfig().getCoverWatermarkConfig());
            }
        }
        Bitmap bmp = CaptureAndEditUtil.getImageFromTime(EditorEngine.getInstance().getCurrentTimeline(), point);
        if (bmp != null) {
            ThreadUtils.getIoPool().execute(() -> {
                String tempPath = nvSaveCoverPath;
                // The case check is exact. For example, "a/cover.png" or "a/COVER.JPG" is kept as
                // the final path and nothing is written here, while "a/cover.Png" matches none of
                // the four tests and goes to DraftManager.saveCover with a file name.
                if (!nvSaveCoverPath.endsWith(".png")
                        && !nvSaveCoverPath.endsWith(".jpg")
                        && !nvSaveCoverPath.endsWith(".PNG")
                        && !nvSaveCoverPath.endsWith(".JPG")) {
                    String coverName = coverFileName;
                    if (TextUtils.isEmpty(coverName)) {
                        // An empty name falls back to the current time in milliseconds, for
                        // example "1700000000000".
                        coverName = String.valueOf(System.currentTimeMillis());
                    }
                    tempPath = DraftManager.getInstance().saveCover(bmp, tempPath, coverName);
                }
                // An empty path after DraftManager.saveCover is treated as a failed write and
                // reported through onCoverSaveFailed.
                if (!TextUtils.isEmpty(tempPath)) {
                    // With album saving on, success needs both a path and a successful album copy.
                    // If only the copy fails, onCoverSaveFailed is reported even though the file
                    // exists.
                    if (needSaveToAlbum) {
                        if (MediaUtils.saveImgFileToAlbum(Utils.getApp(), tempPath)) {
                            // The lambda needs an effectively final copy, because tempPath may
                            // have been reassigned above.
                            String finalTempPath = tempPath;
                            ThreadUtils.runOnUiThread(() -> {
                                if (callBack != null) {
                                    callBack.onCoverSaved(finalTempPath);
                                }
                            });

                        } else {
                            ThreadUtils.runOnUiThread(() -> {
                                if (callBack != null) {
                                    callBack.onCoverSaveFailed();
                                }
                            });
                        }
                    } else {
                        String finalTempPath1 = tempPath;
                        ThreadUtils.runOnUiThread(() -> {
                            if (callBack != null) {
                                callBack.onCoverSaved(finalTempPath1);
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUiThread(() -> {
                        if (callBack != null) {
                            callBack.onCoverSaveFailed();
                        }
                    });
                }
            });
            // The bitmap was already grabbed with the watermark applied, so the watermark can come
            // off before the background write finishes.
            if (isAddCover) {
                deleteWaterMark();
            }
            return true;
        }
        // When no frame could be grabbed, the added watermark is still removed so it does not stay
        // on the timeline.
        if (isAddCover) {
            //删除封面水印
            deleteWaterMark();
        }
        return false;
    }

    /**
     * A null activity skips the check entirely, so the resource check can run without one; the
     * listener gets true or false from checkCloudResource.
     */
    public void downloadPrefabricatedMaterial(Activity activity, OnAssetsRequestListener listener) {
        //权限检测
        if (activity != null && checkPermission(activity)) {
            if (listener != null) {
                listener.onComplete(false);
            }
            return;
        }
        checkCloudResource(new OnAssetsResourceListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete(true);
                }
            }

            @Override
            public void onError(String str) {
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    /**
     * 编译当前时间线视频，按合成配置添加水印
     *
     * @param callBack 编译回调
     */
    public static void saveVideoToAlbum(OnCompileVideoListener callBack) {
        // The method is static, so it reaches the instance config through get(). The current
        // timeline must be non-null, because its duration is read directly to build the output
        // path.
        BaseConfig config = NvModuleManager.get().getConfigByKey("config_type_compile");
        if (config instanceof NvCompileConfig) {
            NvWatermarkConfig watermarkConfig = ((NvCompileConfig) config).getWatermarkConfig();
            if (watermarkConfig != null) {
                addWaterMark(watermarkConfig);
            }
        }
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        // One path is computed before compiling and shared by the scan on success and by
        // deleteCompileFailedData after a failure or cancel.
        String path = VideoCompileUtil.getCompileVideoPath(timeline.getDuration());
        // The listener is registered before compileTimeline starts, so events from this compile
        // reach it.
        VideoCompileUtil.setCompileListener(new VideoCompileUtil.OnCompileVideoListener() {
            @Override
            public void compileProgress(NvsTimeline timeline, int progress) {
                if (callBack != null) {
                    callBack.compileProgress(timeline, progress);
                }
            }

            @Override
            public void compileFinished(NvsTimeline timeline) {
                if (callBack != null) {
                    deleteWaterMark();
                    callBack.compileFinished(timeline);
                }
            }

            @Override
            public void compileFailed(NvsTimeline timeline) {
                if (callBack != null) {
                    deleteWaterMark();
                    callBack.compileFailed(timeline);
                }
                // The partial output is deleted even when no callback was supplied.
                deleteCompileFailedData(path);
            }

            @Override
            public void compileCompleted(NvsTimeline timeline1, boolean isCompileCanceledTemp) {
                // When the compile was not canceled, the output is scanned through
                // PathUtils.scanInnerFile if there is no compile config or the config asks for
                // auto-save, and completion is reported only after the scan succeeds. A canceled
                // compile removes the watermark, deletes the output and is reported as a cancel.
                if (!isCompileCanceledTemp) {
                    //判断是否需要保存到系统相册
                    BaseConfig mConfig = NvModuleManager.get().getConfigByKey("config_type_compile");
                    if (!(mConfig instanceof NvCompileConfig) || ((NvCompileConfig) mConfig).isAutoSaveVideo()) {
                        PathUtils.scanInnerFile(path, timeline1.getDuration(), new PathUtils.OnScanCallBack() {
                            @Override
                            public void onSuccess(String filePath) {
                                if (callBack != null) {
                                    deleteWaterMark();
                                    // isCompileCanceledTemp is always false inside this branch.
                                    callBack.compileCompleted(timeline1, path, isCompileCanceledTemp);
                                }
                            }

                            @Override
                            public void onFail() {
                                // Calls this anonymous listener's own compileVideoCancel, so a
                                // failed scan reaches the caller as a cancel.
                                compileVideoCancel();
                            }
                        });
                    } else {
                        if (callBack != null) {
                            deleteWaterMark();
                            callBack.compileCompleted(timeline1, path, isCompileCanceledTemp);
                        }
                    }
                } else {
                    deleteWaterMark();
                    deleteCompileFailedData(path);
                    compileVideoCancel();
                }
            }

            @Override
            public void compileVideoCancel() {
                if (callBack != null) {
                    deleteWaterMark();
                    callBack.compileVideoCancel();
                }
            }

            @Override
            public void onCompileCompleted(boolean isConform, int conformCode, String conformMsg, int isRemoveConformProgress) {
                if (callBack != null) {
                    deleteWaterMark();
                    callBack.onCompileCompleted(isConform, conformCode, conformMsg, isRemoveConformProgress);
                }
            }
        });
        VideoCompileUtil.compileTimeline(timeline, path);
    }

    /**
     * Uses the cover watermark from the compile config rather than the video watermark. The frame
     * at time 0 is grabbed synchronously and saved as PNG on the IO pool. The callback runs on the
     * UI thread with the path, even when the save failed.
     */
    public static void saveImageToAlbum(OnCompileImageListener callBack) {
        BaseConfig config = NvModuleManager.get().getConfigByKey("config_type_compile");
        if (config instanceof NvCompileConfig) {
            NvWatermarkConfig watermarkConfig = ((NvCompileConfig) config).getCoverWatermarkConfig();
            if (watermarkConfig != null) {
                addWaterMark(watermarkConfig);
            }
        }
        MeicamTimeline meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();
        // Without a timeline, the caller gets failure with an empty path and no file is written.
        if (meicamTimeline == null) {
            if (callBack != null) {
                deleteWaterMark();
                callBack.onCompileFinished(false, "");
            }
            return;
        }
        Bitmap bitmap = meicamTimeline.grabImageFromTimeline(NvsStreamingContext.getInstance(),
                0L, new NvsRational(1, 1), 4);
        ThreadUtils.getIoPool().execute(() -> {
            String path = VideoCompileUtil.getCompileImagePath();
            boolean success = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
            if (success) {
                // The system scan is triggered only for a file that was actually written.
                FileUtils.notifySystemToScan(path);
            }
            ThreadUtils.runOnUiThread(() -> {
                if (callBack != null) {
                    deleteWaterMark();
                    callBack.onCompileFinished(success, path);
                }
            });
        });
    }

    /**
     * Returns true only when there is exactly one video track holding exactly one "image" clip and
     * no "video" clip. Null clips and clips of other types are ignored. For example, [image,
     * other] gives true, [image, video] gives false at index 1, and [image, image] gives false at
     * index 1 once the count reaches 2.
     */
    public boolean isOnlyHaveImage() {
        MeicamTimeline meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (meicamTimeline == null) {
            return false;
        }
        int trackCount = meicamTimeline.videoTrackCount();
        if (trackCount != 1) {
            return false;
        }
        MeicamVideoTrack track = meicamTimeline.getVideoTrack(0);
        if (track == null) {
            return false;
        }
        int clipCount = track.getClipCount();
        int currentCount = 0;
        for (int i = 0; i < clipCount; i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            if (clip != null && TextUtils.equals(clip.getVideoType(), "video")) {
                return false;
            }
            if (clip != null && TextUtils.equals(clip.getVideoType(), "image")) {
                currentCount++;
            }
            // The check runs after each increment, so the scan stops at the second image without
            // visiting the remaining clips.
            if (currentCount > 1) {
                return false;
            }
        }
        //判断是否只有一张图片
        return currentCount == 1;
    }

    /**
     * 添加水印
     *
     * @param nvWatermarkConfig 水印配置
     */
    public static MeicamWaterMark addWaterMark(NvWatermarkConfig nvWatermarkConfig) {
        // Returns null and changes nothing when the config or its image config is missing, when
        // both the image path and name are empty, or when there is no timeline or watermark
        // object. An image path takes precedence over a drawable name. The size, margins and
        // position are copied into the timeline's watermark object, and those stored values become
        // the arguments to addWatermark.
        if (nvWatermarkConfig == null) {
            return null;
        }
        NvImageConfig nvImageConfig = nvWatermarkConfig.getNvImageConfig();
        if (nvImageConfig == null) {
            return null;
        }
        if (TextUtils.isEmpty(nvImageConfig.getImagePath()) && TextUtils.isEmpty(nvImageConfig.getImageName())) {
            return null;
        }
        MeicamTimeline meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (meicamTimeline == null) {
            LogUtils.e("MeicamTimeline is null");
            return null;
        }
        MeicamWaterMark meicamWaterMark = meicamTimeline.getMeicamWaterMark();
        if (meicamWaterMark == null) {
            return null;
        }
        if (!TextUtils.isEmpty(nvImageConfig.getImagePath())) {
            meicamWaterMark.setWatermarkFilePath(nvImageConfig.getImagePath());
        } else if (!TextUtils.isEmpty(nvImageConfig.getImageName())) {
            String filePath = getWatermarkImageNamePath(nvImageConfig.getImageName());
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            meicamWaterMark.setWatermarkFilePath(filePath);
        }
        meicamWaterMark.setDisplayWidth(nvWatermarkConfig.getWidth());
        meicamWaterMark.setDisplayHeight(nvWatermarkConfig.getHeight());
        meicamWaterMark.setMarginX(nvWatermarkConfig.getOffsetX());
        meicamWaterMark.setMarginY(nvWatermarkConfig.getOffsetY());
        meicamWaterMark.setPosition(nvWatermarkConfig.getPosition());
        // The existing watermark is deleted before the new one is added, so repeated calls do not
        // pile up earlier watermarks.
        meicamTimeline.deleteWatermark(true);
        return meicamTimeline.addWatermark(meicamWaterMark.getWatermarkFilePath(), meicamWaterMark.getDisplayWidth(),
                meicamWaterMark.getDisplayHeight(), meicamWaterMark.getMarginX(), meicamWaterMark.getMarginY(),
                meicamWaterMark.getPosition());
    }

    /**
     * Turns a drawable name into a PNG file path that the timeline watermark can use. The drawable
     * is looked up in the app's own package, decoded and written as "<name>.png" into the
     * watermark directory, overwriting any earlier file of that name. Returns the absolute path,
     * or null at the first failing step.
     */
    private static String getWatermarkImageNamePath(String resourcesName) {
        if (resourcesName == null || resourcesName.isEmpty()) {
            LogUtils.e("resourcesName is null or empty");
            return null;
        }
        int resourceId = Utils.getApp().getResources().getIdentifier(resourcesName, "drawable", Utils.getApp().getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (resourceId == 0) {
            LogUtils.e("resourcesName not found: ");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel, half of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(), resourceId, options);
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.e("Failed to decode watermark image or bitmap is recycled.");
            return null;
        }
        String resourcesPath = PathUtils.getWatermarkCafDirectoryDir();
        File cacheDir = new File(resourcesPath);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                LogUtils.e("Failed to create watermark directory.");
                return null;
            }
        }
        File file = new File(cacheDir, resourcesName + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("Failed to save watermark image.");
            return null;
        }
        if (!file.exists()) {
            LogUtils.e("Watermark image file does not exist.");
            return null;
        }
        LogUtils.e("Watermark image path: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * A no-op when there is no current timeline; it is called after each watermarked grab or
     * compile.
     */
    public static void deleteWaterMark() {
        MeicamTimeline meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (meicamTimeline != null) {
            meicamTimeline.deleteWatermark(true);
        }
    }

    /**
     * The cover time reaches the activity under "coverPoint", and the result comes back through
     * the caller's onActivityResult with requestCode. A missing class or a failed start is only
     * logged.
     */
    public static void editCover(Activity activity, long coverPoint, int requestCode) {
        try {
            Class<?> clz = Class.forName("com.veltatix.edit.view.activity.SelectCoverActivity");
            Intent intent = new Intent(activity, clz);
            intent.putExtra("coverPoint", coverPoint);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Delegates only to the app manager.
     */
    @Override
    public void destroy() {
        AppManager.getInstance().destroy();
    }

    /**
     * On Android Q and above, the path is parsed as a Uri and its media record is removed through
     * MediaUtils, with an empty path skipped. On older versions, the path is handed directly to
     * the file delete helper.
     */
    private static void deleteCompileFailedData(String path) {
        if (AndroidVersionUtils.isAboveAndroid_Q()) {
            if (!TextUtils.isEmpty(path)) {
                MediaUtils.deleteVideoRecord_Q(Utils.getApp().getApplicationContext(), Uri.parse(path));
            }
        } else {
            com.veltatix.libbase.utils.FileUtils.delete(path);
        }
    }

    /**
     * Receives the events forwarded by saveVideoToAlbum. compileCompleted also carries the output
     * path.
     */
    public interface OnCompileVideoListener {
        // 进度
        void compileProgress(NvsTimeline nvsTimeline, int progress);

        // 成功
        void compileFinished(NvsTimeline nvsTimeline);

        // 失败
        void compileFailed(NvsTimeline nvsTimeline);

        // 完成
        void compileCompleted(NvsTimeline nvsTimeline, String compileVideoPath, boolean isCancel);

        void compileVideoCancel();

        void onCompileCompleted(boolean isConform, int conformCode, String conformMsg, int isRemoveConformProgress);
    }

    /**
     * pictureFilePath is empty when there was no timeline, and it is still the target path when
     * the PNG save failed.
     */
    public interface OnCompileImageListener{
        void onCompileFinished(boolean success, String pictureFilePath);
    }

    /**
     * Both callbacks come from saveCover and always run on the UI thread.
     */
    public interface OnCoverSavedCallBack {
        void onCoverSaved(String coverPath);

        void onCoverSaveFailed();
    }

}
