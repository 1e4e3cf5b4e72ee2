/*
 * Keeps tracks, captions, stickers and effects in plain Java lists and draws nothing; a theme is
 * only checked against the asset package manager and stored as its id.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native video SDK (not the real renderer): a timeline, holding its video and
 * audio tracks, and its captions, animated stickers and effects in time order. Its duration is
 * that of its longest video track (of its longest audio track when it has no video).
 */
public class NvsTimeline extends NvsObject {
    private final NvsVideoResolution mVideoRes;
    private final NvsRational mVideoFps;
    private final NvsAudioResolution mAudioRes;
    private final List<NvsVideoTrack> mVideoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> mAudioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> mCaptions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> mStickers = new ArrayList<>();
    private final List<NvsTimelineVideoFx> mVideoFxs = new ArrayList<>();
    /** Playback or seek position, kept by the streaming context. */
    long mPosition;
    private String mThemeId;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        mVideoRes = videoRes;
        mVideoFps = videoFps;
        mAudioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() {
        return mVideoRes;
    }

    public NvsRational getVideoFps() {
        return mVideoFps;
    }

    public NvsAudioResolution getAudioRes() {
        return mAudioRes;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsTrack track : mVideoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        if (mVideoTracks.isEmpty()) {
            for (NvsTrack track : mAudioTracks) {
                duration = Math.max(duration, track.getDuration());
            }
        }
        return duration;
    }

    int indexOf(NvsTrack track) {
        return track instanceof NvsVideoTrack ? mVideoTracks.indexOf(track) : mAudioTracks.indexOf(track);
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        mVideoTracks.add(track);
        return track;
    }

    public int videoTrackCount() {
        return mVideoTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < mVideoTracks.size() ? mVideoTracks.get(trackIndex) : null;
    }

    public boolean removeVideoTrack(int trackIndex) {
        if (getVideoTrackByIndex(trackIndex) == null) {
            return false;
        }
        mVideoTracks.remove(trackIndex).removeAllClips();
        return true;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        mAudioTracks.add(track);
        return track;
    }

    public int audioTrackCount() {
        return mAudioTracks.size();
    }

    public NvsAudioTrack getAudioTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < mAudioTracks.size() ? mAudioTracks.get(trackIndex) : null;
    }

    public boolean removeAudioTrack(int trackIndex) {
        if (getAudioTrackByIndex(trackIndex) == null) {
            return false;
        }
        mAudioTracks.remove(trackIndex).removeAllClips();
        return true;
    }

    /** Puts the item after every item that starts no later than it, so the list stays in time order. */
    private static <T extends NvsFx> T addInOrder(List<T> list, T item) {
        int i = 0;
        while (i < list.size() && list.get(i).mInPoint <= item.mInPoint) {
            i++;
        }
        list.add(i, item);
        return item;
    }

    private static <T> T next(List<T> list, T item) {
        int i = list.indexOf(item);
        return i >= 0 && i + 1 < list.size() ? list.get(i + 1) : null;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Removes the item and returns the one that followed it. */
    private static <T> T remove(List<T> list, T item) {
        T following = next(list, item);
        list.remove(item);
        return following;
    }

    public NvsTimelineCaption addCaption(String captionText, long inPoint, long duration, String captionStylePackageId) {
        if (duration <= 0) {
            return null;
        }
        return addInOrder(mCaptions, new NvsTimelineCaption(captionText, inPoint, duration, captionStylePackageId));
    }

    public NvsTimelineCaption getFirstCaption() {
        return first(mCaptions);
    }

    public NvsTimelineCaption getLastCaption() {
        return last(mCaptions);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        return next(mCaptions, caption);
    }

    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        return remove(mCaptions, caption);
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId) {
        if (duration <= 0) {
            return null;
        }
        return addInOrder(mStickers, new NvsTimelineAnimatedSticker(inPoint, duration, animatedStickerPackageId));
    }

    /** A sticker showing the image at customImagePath; the stand-in keeps it as a package sticker. */
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId,
                                                               String customImagePath) {
        return addAnimatedSticker(inPoint, duration, animatedStickerPackageId);
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return first(mStickers);
    }

    public NvsTimelineAnimatedSticker getLastAnimatedSticker() {
        return last(mStickers);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        return next(mStickers, sticker);
    }

    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        return remove(mStickers, sticker);
    }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String videoFxName) {
        return duration <= 0 ? null : addInOrder(mVideoFxs, new NvsTimelineVideoFx(inPoint, duration, videoFxName));
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String videoFxPackageId) {
        // The effect keeps no type, so a packaged effect here cannot be told from a built-in one,
        // while the SDK's timeline effect reports which kind it is.
        return duration <= 0 ? null : addInOrder(mVideoFxs, new NvsTimelineVideoFx(inPoint, duration, videoFxPackageId));
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() {
        return first(mVideoFxs);
    }

    public NvsTimelineVideoFx getNextTimelineVideoFx(NvsTimelineVideoFx videoFx) {
        return next(mVideoFxs, videoFx);
    }

    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx videoFx) {
        return remove(mVideoFxs, videoFx);
    }

    /**
     * Applies an installed theme package to the timeline; false when the package is not installed.
     */
    public boolean applyTheme(String themeId) {
        NvsAssetPackageManager manager = NvsStreamingContext.getInstance().getAssetPackageManager();
        if (manager.getAssetPackageStatus(themeId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_THEME)
                != NvsAssetPackageManager.ASSET_PACKAGE_STATUS_READY) {
            return false;
        }
        mThemeId = themeId;
        return true;
    }

    /**
     * The applied theme's package id, null without a theme.
     */
    public String getCurrentThemeId() {
        return mThemeId;
    }

    public void removeCurrentTheme() {
        mThemeId = null;
    }
}
