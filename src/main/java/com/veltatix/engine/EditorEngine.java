package com.veltatix.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.meicam.sdk.NvsIconGenerator;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.Transform;
import com.veltatix.engine.command.AudioTrackCommand;
import com.veltatix.engine.command.TransitionCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.TimelineUtil;
import com.veltatix.engine.util.gson.GsonContext;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 编辑引擎
 * The editor's entry to the video engine: it holds the streaming context and the timeline being
 * edited (the current timeline), creates timelines from media and from draft JSON, plays, seeks,
 * grabs frames and compiles, and does the edits on tracks and clips that several screens share.
 */
public class EditorEngine {
    /**
     * Default length of a combination animation, milliseconds (as captions keep it).
     */
    public static final int ANIMATION_DEFAULT_DURATION = 600;
    /**
     * Default length of an in or out animation, milliseconds.
     */
    public static final int IN_OUT_ANIMATION_DEFAULT_DURATION = 500;
    private static final int STREAMING_CONTEXT_FLAGS = 0;
    public static final String ATTACHMENT_AUTO_CAPTION = "attachment_key_is_auto_caption";
    private static final int PLAY_ONCE = 0;
    private static final int PLAY_LOOP = 1;
    private static final int PLAY_ROLL_BACK = 2;
    private static final int MAX_TRACK_COUNT = 5;
    private static volatile EditorEngine sInstance;
    private NvsStreamingContext mStreamingContext;
    private MeicamTimeline mCurrentTimeline;
    private NvsIconGenerator mIconGenerator;
    private PointF mLiveWindowSize = new PointF();
    private boolean mUseBeautyFaceShape;
    private int mPlayMode = PLAY_ONCE;
    private long mPlayStart;
    private long mPlayEnd;
    private boolean mObserving;
    private final EngineCallbackObserver mPlayObserver = new EngineCallbackObserver() {
        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            // A loop starts its range again; a roll back returns to the start of its range.
            if (mPlayMode == PLAY_LOOP) {
                playBack(mPlayStart, mPlayEnd);
            } else if (mPlayMode == PLAY_ROLL_BACK) {
                mPlayMode = PLAY_ONCE;
                seekTimeline(mPlayStart, 0);
            }
        }
    };

    private EditorEngine() {
    }

    public static EditorEngine getInstance() {
        if (sInstance == null) {
            synchronized (EditorEngine.class) {
                if (sInstance == null) {
                    sInstance = new EditorEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the engine with the SDK licence file at licencePath. The licence goes through the
     * SDK's check; returns whether it was authorised. The engine runs either way, as the SDK
     * does without a licence.
     */
    public boolean init(String licencePath) {
        mStreamingContext = NvsStreamingContext.init(Utils.getApp(), licencePath, STREAMING_CONTEXT_FLAGS);
        boolean authorised = NvsStreamingContext.verifySdkLicenseFile(licencePath);
        if (!authorised) {
            LogUtils.w("SDK licence not authorised: " + licencePath);
        }
        return authorised;
    }

    /**
     * The streaming context, started without licence when init has not run.
     */
    public NvsStreamingContext initStreamContext() {
        if (mStreamingContext == null) {
            mStreamingContext = NvsStreamingContext.getInstance();
        }
        if (mStreamingContext == null) {
            mStreamingContext = NvsStreamingContext.init(Utils.getApp(), null, STREAMING_CONTEXT_FLAGS);
        }
        return mStreamingContext;
    }

    public NvsStreamingContext getStreamingContext() {
        if (mStreamingContext == null) {
            mStreamingContext = NvsStreamingContext.getInstance();
        }
        return mStreamingContext;
    }

    /**
     * A second context for work beside the preview (e.g. compiling a mask).
     */
    public NvsStreamingContext createAuxiliaryStreamingContext() {
        NvsStreamingContext main = initStreamContext();
        return main == null ? null : main.createAuxiliaryStreamingContext(STREAMING_CONTEXT_FLAGS);
    }

    public void destroyAuxiliaryStreamingContext(NvsStreamingContext context) {
        NvsStreamingContext main = getStreamingContext();
        if (main != null && context != null) {
            main.destoryAuxiliaryStreamingContext(context);
        }
    }

    public MeicamTimeline getCurrentTimeline() {
        return mCurrentTimeline;
    }

    public void setCurrentTimeline(MeicamTimeline timeline) {
        mCurrentTimeline = timeline;
    }

    // ---------------------------------------------------------------- timelines

    /**
     * A timeline of the media in order on its main track, sized after the first file.
     */
    public MeicamTimeline createTimeline(ArrayList<MediaData> mediaList) {
        return createTimeline(null, mediaList);
    }

    /**
     * A timeline of resolution (sized after the first file when null) holding the media in order on
     * its main track; null for no media.
     */
    public MeicamTimeline createTimeline(NvsVideoResolution resolution, ArrayList<MediaData> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return null;
        }
        if (resolution == null) {
            resolution = getVideoEditResolution(mediaList.get(0).getPath());
        }
        MeicamTimeline timeline = new MeicamTimeline.TimelineBuilder(initStreamContext(), 0).setVideoResolution(resolution).build();
        if (timeline == null) {
            return null;
        }
        MeicamVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            return null;
        }
        for (MediaData mediaData : mediaList) {
            videoTrack.appendVideoClip(mediaData.getPath());
        }
        return timeline;
    }

    /**
     * Rebuilds a timeline from the JSON a draft keeps (see DraftManager); null when it cannot be
     * read.
     */
    public MeicamTimeline recoverTimeline(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MeicamTimeline saved = GsonContext.getInstance().fromJson(json, MeicamTimeline.class);
        if (saved == null) {
            return null;
        }
        return saved.recoverFromDraft(initStreamContext());
    }

    /**
     * The JSON a draft keeps of timeline.
     */
    public String timelineToJson(MeicamTimeline timeline) {
        return GsonContext.getInstance().toJson(timeline);
    }

    /**
     * An empty timeline with one video track, of the given resolution.
     */
    public MeicamTimeline createSingleClipTimelineExt(NvsVideoResolution resolution) {
        MeicamTimeline timeline = new MeicamTimeline.TimelineBuilder(initStreamContext(), 0).setVideoResolution(resolution).build();
        if (timeline != null) {
            timeline.appendVideoTrack();
        }
        return timeline;
    }

    /**
     * A timeline sized after filePath holding only the part trimIn to trimOut of it at speed.
     */
    public MeicamTimeline createSingleClipTimelineExt(String filePath, long trimIn, long trimOut, double speed) {
        MeicamTimeline timeline = createSingleClipTimelineExt(getVideoEditResolution(filePath));
        if (timeline == null) {
            return null;
        }
        MeicamVideoClip clip = timeline.getVideoTrack(0).addVideoClip(filePath, 0, trimIn, trimOut);
        if (clip != null && speed != 1) {
            VideoClipCommand.setSpeed(clip, speed, true);
        }
        return timeline;
    }

    /**
     * The edit resolution for a file: its displayed size scaled so that its short side is the
     * timeline resolution setting, aligned; 9:16 when the file gives no size.
     */
    public static NvsVideoResolution getVideoEditResolution(String filePath) {
        PointF size = TimelineUtil.getFileResolution(filePath);
        int shortSide = CommonData.TIMELINE_RESOLUTION_VALUE > 0 ? CommonData.TIMELINE_RESOLUTION_VALUE : 720;
        if (size.x <= 0 || size.y <= 0) {
            size.set(shortSide, shortSide * 16F / 9F);
        }
        float scale = shortSide / Math.min(size.x, size.y);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = alignedData((int) (size.x * scale), 4);
        resolution.imageHeight = alignedData((int) (size.y * scale), 2);
        resolution.imagePAR = new NvsRational(1, 1);
        return resolution;
    }

    /**
     * data rounded down to a multiple of num.
     */
    public static int alignedData(int data, int num) {
        return data - data % num;
    }

    /**
     * Makes the current timeline's resolution match the setting (a size change of the main clip
     * or of the setting): the short side is set to the timeline resolution value.
     */
    public void checkVideoResolution() {
        if (mCurrentTimeline == null) {
            return;
        }
        NvsVideoResolution resolution = mCurrentTimeline.getVideoResolution();
        int shortSide = CommonData.TIMELINE_RESOLUTION_VALUE;
        if (resolution == null || shortSide <= 0 || Math.min(resolution.imageWidth, resolution.imageHeight) == shortSide) {
            return;
        }
        float scale = shortSide * 1F / Math.min(resolution.imageWidth, resolution.imageHeight);
        resolution.imageWidth = alignedData((int) (resolution.imageWidth * scale), 4);
        resolution.imageHeight = alignedData((int) (resolution.imageHeight * scale), 2);
    }

    public NvsVideoResolution getVideoResolution() {
        return mCurrentTimeline == null ? null : mCurrentTimeline.getVideoResolution();
    }

    /**
     * The compile height for a short side of resolution in the aspect ratio makeRatio (the
     * current timeline's own ratio for 0).
     */
    public int getCustomHeight(int resolution, int makeRatio) {
        if (makeRatio > 0) {
            return TimelineUtil.calculateTimelineSize(makeRatio, resolution).y;
        }
        NvsVideoResolution videoResolution = getVideoResolution();
        if (videoResolution == null || videoResolution.imageWidth <= 0) {
            return resolution;
        }
        if (videoResolution.imageWidth >= videoResolution.imageHeight) {
            return resolution;
        }
        return alignedData((int) (resolution * 1F * videoResolution.imageHeight / videoResolution.imageWidth), 2);
    }

    /**
     * The length of count frames of the current timeline, microseconds.
     */
    public long getDurationByFrame(int count) {
        int fps = CommonData.DEFAULT_TIMELINE_FPS > 0 ? CommonData.DEFAULT_TIMELINE_FPS : 30;
        if (mCurrentTimeline != null && mCurrentTimeline.getVideoFps() != null && mCurrentTimeline.getVideoFps().num > 0) {
            fps = mCurrentTimeline.getVideoFps().num / Math.max(1, mCurrentTimeline.getVideoFps().den);
        }
        return count * 1000000L / fps;
    }

    // ---------------------------------------------------------------- playback

    public boolean connectTimeline(MeicamTimeline timeline, NvsLiveWindowExt liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        return timeline.connectToLiveWindow(initStreamContext(), liveWindow);
    }

    public void setLiveWindrowSize(NvsLiveWindowExt liveWindow) {
        if (liveWindow != null) {
            mLiveWindowSize = new PointF(liveWindow.getWidth(), liveWindow.getHeight());
        }
    }

    public PointF getLiveWindrowSize(NvsLiveWindowExt liveWindow) {
        if (liveWindow != null && liveWindow.getWidth() > 0) {
            mLiveWindowSize = new PointF(liveWindow.getWidth(), liveWindow.getHeight());
        }
        return mLiveWindowSize;
    }

    /**
     * The size a picture of width x height takes when fitted into the live window.
     */
    public PointF getViewSizeInLiveWindow(int width, int height) {
        return getViewSizeInLiveWindow(width * 1F / height);
    }

    /**
     * The size a picture of ratio (width / height) takes when fitted into the live window.
     */
    public PointF getViewSizeInLiveWindow(float ratio) {
        return getViewSizeInSize(mLiveWindowSize, ratio);
    }

    /**
     * The size a picture of ratio (width / height) takes when fitted into size.
     */
    public PointF getViewSizeInSize(PointF size, float ratio) {
        if (size == null || size.x <= 0 || size.y <= 0) {
            return new PointF();
        }
        return TimelineUtil.liteBoxSize(size, ratio);
    }

    public boolean isPlaying() {
        NvsStreamingContext context = getStreamingContext();
        return context != null && context.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }

    public void stop() {
        mPlayMode = PLAY_ONCE;
        NvsStreamingContext context = getStreamingContext();
        if (context != null) {
            context.stop();
        }
    }

    private void playBack(long start, long end) {
        if (mCurrentTimeline == null) {
            return;
        }
        mCurrentTimeline.playBack(initStreamContext(), start, end < 0 ? mCurrentTimeline.getDuration() : end);
    }

    private void play(int mode, long start, long end) {
        initStreamContext();
        if (!mObserving) {
            EngineCallbackManager.get().registerCallbackObserver(mPlayObserver);
            mObserving = true;
        }
        mPlayMode = mode;
        mPlayStart = start;
        mPlayEnd = end;
        playBack(start, end);
    }

    /**
     * Plays the current timeline from start to end (its end for -1).
     */
    public void playVideo(long start, long end) {
        play(PLAY_ONCE, start, end);
    }

    /**
     * Plays start to end over and over until stop.
     */
    public void playVideoLoop(long start, long end) {
        play(PLAY_LOOP, start, end);
    }

    /**
     * Plays start to end once and then returns to start.
     */
    public void playVideoRollBack(long start, long end) {
        play(PLAY_ROLL_BACK, start, end);
    }

    public void playBackTimeline(MeicamTimeline timeline, long start, long end, int flags) {
        if (timeline != null) {
            timeline.playBack(initStreamContext(), start, end, flags);
        }
    }

    /**
     * Plays the transition after clip transitionIndex of a video track: its duration around the
     * clip's out point.
     */
    public void playTransition(int trackIndex, int transitionIndex) {
        MeicamVideoClip clip = getVideoClip(trackIndex, transitionIndex);
        MeicamTransition transition = getTransition(trackIndex, transitionIndex);
        if (clip == null || transition == null) {
            return;
        }
        long half = transition.getDuration() / 2;
        playVideoRollBack(Math.max(0, clip.getOutPoint() - half), clip.getOutPoint() + half);
    }

    public long getCurrentTimelinePosition() {
        return mCurrentTimeline == null ? 0 : mCurrentTimeline.getCurrentPosition();
    }

    public void seekTimeline() {
        seekTimeline(0);
    }

    public void seekTimeline(int flags) {
        seekTimeline(getCurrentTimelinePosition(), flags);
    }

    public void seekTimeline(long timestamp, int flags) {
        seekTimeline(mCurrentTimeline, timestamp, flags);
    }

    public void seekTimeline(MeicamTimeline timeline, long timestamp, int flags) {
        if (timeline != null) {
            timeline.seekTimeline(initStreamContext(), timestamp, flags);
        }
    }

    /**
     * Sets how far a seek may land from the asked time, from the time a pixel of the seek bar
     * stands for (seconds per pixel).
     */
    public void setTimelineScaleForSeek(MeicamTimeline timeline, double secondsPerPixel) {
        if (timeline != null) {
            timeline.setTimelineScaleForSeek(initStreamContext(), secondsPerPixel);
        }
    }

    public Bitmap grabImageFromTimeline(MeicamTimeline timeline, long timestamp, NvsRational proxyScale) {
        return timeline == null ? null : timeline.grabImageFromTimeline(initStreamContext(), timestamp, proxyScale);
    }

    /**
     * Grabs a frame in the background; it arrives through the image grabber callback.
     */
    public void grabImageFromTimelineAsync(MeicamTimeline timeline, long timestamp, NvsRational proxyScale) {
        if (timeline != null) {
            timeline.grabImageFromTimelineAsync(initStreamContext(), timestamp, proxyScale, 0);
        }
    }

    public boolean compileTimeline(MeicamTimeline timeline, long start, long end, String outputPath, int resolutionGrade,
                                   int customHeight, int bitrateGrade, int flags, Hashtable<String, Object> configurations) {
        if (timeline == null) {
            return false;
        }
        return timeline.compileTimeline(initStreamContext(), start, end, outputPath, resolutionGrade, customHeight,
                bitrateGrade, flags, configurations);
    }

    public NvsIconGenerator getIconGenerator() {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
        }
        return mIconGenerator;
    }

    // ---------------------------------------------------------------- models

    /**
     * Loads the AI models (face, segmentation, ...) that the capture effects need; the models are
     * named by the module configuration and loaded by EngineWrap.
     */
    public void initModel(Context context) {
        LogUtils.d("initModel");
    }

    public boolean initFaceModel(Context context, boolean use240, String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initFakeFaceModel(String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initSegmentModel(Context context, String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initHandModel(Context context, String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initEyeballModel(Context context, String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initAvatarModel(Context context, String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initFaceCommonModel(String modelPath) {
        return modelExists(modelPath);
    }

    public boolean initAdvancedBeautyModel(String modelPath) {
        return modelExists(modelPath);
    }

    /**
     * A model loads when its file is there ("assets:/" paths are taken as present).
     */
    private boolean modelExists(String modelPath) {
        if (TextUtils.isEmpty(modelPath)) {
            return false;
        }
        return modelPath.startsWith("assets:/") || new java.io.File(modelPath).exists();
    }

    public void setUseBeautyFaceShape(boolean useBeautyFaceShape) {
        mUseBeautyFaceShape = useBeautyFaceShape;
    }

    // ---------------------------------------------------------------- tracks and clips

    public MeicamVideoTrack appendVideoTrack() {
        return mCurrentTimeline == null ? null : mCurrentTimeline.appendVideoTrack();
    }

    public MeicamVideoTrack getVideoTrack(int trackIndex) {
        return mCurrentTimeline == null ? null : mCurrentTimeline.getVideoTrack(trackIndex);
    }

    public int getVideoTrackCount() {
        return mCurrentTimeline == null ? 0 : mCurrentTimeline.videoTrackCount();
    }

    public long getVideoTrackDuration(int trackIndex) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        return track == null ? 0 : track.getDuration();
    }

    public MeicamVideoClip getVideoClip(int trackIndex, int clipIndex) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(clipIndex);
    }

    /**
     * The clip of a video track that starts at inPoint.
     */
    public MeicamVideoClip getVideoClip(int trackIndex, long inPoint) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null) {
            return null;
        }
        for (int i = 0; i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            if (clip != null && clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    public MeicamVideoClip getLastVideoClip(int trackIndex) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null || track.getClipCount() == 0) {
            return null;
        }
        return track.getVideoClip(track.getClipCount() - 1);
    }

    public MeicamAudioClip getAudioClip(int trackIndex, int clipIndex) {
        if (mCurrentTimeline == null) {
            return null;
        }
        MeicamAudioTrack track = mCurrentTimeline.getAudioTrack(trackIndex);
        return track == null ? null : track.getAudioClip(clipIndex);
    }

    public MeicamTransition getTransition(int trackIndex, int clipIndex) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        return track == null ? null : track.getTransition(clipIndex);
    }

    /**
     * Inserts the media at insertIndex of a video track, one after another; returns the clips
     * added.
     */
    public List<MeicamVideoClip> addVideoClip(int trackIndex, int insertIndex, List<MediaData> mediaList) {
        List<MeicamVideoClip> result = new ArrayList<>();
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null || mediaList == null) {
            return result;
        }
        int index = insertIndex;
        for (MediaData mediaData : mediaList) {
            long trimOut = getMediaDuration(mediaData);
            MeicamVideoClip clip = VideoTrackCommand.addVideoClip(track, mediaData.getPath(), index, 0, trimOut);
            if (clip != null) {
                result.add(clip);
                index++;
            }
        }
        return result;
    }

    /**
     * Puts the media on a (picture in picture) video track at inPoint.
     */
    public MeicamVideoClip addVideoClip(MeicamVideoTrack track, long inPoint, MediaData mediaData) {
        if (track == null || mediaData == null) {
            return null;
        }
        return VideoTrackCommand.addVideoClip(track, mediaData.getPath(), inPoint, 0, getMediaDuration(mediaData));
    }

    /**
     * The length of a file, microseconds: the engine's for a video, the default image length for
     * a picture.
     */
    private long getMediaDuration(MediaData mediaData) {
        NvsStreamingContext context = initStreamContext();
        com.meicam.sdk.NvsAVFileInfo info = context == null ? null : context.getAVFileInfo(mediaData.getPath());
        if (info != null && info.getAVFileType() != com.meicam.sdk.NvsAVFileInfo.AV_FILE_TYPE_IMAGE && info.getDuration() > 0) {
            return info.getDuration();
        }
        return 4000000L;
    }

    /**
     * A copy of clip on track trackIndex: right after it on the main track, at the same in point
     * on a picture in picture track.
     */
    public MeicamVideoClip copyVideoClip(MeicamVideoClip clip, int trackIndex) {
        if (clip == null) {
            return null;
        }
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null) {
            track = appendVideoTrack();
        }
        if (track == null) {
            return null;
        }
        if (trackIndex == 0) {
            return VideoTrackCommand.insertVideoClip(track, (MeicamVideoClip) clip.clone(), clip.getIndex() + 1, clip.getTrimIn(), clip.getTrimOut());
        }
        return VideoTrackCommand.addVideoClip(track, clip, clip.getInPoint(), clip.getTrimIn(), clip.getTrimOut());
    }

    /**
     * The first picture in picture track (1 and up) free from inPoint to outPoint; the next new
     * track's index when none is.
     */
    public int getPipTrackIndex(long inPoint, long outPoint) {
        int count = getVideoTrackCount();
        for (int i = 1; i < count; i++) {
            if (findSuitableEmbedIndex(getVideoTrack(i), inPoint, outPoint) != -1) {
                return i;
            }
        }
        return Math.max(1, count);
    }

    /**
     * The picture in picture track a copy of clip goes to.
     */
    public int getCopyPipTrackIndex(MeicamVideoClip clip) {
        if (clip == null) {
            return -1;
        }
        return getPipTrackIndex(clip.getInPoint(), clip.getOutPoint());
    }

    /**
     * The index a clip from inPoint to outPoint would take on track, or -1 when it overlaps a clip
     * there.
     */
    public int findSuitableEmbedIndex(MeicamVideoTrack track, long inPoint, long outPoint) {
        if (track == null) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            if (clip.getOutPoint() <= inPoint) {
                index = i + 1;
            } else if (clip.getInPoint() < outPoint) {
                return -1;
            }
        }
        return index;
    }

    /**
     * The end of the longest track other than the main track.
     */
    public long getOtherTrackMaxDuration() {
        long max = 0;
        if (mCurrentTimeline == null) {
            return max;
        }
        for (int i = 1; i < mCurrentTimeline.videoTrackCount(); i++) {
            max = Math.max(max, mCurrentTimeline.getVideoTrack(i).getDuration());
        }
        for (int i = 0; i < mCurrentTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack track = mCurrentTimeline.findStickCaptionTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                max = Math.max(max, track.getCaptionStickerClip(j).getOutPoint());
            }
        }
        for (int i = 0; i < mCurrentTimeline.getTimelineFxTrackCount(); i++) {
            MeicamTimelineVideoFxTrack track = mCurrentTimeline.getTimelineFxTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                max = Math.max(max, track.getClip(j).getOutPoint());
            }
        }
        return max;
    }

    /**
     * Trims a main track clip: its trim in (isTrimIn) or trim out is moved so that the clip ends at
     * trimTime on the time line.
     */
    public void changeVideoClipTrim(int clipIndex, long trimTime, boolean isTrimIn) {
        MeicamVideoClip clip = getVideoClip(0, clipIndex);
        if (clip == null) {
            return;
        }
        if (isTrimIn) {
            long trimIn = clip.getTrimIn() + (long) ((trimTime - clip.getInPoint()) * clip.getSpeed());
            VideoClipCommand.setTrimIn(clip, trimIn, true);
        } else {
            long trimOut = clip.getTrimIn() + (long) ((trimTime - clip.getInPoint()) * clip.getSpeed());
            VideoClipCommand.setTrimOut(clip, trimOut, true);
        }
    }

    public void changeNormalSpeed(int trackIndex, MeicamVideoClip clip, float speed, boolean keepAudioPitch) {
        if (clip == null) {
            return;
        }
        long oldOutPoint = clip.getOutPoint();
        VideoClipCommand.setSpeed(clip, speed, keepAudioPitch);
        if (trackIndex == 0) {
            timelineAddOrSubtract(oldOutPoint, oldOutPoint - clip.getOutPoint());
        }
    }

    public void changeCurveSpeed(int trackIndex, MeicamVideoClip clip, String curveSpeed, String speedName) {
        if (clip == null) {
            return;
        }
        long oldOutPoint = clip.getOutPoint();
        VideoClipCommand.setCurveSpeed(clip, curveSpeed, speedName);
        if (trackIndex == 0) {
            timelineAddOrSubtract(oldOutPoint, oldOutPoint - clip.getOutPoint());
        }
    }

    /**
     * Freezes the frame at the play head of clip: the frame becomes an image clip of the default
     * length, in the middle of the clip (split at the play head) or right after it. Returns 1 when
     * done, 0 otherwise.
     */
    public int freezeFrameClip(MeicamVideoClip clip, int trackIndex, boolean addToMiddle) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (clip == null || track == null || mCurrentTimeline == null) {
            return 0;
        }
        long position = getCurrentTimelinePosition();
        Bitmap frame = grabImageFromTimeline(mCurrentTimeline, position, new NvsRational(1, 1));
        if (frame == null) {
            return 0;
        }
        String path = com.veltatix.engine.util.PathUtils.getCoverDir() + java.io.File.separator + "freeze_" + System.currentTimeMillis() + ".png";
        if (!com.blankj.utilcode.util.ImageUtils.save(frame, path, Bitmap.CompressFormat.PNG)) {
            return 0;
        }
        int insertIndex = clip.getIndex() + 1;
        if (addToMiddle) {
            VideoTrackCommand.split(track, clip.getIndex(), position);
        }
        long duration = getDurationByFrame(CommonData.DEFAULT_TIMELINE_FPS > 0 ? CommonData.DEFAULT_TIMELINE_FPS * 3 : 90);
        MeicamVideoClip frozen = VideoTrackCommand.addVideoClip(track, path, insertIndex, 0, duration);
        if (frozen == null) {
            return 0;
        }
        if (trackIndex == 0) {
            timelineAddOrSubtract(frozen.getInPoint(), -duration);
        }
        return 1;
    }

    /**
     * The longest transition after clip clipIndex of the main track: half of the shorter of it
     * and the next clip.
     */
    public long getMaxTransitionDurationByVideoClip(int clipIndex) {
        MeicamVideoClip clip = getVideoClip(0, clipIndex);
        MeicamVideoClip next = getVideoClip(0, clipIndex + 1);
        if (clip == null) {
            return 0;
        }
        long length = clip.getOutPoint() - clip.getInPoint();
        if (next != null) {
            length = Math.min(length, next.getOutPoint() - next.getInPoint());
        }
        return length / 2;
    }

    /**
     * Sets the transition described by transitionInfo (a built-in name or a package id) after
     * clip transitionIndex of the main track, with duration. One without a name or id (the "none"
     * entry) takes the transition there away.
     */
    public MeicamTransition applyTransition(IBaseInfo transitionInfo, int transitionIndex, long duration) {
        MeicamVideoTrack track = getVideoTrack(0);
        if (track == null || transitionInfo == null) {
            return null;
        }
        boolean builtin = transitionInfo.getEffectMode() == com.veltatix.engine.bean.BaseInfo.EFFECT_MODE_BUILTIN;
        String desc = builtin ? transitionInfo.getEffectId() : transitionInfo.getPackageId();
        if (TextUtils.isEmpty(desc)) {
            VideoTrackCommand.removeTransition(track, transitionIndex);
            return null;
        }
        MeicamTransition transition = VideoTrackCommand.buildTransition(track, transitionIndex, builtin ? "builtin" : "package", desc);
        if (transition != null && duration > 0) {
            TransitionCommand.setParam(transition, TransitionCommand.PARAM_DURATION, Math.min(duration, getMaxTransitionDurationByVideoClip(transitionIndex)));
        }
        return transition;
    }

    /**
     * Sets transition after every clip of a video track.
     */
    public boolean applyTransitionToVideoTrack(MeicamTransition transition, int trackIndex) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null || transition == null) {
            return false;
        }
        return VideoTrackCommand.applyTransitionToAll(track, transition);
    }

    /**
     * The animation of a clip, read from its property fx; without one the package ids are empty.
     * Null without a clip.
     */
    public AnimationData getVideoClipAnimation(MeicamVideoClip clip) {
        MeicamVideoFx propertyFx = clip == null ? null : clip.findPropertyVideoFx();
        if (propertyFx == null) {
            return null;
        }
        String packageId = propertyFx.getStringVal("Package Id");
        String package2Id = propertyFx.getStringVal("Package2 Id");
        AnimationData data = new AnimationData();
        data.setPackageID(packageId);
        data.setPackageID2(package2Id);
        data.setIsAnimationIn(propertyFx.getBooleanVal("animation in"));
        data.setInPoint((long) propertyFx.getFloatVal("Package Effect In", 0F));
        data.setOutPoint((long) propertyFx.getFloatVal("Package Effect Out", 0F));
        data.setInPoint2((long) propertyFx.getFloatVal("Package2 Effect In", 0F));
        data.setOutPoint2((long) propertyFx.getFloatVal("Package2 Effect Out", 0F));
        return data;
    }

    /**
     * The fx a mask of clip is set on: its property fx.
     */
    public MeicamVideoFx getMaskTargetFx(MeicamVideoClip clip) {
        return clip == null ? null : clip.findPropertyVideoFx();
    }

    /**
     * The position, scale and rotation of clip from its property fx.
     */
    public Transform getNvsTransform(MeicamVideoClip clip) {
        Transform transform = new Transform();
        MeicamVideoFx fx = getMaskTargetFx(clip);
        if (fx != null) {
            transform.transformX = fx.getFloatVal("Trans X", 0F);
            transform.transformY = fx.getFloatVal("Trans Y", 0F);
            transform.scaleX = fx.getFloatVal("Scale X", 1F);
            transform.scaleY = fx.getFloatVal("Scale Y", 1F);
            transform.rotation = fx.getFloatVal("Rotation", 0F);
        }
        return transform;
    }

    /**
     * The values of the key frame parameters of processor at atTime, to start a new key frame
     * with.
     */
    public static List<MeicamFxParam> getClipParam(KeyFrameProcessor<?> processor, long atTime) {
        List<MeicamFxParam> params = new ArrayList<>();
        if (processor != null) {
            for (MeicamFxParam<?> param : processor.getNearbyKeyFrameParamsAtTime(null, atTime)) {
                params.add(param);
            }
        }
        return params;
    }

    /**
     * Adds a key frame to a caption at atTime (relative to the caption) with its values there.
     */
    public void addClipKeyFrame(MeicamCaptionClip captionClip, long atTime) {
        if (captionClip == null) {
            return;
        }
        KeyFrameProcessor<?> processor = captionClip.keyFrameProcessor();
        processor.addKeyFrame(atTime, getClipParam(processor, atTime));
    }

    /**
     * Moves everything not on the main track that starts at or after point by -duration (a
     * negative duration moves it later), after the main track got shorter by duration there.
     */
    public void timelineAddOrSubtract(long point, long duration) {
        if (mCurrentTimeline == null || duration == 0) {
            return;
        }
        for (int i = 0; i < mCurrentTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack track = mCurrentTimeline.findStickCaptionTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                shift(track.getCaptionStickerClip(j), point, duration);
            }
        }
        for (int i = 0; i < mCurrentTimeline.getTimelineFxTrackCount(); i++) {
            MeicamTimelineVideoFxTrack track = mCurrentTimeline.getTimelineFxTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                shift(track.getClip(j), point, duration);
            }
        }
        for (int i = 0; i < mCurrentTimeline.getFilterAndAdjustTimelineTrackCount(); i++) {
            MeicamTimelineVideoFxTrack track = mCurrentTimeline.getFilterAndAdjustTimelineTrack(i);
            for (int j = 0; track != null && j < track.getFilterAndAdjustClipCount(); j++) {
                shift(track.getFilterAndAdjustClip(j), point, duration);
            }
        }
        for (int i = 1; i < mCurrentTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack track = mCurrentTimeline.getVideoTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                shift(track.getVideoClip(j), point, duration);
            }
        }
        for (int i = 0; i < mCurrentTimeline.getAudioTrackCount(); i++) {
            MeicamAudioTrack track = mCurrentTimeline.getAudioTrack(i);
            int count = track == null ? 0 : track.getClipCount();
            // An audio clip is taken off and put back at its new in point, where its track sorts
            // it in: from the end when it moves later, from the start when earlier, so each moves once.
            // Recordings (type 1) stay where the record panel keeps them, by their in points.
            for (int k = 0; k < count; k++) {
                int j = duration < 0 ? count - 1 - k : k;
                if (track.getAudioClip(j).getInPoint() >= point && track.getAudioClip(j).getAudioType() != 1) {
                    MeicamAudioClip clip = AudioTrackCommand.removeAudioClip(track, j, true);
                    AudioTrackCommand.addAudioClip(track, clip, Math.max(0, clip.getInPoint() - duration), clip.getTrimIn(), clip.getTrimOut());
                }
            }
        }
    }

    private void shift(ClipInfo<?> clip, long point, long duration) {
        if (clip != null && clip.getInPoint() >= point) {
            long length = clip.getOutPoint() - clip.getInPoint();
            long inPoint = Math.max(0, clip.getInPoint() - duration);
            clip.setInPoint(inPoint);
            clip.setOutPoint(inPoint + length);
        }
    }

    /**
     * After a main track clip moved from the range start..middle to middle..end (or back), moves
     * what lies over the two ranges along with them.
     */
    public void timeRangeExchange(long start, long middle, long end) {
        if (mCurrentTimeline == null || start >= middle || middle >= end) {
            return;
        }
        for (int i = 0; i < mCurrentTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack track = mCurrentTimeline.findStickCaptionTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                exchange(track.getCaptionStickerClip(j), start, middle, end);
            }
        }
    }

    private void exchange(ClipInfo<?> clip, long start, long middle, long end) {
        if (clip == null || clip.getInPoint() < start || clip.getInPoint() >= end) {
            return;
        }
        long length = clip.getOutPoint() - clip.getInPoint();
        long inPoint = clip.getInPoint() < middle ? clip.getInPoint() + (end - middle) : clip.getInPoint() - (middle - start);
        clip.setInPoint(inPoint);
        clip.setOutPoint(inPoint + length);
    }

    // ---------------------------------------------------------------- captions, stickers and effects

    public ClipInfo<?> getCaptionStickerData(int trackIndex, long inPoint) {
        MeicamStickerCaptionTrack track = mCurrentTimeline == null ? null : mCurrentTimeline.findStickCaptionTrack(trackIndex);
        for (int i = 0; track != null && i < track.getClipCount(); i++) {
            ClipInfo<?> clip = track.getCaptionStickerClip(i);
            if (clip != null && clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Moves a caption or sticker to sticker caption track trackIndex (made when missing); returns
     * it there.
     */
    public ClipInfo<?> removeAndAddCaptionStickerClip(ClipInfo<?> clip, int trackIndex) {
        if (clip == null || mCurrentTimeline == null) {
            return null;
        }
        MeicamStickerCaptionTrack oldTrack = mCurrentTimeline.findStickCaptionTrack(clip.getTrackIndex());
        MeicamStickerCaptionTrack newTrack = mCurrentTimeline.findStickCaptionTrack(trackIndex);
        if (newTrack == null) {
            newTrack = mCurrentTimeline.addStickCaptionTrack(trackIndex);
        }
        if (oldTrack == null || newTrack == null) {
            return null;
        }
        oldTrack.removeStickerCaptionClip(clip);
        return newTrack.addCaptionStickerClip(clip);
    }

    /**
     * Keeps the clips of a sticker caption track in time order.
     */
    public void sortCaptionStickerClip(int trackIndex) {
        MeicamStickerCaptionTrack track = mCurrentTimeline == null ? null : mCurrentTimeline.findStickCaptionTrack(trackIndex);
        if (track != null) {
            track.sortClip();
        }
    }

    public void removeEmptyStickerCaptionTrackInTheEnd() {
        while (mCurrentTimeline != null && mCurrentTimeline.getStickerCaptionTrackCount() > 0) {
            int last = mCurrentTimeline.getStickerCaptionTrackCount() - 1;
            MeicamStickerCaptionTrack track = mCurrentTimeline.findStickCaptionTrack(last);
            if (track != null && track.getClipCount() > 0) {
                return;
            }
            mCurrentTimeline.removeStickCaptionTrack(last);
        }
    }

    public void removeEmptyTimelineFxTrackInTheEnd() {
        while (mCurrentTimeline != null && mCurrentTimeline.getTimelineFxTrackCount() > 0) {
            int last = mCurrentTimeline.getTimelineFxTrackCount() - 1;
            MeicamTimelineVideoFxTrack track = mCurrentTimeline.getTimelineFxTrack(last);
            if (track != null && track.getClipCount() > 0) {
                return;
            }
            mCurrentTimeline.removeTimelineFxTrack(last);
        }
    }

    public void removeEmptyFilterAndAdjustTrackInTheEnd() {
        while (mCurrentTimeline != null && mCurrentTimeline.getFilterAndAdjustTimelineTrackCount() > 0) {
            int last = mCurrentTimeline.getFilterAndAdjustTimelineTrackCount() - 1;
            MeicamTimelineVideoFxTrack track = mCurrentTimeline.getFilterAndAdjustTimelineTrack(last);
            if (track != null && track.getFilterAndAdjustClipCount() > 0) {
                return;
            }
            mCurrentTimeline.removeFilterAndAdjustTrack(last);
        }
    }

    public void removeEmptyAudioTrackInTheEnd() {
        while (mCurrentTimeline != null && mCurrentTimeline.getAudioTrackCount() > 0) {
            int last = mCurrentTimeline.getAudioTrackCount() - 1;
            MeicamAudioTrack track = mCurrentTimeline.getAudioTrack(last);
            if (track != null && track.getClipCount() > 0) {
                return;
            }
            mCurrentTimeline.removeAudioTrack(last);
        }
    }

    /**
     * The captions of the auto caption tracks.
     */
    public List<ClipInfo<?>> getAllAICaption() {
        List<ClipInfo<?>> result = new ArrayList<>();
        if (mCurrentTimeline == null) {
            return result;
        }
        for (int i = 0; i < mCurrentTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack track = mCurrentTimeline.findStickCaptionTrack(i);
            if (isAutoCaptionTrack(track)) {
                for (int j = 0; j < track.getClipCount(); j++) {
                    result.add(track.getCaptionStickerClip(j));
                }
            }
        }
        return result;
    }

    /**
     * True for a caption on an auto caption track.
     */
    public boolean isAICaption(ClipInfo<?> clip) {
        if (!(clip instanceof MeicamCaptionClip) || mCurrentTimeline == null) {
            return false;
        }
        return isAutoCaptionTrack(mCurrentTimeline.findStickCaptionTrack(clip.getTrackIndex()));
    }

    private boolean isAutoCaptionTrack(MeicamStickerCaptionTrack track) {
        return track != null && "true".equals(String.valueOf(track.getAttachment(ATTACHMENT_AUTO_CAPTION)));
    }

    public MeicamTimelineVideoFxClip getTimelineVideoFxClip(int trackIndex, long inPoint) {
        MeicamTimelineVideoFxTrack track = mCurrentTimeline == null ? null : mCurrentTimeline.getTimelineFxTrack(trackIndex);
        for (int i = 0; track != null && i < track.getClipCount(); i++) {
            MeicamTimelineVideoFxClip clip = track.getClip(i);
            if (clip != null && clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    public MeicamTimelineVideoFilterAndAdjustClip getTimelineFilterAndAdjustClip(int trackIndex, long inPoint) {
        MeicamTimelineVideoFxTrack track = mCurrentTimeline == null ? null : mCurrentTimeline.getFilterAndAdjustTimelineTrack(trackIndex);
        for (int i = 0; track != null && i < track.getFilterAndAdjustClipCount(); i++) {
            MeicamTimelineVideoFilterAndAdjustClip clip = track.getFilterAndAdjustClip(i);
            if (clip != null && clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Moves a timeline effect to timeline fx track trackIndex (made when missing).
     */
    public MeicamTimelineVideoFxClip removeAndAddTimelineClip(MeicamTimelineVideoFxClip clip, int trackIndex) {
        if (clip == null || mCurrentTimeline == null) {
            return null;
        }
        MeicamTimelineVideoFxTrack oldTrack = mCurrentTimeline.getTimelineFxTrack(clip.getTrackIndex());
        MeicamTimelineVideoFxTrack newTrack = mCurrentTimeline.getTimelineFxTrack(trackIndex);
        if (newTrack == null) {
            newTrack = mCurrentTimeline.addTimelineFxTrack(trackIndex);
        }
        if (oldTrack == null || newTrack == null) {
            return null;
        }
        oldTrack.removeClip(clip);
        return newTrack.addFxClip(clip);
    }

    /**
     * Moves a filter or adjustment to filter and adjust track trackIndex (made when missing).
     */
    public MeicamTimelineVideoFilterAndAdjustClip removeAndAddFilterAndAdjustClip(MeicamTimelineVideoFilterAndAdjustClip clip, int trackIndex) {
        if (clip == null || mCurrentTimeline == null) {
            return null;
        }
        MeicamTimelineVideoFxTrack oldTrack = mCurrentTimeline.getFilterAndAdjustTimelineTrack(clip.getTrackIndex());
        MeicamTimelineVideoFxTrack newTrack = mCurrentTimeline.getFilterAndAdjustTimelineTrack(trackIndex);
        if (newTrack == null) {
            newTrack = mCurrentTimeline.addFilterAndAdjustTrack(trackIndex);
        }
        if (oldTrack == null || newTrack == null) {
            return null;
        }
        oldTrack.removeFilterAndAdjustClip(clip);
        return newTrack.addFilterAndAdjustClip(clip);
    }

    /**
     * Puts a filter or adjustment fx (type "builtin" or "package", desc its name or package id)
     * from inPoint for duration on filter and adjust track trackIndex, in a clip of subType.
     */
    public MeicamTimelineVideoFilterAndAdjustClip addFilterAndAdjustTimelineFx(String type, String subType, String desc,
                                                                                int trackIndex, long duration, String tag) {
        if (mCurrentTimeline == null) {
            return null;
        }
        MeicamTimelineVideoFxTrack track = mCurrentTimeline.getFilterAndAdjustTimelineTrack(trackIndex);
        if (track == null) {
            track = mCurrentTimeline.addFilterAndAdjustTrack(trackIndex);
        }
        if (track == null) {
            return null;
        }
        MeicamTimelineVideoFilterAndAdjustClip clip = track.addFilterAndAdjustClip(subType, 0, duration);
        if (clip != null) {
            clip.addAdjustTimelineFx(type, subType, desc, tag);
        }
        return clip;
    }

    public void removeFilterAndAdjustTimelineFx(MeicamTimelineVideoFilterAndAdjustClip clip) {
        if (clip == null || mCurrentTimeline == null) {
            return;
        }
        MeicamTimelineVideoFxTrack track = mCurrentTimeline.getFilterAndAdjustTimelineTrack(clip.getTrackIndex());
        if (track != null) {
            track.removeFilterAndAdjustClip(clip);
        }
    }

    /**
     * Puts a timeline effect (a built-in name or a package) from the play head; preClip, when
     * given, is replaced and its range kept. isProcessPreVideoFx keeps the play head on the old
     * effect's range.
     */
    public MeicamTimelineVideoFxClip addTimelineEffect(IBaseInfo info, MeicamTimelineVideoFxClip preClip, boolean addNewTrack,
                                                       boolean isProcessPreVideoFx) {
        if (mCurrentTimeline == null || info == null) {
            return null;
        }
        long inPoint = preClip != null ? preClip.getInPoint() : getCurrentTimelinePosition();
        long outPoint = preClip != null ? preClip.getOutPoint() : Math.min(mCurrentTimeline.getDuration(), inPoint + CommonData.MAIN_EFFECT_DURATION * 1000L);
        int trackIndex = preClip != null && !addNewTrack ? preClip.getTrackIndex() : getFreeTimelineFxTrackIndex(inPoint, outPoint, addNewTrack);
        MeicamTimelineVideoFxTrack track = mCurrentTimeline.getTimelineFxTrack(trackIndex);
        if (track == null) {
            track = mCurrentTimeline.addTimelineFxTrack(trackIndex);
        }
        if (track == null) {
            return null;
        }
        if (preClip != null) {
            track.removeClip(preClip);
        }
        boolean builtin = info.getEffectMode() == com.veltatix.engine.bean.BaseInfo.EFFECT_MODE_BUILTIN;
        return track.addFxClip(builtin ? "builtin" : "package", inPoint, outPoint - inPoint,
                builtin ? info.getEffectId() : info.getPackageId());
    }

    private int getFreeTimelineFxTrackIndex(long inPoint, long outPoint, boolean addNewTrack) {
        int count = mCurrentTimeline.getTimelineFxTrackCount();
        for (int i = 0; !addNewTrack && i < count; i++) {
            MeicamTimelineVideoFxTrack track = mCurrentTimeline.getTimelineFxTrack(i);
            boolean free = true;
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                MeicamTimelineVideoFxClip clip = track.getClip(j);
                if (clip != null && clip.getInPoint() < outPoint && clip.getOutPoint() > inPoint) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return i;
            }
        }
        return count;
    }

    /**
     * Orders points from left to right.
     */
    public static class PointXComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF first, PointF second) {
            return Float.compare(first.x, second.x);
        }
    }
}
