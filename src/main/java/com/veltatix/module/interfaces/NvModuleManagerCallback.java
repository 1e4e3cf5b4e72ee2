package com.veltatix.module.interfaces;

import android.app.Activity;

/**
 * Callback set by the host app to take over publishing once editing is done.
 */
public interface NvModuleManagerCallback {
    /**
     * @param activity     the activity publishing
     * @param isCheckDraft whether a draft is to be kept
     * @param isCheckCover whether the cover is to be exported
     * @param isCheckVideo whether the video is to be exported
     * @param coverPath    the cover image path
     */
    void publishWithInfo(Activity activity, boolean isCheckDraft, boolean isCheckCover, boolean isCheckVideo, String coverPath);
}
