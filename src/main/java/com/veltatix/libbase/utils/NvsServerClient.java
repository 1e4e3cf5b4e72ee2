package com.veltatix.libbase.utils;

import com.veltatix.net.OkGo;
import com.veltatix.net.custom.SimpleDownListener;

/******************************************************************************
 * 描   述：File downloads by tag for the asset download manager, through OkGo.
 ******************************************************************************/
public class NvsServerClient {
    private static final NvsServerClient INSTANCE = new NvsServerClient();

    public static NvsServerClient get() {
        return INSTANCE;
    }

    /**
     * Downloads url into folder/fileName (the URL's file name when empty) under tag.
     */
    public void download(String tag, String url, String folder, String fileName, SimpleDownListener listener) {
        OkGo.getInstance().download(tag, url, folder, fileName, listener);
    }

    /**
     * Stops the download or request made under tag; its listener hears nothing more.
     */
    public void cancelRequest(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
