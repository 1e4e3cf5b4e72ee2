/*
 * Prepares the publish step of video editing: it builds an engine timeline for export, saves cover
 * images and drafts, opens the publish screen and compiles a timeline into the album. Instance use
 * runs init, then createTimeline, then updateTimeline. These share the track fields and
 * mVideoType: createTimeline sets mVideoType from the first clip's file type, uses it to pick the
 * resolution, and updateTimeline reads it to decide on removing transitions and muting. The static
 * helpers stand alone and report their outcomes through callbacks, except that the static listener
 * registered in setOpenPublishActivityListener can block startPublishActivity.
 */
package com.veltatix.edit.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.common.UIConfig;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.TimeFxInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.utils.CaptureAndEditUtil;
import com.veltatix.common.utils.VideoCompileUtil;
import com.veltatix.config.BaseConfig;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.core.R;
import com.veltatix.draft.DraftManager;
import com.veltatix.draft.data.DraftData;
import com.veltatix.draft.observer.DraftObserver;
import com.veltatix.edit.view.activity.PublishActivity;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.MediaUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance state is only filled in by createTimeline and updateTimeline, so use one instance per
 * timeline build rather than sharing it.
 */
public class PublishUtils {
    private static final String TAG = PublishUtils.class.getName();
    /**
     * Video track appended in createTimeline; updateTimeline passes it to the rebuild and may mute
     * it or strip its transitions.
     */
    private NvsVideoTrack videoTrack;
    /**
     * Audio track at index 0, the first one appended; init and updateTimeline re-read it by that
     * index.
     */
    private NvsAudioTrack originAudioTrack;
    /**
     * Audio track at index 1, the second one appended; it is re-read by index after the timeline
     * is built.
     */
    private NvsAudioTrack m_musicTrack;
    /**
     * Held statically, so every caller of startPublishActivity sees the most recently registered
     * listener.
     */
    private static OpenPublishActivityListener openPublishActivityListener;
    /**
     * Stays 0 until createTimeline sees file type 0 (sets 2) or file type 2 (sets 1); any other
     * type keeps the value from an earlier call on this instance.
     */
    private int mVideoType;

    /**
     * 回到主模块
     * @param context current activity
     */
    public static void backToMain(Activity context){
        // The main screen is known only as a class name from UIConfig, so it is resolved by
        // reflection; a missing or bad name is logged and no screen is started.
        String mainActivity = UIConfig.get().getMainActivity();
        Class mainClass;
        try{
            mainClass = Class.forName(mainActivity);
            Intent intent = new Intent(context,mainClass);
            context.startActivity(intent);
        }catch (Exception e){
            LogUtils.e(e);
        }
    }


    /**
     * init timeline
     */
    public void init(TimelineData data, Intent intent) {
        // The build happens only once per TimelineData, because createTimeline stores its result
        // with setM_compileTimeline; later calls reuse that timeline and leave the track fields
        // unset.
        if (data.getM_compileTimeline() == null) {
            NvsTimeline timeline = createTimeline(data, intent);
            if (timeline == null) {
                return;
            }
            // Index 1 is the music track and index 0 the original audio, matching the order in
            // which createTimeline appends them.
            m_musicTrack = timeline.getAudioTrackByIndex(1);
            originAudioTrack = timeline.getAudioTrackByIndex(0);
        }
    }

