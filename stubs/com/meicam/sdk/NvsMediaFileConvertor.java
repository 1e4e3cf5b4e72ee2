package com.meicam.sdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Stand-in for the native video SDK (not the real renderer): converts a span of a media file. It
 * decodes no audio: the output is silent 16-bit PCM of the span's length, at the sample rate and
 * channel count asked for ("custom-audio-sample-rate", "custom-audio-channel"; 44.1 kHz stereo
 * otherwise). Progress and the end are reported through the callback on the main thread.
 */
public class NvsMediaFileConvertor {
    private MeidaFileConvertorCallback mCallback;
    private long mLastTaskId;
    private final Set<Long> mCanceledTaskIds = new HashSet<>();

    /**
     * Receives the progress and the end of each conversion.
     */
    public interface MeidaFileConvertorCallback {
        void onProgress(long taskId, float progress);

        /** An empty output path means the conversion failed with the given error. */
        void onFinish(long taskId, String srcFilePath, String dstFilePath, int errorCode);

        void notifyAudioMuteRage(long taskId, long startTime, long endTime);
    }

    public void setMeidaFileConvertorCallback(MeidaFileConvertorCallback callback, boolean callbackOnMainThread) {
        mCallback = callback;
    }

    /**
     * Converts fromPosition to toPosition (microseconds in the source) and returns the task id that
     * the callback will carry.
     */
    public long convertMeidaFile(String srcFilePath, String dstFilePath, boolean isReverseConvert,
                                 long fromPosition, long toPosition, Hashtable<String, Object> options) {
        long taskId = ++mLastTaskId;
        NvsStreamingContext.post(() -> {
            if (mCanceledTaskIds.remove(taskId)) {
                return;
            }
            NvsAVFileInfo info = NvsAVFileInfo.read(srcFilePath);
            int error = 0;
            if (info == null || dstFilePath == null) {
                error = 1;
            } else {
                long end = toPosition > 0 ? Math.min(toPosition, info.getDuration()) : info.getDuration();
                try {
                    writeSilence(new File(dstFilePath), Math.max(0, end - Math.max(0, fromPosition)),
                            option(options, "custom-audio-sample-rate", 44100), option(options, "custom-audio-channel", 2));
                } catch (IOException e) {
                    error = 2;
                }
            }
            if (mCallback != null) {
                if (error == 0) {
                    mCallback.onProgress(taskId, 1f);
                }
                mCallback.onFinish(taskId, srcFilePath, error == 0 ? dstFilePath : "", error);
            }
        }, 0);
        return taskId;
    }

    /**
     * Cancels a conversion: one that has not run yet writes no file and reports nothing.
     */
    public void cancelTask(long taskId) {
        mCanceledTaskIds.add(taskId);
    }

    private static int option(Hashtable<String, Object> options, String key, int fallback) {
        Object value = options == null ? null : options.get(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    private static void writeSilence(File file, long durationUs, int sampleRate, int channels) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long bytes = durationUs * sampleRate / 1000000 * channels * 2;
        byte[] block = new byte[8192];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            for (long left = bytes; left > 0; left -= block.length) {
                out.write(block, 0, (int) Math.min(block.length, left));
            }
        }
    }
}
