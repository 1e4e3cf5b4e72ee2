/*
 * Playback, compiling and recording are only simulated here on timers, so their timing follows
 * fixed 100 ms steps rather than the frame rate or encoding speed the SDK works at, and their
 * outputs hold none of the timeline's pictures or sound.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the native video SDK (not the real renderer): the engine's context. It renders
 * nothing. It creates and keeps timelines, plays them by stepping the position to the end, seeks,
 * compiles by writing the output file (a copy of the first clip's source, or a small file) and runs
 * a camera that records by writing a small file of the recorded length. Every result is reported
 * through the callbacks the code registers, on the main thread. The SDK licence is never
 * authorised.
 */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public static final int VIDEO_PREVIEW_SIZEMODE_FULLSIZE = 0;
    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;

    /** Step of playback, recording ticks and compile progress, in milliseconds. */
    private static final int STEP_MS = 100;
    private static final int CAPTURE_DEVICE_COUNT = 2;
    /**
     * A short fixed list here; the SDK gives the name of every built-in video effect it ships.
     */
    private static final List<String> BUILTIN_VIDEO_FX_NAMES = Arrays.asList("Transform 2D", "Crop",
            "Mask Generator", "Set Alpha", "Segmentation", "Segmentation Background Fill", "Sharpen", "Tint",
            "Mosaic", "Master Keyer", "Gaussian Blur", "Definition", "Vignette", "Video Echo");

    private static NvsStreamingContext sInstance;

    /** The application context given to init. */
    final Context mContext;
    private final NvsAssetPackageManager mAssetPackageManager = new NvsAssetPackageManager();
    private final List<NvsTimeline> mTimelines = new ArrayList<>();
    private final List<NvsCaptureVideoFx> mCaptureVideoFxs = new ArrayList<>();
    private int mState = STREAMING_ENGINE_STATE_STOPPED;
    /** Bumped whenever the running work stops, so its pending steps know to end. */
    private int mWork;
    private NvsTimeline mWorkTimeline;
    private int mCaptureDevice;
    private NvsRational mCaptureAspectRatio = new NvsRational(9, 16);
    private String mRecordPath;
    private long mRecordStartMs;
    private boolean mFlashOn;
    private int mZoom;
    private boolean mAECEnabled;
    private RectF mAutoExposureRect;
    private boolean mDefaultCaptionFade = true;
    private String mCaptureSceneId;
    private NvsCaptureSceneInfo mCaptureSceneInfo;
    private int mCustomCompileVideoHeight;
    private Hashtable<String, Object> mCompileConfigurations;

    private CaptureDeviceCallback mCaptureDeviceCallback;
    private CaptureRecordingDurationCallback mCaptureRecordingDurationCallback;
    private CaptureRecordingStartedCallback mCaptureRecordingStartedCallback;
    private CompileCallback mCompileCallback;
    private CompileCallback2 mCompileCallback2;
    private CompileCallback3 mCompileCallback3;
    private ImageGrabberCallback mImageGrabberCallback;
    private PlaybackCallback mPlaybackCallback;
    private PlaybackCallback2 mPlaybackCallback2;
    private SeekingCallback mSeekingCallback;
    private StreamingEngineCallback mStreamingEngineCallback;

    private NvsStreamingContext(Context context) {
        mContext = context;
    }

    /** The context made by init, or null before it. */
    public static NvsStreamingContext getInstance() {
        return sInstance;
    }

    /**
     * Makes the context once and returns it. The licence file is checked and refused, as
     * verifySdkLicenseFile does; the context works without it.
     */
    public static synchronized NvsStreamingContext init(Context context, String sdkLicenseFilePath, int flags) {
        if (sInstance == null) {
            verifySdkLicenseFile(sdkLicenseFilePath);
            sInstance = new NvsStreamingContext(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    /** Drops the context; getInstance gives null until init runs again. */
    public static synchronized void close() {
        if (sInstance != null) {
            sInstance.stop();
        }
        sInstance = null;
    }

    /** The stand-in authorises no licence. */
    public static boolean verifySdkLicenseFile(String sdkLicenseFilePath) {
        return false;
    }

    public static SdkVersion getSdkVersion() {
        SdkVersion version = new SdkVersion();
        // A fixed version here, not the version of the library actually in use.
        version.majorVersion = 3;
        version.minorVersion = 0;
        version.revisionNumber = 0;
        return version;
    }

    public static NvsAVFileInfo getAVInfoFromFile(String avFilePath, int flags) {
        return NvsAVFileInfo.read(avFilePath);
    }

    /** Runs the task on the main thread after the delay. */
    static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    public NvsAVFileInfo getAVFileInfo(String avFilePath) {
        return NvsAVFileInfo.read(avFilePath);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    public List<String> getAllBuiltinVideoFxNames() {
        return new ArrayList<>(BUILTIN_VIDEO_FX_NAMES);
    }

    /**
     * Gives the family name of the font, taken from its file name; an empty name when the file
     * is missing (files under "assets:/" are taken as they are).
     */
    public String registerFontByFilePath(String fontFilePath) {
        if (fontFilePath == null || (!fontFilePath.startsWith("assets:/") && !new File(fontFilePath).isFile())) {
            return "";
        }
        // The SDK reads the family name from the font itself, so a file named other than its
        // family gives a different name here.
        String name = fontFilePath.substring(fontFilePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Frees nothing here; the SDK drops its cached resources.
     */
    public void clearCachedResources(boolean asynchronous) {
    }

    public void setDefaultCaptionFade(boolean enable) {
        // Kept but read by nothing here; in the SDK it decides whether new captions fade in and
        // out.
        mDefaultCaptionFade = enable;
    }

    // ---- state and callbacks ----

    public int getStreamingEngineState() {
        return mState;
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        post(() -> {
            if (mStreamingEngineCallback != null) {
                mStreamingEngineCallback.onStreamingEngineStateChanged(state);
            }
        }, 0);
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        mCaptureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        mCaptureRecordingDurationCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        mCaptureRecordingStartedCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        mCompileCallback2 = callback;
    }

    public void setCompileCallback3(CompileCallback3 callback) {
        mCompileCallback3 = callback;
    }

    public void setImageGrabberCallback(ImageGrabberCallback callback) {
        mImageGrabberCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    public void setSeekingCallback(SeekingCallback callback) {
        mSeekingCallback = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        mStreamingEngineCallback = callback;
    }

    // ---- timelines ----

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        return createTimeline(videoEditRes, videoFps, audioEditRes, 0);
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps,
                                      NvsAudioResolution audioEditRes, int flags) {
        if (videoEditRes == null || videoFps == null || audioEditRes == null
                || videoEditRes.imageWidth <= 0 || videoEditRes.imageHeight <= 0) {
            return null;
        }
        NvsTimeline timeline = new NvsTimeline(videoEditRes, videoFps, audioEditRes);
        mTimelines.add(timeline);
        return timeline;
    }

    /**
     * Builds a timeline from an installed template, at the size of its chosen aspect ratio. Each
     * template clip is cut from the file of its footage (from the reversed file where the clip
     * plays reversed and one is given) at the clip's trim; where a footage fills several clips,
     * its n-th entry fills its n-th clip and its last entry the rest. Of a free-length template
     * (category 2) every entry becomes a whole clip on the first track. The clips take the
     * template's fill mode and raw size; the template's captions (with their replace ids) and music
     * come along. Null when the template is not installed or names no size.
     */
    public NvsTimeline createTimeline(String templateId, List<templateFootageInfo> templateFootages) {
        // Only the template's clips, captions and music are built here; its effects and
        // transitions, which the SDK also builds, are left out.
        JSONObject template = mAssetPackageManager.readTemplate(templateId);
        NvsVideoResolution videoRes = mAssetPackageManager.getTemplateResolution(templateId, template);
        if (template == null || videoRes == null) {
            return null;
        }
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsTimeline timeline = createTimeline(videoRes, new NvsRational(30, 1), audioRes);
        List<templateFootageInfo> entries = templateFootages == null ? new ArrayList<>() : templateFootages;
        JSONArray footages = NvsAssetPackageManager.array(template, "footages");
        if (template.optInt("category", 1) == 2) {
            JSONObject slot = NvsAssetPackageManager.array(footages.optJSONObject(0), "clips").optJSONObject(0);
            NvsVideoTrack track = timeline.appendVideoTrack();
            for (templateFootageInfo entry : entries) {
                setUpTemplateClip(track.appendClip(entry.filePath), slot);
            }
        } else {
            // The clips of every footage with the entry that fills each, in track and clip order.
            List<Object[]> clips = new ArrayList<>();
            for (int i = 0; i < footages.length(); i++) {
                JSONObject footage = footages.optJSONObject(i);
                List<templateFootageInfo> filling = new ArrayList<>();
                for (templateFootageInfo entry : entries) {
                    if (footage.optString("id").equals(entry.footageId)) {
                        filling.add(entry);
                    }
                }
                JSONArray slots = NvsAssetPackageManager.array(footage, "clips");
                for (int j = 0; j < slots.length() && !filling.isEmpty(); j++) {
                    clips.add(new Object[]{slots.optJSONObject(j), filling.get(Math.min(j, filling.size() - 1))});
                }
            }
            clips.sort((a, b) -> {
                JSONObject x = (JSONObject) a[0];
                JSONObject y = (JSONObject) b[0];
                int track = Integer.compare(x.optInt("track"), y.optInt("track"));
                return track != 0 ? track : Integer.compare(x.optInt("clip"), y.optInt("clip"));
            });
            for (Object[] clip : clips) {
                JSONObject slot = (JSONObject) clip[0];
                templateFootageInfo entry = (templateFootageInfo) clip[1];
                while (timeline.videoTrackCount() <= slot.optInt("track")) {
                    timeline.appendVideoTrack();
                }
                String path = slot.optBoolean("needReverse") && entry.reverseFilePath != null && !entry.reverseFilePath.isEmpty()
                        ? entry.reverseFilePath : entry.filePath;
                setUpTemplateClip(timeline.getVideoTrackByIndex(slot.optInt("track"))
                        .appendClip(path, slot.optLong("trimIn"), slot.optLong("trimOut")), slot);
            }
        }
        JSONArray captions = NvsAssetPackageManager.array(template, "captions");
        for (int i = 0; i < captions.length(); i++) {
            JSONObject caption = captions.optJSONObject(i);
            NvsTimelineCaption added = timeline.addCaption(caption.optString("text"), caption.optLong("inPoint"),
                    caption.optLong("outPoint") - caption.optLong("inPoint"), null);
            if (added != null && caption.has("replaceId")) {
                added.setTemplateAttachment("MSTemplate-ReplaceId", caption.optString("replaceId"));
            }
        }
        String musicPath = mAssetPackageManager.getTemplateMusicPath(templateId, template);
        if (musicPath != null) {
            JSONObject music = template.optJSONObject("music");
            timeline.appendAudioTrack().addClip(musicPath, music.optLong("inPoint"), 0,
                    music.optLong("outPoint") - music.optLong("inPoint"));
        }
        return timeline;
    }

    /** Gives a template clip the fill mode and the raw size its slot names. */
    private static void setUpTemplateClip(NvsVideoClip clip, JSONObject slot) {
        if (clip == null || slot == null) {
            return;
        }
        if (slot.has("fillMode")) {
            clip.getPropertyVideoFx().setMenuVal("Fill Mode", slot.optString("fillMode"));
        }
        if (slot.has("rawWidth") && slot.has("rawHeight")) {
            clip.setTemplateAttachment("MSTemplate-ClipRawWidth", String.valueOf(slot.optInt("rawWidth")));
            clip.setTemplateAttachment("MSTemplate-ClipRawHeight", String.valueOf(slot.optInt("rawHeight")));
        }
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline != null && timeline == mWorkTimeline) {
            stop();
        }
        return mTimelines.remove(timeline);
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.mPosition;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        // Only checks for nulls here; the SDK ties the timeline to the window so that playback and
        // seeks are drawn in it.
        return timeline != null && liveWindow != null;
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        return timeline != null && liveWindow != null;
    }

    /**
     * Plays from startTime to endTime (a negative end is the timeline's end), moving the position
     * a step every 100 ms and reporting it, then reports the end of file.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        long end = endTime < 0 ? timeline.getDuration() : Math.min(endTime, timeline.getDuration());
        if (startTime < 0 || startTime >= end) {
            return false;
        }
        stop();
        int work = ++mWork;
        mWorkTimeline = timeline;
        timeline.mPosition = startTime;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        post(() -> {
            if (work != mWork) {
                return;
            }
            if (preload && mPlaybackCallback != null) {
                mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
            }
            if (mStreamingEngineCallback != null) {
                mStreamingEngineCallback.onFirstVideoFramePresented(timeline);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (work != mWork) {
                    return;
                }
                // The position moves by 100 ms of timeline per tick, not frame by frame as the SDK
                // plays, so each reported position is the start plus whole steps, or the end.
                timeline.mPosition = Math.min(end, timeline.mPosition + STEP_MS * 1000L);
                if (mPlaybackCallback2 != null) {
                    mPlaybackCallback2.onPlaybackTimelinePosition(timeline, timeline.mPosition);
                }
                if (timeline.mPosition < end) {
                    post(this, STEP_MS);
                    return;
                }
                mWork++;
                mWorkTimeline = null;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackEOF(timeline);
                }
            }
        }, STEP_MS);
        return true;
    }

    /**
     * As above; the proxy scale only lowers the render size, which the stand-in does not render.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, NvsRational proxyScale,
                                    boolean preload, int flags) {
        return playbackTimeline(timeline, startTime, endTime, VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, preload, flags);
    }

    /**
     * Moves the position (stopping a playback first) and reports it.
     */
    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        // The state never turns to seeking here and the size mode and flags are ignored; the SDK
        // renders the frame at the new position.
        if (mState == STREAMING_ENGINE_STATE_PLAYBACK || mState == STREAMING_ENGINE_STATE_COMPILE) {
            stop();
        }
        long position = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        timeline.mPosition = position;
        post(() -> {
            if (mSeekingCallback != null) {
                mSeekingCallback.onSeekingTimelinePosition(timeline, position);
            }
        }, 0);
        return true;
    }

    public void stop() {
        stop(0);
    }

    /**
     * Ends whatever runs: a playback reports it stopped, a compile reports it was cancelled, a
     * recording ends as stopRecording ends it, and a preview reports the device stopped.
     */
    public void stop(int flags) {
        int state = mState;
        NvsTimeline timeline = mWorkTimeline;
        if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        mWork++;
        mWorkTimeline = null;
        setState(STREAMING_ENGINE_STATE_STOPPED);
        int device = mCaptureDevice;
        post(() -> {
            if (state == STREAMING_ENGINE_STATE_PLAYBACK && mPlaybackCallback != null) {
                mPlaybackCallback.onPlaybackStopped(timeline);
            } else if (state == STREAMING_ENGINE_STATE_COMPILE) {
                if (mCompileCallback2 != null) {
                    mCompileCallback2.onCompileCompleted(timeline, true);
                }
                if (mCompileCallback3 != null) {
                    mCompileCallback3.onCompileCompleted(timeline, false, 0, "", 0);
                }
            } else if ((state == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || state == STREAMING_ENGINE_STATE_CAPTURERECORDING)
                    && mCaptureDeviceCallback != null) {
                mCaptureDeviceCallback.onCaptureDeviceStopped(device);
            }
        }, 0);
    }

    // ---- compile and grab ----

    public void setCustomCompileVideoHeight(int videoHeight) {
        mCustomCompileVideoHeight = videoHeight;
    }

    public void setCompileConfigurations(Hashtable<String, Object> compileConfigurations) {
        mCompileConfigurations = compileConfigurations;
    }

    /**
     * Compiles startTime to endTime into the output file: progress goes by tens every 100 ms, then
     * the file is written (a copy of the first clip's source, or a small file) and the compile is
     * reported finished, or failed when the file cannot be written.
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || outputFilePath.isEmpty()
                || startTime < 0 || endTime <= startTime) {
            return false;
        }
        stop();
        int work = ++mWork;
        mWorkTimeline = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        // The resolution and bitrate grades and any compile configurations are ignored here; the
        // output size comes only from the custom height or the timeline, and nothing is encoded.
        int height = mCustomCompileVideoHeight > 0 ? mCustomCompileVideoHeight : timeline.getVideoRes().imageHeight;
        int width = Math.round(height * (float) timeline.getVideoRes().imageWidth / timeline.getVideoRes().imageHeight);
        mCustomCompileVideoHeight = 0;
        post(new Runnable() {
            private int mProgress;

            @Override
            public void run() {
                if (work != mWork) {
                    return;
                }
                if (mProgress < 100) {
                    mProgress += 10;
                    if (mCompileCallback != null) {
                        mCompileCallback.onCompileProgress(timeline, mProgress);
                    }
                    post(this, STEP_MS);
                    return;
                }
                mWork++;
                mWorkTimeline = null;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                // The file written holds none of the timeline's span: it is the first clip's whole
                // source or a line of text, unlike the encoded video the SDK writes.
                String error = writeCompileOutput(timeline, outputFilePath);
                if (error == null) {
                    NvsAVFileInfo.written(outputFilePath, new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIOVIDEO,
                            endTime - startTime, new NvsSize(width, height), 0, true, timeline.getVideoFps()));
                }
                if (mCompileCallback != null) {
                    if (error == null) {
                        mCompileCallback.onCompileFinished(timeline);
                    } else {
                        mCompileCallback.onCompileFailed(timeline);
                    }
                }
                if (mCompileCallback2 != null) {
                    mCompileCallback2.onCompileCompleted(timeline, false);
                }
                if (mCompileCallback3 != null) {
                    mCompileCallback3.onCompileCompleted(timeline, false, error == null ? 0 : 1,
                            error == null ? "" : error, flags);
                }
            }
        }, STEP_MS);
        return true;
    }

    /** Writes the compile output; gives null, or the reason it could not be written. */
    private static String writeCompileOutput(NvsTimeline timeline, String outputFilePath) {
        File output = new File(outputFilePath);
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByIndex(0);
        try {
            if (output.getParentFile() != null) {
                output.getParentFile().mkdirs();
            }
            if (clip != null && new File(clip.getFilePath()).isFile()) {
                Files.copy(new File(clip.getFilePath()).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                writeSmallFile(output, "compiled timeline");
            }
            return null;
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    private static void writeSmallFile(File file, String what) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("Stand-in video SDK: " + what + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The frame at the time: the clip's picture there on the first video track (an image's
     * pixels, or a video's frame when the media retriever gives one), else a black frame of the
     * timeline's size.
     */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        if (timeline == null) {
            return null;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByTimelinePosition(timestamp);
        Bitmap bitmap = null;
        if (clip != null) {
            // Only the first video track's clip is read here, with no effects, captions, other
            // tracks or proxy scale applied, unlike the rendered frame the SDK grabs.
            bitmap = frame(clip.getFilePath(), clip.getTrimIn() + Math.round((timestamp - clip.getInPoint()) * clip.getSpeed()));
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(timeline.getVideoRes().imageWidth, timeline.getVideoRes().imageHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        return bitmap;
    }

    /** As the three-argument grab; the stand-in has no grab flags to apply. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        return grabImageFromTimeline(timeline, timestamp, proxyScale);
    }

    /**
     * Grabs the frame as grabImageFromTimeline does and hands it to the image grabber callback.
     */
    public boolean grabImageFromTimelineAsync(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        if (timeline == null) {
            return false;
        }
        post(() -> {
            if (mImageGrabberCallback != null) {
                mImageGrabberCallback.onImageGrabbedArrived(grabImageFromTimeline(timeline, timestamp, proxyScale), timestamp);
            }
        }, 0);
        return true;
    }

    /** An image's pixels or a video's frame at the time, or null when neither can be had. */
    static Bitmap frame(String path, long timeUs) {
        NvsAVFileInfo info = NvsAVFileInfo.read(path);
        if (info == null) {
            return null;
        }
        if (info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            return BitmapFactory.decodeFile(path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The nearest sync frame is taken, so the picture can come from before or after the
            // time asked.
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to free.
            }
        }
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        return NvsAVFileInfo.read(videoFilePath) == null ? null : new NvsVideoFrameRetriever(videoFilePath);
    }

    /** A second context of its own, with its own timelines and callbacks. */
    public NvsStreamingContext createAuxiliaryStreamingContext(int flags) {
        return new NvsStreamingContext(mContext);
    }

    public void destoryAuxiliaryStreamingContext(NvsStreamingContext auxiliaryStreamingContext) {
        if (auxiliaryStreamingContext != null && auxiliaryStreamingContext != this) {
            auxiliaryStreamingContext.stop();
        }
    }

    // ---- capture ----

    public int getCaptureDeviceCount() {
        // A fixed count here; the SDK counts the device's cameras.
        return CAPTURE_DEVICE_COUNT;
    }

    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= CAPTURE_DEVICE_COUNT) {
            return null;
        }
        CaptureDeviceCapability capability = new CaptureDeviceCapability();
        // Fixed abilities here rather than those of the camera.
        capability.supportAutoFocus = true;
        capability.supportAutoExposure = true;
        capability.supportZoom = true;
        capability.maxZoom = 10;
        return capability;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        // Only checks for null; no camera picture is ever drawn in the window.
        return liveWindow != null;
    }

    public boolean connectCapturePreviewWithLiveWindowExt(NvsLiveWindowExt liveWindow) {
        return liveWindow != null;
    }

    /**
     * Starts the camera preview and reports the device ready and started.
     */
    public boolean startCapturePreview(int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= CAPTURE_DEVICE_COUNT) {
            return false;
        }
        // No camera is opened and the resolution grade and flags are ignored; the callbacks report
        // success at once.
        stop();
        mCaptureDevice = captureDeviceIndex;
        if (aspectRatio != null && aspectRatio.num > 0 && aspectRatio.den > 0) {
            mCaptureAspectRatio = aspectRatio;
        }
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        post(() -> {
            if (mCaptureDeviceCallback != null && mState == STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
                mCaptureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
                mCaptureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                mCaptureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
            }
        }, 0);
        return true;
    }

    public boolean startRecording(String outputFilePath) {
        return startRecording(outputFilePath, 0, null);
    }

    public boolean startRecording(String outputFilePath, int flags) {
        return startRecording(outputFilePath, flags, null);
    }

    /**
     * Records from the running preview: reports the start, then the recorded length every 100 ms
     * until stopRecording.
     */
    public boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> recordConfigurations) {
        // Flags and record configurations are ignored, and nothing is captured while the state
        // says recording.
        if (mState != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null || outputFilePath.isEmpty()) {
            return false;
        }
        int work = ++mWork;
        int device = mCaptureDevice;
        mRecordPath = outputFilePath;
        mRecordStartMs = SystemClock.uptimeMillis();
        setState(STREAMING_ENGINE_STATE_CAPTURERECORDING);
        post(() -> {
            if (work == mWork && mCaptureRecordingStartedCallback != null) {
                mCaptureRecordingStartedCallback.onCaptureRecordingStarted(device);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (work != mWork) {
                    return;
                }
                if (mCaptureRecordingDurationCallback != null) {
                    mCaptureRecordingDurationCallback.onCaptureRecordingDuration(device,
                            (SystemClock.uptimeMillis() - mRecordStartMs) * 1000);
                }
                post(this, STEP_MS);
            }
        }, STEP_MS);
        return true;
    }

    /**
     * Ends the recording: writes the output file, which then reads as a video of the recorded
     * length, and reports the recording finished (or failed when the file cannot be written).
     */
    public void stopRecording() {
        if (mState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        mWork++;
        int device = mCaptureDevice;
        long duration = (SystemClock.uptimeMillis() - mRecordStartMs) * 1000;
        boolean written;
        try {
            writeSmallFile(new File(mRecordPath), "recording");
            // The file holds a line of text and its recorded info uses a fixed height of 1280 with
            // the preview's aspect ratio, where the SDK writes the captured video.
            int height = 1280;
            NvsAVFileInfo.written(mRecordPath, new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIOVIDEO, duration,
                    new NvsSize(height * mCaptureAspectRatio.num / mCaptureAspectRatio.den, height), 0, true,
                    new NvsRational(30, 1)));
            written = true;
        } catch (IOException e) {
            written = false;
        }
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        boolean finished = written;
        post(() -> {
            if (mCaptureDeviceCallback == null) {
                return;
            }
            if (finished) {
                mCaptureDeviceCallback.onCaptureRecordingFinished(device);
            } else {
                mCaptureDeviceCallback.onCaptureRecordingError(device);
            }
        }, 0);
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    public void toggleFlash(boolean on) {
        // Only kept; no torch is switched on.
        mFlashOn = on;
    }

    public void setZoom(int zoom) {
        // Zoom and the exposure settings below are only kept; no camera is changed.
        mZoom = zoom;
    }

    public void setAECEnabled(boolean enable) {
        mAECEnabled = enable;
    }

    public void setAutoExposureRect(RectF exposureRect) {
        mAutoExposureRect = exposureRect;
    }

    /** Focuses at once and reports it. */
    public void startAutoFocus(RectF focusRect) {
        int device = mCaptureDevice;
        // Reports success at once without focusing, whatever the area or whether a preview runs.
        post(() -> {
            if (mCaptureDeviceCallback != null) {
                mCaptureDeviceCallback.onCaptureDeviceAutoFocusComplete(device, true);
            }
        }, 0);
    }

    private NvsCaptureVideoFx insertCaptureVideoFx(int index, NvsCaptureVideoFx fx) {
        mCaptureVideoFxs.add(Math.max(0, Math.min(index, mCaptureVideoFxs.size())), fx);
        for (int i = 0; i < mCaptureVideoFxs.size(); i++) {
            mCaptureVideoFxs.get(i).mIndex = i;
        }
        return fx;
    }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String videoFxPackageId) {
        // Capture effects are only listed here; none changes a picture.
        return insertCaptureVideoFx(mCaptureVideoFxs.size(), new NvsCaptureVideoFx(videoFxPackageId, false));
    }

    public NvsCaptureVideoFx insertBuiltinCaptureVideoFx(String videoFxName, int insertPosition) {
        return insertCaptureVideoFx(insertPosition, new NvsCaptureVideoFx(videoFxName, true));
    }

    public int getCaptureVideoFxCount() {
        return mCaptureVideoFxs.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int captureVideoFxIndex) {
        return captureVideoFxIndex >= 0 && captureVideoFxIndex < mCaptureVideoFxs.size()
                ? mCaptureVideoFxs.get(captureVideoFxIndex) : null;
    }

    public boolean removeCaptureVideoFx(int captureVideoFxIndex) {
        if (getCaptureVideoFxByIndex(captureVideoFxIndex) == null) {
            return false;
        }
        mCaptureVideoFxs.remove(captureVideoFxIndex);
        for (int i = 0; i < mCaptureVideoFxs.size(); i++) {
            mCaptureVideoFxs.get(i).mIndex = i;
        }
        return true;
    }

    public boolean removeAllCaptureVideoFx() {
        mCaptureVideoFxs.clear();
        return true;
    }

    /** The stand-in's camera holds no stickers, captions or compound captions: nothing to remove. */
    public boolean removeAllCaptureAnimatedSticker() {
        return true;
    }

    public boolean removeAllCaptureCaption() {
        return true;
    }

    public boolean removeAllCaptureCompoundCaption() {
        return true;
    }

    public boolean applyCaptureScene(String captureSceneId, NvsCaptureSceneInfo captureSceneInfo) {
        // The scene is only kept; nothing is shown behind the preview.
        mCaptureSceneId = captureSceneId;
        mCaptureSceneInfo = captureSceneInfo;
        return true;
    }

    public void removeCurrentCaptureScene() {
        mCaptureSceneId = null;
        mCaptureSceneInfo = null;
    }

    // ---- nested types ----

    /** The SDK's version. */
    public static class SdkVersion {
        public int majorVersion;
        public int minorVersion;
        public int revisionNumber;
    }

    /** A footage that fills a template slot when a timeline is made from a template. */
    public static class templateFootageInfo {
        public String footageId;
        public String filePath;
        public String reverseFilePath;
    }

    /** What a camera can do. */
    public static class CaptureDeviceCapability {
        public boolean supportAutoFocus;
        public boolean supportAutoExposure;
        public boolean supportZoom;
        public int maxZoom;
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface CompileCallback3 {
        void onCompileCompleted(NvsTimeline timeline, boolean isHardwareEncoder, int errorType, String stringInfo, int flags);
    }

    public interface ImageGrabberCallback {
        void onImageGrabbedArrived(Bitmap bitmap, long timestamp);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }
}
