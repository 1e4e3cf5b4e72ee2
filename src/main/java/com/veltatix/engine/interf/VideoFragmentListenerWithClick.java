package com.veltatix.engine.interf;

import com.meicam.sdk.NvsTimeline;

/**
 * What a preview fragment reports to its screen: playback and seeking of its timeline, engine
 * state changes, and clicks on the live window or play button that the screen may take over.
 */
public interface VideoFragmentListenerWithClick {
    /** True when the screen handles the live window click itself. */
    boolean clickLiveWindowByOthers();

    /** True when the screen handles the play button click itself. */
    boolean clickPlayButtonByOthers();

    void streamingEngineStateChanged(int state);

    void connectTimelineWithLiveWindow();

    void stopEditorController();

    void onSeekingTimelinePosition(NvsTimeline timeline, long position);

    void playbackTimelinePosition(NvsTimeline timeline, long position);

    void playStopped(NvsTimeline timeline);

    void playBackEOF(NvsTimeline timeline);
}
