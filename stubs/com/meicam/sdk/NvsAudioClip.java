package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native video SDK (not the real renderer): a clip on an audio track, with the
 * effects appended to it and the lengths of its fade in and fade out.
 */
public class NvsAudioClip extends NvsClip {
    private final List<NvsFx> mFxs = new ArrayList<>();
    private long mFadeInDuration;
    private long mFadeOutDuration;

    NvsAudioClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        super(filePath, fileDuration, trimIn, trimOut);
    }

    public NvsFx appendFx(String fxName) {
        NvsFx fx = new NvsFx(fxName);
        fx.mIndex = mFxs.size();
        mFxs.add(fx);
        return fx;
    }

    public boolean removeFx(int fxIndex) {
        if (fxIndex < 0 || fxIndex >= mFxs.size()) {
            return false;
        }
        mFxs.remove(fxIndex);
        for (int i = 0; i < mFxs.size(); i++) {
            mFxs.get(i).mIndex = i;
        }
        return true;
    }

    public int getFxCount() {
        return mFxs.size();
    }

    public NvsFx getFxByIndex(int index) {
        return index >= 0 && index < mFxs.size() ? mFxs.get(index) : null;
    }

    public void setFadeInDuration(long duration) {
        mFadeInDuration = Math.max(0, duration);
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public void setFadeOutDuration(long duration) {
        mFadeOutDuration = Math.max(0, duration);
    }

    public long getFadeOutDuration() {
        return mFadeOutDuration;
    }
}
