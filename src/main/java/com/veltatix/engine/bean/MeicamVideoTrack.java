package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.local.LMeicamVideoTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A video track of a timeline, wrapping the engine track. Every clip change goes to the engine
 * track first; the model clips are kept in the engine's order and read their positions back from
 * it, so clip count, indexes, durations and trims always match the engine. Transitions are kept by
 * the index of the clip they follow; track fx by their range.
 */
public class MeicamVideoTrack extends TrackInfo<NvsVideoTrack> {
    private List<MeicamVideoClip> mClipList = new ArrayList<>();
    private List<MeicamTransition> mTransitionList = new ArrayList<>();
    private List<MeicamTrackVideoFx> mTrackVideoFxList = new ArrayList<>();
    private boolean mIsMute;

    MeicamVideoTrack(NvsVideoTrack videoTrack, int index) {
        super(videoTrack, index);
    }

    /**
     * Wraps the clips the engine track already holds (a timeline made by the engine).
     */
    void recoverFromTimelineData() {
        mClipList.clear();
        for (int i = 0; i < mObject.getClipCount(); i++) {
            NvsVideoClip nvsClip = mObject.getClipByIndex(i);
            MeicamVideoClip clip = new MeicamVideoClip(nvsClip, nvsClip.getFilePath());
            clip.recoverFromTimelineData(nvsClip);
            mClipList.add(clip);
        }
        refresh();
    }

    @Override
    void setIndex(int index) {
        super.setIndex(index);
        refresh();
    }

    /**
     * Reads every clip's position back from the engine and drops transitions that no longer
     * follow a clip with a next clip.
     */
    private void refresh() {
        for (MeicamVideoClip clip : mClipList) {
            clip.updateInAndOutPoint();
            clip.setTrackIndex(mIndex);
        }
        for (Iterator<MeicamTransition> it = mTransitionList.iterator(); it.hasNext(); ) {
            MeicamTransition transition = it.next();
            if (transition.getIndex() >= mClipList.size() - 1) {
                it.remove();
                mObject.setBuiltinTransition(transition.getIndex(), null);
            }
            transition.setTrackIndex(mIndex);
        }
    }

    private MeicamVideoClip insert(NvsVideoClip nvsClip, String filePath, MeicamVideoClip source) {
        if (nvsClip == null) {
            return null;
        }
        MeicamVideoClip clip;
        if (source != null) {
            clip = (MeicamVideoClip) source.clone(false);
            clip.bindObject(nvsClip);
        } else {
            clip = new MeicamVideoClip(nvsClip, filePath);
        }
        mClipList.add(nvsClip.getIndex(), clip);
        shiftTransitions(nvsClip.getIndex(), 1);
        refresh();
        return clip;
    }

    /** Adds the whole file at the end. */
    public MeicamVideoClip appendVideoClip(String filePath) {
        return insert(mObject.appendClip(filePath), filePath, null);
    }

    public MeicamVideoClip appendVideoClip(String filePath, long trimIn, long trimOut) {
        return insert(mObject.appendClip(filePath, trimIn, trimOut), filePath, null);
    }

    /** Inserts trimIn..trimOut of the file at a clip index. */
    public MeicamVideoClip addVideoClip(String filePath, int insertIndex, long trimIn, long trimOut) {
        return insert(mObject.insertClip(filePath, trimIn, trimOut, insertIndex), filePath, null);
    }

    /**
     * Puts trimIn..trimOut of the file at a timeline position. The main track keeps its clips end
     * to end, so there it goes before the first clip starting at or after inPoint.
     */
    public MeicamVideoClip addVideoClip(String filePath, long inPoint, long trimIn, long trimOut) {
        return insert(mObject.addClip(filePath, inPoint, trimIn, trimOut), filePath, null);
    }

    /**
     * Puts a copy of clip (its fx, speed, volume...) with the given trim at a timeline position.
     */
    public MeicamVideoClip addVideoClip(MeicamVideoClip clip, long inPoint, long trimIn, long trimOut) {
        if (clip == null) {
            return null;
        }
        return insert(mObject.addClip(clip.getFilePath(), inPoint, trimIn, trimOut), clip.getFilePath(), clip);
    }

    public MeicamVideoClip insertVideoClip(MeicamVideoClip clip, int index) {
        return insertVideoClip(clip, index, clip.getTrimIn(), clip.getTrimOut());
    }

    public MeicamVideoClip insertVideoClip(MeicamVideoClip clip, int index, long trimIn, long trimOut) {
        if (clip == null) {
            return null;
        }
        return insert(mObject.insertClip(clip.getFilePath(), trimIn, trimOut, index), clip.getFilePath(), clip);
    }

    /** Takes the clip away; the engine moves the later clips up. Returns the clip taken. */
    public MeicamVideoClip removeVideoClip(int index, boolean keepSpace) {
        if (index < 0 || index >= mClipList.size() || !mObject.removeClip(index, keepSpace)) {
            return null;
        }
        MeicamVideoClip clip = mClipList.remove(index);
        clip.setObject(null);
        removeTransition(index);
        shiftTransitions(index + 1, -1);
        refresh();
        return clip;
    }

