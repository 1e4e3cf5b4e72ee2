/*
 * Fans out engine events: each on* method takes a snapshot of the observers whose isActive() is
 * true and calls the same method on each, in registration order. Observers are added and removed
 * through registerObserver and unregisterObserver inherited from android.database.Observable,
 * which guard mObservers with the same lock that active() takes. The callback-from tag is plain
 * shared state: it is only stored and returned here, and callers decide what it means.
 */
package com.veltatix.engine.observer;

import android.database.Observable;
import android.graphics.Bitmap;

import com.meicam.sdk.NvsTimeline;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎回调被观察者
 * Passes each engine callback on to the registered observers that are active, and holds the tag
 * of the module that currently drives the engine.
 */
public class EngineCallbackObservable extends Observable<EngineCallbackObserver> {
    /**
     * Null until a caller sets it; no dispatch method reads it.
     */
    private String mCallbackFromTag;

    public String getCallbackFromTag() {
        return mCallbackFromTag;
    }

    public void setCallbackFromTag(String callbackFromTag) {
        mCallbackFromTag = callbackFromTag;
    }

    /**
     * A copy of the active observers, so an observer may unregister itself from a callback.
     */
    private List<EngineCallbackObserver> active() {
        List<EngineCallbackObserver> list = new ArrayList<>();
        // Holding the lock only while copying keeps observer calls outside it, so a callback can
        // register or unregister observers without a concurrent modification of the list.
        synchronized (mObservers) {
            for (EngineCallbackObserver observer : mObservers) {
                // Null entries are skipped; an observer that is inactive now misses this event and
                // is not queued for later.
                if (observer != null && observer.isActive()) {
                    list.add(observer);
                }
            }
        }
        return list;
    }

    public void onCompileProgress(NvsTimeline timeline, int progress) {
        // Activity is checked once per event: an observer that turns inactive while earlier
        // observers run still receives this call.
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileProgress(timeline, progress);
        }
    }

    public void onCompileFinished(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileFinished(timeline);
        }
    }

    public void onCompileFailed(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileFailed(timeline);
        }
    }

    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileCompleted(timeline, isCanceled);
        }
    }

    public void onImageGrabbedArrived(Bitmap bitmap, long timestamp) {
        for (EngineCallbackObserver observer : active()) {
            observer.onImageGrabbedArrived(bitmap, timestamp);
        }
    }

    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackPreloadingCompletion(timeline);
        }
    }

    public void onPlaybackStopped(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackStopped(timeline);
        }
    }

    public void onPlaybackEOF(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackEOF(timeline);
        }
    }

    public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackTimelinePosition(timeline, timestamp);
        }
    }

    public void onStreamingEngineStateChanged(int state) {
        for (EngineCallbackObserver observer : active()) {
            observer.onStreamingEngineStateChanged(state);
        }
    }

    public void onFirstVideoFramePresented(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onFirstVideoFramePresented(timeline);
        }
    }

    public void onSeekingTimelinePosition(NvsTimeline timeline, long timestamp) {
        for (EngineCallbackObserver observer : active()) {
            observer.onSeekingTimelinePosition(timeline, timestamp);
        }
    }

    /**
     * Every observer gets the same arguments; nothing here filters by assetId or assetType, so
     * each observer must ignore packages it did not ask for.
     */
    public void onFinishAssetPackageInstallation(String assetId, String packageFilePath, int assetType, int errorCode) {
        for (EngineCallbackObserver observer : active()) {
            observer.onFinishAssetPackageInstallation(assetId, packageFilePath, assetType, errorCode);
        }
    }

    public void onFinishAssetPackageUpgrading(String assetId, String packageFilePath, int assetType, int errorCode) {
        for (EngineCallbackObserver observer : active()) {
            observer.onFinishAssetPackageUpgrading(assetId, packageFilePath, assetType, errorCode);
        }
    }
}
