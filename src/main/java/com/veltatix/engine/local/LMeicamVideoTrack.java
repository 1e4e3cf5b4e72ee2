/*
 * Holder whose index and mute flag are fixed at construction, with no setters, while the three
 * lists start empty and are filled by callers through getters that return the live lists.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamTrackVideoFx;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved form of a video track: its clips (without engine objects) in order, its transitions and
 * track fx, and its mute state.
 */
public class LMeicamVideoTrack implements Serializable {
    private int mIndex;
    private boolean mIsMute;
    /**
     * Serializing this track works only when the clip, transition and track fx classes are
     * Serializable themselves.
     */
    private List<MeicamVideoClip> mClipList = new ArrayList<>();
    private List<MeicamTransition> mTransitionList = new ArrayList<>();
    private List<MeicamTrackVideoFx> mTrackVideoFxList = new ArrayList<>();

    public LMeicamVideoTrack(int index, boolean isMute) {
        mIndex = index;
        mIsMute = isMute;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public List<MeicamVideoClip> getClipList() {
        return mClipList;
    }

    public List<MeicamTransition> getTransitionList() {
        return mTransitionList;
    }

    public List<MeicamTrackVideoFx> getTrackVideoFxList() {
        return mTrackVideoFxList;
    }
}
