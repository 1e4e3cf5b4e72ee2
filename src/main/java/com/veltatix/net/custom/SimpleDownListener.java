package com.veltatix.net.custom;

import com.veltatix.net.model.Progress;

import java.io.File;

/**
 * 描 述：Events of one file download, called on the main thread. Every event is a no-op here, so
 * subclasses override only those they need. A cancelled download sends no further event.
 */
public class SimpleDownListener {
    protected final Object mTag;

    public SimpleDownListener(Object tag) {
        mTag = tag;
    }

    public void onStart(Progress progress) {
    }

    public void onProgress(Progress progress) {
    }

    public void onError(Progress progress) {
    }

    public void onFinish(File file, Progress progress) {
    }
}
