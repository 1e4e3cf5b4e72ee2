package com.veltatix.track.main.intef;

import com.veltatix.track.bean.ITrackClip;

/**
 * Listener of the main track: scrolling of the time line, selection changes and thumbnails moved
 * by dragging. Only onTimeScroll must be given; the others default to doing nothing.
 */
public interface MainTrackOperationListener {
    /**
     * The time line scrolled to currentTime; isScrolling is true while the user drags.
     */
    void onTimeScroll(long currentTime, boolean isScrolling, int startPos, int endPos);

    default void onSelectedChanged(ITrackClip clip) {
    }

    /**
     * @return false to refuse the move
     */
    default boolean onThumbnailMove(int from, int to) {
        return true;
    }
}
