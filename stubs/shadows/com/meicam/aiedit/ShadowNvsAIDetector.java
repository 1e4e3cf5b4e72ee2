package com.meicam.aiedit;

import android.content.res.AssetManager;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the media detector of the native AI-edit library NvMSAutoTemplate (the video SDK
 * maker's on-device AI engine, not rebuilt): a Robolectric shadow of NvsAIDetector's native
 * methods. A model loads when its file is there. Detection reads each file's media type and
 * duration through the engine, writes them as the file's label result (a small JSON file in the
 * application's cache) and reports start, progress and finish through the detector's notify
 * methods, in the given order.
 */
@DoNotInstrument
@Implements(value = NvsAIDetector.class, isInAndroidSdk = false)
public class ShadowNvsAIDetector {
    /** Reported when a file holds no media that the engine can read. */
    static final int ERROR_UNREADABLE_MEDIA = 1;
    private static final String ASSETS_PREFIX = "assets:/";
    /** Raised by each cancel; a detection run stops before its next file once it has changed. */
    private static final AtomicInteger mCancelCount = new AtomicInteger();
    private static final AtomicLong mTaskId = new AtomicLong();

    @RealObject
    private NvsAIDetector mDetector;

    @Implementation
    protected static boolean nativeInit(NvsAIDetector detector, int respMode) {
        return true;
    }

    /**
     * Loads a model: true when its file, on the disk or under "assets:/" in the app's assets, is
     * there and not empty.
     */
    @Implementation
    protected static boolean nativeInitModel(String modeFilePath, int type) {
        if (modeFilePath == null) {
            return false;
        }
        if (!modeFilePath.startsWith(ASSETS_PREFIX)) {
            return new File(modeFilePath).length() > 0;
        }
        AssetManager assets = ShadowNvsAICutter.mAssetManager;
        if (assets == null) {
            return false;
        }
        try (InputStream in = assets.open(modeFilePath.substring(ASSETS_PREFIX.length()))) {
            return in.read() >= 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Detects the files one after another on the calling thread. A file the engine can't read
     * reports an error and ends the run.
     */
    @Implementation
    protected boolean nativeDetectMediaFiles(ArrayList<NvsAIDetector.NvsDetectData> mediaFiles) {
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            return false;
        }
        int run = mCancelCount.get();
        for (NvsAIDetector.NvsDetectData data : mediaFiles) {
            if (mCancelCount.get() != run) {
                break;
            }
            mDetector.notifyDetectStarted(data.mediaPath, mTaskId.incrementAndGet());
            String labelResult = writeLabelResult(data.mediaPath);
            if (labelResult == null) {
                mDetector.notifyDetectError(ERROR_UNREADABLE_MEDIA);
                break;
            }
            mDetector.notifyDetectProgress(data.mediaPath, 100);
            mDetector.notifyDetectFinished(data.mediaPath, labelResult);
        }
        return true;
    }

    @Implementation
    protected void nativeCancelAllTasks() {
        mCancelCount.incrementAndGet();
    }

    /**
     * Writes {mediaPath, mediaType ("video", "audio" or "image"), duration in microseconds} of
     * the file to the cache and gives the path written, or null when the file can't be read.
     */
    private static String writeLabelResult(String mediaPath) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        NvsAVFileInfo info = context == null ? null : context.getAVFileInfo(mediaPath);
        if (info == null) {
            return null;
        }
        int type = info.getAVFileType();
        File file = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ai_labels"),
                Integer.toHexString(mediaPath.hashCode()) + ".json");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            JSONObject labels = new JSONObject().put("mediaPath", mediaPath)
                    .put("mediaType", type == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? "image"
                            : type == NvsAVFileInfo.AV_FILE_TYPE_AUDIO ? "audio" : "video")
                    .put("duration", info.getDuration());
            out.write(labels.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
        return file.getPath();
    }
}
