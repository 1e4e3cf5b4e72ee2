/*
 * Records microphone audio into a WAV file on a background thread, one recording at a time,
 * through the single shared instance. startRecord checks the folder and the microphone, then hands
 * the AudioRecord to record on a new thread. stopRecord only clears mRecording; the thread notices
 * it at its next chunk, writes the real header and releases the recorder. mRecording and
 * mRecordThread are shared by the caller's thread and the record thread, and every observer call
 * is posted to the main looper through post.
 */
package com.veltatix.common.utils.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.common.utils.audio.observer.AudioRecordObserver;
import com.veltatix.engine.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * description 录音管理: records the microphone with AudioRecord (16-bit mono PCM, 44.1 kHz) into a
 * WAV file in the audio record folder, on its own thread. Observers hear the start, the progress
 * every 100 ms and the end on the main thread; the end comes once the file is complete.
 */
public class AudioRecordManager {
    private static final int SAMPLE_RATE = 44100;
    /**
     * 4410 samples, which is 100 ms at 44.1 kHz; each read and each progress report covers at most
     * this many.
     */
    private static final int CHUNK_SAMPLES = SAMPLE_RATE / 10;
    /**
     * The file starts with this many zero bytes, and the real header is written over them when the
     * recording ends.
     */
    private static final int WAV_HEADER_SIZE = 44;
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AudioRecordObserver> mObservers = new ArrayList<>();
    /**
     * In bytes; it stays 0 until init runs, and startRecord uses that to call init lazily.
     */
    private int mBufferSize;
    private volatile boolean mRecording;
    /**
     * Marks the current recording's thread, so an older thread still finishing after a quick stop
     * and restart leaves its loop and does not clear the new recording's flag.
     */
    private volatile Thread mRecordThread;

    private AudioRecordManager() {
    }

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Works out the recorder's buffer size; call once before recording.
     */
    public void init() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Never less than one chunk of 16-bit samples (4410 × 2 = 8820 bytes), even when the
        // platform minimum is smaller.
        mBufferSize = Math.max(minSize, CHUNK_SAMPLES * 2);
    }

    public void registerConvertFileObserver(AudioRecordObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterConvertFileObserver(AudioRecordObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Starts a recording into a new file unless one is running. Needs the RECORD_AUDIO
     * permission; when the microphone or the folder can't be had nothing starts.
     *
     * @param context the caller's context; the file goes to the app's audio record folder
     */
    @SuppressLint("MissingPermission")
    public void startRecord(Context context) {
        if (mRecording) {
            return;
        }
        String dir = PathUtils.getAudioRecordFilePath();
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        if (mBufferSize == 0) {
            init();
        }
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
        // A recorder that did not get the microphone reports another state; it is released so the
        // microphone is not held.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.e("AudioRecord is not initialized");
            audioRecord.release();
            return;
        }
        // The start time in ms serves both as the recording's id given to observers and as part of
        // the file name.
        long slot = System.currentTimeMillis();
        String path = dir + File.separator + "record_" + slot + ".wav";
        Thread thread = new Thread(() -> record(audioRecord, slot, path), "AudioRecordManager");
        // Thread and flag are set together under the lock that the record thread's finally block
        // takes, so that block sees either the old recording or the new one, never a mix.
        synchronized (this) {
            mRecordThread = thread;
            mRecording = true;
        }
        thread.start();
    }

    /**
     * Ends the running recording; observers hear onRecordEnd when its file is complete.
     */
    public void stopRecord() {
        mRecording = false;
    }

    private void record(AudioRecord audioRecord, long slot, String path) {
        short[] buffer = new short[CHUNK_SAMPLES];
        long samples = 0;
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Truncates any file already at this path, so no old bytes remain past the new data.
            file.setLength(0);
            file.write(new byte[WAV_HEADER_SIZE]);
            audioRecord.startRecording();
            post(observer -> observer.onRecordStart(slot, path));
            byte[] bytes = new byte[CHUNK_SAMPLES * 2];
            // Ends after stopRecord, or when a newer startRecord has replaced mRecordThread.
            while (mRecording && mRecordThread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, CHUNK_SAMPLES);
                // A result of 0 or a negative error code writes nothing, and the loop reads again
                // until stopped.
                if (read <= 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    // Samples are written little-endian, low byte first as WAV expects; 0x1234
                    // becomes 0x34, 0x12.
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                    sum += (double) buffer[i] * buffer[i];
                }
                file.write(bytes, 0, read * 2);
                samples += read;
                // Root mean square divided by 32767: silence gives 0 and a full-scale signal gives
                // about 1.
                float[] rms = {(float) (Math.sqrt(sum / read) / Short.MAX_VALUE)};
                // Taken from the total sample count; 44100 samples give 1000 ms.
                int duration = (int) (samples * 1000 / SAMPLE_RATE);
                post(observer -> observer.onRecordProgress(rms, duration, String.valueOf(slot)));
            }
            // The data size is known only now, so the placeholder header is overwritten; 1 s of
            // audio is 88200 data bytes.
            file.seek(0);
            file.write(wavHeader(samples * 2));
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(e);
        } finally {
            synchronized (this) {
                // Only the thread that still owns the recording clears the flag, so an ended or
                // failed recording lets startRecord run again without touching a newer one.
                if (mRecordThread == Thread.currentThread()) {
                    mRecording = false;
                }
            }
            audioRecord.release();
        }
        // Posted after the recorder is released, also when writing stopped on an exception.
        post(AudioRecordObserver::onRecordEnd);
    }

    /**
     * The RIFF header of a 16-bit mono PCM WAV file holding dataSize bytes.
     */
    private static byte[] wavHeader(long dataSize) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[WAV_HEADER_SIZE];
        putText(header, 0, "RIFF");
        // The RIFF size is the file length minus 8, that is 36 more header bytes plus the data;
        // 88200 data bytes give 88236.
        putInt(header, 4, (int) (dataSize + 36), 4);
        putText(header, 8, "WAVEfmt ");
        // The fmt chunk is 16 bytes: format 1 (PCM), 1 channel, the rate, the byte rate (88200 per
        // second), a block align of 2 and 16 bits per sample.
        putInt(header, 16, 16, 4);
        putInt(header, 20, 1, 2);
        putInt(header, 22, 1, 2);
        putInt(header, 24, SAMPLE_RATE, 4);
        putInt(header, 28, byteRate, 4);
        putInt(header, 32, 2, 2);
        putInt(header, 34, 16, 2);
        putText(header, 36, "data");
        putInt(header, 40, (int) dataSize, 4);
        return header;
    }

    private static void putText(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Writes the low length bytes of value, least significant first.
     */
    private static void putInt(byte[] target, int offset, int value, int length) {
        for (int i = 0; i < length; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private void post(ObserverCall call) {
        mMainHandler.post(() -> {
            // Runs on the main thread over a copy of the list, so an observer may unregister
            // itself inside its callback.
            for (AudioRecordObserver observer : new ArrayList<>(mObservers)) {
                call.on(observer);
            }
        });
    }

    private interface ObserverCall {
        void on(AudioRecordObserver observer);
    }
}
