package com.veltatix.common.utils.audio.observer;

/**
 * description 录音观察者: hears on the main thread when a recording starts, how it goes and when
 * its file is complete. Override what is needed.
 */
public abstract class AudioRecordObserver {

    /**
     * @param slot the id of the recording (its start time in ms)
     * @param path the file being written
     */
    public void onRecordStart(Long slot, String path) {
    }

    /**
     * @param rmsList  the loudness (RMS, 0..1) of the audio read since the last call
     * @param duration the recorded length so far, in ms
     * @param slot     the id of the recording
     */
    public void onRecordProgress(float[] rmsList, int duration, String slot) {
    }

    /**
     * The file of the recording is complete.
     */
    public void onRecordEnd() {
    }
}
