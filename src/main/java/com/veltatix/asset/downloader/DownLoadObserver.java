/*
 * Base observer for download events; every callback is an empty no-op, so a subclass overrides
 * only the events it needs.
 */
package com.veltatix.asset.downloader;

public class DownLoadObserver<T> {

    public void onStarted(String tag, DownloadManager.DownloadParam<T> attachment) {

    }

    public void onProgress(String tag, int progress, DownloadManager.DownloadParam<T> attachment) {

    }

    public void onSuccess(String tag, DownloadManager.DownloadParam<T> attachment) {

    }

    public void onFailed(String tag, DownloadManager.DownloadParam<T> attachment) {

    }

    public void onStateChanged(int num) {

    }
}
