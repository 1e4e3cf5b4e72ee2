package com.veltatix.engine.observer;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsTimeline;

/**
 * 引擎回调观察者
 * Receives the engine callbacks that EngineCallbackObservable passes on, while isActive() is true.
 * Each callback does nothing unless overridden.
 */
public abstract class EngineCallbackObserver {

    /**
     * Whether this observer wants callbacks now; screens return false while they are paused.
     */
    public boolean isActive() {
        return true;
    }

    public void onCompileProgress(NvsTimeline timeline, int progress) {
    }

    public void onCompileFinished(NvsTimeline timeline) {
    }

    public void onCompileFailed(NvsTimeline timeline) {
    }

    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
    }

    public void onImageGrabbedArrived(Bitmap bitmap, long timestamp) {
    }

    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    public void onPlaybackStopped(NvsTimeline timeline) {
    }

    public void onPlaybackEOF(NvsTimeline timeline) {
    }

    public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
    }

    public void onStreamingEngineStateChanged(int state) {
    }

    public void onFirstVideoFramePresented(NvsTimeline timeline) {
    }

    public void onSeekingTimelinePosition(NvsTimeline timeline, long timestamp) {
    }

    public void onFinishAssetPackageInstallation(String assetId, String packageFilePath, int assetType, int errorCode) {
    }

    public void onFinishAssetPackageUpgrading(String assetId, String packageFilePath, int assetType, int errorCode) {
    }
}
