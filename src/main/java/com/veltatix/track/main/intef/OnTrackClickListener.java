package com.veltatix.track.main.intef;

import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;

/**
 * Clicks on the main track: a thumbnail, the add button, a thumbnail tail (transition), the
 * picture-in-picture icon and the original voice switch.
 */
public interface OnTrackClickListener {
    void onThumbnailClick(ITrackClip clip, boolean clipChanged, boolean isDoubleClickMainTrack);

    void onAddThumbnailClick();

    default void onThumbnailTailClick(int index, ThumbnailClip.TailInfo tailInfo) {
    }

    default void onPipIconClick(int trackIndex, long inPoint) {
    }

    default void toggleOriginalVoice(boolean open) {
    }
}
