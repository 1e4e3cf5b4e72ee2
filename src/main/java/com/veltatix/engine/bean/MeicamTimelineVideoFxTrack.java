package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.engine.local.LMeicamTimelineVideoFxTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * A track of timeline fx: either effects (fx clips) or, for a filter and adjust track, filter and
 * adjust clips. The engine lays timeline fx straight on the timeline, so the track wraps the
 * engine timeline; clips are kept in time order.
 */
public class MeicamTimelineVideoFxTrack extends TrackInfo<NvsTimeline> {
    private List<MeicamTimelineVideoFxClip> mClipList = new ArrayList<>();
    private List<MeicamTimelineVideoFilterAndAdjustClip> mFilterAndAdjustClipList = new ArrayList<>();

    MeicamTimelineVideoFxTrack(NvsTimeline timeline, int index) {
        super(timeline, index);
    }

    @Override
    void setIndex(int index) {
        super.setIndex(index);
        sort();
    }

    private void sort() {
        mClipList.sort(ClipInfo::compareTo);
        mFilterAndAdjustClipList.sort(ClipInfo::compareTo);
        for (int i = 0; i < mClipList.size(); i++) {
            mClipList.get(i).setIndexes(i, mIndex);
        }
        for (int i = 0; i < mFilterAndAdjustClipList.size(); i++) {
            mFilterAndAdjustClipList.get(i).setIndexes(i, mIndex);
        }
    }

    /** Lays fx desc (builtin name or package id, by type) from inPoint for duration. */
    public MeicamTimelineVideoFxClip addFxClip(String type, long inPoint, long duration, String desc) {
        return add(new MeicamTimelineVideoFxClip(type, desc, inPoint, inPoint + duration));
    }

    /** Lays clip (e.g. one taken off another track) as it is. */
    public MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxClip clip) {
        return clip == null ? null : add(clip);
    }

    /** Lays a copy of clip's values as fx desc from inPoint for duration. */
    public MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxClip clip, long inPoint, long duration, String desc) {
        return addFxClip(clip, inPoint, duration, desc, false);
    }

    public MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxClip clip, long inPoint, long duration, String desc, boolean needCreateTag) {
        if (clip == null) {
            return null;
        }
        MeicamTimelineVideoFxClip copy = (MeicamTimelineVideoFxClip) clip.clone(needCreateTag);
        MeicamTimelineVideoFxClip built = new MeicamTimelineVideoFxClip(copy.isBuildFx() ? "builtin" : "package",
                desc == null ? copy.getDesc() : desc, inPoint, inPoint + duration);
        built.copyValuesFrom(copy);
        return add(built);
    }

    private MeicamTimelineVideoFxClip add(MeicamTimelineVideoFxClip clip) {
        if (!clip.build(mObject)) {
            return null;
        }
        mClipList.add(clip);
        sort();
        return clip;
    }

    /** Takes away the fx clip that starts at inPoint and returns it. */
    public MeicamTimelineVideoFxClip removeClip(long inPoint) {
        for (MeicamTimelineVideoFxClip clip : mClipList) {
            if (clip.getInPoint() == inPoint) {
                removeClip(clip);
                return clip;
            }
        }
        return null;
    }

    public boolean removeClip(MeicamTimelineVideoFxClip clip) {
        if (!mClipList.remove(clip)) {
            return false;
        }
        clip.release();
        sort();
        return true;
    }

    public int getClipCount() {
        return mClipList.size();
    }

    public MeicamTimelineVideoFxClip getClip(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index) : null;
    }

    /** Adds a filter or adjust clip of text over inPoint..outPoint, holding no fx yet. */
    public MeicamTimelineVideoFilterAndAdjustClip addFilterAndAdjustClip(String text, long inPoint, long outPoint) {
        return addFilterAndAdjustClip(new MeicamTimelineVideoFilterAndAdjustClip(text, inPoint, outPoint));
    }

    /** Puts clip (e.g. one taken off another track, or a saved copy) on the track. */
    public MeicamTimelineVideoFilterAndAdjustClip addFilterAndAdjustClip(MeicamTimelineVideoFilterAndAdjustClip clip) {
        if (clip == null) {
            return null;
        }
        clip.build(mObject);
        mFilterAndAdjustClipList.add(clip);
        sort();
        return clip;
    }

    public boolean removeFilterAndAdjustClip(MeicamTimelineVideoFilterAndAdjustClip clip) {
        if (!mFilterAndAdjustClipList.remove(clip)) {
            return false;
        }
        clip.release();
        sort();
        return true;
    }

    public int getFilterAndAdjustClipCount() {
        return mFilterAndAdjustClipList.size();
    }

    public MeicamTimelineVideoFilterAndAdjustClip getFilterAndAdjustClip(int index) {
        return index >= 0 && index < mFilterAndAdjustClipList.size() ? mFilterAndAdjustClipList.get(index) : null;
    }

    /** Takes every clip and its engine fx away. */
    void clear() {
        for (MeicamTimelineVideoFxClip clip : mClipList) {
            clip.release();
        }
        for (MeicamTimelineVideoFilterAndAdjustClip clip : mFilterAndAdjustClipList) {
            clip.release();
        }
        mClipList.clear();
        mFilterAndAdjustClipList.clear();
    }

    public LMeicamTimelineVideoFxTrack parseToLocalData() {
        LMeicamTimelineVideoFxTrack local = new LMeicamTimelineVideoFxTrack(mIndex);
        for (MeicamTimelineVideoFxClip clip : mClipList) {
            local.getClipList().add((MeicamTimelineVideoFxClip) clip.clone(false));
        }
        for (MeicamTimelineVideoFilterAndAdjustClip clip : mFilterAndAdjustClipList) {
            local.getFilterAndAdjustClipList().add((MeicamTimelineVideoFilterAndAdjustClip) clip.clone(false));
        }
        return local;
    }

    /** Replaces the clips of this track by those of a saved track. */
    public void recoverFromLocalData(LMeicamTimelineVideoFxTrack local) {
        clear();
        for (MeicamTimelineVideoFxClip clip : local.getClipList()) {
            add((MeicamTimelineVideoFxClip) clip.clone(false));
        }
        for (MeicamTimelineVideoFilterAndAdjustClip clip : local.getFilterAndAdjustClipList()) {
            addFilterAndAdjustClip((MeicamTimelineVideoFilterAndAdjustClip) clip.clone(false));
        }
    }
}
