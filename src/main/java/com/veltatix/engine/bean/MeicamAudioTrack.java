package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio track of a timeline, wrapping the engine track. Clips keep the in point they were put
 * at; the model list follows the engine's order (by in point).
 */
public class MeicamAudioTrack extends TrackInfo<NvsAudioTrack> {
    private List<MeicamAudioClip> mClipList = new ArrayList<>();

    MeicamAudioTrack(NvsAudioTrack audioTrack, int index) {
        super(audioTrack, index);
    }

    /**
     * Wraps the clips the engine track already holds (a timeline made by the engine).
     */
    void recoverFromTimelineData() {
        mClipList.clear();
        for (int i = 0; i < mObject.getClipCount(); i++) {
            NvsAudioClip nvsClip = mObject.getClipByIndex(i);
            mClipList.add(new MeicamAudioClip(nvsClip, nvsClip.getFilePath()));
        }
        refresh();
    }

    @Override
    void setIndex(int index) {
        super.setIndex(index);
        refresh();
    }

    private void refresh() {
        mClipList.sort((a, b) -> Integer.compare(a.getObject().getIndex(), b.getObject().getIndex()));
        for (MeicamAudioClip clip : mClipList) {
            clip.updateInAndOutPoint();
            clip.setTrackIndex(mIndex);
        }
    }

    /** Puts trimIn..trimOut of the file at inPoint. */
    public MeicamAudioClip addAudioClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsAudioClip nvsClip = mObject.addClip(filePath, inPoint, trimIn, trimOut);
        if (nvsClip == null) {
            return null;
        }
        MeicamAudioClip clip = new MeicamAudioClip(nvsClip, filePath);
        mClipList.add(clip);
        refresh();
        return clip;
    }

    /** Puts a copy of clip (volume, fx, type...) with its own range back on the track. */
    public MeicamAudioClip addAudioClip(MeicamAudioClip clip) {
        return addAudioClip(clip, clip.getInPoint(), clip.getTrimIn(), clip.getTrimOut());
    }

    public MeicamAudioClip addAudioClip(MeicamAudioClip clip, long inPoint, long trimIn, long trimOut) {
        NvsAudioClip nvsClip = mObject.addClip(clip.getFilePath(), inPoint, trimIn, trimOut);
        if (nvsClip == null) {
            return null;
        }
        MeicamAudioClip copy = (MeicamAudioClip) clip.clone(false);
        copy.bindObject(nvsClip);
        mClipList.add(copy);
        refresh();
        return copy;
    }

    public MeicamAudioClip removeAudioClip(int index, boolean keepSpace) {
        if (index < 0 || index >= mClipList.size() || !mObject.removeClip(index, keepSpace)) {
            return null;
        }
        MeicamAudioClip clip = mClipList.remove(index);
        clip.setObject(null);
        refresh();
        return clip;
    }

    public int getClipCount() {
        return mClipList.size();
    }

    public MeicamAudioClip getAudioClip(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index) : null;
    }

    /** The clip that starts at inPoint, null when none does. */
    public MeicamAudioClip getAudioClip(long inPoint) {
        for (MeicamAudioClip clip : mClipList) {
            if (clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    List<MeicamAudioClip> getClipList() {
        return mClipList;
    }
}
