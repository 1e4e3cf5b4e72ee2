package com.veltatix.net.server.download;

import com.veltatix.net.model.Progress;

import okhttp3.Call;

/**
 * 描 述：A running download as OkGo keeps it by tag, with its progress and the call that can be
 * cancelled.
 */
public class DownloadTask {
    public final Progress progress;
    private final Call mCall;

    public DownloadTask(Progress progress, Call call) {
        this.progress = progress;
        mCall = call;
    }

    public void cancel() {
        mCall.cancel();
    }
}
