package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): a track of a timeline, holding its
 * clips in time order. On the main video track (index 0) the clips follow one another with no gap;
 * on the other video tracks and on audio tracks each clip keeps the in point it was placed at, and
 * a clip inserted by index on such a video track pushes the later clips back by its length.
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
            index = Math.max(0, Math.min(index, mClips.size()));
            if (mContiguous && !isPacked()) {
                NvsClip previous = clipAt(index - 1);
                clip.mInPoint = previous == null ? 0 : previous.getOutPoint();
                shift(index, clip.length());
            }
            mClips.add(index, clip);
            layout();
        }
        return clip;
    }

    /**
     * Puts a clip at a timeline position. The main video track keeps its clips end to end, so
     * there it goes before the first clip that starts at or after inPoint.
     */
    NvsClip placeAt(NvsClip clip, long inPoint) {
        if (clip == null) {
            return null;
        }
        int index = 0;
        while (index < mClips.size() && mClips.get(index).mInPoint < inPoint) {
            index++;
        }
        clip.mInPoint = inPoint;
        mClips.add(index, clip);
        layout();
        return clip;
    }

    /** True for the main video track, whose clips follow one another from the start. */
    boolean isPacked() {
        return mContiguous && getIndex() == 0;
    }

    /** Moves the clips from index on by offset. */
    private void shift(int index, long offset) {
        for (int i = index; i < mClips.size(); i++) {
            mClips.get(i).mInPoint += offset;
        }
    }

    /** Places the clips again after a change: end to end on the main video track, by in point otherwise. */
    void layout() {
        if (isPacked()) {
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
        NvsClip removed = mClips.remove(clipIndex);
        removed.mTrack = null;
        if (mContiguous && !isPacked() && !keepSpace) {
            shift(clipIndex, -removed.length());
        }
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
        if (!isPacked()) {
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
        mClips.add(clipIndex + 1, second);
        layout();
        return true;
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
        if (!isPacked() && !keepSpace) {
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
