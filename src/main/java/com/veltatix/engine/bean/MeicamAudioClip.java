package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioClip;

import java.util.ArrayList;
import java.util.List;

/**
 * A clip of an audio track (music, recording, extracted sound), wrapping the engine clip. Trim,
 * speed and position are set on the engine clip and read back from it. The audio type tells
 * what the clip is (e.g. 1 recording, 3 music) and the draw text is the name shown on it. The
 * sound fades in over its first fade in duration and out over its last fade out duration.
 */
public class MeicamAudioClip extends ClipInfo<NvsAudioClip> {
    private String mFilePath;
    private long mTrimIn;
    private long mTrimOut;
    private long mOriginalDuration;
    private double mSpeed = 1;
    private float mVolume = 1;
    private int mAudioType;
    private String mDrawText;
    private boolean mLooped;
    private long mFadeInDuration;
    private long mFadeOutDuration;
    private List<String> mAudioFxs = new ArrayList<>();

    MeicamAudioClip(NvsAudioClip audioClip, String filePath) {
        super(audioClip, "audio");
        mFilePath = filePath;
        updateInAndOutPoint();
    }

    /** Sets everything this clip holds on a new engine clip of the same file. */
    void bindObject(NvsAudioClip audioClip) {
        setObject(audioClip);
        if (audioClip != null) {
            audioClip.changeSpeed(mSpeed);
            audioClip.setVolumeGain(mVolume, mVolume);
            audioClip.setFadeInDuration(mFadeInDuration);
            audioClip.setFadeOutDuration(mFadeOutDuration);
            for (String fx : mAudioFxs) {
                audioClip.appendFx(fx);
            }
            updateInAndOutPoint();
        }
    }

    /** Reads position, trim and speed back from the engine clip. */
    public void updateInAndOutPoint() {
        if (mObject != null) {
            setIndex(mObject.getIndex());
            inPoint = mObject.getInPoint();
            outPoint = mObject.getOutPoint();
            mTrimIn = mObject.getTrimIn();
            mTrimOut = mObject.getTrimOut();
            mSpeed = mObject.getSpeed();
        }
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public long getTrimIn() {
        return mTrimIn;
    }

    public void setTrimIn(long trimIn, boolean affectSibling) {
        if (mObject != null) {
            mObject.changeTrimInPoint(trimIn, affectSibling);
        }
        mTrimIn = trimIn;
        updateInAndOutPoint();
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public void setTrimOut(long trimOut) {
        setTrimOut(trimOut, true);
    }

    public void setTrimOut(long trimOut, boolean affectSibling) {
        if (mObject != null) {
            mObject.changeTrimOutPoint(trimOut, affectSibling);
        }
        mTrimOut = trimOut;
        updateInAndOutPoint();
    }

    /** Length of the source file. */
    public long getOriginalDuration() {
        return mOriginalDuration;
    }

    public void setOriginalDuration(long originalDuration) {
        mOriginalDuration = originalDuration;
    }

    @Override
    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed, boolean keepAudioPitch) {
        mSpeed = speed;
        if (mObject != null) {
            mObject.changeSpeed(speed, keepAudioPitch);
        }
        updateInAndOutPoint();
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mObject != null) {
            mObject.setVolumeGain(volume, volume);
        }
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public void setFadeInDuration(long duration) {
        mFadeInDuration = duration;
        if (mObject != null) {
            mObject.setFadeInDuration(duration);
        }
    }

    public long getFadeOutDuration() {
        return mFadeOutDuration;
    }

    public void setFadeOutDuration(long duration) {
        mFadeOutDuration = duration;
        if (mObject != null) {
            mObject.setFadeOutDuration(duration);
        }
    }

    public int getAudioType() {
        return mAudioType;
    }

    public void setAudioType(int audioType) {
        mAudioType = audioType;
    }

    public String getDrawText() {
        return mDrawText;
    }

    public void setDrawText(String drawText) {
        mDrawText = drawText;
    }

    /** Whether the music repeats to cover the whole video. */
    public boolean isLooped() {
        return mLooped;
    }

    public void setLooped(boolean looped) {
        mLooped = looped;
    }

    public void addFx(String fxName) {
        mAudioFxs.add(fxName);
        if (mObject != null) {
            mObject.appendFx(fxName);
        }
    }

    public int getAudioFxCount() {
        return mAudioFxs.size();
    }

    /** Takes the fx off the clip and off the engine clip. */
    public void removeAudioFx(int index) {
        if (index >= 0 && index < mAudioFxs.size()) {
            mAudioFxs.remove(index);
            if (mObject != null) {
                mObject.removeFx(index);
            }
        }
    }

    @Override
    public Object clone(boolean hasChangeCreateTag) {
        MeicamAudioClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }
}
