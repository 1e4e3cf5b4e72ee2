package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): gives the waveform of an audio file.
 * It decodes no audio: the length (and so the sample count, at 44.1 kHz) is the file's, and the
 * waveform is flat, two bytes (minimum, maximum) per group of samples, for each channel.
 */
public class NvsWaveformDataGenerator {
    private static final long SAMPLE_RATE = 44100;

    private WaveformDataCallback mCallback;
    private long mLastTaskId;
    private long mCancelledUpTo;

    /**
     * Receives the waveform asked for with generateWaveformData.
     */
    public interface WaveformDataCallback {
        void onWaveformDataReady(long taskId, String audioFilePath, long audioFileSampleCount, long samplesPerGroup,
                                 byte[] leftWaveformData, byte[] rightWaveformData);

        void onWaveformDataGenerationFailed(long taskId, String audioFilePath, long samplesPerGroup);
    }

    public void setWaveformDataCallback(WaveformDataCallback callback) {
        mCallback = callback;
    }

    /** The file's length in microseconds, 0 when it cannot be read. */
    public long getAudioFileDuration(String audioFilePath) {
        NvsAVFileInfo info = NvsAVFileInfo.read(audioFilePath);
        return info == null ? 0 : info.getDuration();
    }

    public long getAudioFileSampleCount(String audioFilePath) {
        return getAudioFileDuration(audioFilePath) * SAMPLE_RATE / 1000000;
    }

    /**
     * Asks for the waveform from startSample, of sampleCount samples (0: to the end), and returns
     * the task id that the callback will carry, on the main thread.
     */
    public long generateWaveformData(String audioFilePath, long samplesPerGroup, long startSample, long sampleCount, int flags) {
        long taskId = ++mLastTaskId;
        NvsStreamingContext.post(() -> {
            if (mCallback == null || taskId <= mCancelledUpTo) {
                return;
            }
            long total = getAudioFileSampleCount(audioFilePath);
            long count = sampleCount > 0 ? Math.min(sampleCount, total - startSample) : total - startSample;
            if (count <= 0 || samplesPerGroup <= 0) {
                mCallback.onWaveformDataGenerationFailed(taskId, audioFilePath, samplesPerGroup);
                return;
            }
            int groups = (int) Math.min(Integer.MAX_VALUE / 2, (count + samplesPerGroup - 1) / samplesPerGroup);
            mCallback.onWaveformDataReady(taskId, audioFilePath, total, samplesPerGroup, new byte[groups * 2], new byte[groups * 2]);
        }, 0);
        return taskId;
    }

    public void cancelTask(long taskId) {
        mCancelledUpTo = Math.max(mCancelledUpTo, taskId);
    }

    public void release() {
        mCallback = null;
    }
}