    /**
     * Create a new timeline using the set resolution
     *
     * @return the created timeline, or null on failure
     */
    public NvsTimeline createTimeline(TimelineData data, Intent intent) {
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        // Only the first clip is checked; with no clips or unreadable file info, mVideoType keeps
        // its previous value.
        ArrayList<BClipInfo> clipInfos = data.cloneClipInfoArray();
        if (!clipInfos.isEmpty()) {
            NvsAVFileInfo avFileInfo = nvsStreamingContext.getAVFileInfo(clipInfos.get(0).getFilePath());
            if (avFileInfo != null) {
                int fileType = avFileInfo.getAVFileType();
                if (fileType == 0) {
                    mVideoType = 2;
                } else if (fileType == 2) {
                    mVideoType = 1;
                }
            }
        }
        // Determine the resolution of the current timeline based on the width and height of the video
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        // The audio is fixed at 44100 Hz stereo, with 25 fps and square pixels for video, whatever
        // the source is; only the frame size varies below.
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        // Aspect ratio 4 defaults to portrait 720x1280, and ratio 1 is always 1280x720; other
        // ratios set no size here and leave the compile height unchanged.
        if (data.getAspectRatio() == 4) {
            videoEditResolution.imageWidth = 720;
            videoEditResolution.imageHeight = 1280;
            data.setM_compileHeight(1280);
            // The intent extras can turn ratio 4 to landscape, but only when mVideoType is 2. For
            // example, width 1920 and height 1080 give 1280x720 with compile height 720. Missing
            // extras read as 0 and 0, which fails width > height and keeps portrait.
            if (mVideoType == 2 && intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int width = bundle.getInt("width", 0);
                    int height = bundle.getInt("height", 0);
                    // Landscape source
                    if (width > height) {
                        videoEditResolution.imageWidth = 1280;
                        videoEditResolution.imageHeight = 720;
                        data.setM_compileHeight(720);
                    }
                }
            }
        } else if (data.getAspectRatio() == 1) {
            videoEditResolution.imageWidth = 1280;
            videoEditResolution.imageHeight = 720;
            data.setM_compileHeight(720);
        }

