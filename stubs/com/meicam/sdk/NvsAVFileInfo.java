package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): what a media file holds, read from
 * the file itself: a video's or audio's duration, size and rotation through the media retriever,
 * an image's size from its header, a WAV file of the app's assets ("assets:/" paths) from its
 * header. Files that the stand-in wrote itself (compile and recording outputs) answer with what
 * it wrote into them.
 */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_AUDIO = 1;
    public static final int AV_FILE_TYPE_IMAGE = 2;

    private static final String ASSETS = "assets:/";
    private static final Map<String, NvsAVFileInfo> sWritten = new HashMap<>();

    private final int mType;
    /** Microseconds; 0 for an image. */
    private final long mDuration;
    private final NvsSize mSize;
    /** Quarter turns clockwise, 0 to 3. */
    private final int mRotation;
    private final boolean mHasAudio;
    private final NvsRational mFrameRate;

    NvsAVFileInfo(int type, long duration, NvsSize size, int rotation, boolean hasAudio, NvsRational frameRate) {
        mType = type;
        mDuration = duration;
        mSize = size;
        mRotation = rotation;
        mHasAudio = hasAudio;
        mFrameRate = frameRate;
    }

    /** Records what the stand-in wrote into a file. */
    static void written(String path, NvsAVFileInfo info) {
        synchronized (sWritten) {
            sWritten.put(new File(path).getAbsolutePath(), info);
        }
    }

    /** Reads the file, or gives null when it is missing or holds no known media. */
    static NvsAVFileInfo read(String path) {
        if (path != null && path.startsWith(ASSETS)) {
            return readAsset(path.substring(ASSETS.length()));
        }
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        synchronized (sWritten) {
            NvsAVFileInfo info = sWritten.get(new File(path).getAbsolutePath());
            if (info != null) {
                return info;
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            boolean video = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            boolean audio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            if (video || audio) {
                long durationMs = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                long frames = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
                NvsRational fps = frames > 0 && durationMs > 0
                        ? new NvsRational((int) Math.round(frames * 1000.0 / durationMs), 1) : new NvsRational(30, 1);
                return new NvsAVFileInfo(video ? AV_FILE_TYPE_AUDIOVIDEO : AV_FILE_TYPE_AUDIO, durationMs * 1000,
                        new NvsSize((int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                                (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))),
                        (int) (number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) / 90) % 4,
                        audio, fps);
            }
        } catch (RuntimeException e) {
            // Not a file the retriever can open: it may still be an image.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to free.
            }
        }
        if (!looksLikeImage(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new NvsAVFileInfo(AV_FILE_TYPE_IMAGE, 0, new NvsSize(options.outWidth, options.outHeight), 0,
                false, new NvsRational(0, 1));
    }

    /**
     * Reads a WAV file of the app's assets from its canonical 44-byte header: the data size over
     * the byte rate. Null when there is no such asset or it is no WAV file.
     */
    private static NvsAVFileInfo readAsset(String name) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        byte[] head = new byte[44];
        try (InputStream in = context.mContext.getAssets().open(name)) {
            if (in.read(head) < head.length) {
                return null;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        String text = new String(head, StandardCharsets.ISO_8859_1);
        long byteRate = little(head, 28);
        if (!text.startsWith("RIFF") || !text.startsWith("WAVE", 8) || byteRate <= 0) {
            return null;
        }
        return new NvsAVFileInfo(AV_FILE_TYPE_AUDIO, little(head, 40) * 1000000 / byteRate, new NvsSize(0, 0), 0,
                true, new NvsRational(30, 1));
    }

    /** The unsigned little-endian 32-bit number at offset. */
    private static long little(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8 | (bytes[offset + 2] & 0xFFL) << 16
                | (bytes[offset + 3] & 0xFFL) << 24;
    }

    /** Whether the file starts as a JPEG, PNG, GIF, WebP, BMP or HEIF image does. */
    private static boolean looksLikeImage(String path) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String text = new String(head, StandardCharsets.ISO_8859_1);
        return (head[0] == (byte) 0xFF && head[1] == (byte) 0xD8) || text.startsWith("\u0089PNG")
                || text.startsWith("GIF8") || (text.startsWith("RIFF") && text.startsWith("WEBP", 8))
                || text.startsWith("BM") || (text.startsWith("ftyp", 4) && text.substring(8).matches("hei.|hev.|mif1|msf1|avif"));
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getAVFileType() {
        return mType;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getVideoStreamCount() {
        return mType == AV_FILE_TYPE_AUDIO ? 0 : 1;
    }

    public int getAudioStreamCount() {
        return mHasAudio ? 1 : 0;
    }

    public NvsSize getVideoStreamDimension(int videoStreamIndex) {
        return new NvsSize(mSize.width, mSize.height);
    }

    public int getVideoStreamRotation(int videoStreamIndex) {
        return mRotation;
    }

    public NvsRational getVideoStreamFrameRate(int videoStreamIndex) {
        return new NvsRational(mFrameRate.num, mFrameRate.den);
    }

    public long getAudioStreamDuration(int audioStreamIndex) {
        return mHasAudio ? mDuration : 0;
    }
}
