package com.veltatix.engine.bean;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.local.LMeicamVideoTrack;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The edited timeline, wrapping the engine timeline. Video and audio tracks are engine tracks;
 * sticker and caption tracks, timeline fx tracks and filter and adjust tracks are kept here and
 * lay their captions, stickers and fx on the engine timeline. Durations and positions come from
 * the engine. The whole model (without engine objects) is what a draft stores as JSON; {@link
 * #recoverFromDraft} builds a live timeline from a model read back from it.
 */
public class MeicamTimeline extends NvsObject<NvsTimeline> {
    private NvsVideoResolution mVideoResolution;
    private NvsRational mVideoFps;
    private List<MeicamVideoTrack> mVideoTrackList = new ArrayList<>();
    private List<MeicamAudioTrack> mAudioTrackList = new ArrayList<>();
    private List<MeicamStickerCaptionTrack> mStickerCaptionTrackList = new ArrayList<>();
    private List<MeicamTimelineVideoFxTrack> mTimelineFxTrackList = new ArrayList<>();
    private List<MeicamTimelineVideoFxTrack> mFilterAndAdjustTrackList = new ArrayList<>();
    /** Timeline fx outside the tracks (mosaic, blur, segmentation). */
    private List<MeicamTimelineVideoFxClip> mTimelineVideoFxClipList = new ArrayList<>();
    private MeicamTimelineVideoFx mFilterFx;
    private MeicamTheme mMeicamTheme;
    private boolean mAddTitleTheme;
    private long mTitleThemeDuration;
    private MeicamWaterMark mMeicamWaterMark = new MeicamWaterMark();
    private String mCoverImagePath;
    private String mDraftDir;
    private int mMakeRatio;
    private String mTimeEffectId;
    private long mTimeFxPoint;
    private boolean mOriginalVoice = true;
    private LMeicamVideoTrack mBackupVideoTrack;

    MeicamTimeline(NvsTimeline timeline) {
        super(timeline);
        mVideoResolution = timeline.getVideoRes();
        mVideoFps = timeline.getVideoFps();
    }

    /**
     * Builds a live timeline from this model (read from a draft): a new engine timeline of the
     * saved resolution with every track, clip, fx and setting put back. Null when the engine
     * refuses the timeline.
     */
    public MeicamTimeline recoverFromDraft(NvsStreamingContext context) {
        TimelineBuilder builder = new TimelineBuilder(context, 0).setVideoResolution(mVideoResolution);
        builder.mVideoFps = mVideoFps;
        MeicamTimeline timeline = builder.build();
        if (timeline == null) {
            return null;
        }
        for (MeicamVideoTrack track : mVideoTrackList) {
            timeline.appendVideoTrack().recoverFromLocalData(track.parseToLocalData());
        }
        for (MeicamAudioTrack track : mAudioTrackList) {
            MeicamAudioTrack audioTrack = timeline.appendAudioTrack();
            for (MeicamAudioClip clip : track.getClipList()) {
                audioTrack.addAudioClip(clip);
            }
        }
        for (MeicamStickerCaptionTrack track : mStickerCaptionTrackList) {
            timeline.addStickCaptionTrack(timeline.getStickerCaptionTrackCount()).recoverFromLocalData(track.parseToLocalData());
        }
        for (MeicamTimelineVideoFxTrack track : mTimelineFxTrackList) {
            timeline.addTimelineFxTrack(timeline.getTimelineFxTrackCount()).recoverFromLocalData(track.parseToLocalData());
        }
        for (MeicamTimelineVideoFxTrack track : mFilterAndAdjustTrackList) {
            timeline.addFilterAndAdjustTrack(timeline.getFilterAndAdjustTimelineTrackCount()).recoverFromLocalData(track.parseToLocalData());
        }
        for (MeicamTimelineVideoFxClip clip : mTimelineVideoFxClipList) {
            MeicamTimelineVideoFxClip copy = (MeicamTimelineVideoFxClip) clip.clone(false);
            if (copy.build(timeline.mObject)) {
                timeline.mTimelineVideoFxClipList.add(copy);
            }
        }
        timeline.mFilterFx = mFilterFx;
        timeline.mMeicamTheme = mMeicamTheme;
        if (mMeicamTheme != null) {
            timeline.mObject.applyTheme(mMeicamTheme.getThemePackageId());
        }
        timeline.mAddTitleTheme = mAddTitleTheme;
        timeline.mTitleThemeDuration = mTitleThemeDuration;
        timeline.mMeicamWaterMark = mMeicamWaterMark == null ? new MeicamWaterMark() : mMeicamWaterMark;
        timeline.mCoverImagePath = mCoverImagePath;
        timeline.mDraftDir = mDraftDir;
        timeline.mMakeRatio = mMakeRatio;
        timeline.mTimeEffectId = mTimeEffectId;
        timeline.mTimeFxPoint = mTimeFxPoint;
        timeline.mOriginalVoice = mOriginalVoice;
        timeline.mBackupVideoTrack = mBackupVideoTrack;
        timeline.mAttachment.putAll(mAttachment);
        timeline.setCreateTag(getCreateTag());
        return timeline;
    }

    public long getDuration() {
        return mObject.getDuration();
    }

    /** The play position of the timeline in the engine. */
    public long getCurrentPosition() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(mObject);
    }

    public NvsVideoResolution getVideoResolution() {
        return mVideoResolution;
    }

    public NvsRational getVideoFps() {
        return mVideoFps;
    }

    private static <T extends TrackInfo<?>> void renumber(List<T> tracks) {
        for (int i = 0; i < tracks.size(); i++) {
            tracks.get(i).setIndex(i);
        }
    }

    private static <T> T get(List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public MeicamVideoTrack appendVideoTrack() {
        NvsVideoTrack nvsTrack = mObject.appendVideoTrack();
        if (nvsTrack == null) {
            return null;
        }
        MeicamVideoTrack track = new MeicamVideoTrack(nvsTrack, mVideoTrackList.size());
        mVideoTrackList.add(track);
        return track;
    }

    public MeicamVideoTrack getVideoTrack(int index) {
        return get(mVideoTrackList, index);
    }

    public int videoTrackCount() {
        return mVideoTrackList.size();
    }

    public boolean removeVideoTrack(int index) {
        if (get(mVideoTrackList, index) == null || !mObject.removeVideoTrack(index)) {
            return false;
        }
        mVideoTrackList.remove(index);
        renumber(mVideoTrackList);
        return true;
    }

    public MeicamAudioTrack appendAudioTrack() {
        NvsAudioTrack nvsTrack = mObject.appendAudioTrack();
        if (nvsTrack == null) {
            return null;
        }
        MeicamAudioTrack track = new MeicamAudioTrack(nvsTrack, mAudioTrackList.size());
        mAudioTrackList.add(track);
        return track;
    }

    public MeicamAudioTrack getAudioTrack(int index) {
        return get(mAudioTrackList, index);
    }

    public int getAudioTrackCount() {
        return mAudioTrackList.size();
    }

    public boolean removeAudioTrack(int index) {
        if (get(mAudioTrackList, index) == null || !mObject.removeAudioTrack(index)) {
            return false;
        }
        mAudioTrackList.remove(index);
        renumber(mAudioTrackList);
        return true;
    }

    /** Puts a new sticker and caption track at index (the later tracks move down). */
    public MeicamStickerCaptionTrack addStickCaptionTrack(int index) {
        index = Math.max(0, Math.min(index, mStickerCaptionTrackList.size()));
        MeicamStickerCaptionTrack track = new MeicamStickerCaptionTrack(mObject, index);
        mStickerCaptionTrackList.add(index, track);
        renumber(mStickerCaptionTrackList);
        return track;
    }

    public MeicamStickerCaptionTrack findStickCaptionTrack(int index) {
        return get(mStickerCaptionTrackList, index);
    }

    public int getStickerCaptionTrackCount() {
        return mStickerCaptionTrackList.size();
    }

    /** Takes the track and its captions and stickers away. */
    public boolean removeStickCaptionTrack(int index) {
        MeicamStickerCaptionTrack track = get(mStickerCaptionTrackList, index);
        if (track == null) {
            return false;
        }
        while (track.getClipCount() > 0) {
            track.removeStickerCaptionClip(track.getCaptionStickerClip(0));
        }
        mStickerCaptionTrackList.remove(index);
        renumber(mStickerCaptionTrackList);
        return true;
    }

    /** The first caption in time over all sticker and caption tracks. */
    public MeicamCaptionClip getFirstCaption() {
        MeicamCaptionClip first = null;
        for (MeicamStickerCaptionTrack track : mStickerCaptionTrackList) {
            for (int i = 0; i < track.getClipCount(); i++) {
                ClipInfo<?> clip = track.getCaptionStickerClip(i);
                if (clip instanceof MeicamCaptionClip && (first == null || clip.getInPoint() < first.getInPoint())) {
                    first = (MeicamCaptionClip) clip;
                }
            }
        }
        return first;
    }

    private MeicamTimelineVideoFxTrack addFxTrack(List<MeicamTimelineVideoFxTrack> tracks, int index) {
        index = Math.max(0, Math.min(index, tracks.size()));
        MeicamTimelineVideoFxTrack track = new MeicamTimelineVideoFxTrack(mObject, index);
        tracks.add(index, track);
        renumber(tracks);
        return track;
    }

    private boolean removeFxTrack(List<MeicamTimelineVideoFxTrack> tracks, int index) {
        MeicamTimelineVideoFxTrack track = get(tracks, index);
        if (track == null) {
            return false;
        }
        track.clear();
        tracks.remove(index);
        renumber(tracks);
        return true;
    }

    /** Puts a new timeline fx track at index (the later tracks move down). */
    public MeicamTimelineVideoFxTrack addTimelineFxTrack(int index) {
        return addFxTrack(mTimelineFxTrackList, index);
    }

    public MeicamTimelineVideoFxTrack getTimelineFxTrack(int index) {
        return get(mTimelineFxTrackList, index);
    }

    public int getTimelineFxTrackCount() {
        return mTimelineFxTrackList.size();
    }

    public boolean removeTimelineFxTrack(int index) {
        return removeFxTrack(mTimelineFxTrackList, index);
    }

    /** Puts a new filter and adjust track at index (the later tracks move down). */
    public MeicamTimelineVideoFxTrack addFilterAndAdjustTrack(int index) {
        return addFxTrack(mFilterAndAdjustTrackList, index);
    }

    public MeicamTimelineVideoFxTrack getFilterAndAdjustTimelineTrack(int index) {
        return get(mFilterAndAdjustTrackList, index);
    }

    public int getFilterAndAdjustTimelineTrackCount() {
        return mFilterAndAdjustTrackList.size();
    }

    public boolean removeFilterAndAdjustTrack(int index) {
        return removeFxTrack(mFilterAndAdjustTrackList, index);
    }

    /**
     * Lays a timeline fx (type "builtin" or "package") outside the tracks from inPoint for
     * duration.
     */
    public MeicamTimelineVideoFxClip addTimelineVideoFxInClipList(String type, long inPoint, long duration, String desc) {
        MeicamTimelineVideoFxClip clip = new MeicamTimelineVideoFxClip(type, desc, inPoint, inPoint + duration);
        if (!clip.build(mObject)) {
            return null;
        }
        clip.setIndexes(mTimelineVideoFxClipList.size(), -1);
        mTimelineVideoFxClipList.add(clip);
        return clip;
    }

    public MeicamTimelineVideoFxClip getTimelineFxFromClipList(int index) {
        return get(mTimelineVideoFxClipList, index);
    }

    public int getTimelineVideoFxClipCount() {
        return mTimelineVideoFxClipList.size();
    }

    public MeicamTimelineVideoFxClip removeTimelineFxFromClipList(int index) {
        MeicamTimelineVideoFxClip clip = get(mTimelineVideoFxClipList, index);
        if (clip != null) {
            clip.release();
            mTimelineVideoFxClipList.remove(index);
            for (int i = 0; i < mTimelineVideoFxClipList.size(); i++) {
                mTimelineVideoFxClipList.get(i).setIndexes(i, -1);
            }
        }
        return clip;
    }

    /** The filter laid over the whole timeline, null when there is none. */
    public MeicamTimelineVideoFx getFilterFx() {
        return mFilterFx;
    }

    public MeicamTheme getMeicamTheme() {
        return mMeicamTheme;
    }

    /**
     * Applies an installed theme package to the timeline; false (and no change) when the engine
     * refuses it.
     */
    public boolean applyTheme(String themePackageId) {
        if (!mObject.applyTheme(themePackageId)) {
            return false;
        }
        mMeicamTheme = new MeicamTheme(themePackageId);
        return true;
    }

    public void removeTheme() {
        mObject.removeCurrentTheme();
        mMeicamTheme = null;
        mAddTitleTheme = false;
        mTitleThemeDuration = 0;
    }

    /** Silences the theme music. */
    public void setThemeQuiet() {
        mObject.setAttachment("themeMusicVolume", 0f);
    }

    public boolean isAddTitleTheme() {
        return mAddTitleTheme;
    }

    public void setAddTitleTheme(boolean addTitleTheme) {
        mAddTitleTheme = addTitleTheme;
    }

    /** Length of the theme's title part at the start of the timeline. */
    public long getTitleThemeDuration() {
        return mTitleThemeDuration;
    }

    /** The watermark settings; never null, with no file when there is no watermark. */
    public MeicamWaterMark getMeicamWaterMark() {
        return mMeicamWaterMark;
    }

    /**
     * Sets the watermark: image, size and margins in timeline pixels, and the corner it is
     * anchored to. Returns the watermark, null without an image.
     */
    public MeicamWaterMark addWatermark(String filePath, int displayWidth, int displayHeight, int marginX, int marginY, int position) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        mMeicamWaterMark.setWatermarkFilePath(filePath);
        mMeicamWaterMark.setDisplayWidth(displayWidth);
        mMeicamWaterMark.setDisplayHeight(displayHeight);
        mMeicamWaterMark.setMarginX(marginX);
        mMeicamWaterMark.setMarginY(marginY);
        mMeicamWaterMark.setPosition(position);
        mObject.setAttachment("watermark", filePath);
        return mMeicamWaterMark;
    }

    public MeicamWaterMark addWatermark(String filePath, int displayWidth, int displayHeight, int marginX, int marginY) {
        return addWatermark(filePath, displayWidth, displayHeight, marginX, marginY, mMeicamWaterMark.getPosition());
    }

    /** Takes the watermark off the picture; with deleteData its settings go too. */
    public void deleteWatermark(boolean deleteData) {
        mObject.setAttachment("watermark", null);
        if (deleteData) {
            mMeicamWaterMark.clear();
        }
    }

    public String getCoverImagePath() {
        return mCoverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        mCoverImagePath = coverImagePath;
    }

    /** Folder of the draft the timeline was saved to, null when it was never saved. */
    public String getDraftDir() {
        return mDraftDir;
    }

    public void setDraftDir(String draftDir) {
        mDraftDir = draftDir;
    }

    /** The aspect ratio code the video is made in. */
    public int getMakeRatio() {
        return mMakeRatio;
    }

    public void setMakeRatio(int makeRatio) {
        mMakeRatio = makeRatio;
    }

    /** The time effect (reverse, repeat, slow) applied, null when none. */
    public String getTimeEffectId() {
        return mTimeEffectId;
    }

    public void setTimeEffectId(String timeEffectId) {
        mTimeEffectId = timeEffectId;
    }

    public long getTimeFxPoint() {
        return mTimeFxPoint;
    }

    public void setTimeFxPoint(long timeFxPoint) {
        mTimeFxPoint = timeFxPoint;
    }

    public boolean isOriginalVoice() {
        return mOriginalVoice;
    }

    /** Turns the sound of the main track's clips on or off. */
    public void setOriginalVoice(boolean originalVoice) {
        mOriginalVoice = originalVoice;
        MeicamVideoTrack track = getVideoTrack(0);
        if (track != null) {
            track.setIsMute(!originalVoice, false);
        }
    }

    /** Applies the original voice state to every video track (e.g. after a template build). */
    public void changeVideoMuteState() {
        for (MeicamVideoTrack track : mVideoTrackList) {
            track.setIsMute(!mOriginalVoice, false);
        }
    }

    /** The main track as it was before a time effect changed it. */
    public LMeicamVideoTrack getBackOriginalTrack() {
        return mBackupVideoTrack;
    }

    public void setBackupVideoTrack(LMeicamVideoTrack backupVideoTrack) {
        mBackupVideoTrack = backupVideoTrack;
    }

    /** True when a template made its images in sizes of their own (the timeline then has no fixed image size). */
    public boolean isVariantImageSize() {
        return Boolean.TRUE.equals(mObject.getAttachment("variantImageSize"));
    }

    public boolean connectToLiveWindow(NvsStreamingContext context, NvsLiveWindowExt liveWindow) {
        return context.connectTimelineWithLiveWindowExt(mObject, liveWindow);
    }

    public boolean connectToLiveWindow(NvsStreamingContext context, NvsLiveWindow liveWindow) {
        return context.connectTimelineWithLiveWindow(mObject, liveWindow);
    }

    public boolean playBack(NvsStreamingContext context, long startTime, long endTime) {
        return playBack(context, startTime, endTime, 0);
    }

    public boolean playBack(NvsStreamingContext context, long startTime, long endTime, int flags) {
        return context.playbackTimeline(mObject, startTime, endTime, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, flags);
    }

    public boolean seekTimeline(NvsStreamingContext context, long timestamp, int flags) {
        return context.seekTimeline(mObject, timestamp, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, flags);
    }

    /** Scale (seconds per pixel) of the thumbnail strip seeks are made from. */
    public void setTimelineScaleForSeek(NvsStreamingContext context, double scale) {
        mObject.setAttachment("timelineScaleForSeek", scale);
    }

    /**
     * Writes startTime..endTime to outputFilePath. customHeight, when positive, sets the output
     * height; configurations go to the engine as they are.
     */
    public boolean compileTimeline(NvsStreamingContext context, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int customHeight, int videoBitrateGrade, int flags,
                                   Hashtable<String, Object> configurations) {
        if (customHeight > 0) {
            context.setCustomCompileVideoHeight(customHeight);
        }
        context.setCompileConfigurations(configurations);
        return context.compileTimeline(mObject, startTime, endTime, outputFilePath, videoResolutionGrade, videoBitrateGrade, flags);
    }

    public Bitmap grabImageFromTimeline(NvsStreamingContext context, long timestamp, NvsRational proxyScale) {
        return context.grabImageFromTimeline(mObject, timestamp, proxyScale);
    }

    public Bitmap grabImageFromTimeline(NvsStreamingContext context, long timestamp, NvsRational proxyScale, int flags) {
        return context.grabImageFromTimeline(mObject, timestamp, proxyScale, flags);
    }

    public boolean grabImageFromTimelineAsync(NvsStreamingContext context, long timestamp, NvsRational proxyScale, int flags) {
        return context.grabImageFromTimelineAsync(mObject, timestamp, proxyScale, flags);
    }

    public boolean removeTimeline(NvsStreamingContext context) {
        return context.removeTimeline(mObject);
    }

    /** Takes every fx and caption off the engine timeline and drops the tracks. */
    public void release() {
        while (!mStickerCaptionTrackList.isEmpty()) {
            removeStickCaptionTrack(0);
        }
        while (!mTimelineFxTrackList.isEmpty()) {
            removeTimelineFxTrack(0);
        }
        while (!mFilterAndAdjustTrackList.isEmpty()) {
            removeFilterAndAdjustTrack(0);
        }
        while (!mTimelineVideoFxClipList.isEmpty()) {
            removeTimelineFxFromClipList(0);
        }
        mVideoTrackList.clear();
        mAudioTrackList.clear();
    }

    /**
     * Makes timelines: a new engine timeline of a resolution (the frame rate and audio from
     * CommonData), or a model around a timeline the engine made (e.g. from a template).
     */
    public static class TimelineBuilder {
        private final NvsStreamingContext mContext;
        private final int mFlags;
        private NvsVideoResolution mVideoResolution;
        private NvsRational mVideoFps;

        public TimelineBuilder(NvsStreamingContext context, int flags) {
            mContext = context;
            mFlags = flags;
        }

        public TimelineBuilder setVideoResolution(NvsVideoResolution videoResolution) {
            mVideoResolution = videoResolution;
            return this;
        }

        /** A new empty timeline; null without a resolution or when the engine refuses it. */
        public MeicamTimeline build() {
            if (mContext == null || mVideoResolution == null) {
                return null;
            }
            NvsAudioResolution audioResolution = new NvsAudioResolution();
            audioResolution.sampleRate = 44100;
            audioResolution.channelCount = 2;
            NvsTimeline timeline = mContext.createTimeline(mVideoResolution,
                    mVideoFps != null ? mVideoFps : new NvsRational(CommonData.DEFAULT_TIMELINE_FPS, 1),
                    audioResolution, mFlags);
            return timeline == null ? null : new MeicamTimeline(timeline);
        }

        /** Wraps a timeline the engine made, with its tracks, clips and captions. */
        public MeicamTimeline recoverMeicamTimeline(NvsTimeline nvsTimeline) {
            if (nvsTimeline == null) {
                return null;
            }
            MeicamTimeline timeline = new MeicamTimeline(nvsTimeline);
            for (int i = 0; i < nvsTimeline.videoTrackCount(); i++) {
                MeicamVideoTrack track = new MeicamVideoTrack(nvsTimeline.getVideoTrackByIndex(i), i);
                track.recoverFromTimelineData();
                timeline.mVideoTrackList.add(track);
            }
            for (int i = 0; i < nvsTimeline.audioTrackCount(); i++) {
                MeicamAudioTrack track = new MeicamAudioTrack(nvsTimeline.getAudioTrackByIndex(i), i);
                track.recoverFromTimelineData();
                timeline.mAudioTrackList.add(track);
            }
            // The engine's captions (e.g. a template's) go on one caption track.
            NvsTimelineCaption caption = nvsTimeline.getFirstCaption();
            MeicamStickerCaptionTrack captionTrack = caption == null ? null : timeline.addStickCaptionTrack(0);
            for (; caption != null; caption = nvsTimeline.getNextCaption(caption)) {
                captionTrack.addCaptionStickerClip(new MeicamCaptionClip(caption, caption.getText(), caption.getInPoint(),
                        caption.getOutPoint(), null));
            }
            return timeline;
        }
    }
}
