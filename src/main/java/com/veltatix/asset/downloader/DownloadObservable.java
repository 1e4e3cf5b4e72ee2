/*
 * Broadcasts download events to registered DownLoadObserver instances by posting each notification
 * through ThreadUtils.runOnUiThread. Arguments are captured when a notify method is called, while
 * the observer list is read only when the runnable runs.
 */
package com.veltatix.asset.downloader;

import android.database.Observable;

import com.veltatix.libbase.utils.ThreadUtils;

public class DownloadObservable extends Observable<DownLoadObserver> {

    public void notifyStateChanged(final int num){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Walking the list backwards lets an observer unregister itself during its
                // callback, as InnerObserver does on success or failure, without another observer
                // being skipped.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onStateChanged(num);
                }
            }
        });
    }

    /**
     * progress is passed on unchanged; DownloadTask sends the summed per-file progress here, and
     * InnerObserver later rescales it.
     */
    public void notifyProgress(final String tag, final int progress, final DownloadManager.DownloadParam param){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onProgress(tag,progress, param);
                }
            }
        });
    }

    public void notifySuccess(final String tag,final DownloadManager.DownloadParam param){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onSuccess(tag,param);
                }
            }
        });
    }

    /**
     * DownloadTask calls this when one of its requests fails.
     */
    public void notifyFailed(final String tag,final DownloadManager.DownloadParam param){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onFailed(tag,param);
                }
            }
        });
    }

    public void notifyStarted(final String tag, final DownloadManager.DownloadParam param){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onStarted(tag,param);
                }
            }
        });
    }
}
