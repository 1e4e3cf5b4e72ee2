/*
 * Exports a MeicamTimeline to a video file through the shared NvsStreamingContext and routes the
 * context's compile callbacks to one listener. The compileTimeline overloads fill in a default
 * path derived from the timeline duration, a start of 0 and the full duration. They then pass to
 * compileVideo, which stops the context, picks the output height, bitrate grade and extra config,
 * and starts the compile. Progress and results reach the listener only through the callbacks that
 * setCompileListener registers on the same context.
 */
package com.veltatix.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.module.NvModuleManager;
import com.veltatix.module.interfaces.ModuleManager;

import java.util.Hashtable;

/**
 * 视频合成帮助类
 */
public class VideoCompileUtil {
    /**
     * 启动视频合成
     */
    public static void compileVideo(NvsStreamingContext streamingContext, MeicamTimeline mTimeline, String compileVideoPath, long startTime, long timelineDuration) {
        // A missing context or timeline, or an empty path, starts nothing.
        if (streamingContext == null || mTimeline == null || compileVideoPath.isEmpty()) {
            return;
        }
        // Stops the context's current work before the compile is started.
        streamingContext.stop();

        int compileFlags = CaptureAndEditUtil.checkMobileModel();

        NvsVideoResolution videoEditRes = mTimeline.getVideoResolution();
        // Without a timeline resolution, a default 720 wide and 1080 high is used for the config
        // lookup and the output height.
        if (videoEditRes == null) {
            Log.e("mTimeline", "videoRes is null");
            videoEditRes = new NvsVideoResolution();
            videoEditRes.imageHeight = 1080;
            videoEditRes.imageWidth = 720;
        }

        // Defaults are the output height from the resolution and bitrate grade 2. A non-null
        // result from the module manager replaces both and supplies the extra config table, which
        // otherwise stays null.
        int customHeight = videoEditRes.imageHeight;
        int bitrateGrade = 2;
        Hashtable<String, Object> compileConfig = null;
        ModuleManager.CompileConfigResult compileConfigResult = NvModuleManager.get().parseCompileConfig(videoEditRes.imageWidth, videoEditRes.imageHeight);
        if (compileConfigResult != null) {
            compileConfig = compileConfigResult.compileConfig;
            customHeight = compileConfigResult.customHeight;
            bitrateGrade = compileConfigResult.bitrateGrade;
        }
        // The value returned by compileTimeline is only logged; the outcome arrives through the
        // callbacks registered in setCompileListener.
        Log.e("mTimeline", "start = " + mTimeline.compileTimeline(streamingContext,
                startTime,
                timelineDuration,
                compileVideoPath,
                256
                , customHeight,
                bitrateGrade,
                compileFlags | 0x20 | 0x100 | 0x800,
                compileConfig));
    }

    /**
     * 获取合成后的视频地址
     */
    public static String getCompileVideoPath(long timelineDuration) {
        return PathUtils.getCompileVideoPath(timelineDuration);
    }

    /**
     * 获取合成后的图片地址
     */
    public static String getCompileImagePath() {
        return PathUtils.getCompileImagePath();
    }

    /**
     * Exports the whole timeline to the default path derived from its duration.
     */
    public static void compileTimeline(MeicamTimeline timeline){
        compileTimeline(timeline, VideoCompileUtil.getCompileVideoPath(timeline.getDuration()));
    }

    public static void compileTimeline(MeicamTimeline timeline, String compileVideoPath){
        compileTimeline(timeline, compileVideoPath, 0, timeline.getDuration());
    }

    /**
     * Reads the shared context itself and checks the path with TextUtils.isEmpty, so a null path
     * is also rejected here.
     */
    public static void compileTimeline(MeicamTimeline timeline, String compileVideoPath, long startTime, long timelineDuration){
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null || timeline == null || TextUtils.isEmpty(compileVideoPath)) {
            return;
        }
        compileVideo(streamingContext, timeline, compileVideoPath, startTime, timelineDuration);
    }

    /**
     * Receives compile events forwarded by setCompileListener. compileProgress, compileFinished
     * and compileFailed come from the basic callback, compileCompleted from the second, and
     * onCompileCompleted from the third.
     */
    public interface OnCompileVideoListener {

        void compileProgress(NvsTimeline nvsTimeline, int progress);

        void compileFinished(NvsTimeline nvsTimeline);

        void compileFailed(NvsTimeline nvsTimeline);

        void compileCompleted(NvsTimeline nvsTimeline, boolean isCanceled);

        void compileVideoCancel();

        void onCompileCompleted(boolean isHardwareEncoder, int errorType, String stringInfo, int flags);
    }

    /**
     * Registers three callback objects on the shared context. A null listener is accepted, and
     * events are then dropped.
     */
    public static void setCompileListener(OnCompileVideoListener compileVideoListener){
        NvsStreamingContext mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null){
            return;
        }
        mStreamingContext.setCompileCallback3(new NvsStreamingContext.CompileCallback3() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isHardwareEncoder, int errorType, String stringInfo, int flags) {
                // The context's compile configurations are reset to null at each completion,
                // before the listener is told.
                mStreamingContext.setCompileConfigurations(null);
                if (compileVideoListener != null){
                    compileVideoListener.onCompileCompleted(isHardwareEncoder, errorType, stringInfo, flags);
                }
            }
        });
        mStreamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
                if (compileVideoListener != null){
                    compileVideoListener.compileCompleted(nvsTimeline, isCanceled);
                }
            }
        });
        mStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                if (compileVideoListener != null){
                    compileVideoListener.compileProgress(nvsTimeline, progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                if (compileVideoListener != null){
                    compileVideoListener.compileFinished(nvsTimeline);
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                if (compileVideoListener != null){
                    compileVideoListener.compileFailed(nvsTimeline);
                }
            }
        });
    }
}
