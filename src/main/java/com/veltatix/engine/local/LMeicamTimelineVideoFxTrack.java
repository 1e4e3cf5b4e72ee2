package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved form of a timeline fx track: its fx clips, or its filter and adjust clips when it is a
 * filter and adjust track.
 */
public class LMeicamTimelineVideoFxTrack implements Serializable {
    private int mIndex;
    private List<MeicamTimelineVideoFxClip> mClipList = new ArrayList<>();
    private List<MeicamTimelineVideoFilterAndAdjustClip> mFilterAndAdjustClipList = new ArrayList<>();

    public LMeicamTimelineVideoFxTrack(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public List<MeicamTimelineVideoFxClip> getClipList() {
        return mClipList;
    }

    public List<MeicamTimelineVideoFilterAndAdjustClip> getFilterAndAdjustClipList() {
        return mFilterAndAdjustClipList;
    }
}