    /**
     * Cuts the clip at a timeline position; the second part is a new clip with the same settings.
     * Returns the second part, or null when the point is not inside the clip.
     */
    public MeicamVideoClip splitVideoClip(int index, long splitPoint) {
        MeicamVideoClip clip = getVideoClip(index);
        if (clip == null || !mObject.splitClip(index, splitPoint)) {
            return null;
        }
        MeicamVideoClip second = (MeicamVideoClip) clip.clone(true);
        second.bindObject(mObject.getClipByIndex(index + 1));
        mClipList.add(index + 1, second);
        // The transition after the clip now follows its second part.
        shiftTransitions(index, 1);
        refresh();
        return second;
    }

    /**
     * Joins the clip after index to it (the undo of a split): the first clip takes the second's
     * trim out and the second goes.
     */
    public void mergeVideoClip(int index) {
        MeicamVideoClip first = getVideoClip(index);
        MeicamVideoClip second = getVideoClip(index + 1);
        if (first == null || second == null) {
            return;
        }
        long trimOut = second.getTrimOut();
        // The transition after the second part follows the joined clip again.
        MeicamTransition after = removeTransition(index + 1);
        removeTransition(index);
        removeVideoClip(index + 1, false);
        first.setTrimOut(trimOut, true);
        buildTransition(after, index);
        refresh();
    }

    /**
     * Moves the transitions after the clips from index on by offset clips, on the engine track too.
     */
    private void shiftTransitions(int index, int offset) {
        for (MeicamTransition transition : mTransitionList) {
            if (transition.getIndex() >= index) {
                mObject.setBuiltinTransition(transition.getIndex(), null);
            }
        }
        for (MeicamTransition transition : mTransitionList) {
            if (transition.getIndex() >= index) {
                transition.setIndex(transition.getIndex() + offset);
                mObject.setBuiltinTransition(transition.getIndex(), transition.getDesc());
            }
        }
    }

    public boolean moveClip(int fromIndex, int toIndex) {
        if (!mObject.moveClip(fromIndex, toIndex)) {
            return false;
        }
        mClipList.add(toIndex, mClipList.remove(fromIndex));
        refresh();
        return true;
    }

    /**
     * Appends the main track clips of another timeline (e.g. behind a cover frame).
     */
    public void addTimelineClip(MeicamTimeline timeline) {
        MeicamVideoTrack track = timeline.getVideoTrack(0);
        if (track == null) {
            return;
        }
        for (MeicamVideoClip clip : track.mClipList) {
            insertVideoClip(clip, mClipList.size());
        }
    }

    public int getClipCount() {
        return mObject.getClipCount();
    }

    public long getDuration() {
        return mObject.getDuration();
    }