        NvsTimeline timeline = nvsStreamingContext.createTimeline(videoEditResolution, videoFps, audioResolution);
        if (timeline == null) {
            Log.e(TAG, "timeline is null!");
            // The engine could not create the timeline, so null is returned and data keeps no
            // compile timeline, which lets a later init try again.
            return timeline;
        }
        // The append order matters: video first, then original audio (index 0), then music (index
        // 1). The index lookups in init and updateTimeline depend on it, and any failed append
        // returns null.
        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return null;
        }
        originAudioTrack = timeline.appendAudioTrack();
        if (originAudioTrack == null) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return null;
        }
        m_musicTrack = timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e(TAG, "m_musicTrack is null!");
            return null;
        }
        // The size and rotation flag are recorded before the rebuild, and the timeline is stored
        // only after updateTimeline succeeds without throwing.
        data.setTimelineSize(new NvsSize(videoEditResolution.imageWidth, videoEditResolution.imageHeight), data.isM_needRotate());
        updateTimeline(data, timeline);
        data.setM_compileTimeline(timeline);
        return timeline;
    }

    public static void saveCover(Bitmap timelineCover, OnCoverSavedCallBack callBack) {
        // Saving runs on the IO pool, and every outcome is posted back to the UI thread. The
        // callback may be null, in which case results are dropped.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // The current time in milliseconds serves as the cover's local id, so two saves in
                // the same millisecond get the same id.
                String localId = String.valueOf(System.currentTimeMillis());
                String coverDir = PathUtils.getCoverDir();
                //保存图片
                String path = DraftManager.getInstance().saveCover(timelineCover,coverDir,localId);
                // An empty path means DraftManager could not write the cover, which is reported as
                // a failure without touching the album.
                if (!TextUtils.isEmpty(path)) {
                    // The cover file is kept in the cover directory and also copied into the
                    // system album; only a successful album copy counts as saved.
                    boolean result = MediaUtils.saveImgFileToAlbum(Utils.getApp(), path);
                    if (result) {
                        //保存成功
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onCoverSaved(path);
                                }
                            }
                        });
                    }else {
                        //保存失败
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onCoverSaveFailed();
                                }
                            }
                        });
                    }
                }else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onCoverSaveFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除本地草稿数据
     */
    public static void removeDraft(DraftData draftData){
        // The call is passed straight to DraftManager; nothing is checked here.
        DraftManager.getInstance().deleteDraft(draftData);
    }

    private void updateTimeline(TimelineData data, NvsTimeline timeline) {
        TimeFxInfo timeFxInfo = data.getM_timeFxInfo();
        // TimelineData must hold a non-null TimeFxInfo, or this line throws. The rebuild uses the
        // rotation flag, time-effect mode and position, and time filters on the tracks built by
        // createTimeline.
        CaptureAndEditUtil.rebuildTimeline(timeline, videoTrack, originAudioTrack, data.isM_needRotate(), timeFxInfo.getTimeFxMode(),
                timeFxInfo.getTimelineFxPosition(), data.getM_timeFilterInfos());
        if (timeline == null) {
            return;
        }
        // Both audio fields are re-read by index so that they refer to the tracks of the rebuilt
        // timeline.
        m_musicTrack = timeline.getAudioTrackByIndex(1);
        originAudioTrack = timeline.getAudioTrackByIndex(0);
        // mVideoType 1 skips this block and keeps transitions and the original audio. Values 0 and
        // 2 remove all transitions from the video track.
        if (mVideoType != 1) {
            // Remove transitions; mute the original audio when music was added during capture.
            CaptureAndEditUtil.removeAllTransition(videoTrack);
            boolean isAppendMusic = data.isM_isAddMusicInCapture();
            // Muting needs both a music object and the flag saying music was added during capture;
            // then the clips' own sound and the original audio track are silenced.
            if (data.getM_music() != null && isAppendMusic) {
                videoTrack.setVolumeGain(0.0F, 0.0F);
                originAudioTrack.setVolumeGain(0.0F, 0.0F);
            }
        }
    }

    public static void saveDrafts(MeicamTimeline timeline, String title, Bitmap coverBitmap, DraftManager.DraftSaveCallBack callBack){
        // A null timeline returns at once, and the callback is never called.
        if (timeline == null) {
            return;
        }
        DraftData currentDraftData = DraftManager.getInstance().getCurrentDraftData();
        // If a draft is already current, it is updated in place and success is reported as
        // onSaveSuccess(false); otherwise a new draft is saved and DraftManager drives the
        // callback itself.
        if (currentDraftData != null){
            DraftManager.getInstance().updateDraft(timeline, title, timeline.getDuration(), coverBitmap, true, new DraftObserver() {
                @Override
                public void onDraftChanged() {
                    if (callBack != null) {
                        callBack.onSaveSuccess(false);
                    }
                }
            });
        }else {
            DraftManager.getInstance().saveDraft(timeline,title,timeline.getDuration(),coverBitmap,callBack);
        }
    }

    public static void setOpenPublishActivityListener(OpenPublishActivityListener listener) {
        // This replaces any earlier listener; passing null removes the interception.
        openPublishActivityListener = listener;
    }

    /**
     * 跳转页面时调用此方法
     *
     * @param activity      当前的activity
     * @param canSaveDraft  是否保存草稿
     * @param canSaveCover  是否保存封面
     * @param canSaveVideo  是否保存视频
     */
    public static void startPublishActivity(Activity activity, boolean canSaveDraft, boolean canSaveCover, boolean canSaveVideo) {
        try {
            if (openPublishActivityListener != null) {
                // A listener that returns true takes over navigation completely, and the publish
                // screen is not opened.
                if (openPublishActivityListener.interceptOpenPublish()) {
                    return;
                }
            }
            Bundle bundle = new PublishActivity.IntentBuilder()
                    .canSaveCover(canSaveCover)
                    .canSaveDraft(canSaveDraft)
                    .canSaveVideo(canSaveVideo).build();
            // The three flags go to PublishActivity in its bundle; any exception while building or
            // jumping is logged, not thrown.
            AppManager.getInstance().jumpActivity(activity,PublishActivity.class,bundle);
        } catch (Exception exception) {
            LogUtils.e(exception);
        }
    }

    /**
     * 保存相册
     *
     * @param mTimeline 需要编译的时间线
     * @param callBack  编译回调
     */
    public static void saveAlbum(MeicamTimeline mTimeline, OnCompileVideoListener callBack) {
        // A null timeline is reported as compileFailed(null) at once, without starting any
        // compile.
        if (mTimeline == null) {
            if (callBack != null) {
                callBack.compileFailed(null);
            }
            return;
        }
        // The output path is worked out from the timeline duration before compiling; the failure
        // and cancel paths below delete that path.
        String compileVideoPath = VideoCompileUtil.getCompileVideoPath(mTimeline.getDuration());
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
                    callBack.compileFinished(timeline);
                }
            }

            @Override
            public void compileFailed(NvsTimeline timeline) {
                // On failure the caller is told first, then the partial output is deleted and a
                // toast is shown.
                if (callBack != null) {
                    callBack.compileFailed(timeline);
                }
                deleteCompileFailedData(compileVideoPath);
                ToastUtil.showToast(Utils.getApp(), R.string.save_video_failed_hint);
            }

            @Override
            public void compileCompleted(NvsTimeline nvsTimeline, boolean isCancel) {
                // A cancel deletes the output and reaches the caller only through
                // compileVideoCancel, never through compileCompleted.
                if (isCancel) {
                    deleteCompileFailedData(compileVideoPath);
                    compileVideoCancel();
                } else {
                    BaseConfig baseConfig = NvModuleManager.get().getConfigByKey("config_type_compile");
                    // The album scan is skipped only when the compile config exists and has
                    // auto-save turned off; a missing config, or one of another type, still scans.
                    if (baseConfig instanceof NvCompileConfig && !((NvCompileConfig)baseConfig).isAutoSaveVideo()){
                        if (callBack != null) {
                            callBack.compileCompleted(nvsTimeline, isCancel);
                        }
                        return;
                    }
                    // The finished file is registered through PathUtils. Scan success reports
                    // completion, and scan failure reports compileFailed, but unlike the other
                    // failure paths it leaves the file in place.
                    PathUtils.scanInnerFile(compileVideoPath, nvsTimeline.getDuration(), new PathUtils.OnScanCallBack() {
                        @Override
                        public void onSuccess(String uri) {
                            if (callBack != null) {
                                callBack.compileCompleted(nvsTimeline, isCancel);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (callBack != null) {
                                callBack.compileFailed(nvsTimeline);
                            }
                        }
                    });
                }
            }

            @Override
            public void compileVideoCancel() {
                if (callBack != null) {
                    callBack.compileVideoCancel();
                }
            }

            @Override
            public void onCompileCompleted(boolean isHardwareEncoder, int errorType, String stringInfo, int flags) {
                if (callBack != null) {
                    callBack.onCompileCompleted(isHardwareEncoder, errorType, stringInfo, flags);
                }
            }
        });
        VideoCompileUtil.compileTimeline(mTimeline, compileVideoPath);
    }

    private static void deleteCompileFailedData(String compileVideoPath) {
        // From Android Q on, the path is treated as a content URI string and its media record is
        // deleted, with an empty path skipped. Below Q it is deleted as a plain file path.
        if (AndroidVersionUtils.isAboveAndroid_Q()) {
            if (!TextUtils.isEmpty(compileVideoPath)) {
                Uri contentUri = Uri.parse(compileVideoPath);
                MediaUtils.deleteVideoRecord_Q(Utils.getApp().getApplicationContext(), contentUri);
            }
        } else {
            FileUtils.delete(compileVideoPath);
        }
    }

    public static List<DraftData> findLocalDrafts() {
        // The result is DraftManager's list of all drafts, returned as is.
        return DraftManager.getInstance().getAllDraftData();
    }

    /**
     * You can intercept the opening of the publishing page.
     */
    public interface OpenPublishActivityListener {
        /**
         * @return true Intercept the opening of the publish interface, false Open the publish interface.
         */
        boolean interceptOpenPublish();
    }

    /**
     * Save the cover callback.
     */
    public interface OnCoverSavedCallBack {

        /**
         * callBack
         * @param path cover path.
         */
        void onCoverSaved(String path);

        /**
         * Save failed.
         */
        void onCoverSaveFailed();
    }

    /**
     * Every method is abstract, so each subclass must handle progress, finish, completion,
     * failure, cancel and the engine's completion details.
     */
    public abstract static class OnCompileVideoListener {

        /**
         * The callback method for compiling completion.
         *
         * @param timeline   Compile the timeline.
         * @param isCanceled Whether the compilation was canceled.
         */
        public abstract void compileCompleted(NvsTimeline timeline, boolean isCanceled);

        /**
         * Callback method in compile progress.
         *
         * @param timeline The timeline that needs to be compiled.
         * @param progress Compile progress.
         */
        public abstract void compileProgress(NvsTimeline timeline, int progress);


        /**
         * Callback method after compiling failure.
         *
         * @param timeline That needs to be compiled.
         */
        public abstract void compileFailed(NvsTimeline timeline);

        /**
         * The callback method after compilation is completed.
         *
         * @param timeline That needs to be compiled.
         */
        public abstract void compileFinished(NvsTimeline timeline);

        /**
         * Compile the callback method after canceling.
         */
        public abstract void compileVideoCancel();

        /**
         * Forwarded completion details from the compile engine.
         */
        public abstract void onCompileCompleted(boolean isHardwareEncoder, int errorType, String stringInfo, int flags);
    }
}
