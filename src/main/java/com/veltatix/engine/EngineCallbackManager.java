/*
 * Bridges the streaming engine's callbacks to app code. A single instance, created lazily through
 * a holder class, installs its own callback objects on the editor engine's streaming context. Each
 * of these callbacks forwards its arguments unchanged to one EngineCallbackObservable. Modules
 * subscribe through the register and unregister methods instead of setting engine callbacks
 * themselves, and can mark themselves as the current source with a tag. If the streaming context
 * is null when the instance is built, nothing is installed and observers receive nothing from the
 * engine through this class.
 */
package com.veltatix.engine;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.engine.observer.EngineCallbackObservable;
import com.veltatix.engine.observer.EngineCallbackObserver;

/**
 * 引擎的回调管理类
 */
public class EngineCallbackManager {
    /**
     * These anonymous callbacks read mCallbackObservable only when the engine calls them, so
     * declaring them before that field is fine. The constructor installs them only after all field
     * initializers have run.
     */
    private NvsStreamingContext.CompileCallback mCompileCallback = new NvsStreamingContext.CompileCallback() {
        @Override
        public void onCompileProgress(NvsTimeline timeline, int progress) {
            mCallbackObservable.onCompileProgress(timeline, progress);
        }

        @Override
        public void onCompileFinished(NvsTimeline timeline) {
            mCallbackObservable.onCompileFinished(timeline);
        }

        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            mCallbackObservable.onCompileFailed(timeline);
        }
    };

    /**
     * Second compile callback, reporting completion with a success flag. It is registered
     * alongside the first, so observers receive both kinds of compile event.
     */
    private final NvsStreamingContext.CompileCallback2 mCompileCallback2 = new NvsStreamingContext.CompileCallback2() {
        @Override
        public void onCompileCompleted(NvsTimeline timeline, boolean result) {
            mCallbackObservable.onCompileCompleted( timeline, result);
        }
    };

    /**
     * Frames grabbed by the engine arrive here as a bitmap with a timestamp.
     * setImageGrabberCallback can reinstall just this callback.
     */
    private final NvsStreamingContext.ImageGrabberCallback mImageGrabberCallback = new NvsStreamingContext.ImageGrabberCallback() {
        @Override
        public void onImageGrabbedArrived(Bitmap bitmap, long stamp) {
            mCallbackObservable.onImageGrabbedArrived(bitmap, stamp);
        }
    };

    private final NvsStreamingContext.PlaybackCallback mPlaybackCallback = new NvsStreamingContext.PlaybackCallback() {
        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
            mCallbackObservable.onPlaybackPreloadingCompletion(timeline);
        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            mCallbackObservable.onPlaybackStopped(timeline);
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            mCallbackObservable.onPlaybackEOF(timeline);
        }
    };
    /**
     * Reports the position during playback, while positions reached by seeking come through
     * mStreamingSeekingCallback instead.
     */
    private final NvsStreamingContext.PlaybackCallback2 mPlaybackCallback2 = new NvsStreamingContext.PlaybackCallback2() {

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
            mCallbackObservable.onPlaybackTimelinePosition(timeline, timestamp);
        }
    };

    private final NvsStreamingContext.StreamingEngineCallback mStreamingEngineCallback = new NvsStreamingContext.StreamingEngineCallback() {
        @Override
        public void onStreamingEngineStateChanged(int state) {
            mCallbackObservable.onStreamingEngineStateChanged(state);
        }

        @Override
        public void onFirstVideoFramePresented(NvsTimeline timeline) {
            mCallbackObservable.onFirstVideoFramePresented(timeline);
        }
    };

    private final NvsStreamingContext.SeekingCallback mStreamingSeekingCallback = new NvsStreamingContext.SeekingCallback() {

        @Override
        public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long timestamp) {
            mCallbackObservable.onSeekingTimelinePosition(nvsTimeline, timestamp);
        }
    };

    /**
     * Asset package install and upgrade results. This callback is set on the context's asset
     * package manager rather than on the context itself.
     */
    private final NvsAssetPackageManager.AssetPackageManagerCallback mAssetPackageManagerCallback = new NvsAssetPackageManager.AssetPackageManagerCallback() {


        @Override
        public void onFinishAssetPackageUpgrading(String assetId, String errorCode, int assestType, int oldVersion) {
            mCallbackObservable.onFinishAssetPackageUpgrading(assetId, errorCode, assestType, oldVersion);
        }

        @Override
        public void onFinishAssetPackageInstallation(String assetId, String packageFilePath, int assestType, int errorCode) {
            mCallbackObservable.onFinishAssetPackageInstallation(assetId, packageFilePath, assestType, errorCode);
        }
    };

    /**
     * Single fan-out point shared by every callback above; it also holds the observers and the
     * current source tag.
     */
    private final EngineCallbackObservable mCallbackObservable = new EngineCallbackObservable();
    private final NvsStreamingContext mNvsStreamingContext;

    private EngineCallbackManager() {
        // The engine singleton must already hold its streaming context when get() is first called,
        // because the context is read only once, here.
        mNvsStreamingContext = EditorEngine.getInstance().getStreamingContext();
        // 初始化回调
        initStreamingContextCallback();
    }
    /**
     * Holder idiom: the instance, and with it callback installation, is created on the first call,
     * and JVM class initialization makes this happen once.
     */
    public static EngineCallbackManager get() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化回调
     */
    public void initStreamingContextCallback() {
        // Calling this again reinstalls the same callback objects, replacing any that other code
        // set on the context in between.
        setStreamingContextCallback();
    }

    /**
     * 设置streamingContext 回调
     */
    private void setStreamingContextCallback(){
        if (mNvsStreamingContext != null) {
            mNvsStreamingContext.setCompileCallback(mCompileCallback);
            mNvsStreamingContext.setCompileCallback2(mCompileCallback2);
            mNvsStreamingContext.setImageGrabberCallback(mImageGrabberCallback);
            mNvsStreamingContext.setPlaybackCallback(mPlaybackCallback);
            mNvsStreamingContext.setPlaybackCallback2(mPlaybackCallback2);
            mNvsStreamingContext.setStreamingEngineCallback(mStreamingEngineCallback);
            mNvsStreamingContext.setSeekingCallback(mStreamingSeekingCallback);
            mNvsStreamingContext.getAssetPackageManager().setCallbackInterface(mAssetPackageManagerCallback);

        }
    }

    public void setImageGrabberCallback() {
        if (mNvsStreamingContext != null) {
            // Reinstalls only the image grabber callback and leaves the others as they are.
            mNvsStreamingContext.setImageGrabberCallback(mImageGrabberCallback);
        }
    }

    /**
     * 设置辅助context的回调
     */
    public void setAuxiliaryStreamingContextCallback(NvsStreamingContext mNvsAuxiliaryStreamingContext) {

    }

    /**
     * 注册引擎回调观察者
     */
    public void registerCallbackObserver(EngineCallbackObserver observer) {
        try {
            // Any exception from the observable is logged rather than thrown to the caller.
            mCallbackObservable.registerObserver(observer);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 设置当前的模块tag
     */
    public void setCurrentCallbackTag(String fromTag) {
        mCallbackObservable.setCallbackFromTag(fromTag);
    }


    /**
     * 注销引擎回调观察者，同时返回成回调默认的状态
     */
    public void unregisterCallbackObserverRemoveTag(EngineCallbackObserver observer, String fromTag) {
        try {
            // The tag is cleared only when it still belongs to the caller, so a module that took
            // over the tag in the meantime keeps it. The observer is removed either way.
            if (!TextUtils.isEmpty(fromTag) && fromTag.equals(mCallbackObservable.getCallbackFromTag())) {
                mCallbackObservable.setCallbackFromTag("");
            }
            mCallbackObservable.unregisterObserver(observer);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 注销引擎回调观察者
     */
    public void unregisterCallbackObserver(EngineCallbackObserver observer) {
        try {
            mCallbackObservable.unregisterObserver(observer);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private static final class Holder {
        private static final EngineCallbackManager INSTANCE = new EngineCallbackManager();
    }
}