    public MeicamVideoClip getVideoClip(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index) : null;
    }

    /** The clip that starts at inPoint, null when none does. */
    public MeicamVideoClip getVideoClip(long inPoint) {
        for (MeicamVideoClip clip : mClipList) {
            if (clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    /** The clip playing at a timeline position. */
    public MeicamVideoClip getClipByTimelinePosition(long timelinePos) {
        NvsVideoClip nvsClip = mObject.getClipByTimelinePosition(timelinePos);
        return nvsClip == null ? null : getVideoClip(nvsClip.getIndex());
    }

    /** The clip whose range holds a timeline position. */
    public MeicamVideoClip getVideoClipRange(long timelinePos) {
        return getClipByTimelinePosition(timelinePos);
    }

    /**
     * Sets (or replaces) the transition after the clip at index. Returns null when that clip has
     * no next clip.
     */
    public MeicamTransition buildTransition(int index, String type, String desc) {
        return buildTransition(new MeicamTransition(index, type, desc), index);
    }

    public MeicamTransition buildTransition(MeicamTransition transition, int index) {
        if (transition == null || index < 0 || index >= mClipList.size() - 1) {
            return null;
        }
        removeTransition(index);
        MeicamTransition built = (MeicamTransition) transition.clone();
        built.setIndex(index);
        built.setTrackIndex(mIndex);
        mObject.setBuiltinTransition(index, built.getDesc());
        int position = 0;
        while (position < mTransitionList.size() && mTransitionList.get(position).getIndex() < index) {
            position++;
        }
        mTransitionList.add(position, built);
        return built;
    }

    /** The transition after the clip at index, null when there is none. */
    public MeicamTransition getTransition(int index) {
        for (MeicamTransition transition : mTransitionList) {
            if (transition.getIndex() == index) {
                return transition;
            }
        }
        return null;
    }

    /** The n-th transition of the track, in clip order. */
    public MeicamTransition getTransitionByCollectionIndex(int position) {
        return position >= 0 && position < mTransitionList.size() ? mTransitionList.get(position) : null;
    }

    public int getTransitionCount() {
        return mTransitionList.size();
    }

    public MeicamTransition removeTransition(int index) {
        MeicamTransition transition = getTransition(index);
        if (transition != null) {
            mTransitionList.remove(transition);
            mObject.setBuiltinTransition(index, null);
        }
        return transition;
    }

    public void removeAllTransition() {
        for (MeicamTransition transition : mTransitionList) {
            mObject.setBuiltinTransition(transition.getIndex(), null);
        }
        mTransitionList.clear();
    }

    /** Puts the transition after every clip but the last; false when there is no such clip. */
    public boolean applyTransitionToAll(MeicamTransition transition) {
        if (transition == null || mClipList.size() < 2) {
            return false;
        }
        for (int i = 0; i < mClipList.size() - 1; i++) {
            buildTransition(transition, i);
        }
        return true;
    }

    /**
     * Adds an fx over inPoint..inPoint + duration of the track. A non-empty timelineFxTag binds
     * it to that timeline fx; flags are kept as its "flags" attachment.
     */
    public MeicamTrackVideoFx appendTrackVideoFx(String type, String desc, long inPoint, long duration, int flags, String timelineFxTag) {
        MeicamTrackVideoFx fx = new MeicamTrackVideoFx(type, desc, inPoint, inPoint + duration);
        fx.setAttachment("flags", String.valueOf(flags));
        if (timelineFxTag != null && !timelineFxTag.isEmpty()) {
            fx.addTimelineFxTagSet(timelineFxTag);
        }
        return appendTrackVideoFx(fx);
    }

    public MeicamTrackVideoFx appendTrackVideoFx(MeicamTrackVideoFx fx) {
        if (fx != null) {
            fx.setIndex(mTrackVideoFxList.size());
            mTrackVideoFxList.add(fx);
        }
        return fx;
    }

    /** Takes away the track fx that starts at inPoint and returns it. */
    public MeicamTrackVideoFx removeTrackVideoFx(long inPoint) {
        for (Iterator<MeicamTrackVideoFx> it = mTrackVideoFxList.iterator(); it.hasNext(); ) {
            MeicamTrackVideoFx fx = it.next();
            if (fx.getInPoint() == inPoint) {
                it.remove();
                return fx;
            }
        }
        return null;
    }

    public int getVideoFxCount() {
        return mTrackVideoFxList.size();
    }

    public MeicamTrackVideoFx getVideoFx(int index) {
        return index >= 0 && index < mTrackVideoFxList.size() ? mTrackVideoFxList.get(index) : null;
    }

    /** The track fx whose create tag is createTag. */
    public MeicamTrackVideoFx getVideoFx(String createTag) {
        for (MeicamTrackVideoFx fx : mTrackVideoFxList) {
            if (Objects.equals(createTag, fx.getCreateTag())) {
                return fx;
            }
        }
        return null;
    }

    public boolean isMute() {
        return mIsMute;
    }

    /** Mutes or unmutes the whole track. */
    public void setIsMute(boolean isMute, boolean isLinkAudio) {
        mIsMute = isMute;
        mObject.setVolumeGain(isMute ? 0 : 1, isMute ? 0 : 1);
    }

    /** Mutes or unmutes the track by its clips' volumes. */
    public void setIsMuteByVideoClip(boolean isMute) {
        mIsMute = isMute;
        for (MeicamVideoClip clip : mClipList) {
            clip.setVolume(isMute ? 0 : 1);
        }
    }

    public LMeicamVideoTrack parseToLocalData() {
        LMeicamVideoTrack local = new LMeicamVideoTrack(mIndex, mIsMute);
        for (MeicamVideoClip clip : mClipList) {
            local.getClipList().add((MeicamVideoClip) clip.clone(false));
        }
        for (MeicamTransition transition : mTransitionList) {
            local.getTransitionList().add((MeicamTransition) transition.clone());
        }
        for (MeicamTrackVideoFx fx : mTrackVideoFxList) {
            local.getTrackVideoFxList().add(fx.clone());
        }
        return local;
    }

    /**
     * Puts back the clips, transitions and track fx of a saved track, replacing what the track
     * holds.
     */
    public void recoverFromLocalData(LMeicamVideoTrack local) {
        mObject.removeAllClips();
        mClipList.clear();
        mTransitionList.clear();
        mTrackVideoFxList.clear();
        for (MeicamVideoClip clip : local.getClipList()) {
            insertVideoClip(clip, mClipList.size());
        }
        for (MeicamTransition transition : local.getTransitionList()) {
            buildTransition(transition, transition.getIndex());
        }
        for (MeicamTrackVideoFx fx : local.getTrackVideoFxList()) {
            appendTrackVideoFx(fx.clone());
        }
        mIsMute = local.isMute();
        mObject.setVolumeGain(mIsMute ? 0 : 1, mIsMute ? 0 : 1);
    }
}
