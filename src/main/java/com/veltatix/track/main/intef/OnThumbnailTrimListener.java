package com.veltatix.track.main.intef;

import com.veltatix.track.bean.ITrackClip;

/**
 * Listener of the trim handles of a main track thumbnail: start, each step and the end of a trim.
 */
public interface OnThumbnailTrimListener {
    void onThumbnailTrimStart(ITrackClip clip, boolean isLeftTrim);

    default void onThumbnailTrim(ITrackClip clip, boolean isLeftTrim) {
    }

    void onThumbnailTrimComplete(ITrackClip clip, boolean isLeftTrim);
}
