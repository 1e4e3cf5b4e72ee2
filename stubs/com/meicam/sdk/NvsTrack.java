package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): a track of a timeline, holding its
 * clips in time order. On a video track the clips follow one another with no gap; on an audio
 * track each clip keeps the in point it was placed at.
 */
public abstract class NvsTrack extends NvsObject {
    /** Length an image gets on a track when no trim is given. */
    static final long IMAGE_DEFAULT_DURATION = 4000000;

    final NvsTimeline mTimeline;
    final List<NvsClip> mClips = new ArrayList<>();
    private final boolean mContiguous;
    private final Map<Integer, String> mTransitions = new HashMap<>();
    private float mLeftGain = 1f;
    private float mRightGain = 1f;

    NvsTrack(NvsTimeline timeline, boolean contiguous) {
        mTimeline = timeline;
        mContiguous = contiguous;
    }

    abstract NvsClip newClip(String filePath, long fileDuration, long trimIn, long trimOut);

    /**
     * Opens the file and makes a clip of it, of trimIn to trimOut or, when trimOut is negative,
     * of the whole file (an image gets four seconds). A file that cannot be read gives null.
     */
    NvsClip makeClip(String filePath, long trimIn, long trimOut) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        if (info == null) {
            return null;
        }
        boolean image = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE;
        long fileDuration = image ? Long.MAX_VALUE : info.getDuration();
        if (trimOut < 0) {
            trimOut = image ? IMAGE_DEFAULT_DURATION : fileDuration;
        }
        if (trimIn >= fileDuration) {
            return null;
        }
        NvsClip clip = newClip(filePath, fileDuration, trimIn, trimOut);
        clip.mTrack = this;
        return clip;
    }

    NvsClip insert(int index, NvsClip clip) {
        if (clip != null) {
            mClips.add(Math.max(0, Math.min(index, mClips.size())), clip);
            layout();
        }
        return clip;
    }

    /** Places the clips again after a change: end to end on a video track, by in point otherwise. */
    void layout() {
        if (mContiguous) {
            long position = 0;
            for (NvsClip clip : mClips) {
                clip.mInPoint = position;
                position += clip.length();
            }
        } else {
            mClips.sort((a, b) -> Long.compare(a.mInPoint, b.mInPoint));
        }
    }

    public int getIndex() {
        return mTimeline.indexOf(this);
    }

    public int getClipCount() {
        return mClips.size();
    }

    public long getDuration() {
        long duration = 0;
        for (NvsClip clip : mClips) {
            duration = Math.max(duration, clip.getOutPoint());
        }
        return duration;
    }

    NvsClip clipAt(int index) {
        return index >= 0 && index < mClips.size() ? mClips.get(index) : null;
    }

    NvsClip clipAtTime(long timelinePos) {
        for (NvsClip clip : mClips) {
            if (timelinePos >= clip.mInPoint && timelinePos < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipAt(clipIndex) == null) {
            return false;
        }
        mClips.remove(clipIndex).mTrack = null;
        layout();
        return true;
    }

    public boolean removeAllClips() {
        for (NvsClip clip : mClips) {
            clip.mTrack = null;
        }
        mClips.clear();
        mTransitions.clear();
        return true;
    }

    public boolean moveClip(int clipIndex, int destClipIndex) {
        if (clipAt(clipIndex) == null || clipAt(destClipIndex) == null) {
            return false;
        }
        NvsClip clip = mClips.remove(clipIndex);
        if (!mContiguous) {
            clip.mInPoint = mClips.isEmpty() ? 0 : clipAt(Math.min(destClipIndex, mClips.size() - 1)).mInPoint;
        }
        mClips.add(destClipIndex, clip);
        layout();
        return true;
    }

    /**
     * Cuts the clip at a timeline position strictly inside it; the second part follows the first.
     */
    public boolean splitClip(int clipIndex, long splitPoint) {
        NvsClip clip = clipAt(clipIndex);
        if (clip == null || splitPoint <= clip.mInPoint || splitPoint >= clip.getOutPoint()) {
            return false;
        }
        long cut = clip.mTrimIn + Math.round((splitPoint - clip.mInPoint) * clip.mSpeed);
        NvsClip second = clip.copy(cut, clip.mTrimOut);
        second.mInPoint = splitPoint;
        clip.mTrimOut = cut;
        return insert(clipIndex + 1, second) != null;
    }

    /**
     * Takes out what lies between the two timeline positions, cutting the clips it crosses. On an
     * audio track the later clips move up unless keepSpace is set.
     */
    public boolean removeRange(long startTimelinePos, long endTimelinePos, boolean keepSpace) {
        if (endTimelinePos <= startTimelinePos) {
            return false;
        }
        for (long cut : new long[]{startTimelinePos, endTimelinePos}) {
            NvsClip clip = clipAtTime(cut);
            if (clip != null) {
                splitClip(mClips.indexOf(clip), cut);
            }
        }
        // Positions are read before any clip is removed, since removing moves the later clips.
        List<NvsClip> later = new ArrayList<>();
        for (Iterator<NvsClip> it = mClips.iterator(); it.hasNext(); ) {
            NvsClip clip = it.next();
            if (clip.mInPoint >= startTimelinePos && clip.getOutPoint() <= endTimelinePos) {
                it.remove();
                clip.mTrack = null;
            } else if (clip.mInPoint >= endTimelinePos) {
                later.add(clip);
            }
        }
        if (!mContiguous && !keepSpace) {
            for (NvsClip clip : later) {
                clip.mInPoint -= endTimelinePos - startTimelinePos;
            }
        }
        layout();
        return true;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftGain = leftVolumeGain;
        mRightGain = rightVolumeGain;
    }

    /**
     * Sets the transition after the given clip; a null or empty name takes it away.
     */
    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
        if (transitionName == null || transitionName.isEmpty()) {
            mTransitions.remove(srcClipIndex);
        } else {
            mTransitions.put(srcClipIndex, transitionName);
        }
    }
}
