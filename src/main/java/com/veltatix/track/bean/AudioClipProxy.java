package com.veltatix.track.bean;

import android.text.TextUtils;

import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.command.AudioCommand;
import com.veltatix.engine.command.AudioTrackCommand;

import java.io.File;

/**
 * A clip of an audio track (music, recording, extracted sound) as the tracks show it, of type
 * "audio", its track index that of the audio track. Points, trims, speed and volume are read from
 * the engine clip. An audio clip keeps the in point it was put at, so a new in point takes it off
 * its track and puts it back there, as a drag between tracks does; trims go to the engine clip.
 */
public class AudioClipProxy extends BaseUIClip {
    private MeicamAudioClip mAudioClip;

    /**
     * The clip must not be null.
     */
    public AudioClipProxy(MeicamAudioClip audioClip, int trackIndex) {
        super("audio", trackIndex);
        mAudioClip = audioClip;
    }

    @Override
    public int getClipIndexInTrack() {
        return mAudioClip.getIndex();
    }

    @Override
    public long getInPoint() {
        return mAudioClip.getInPoint();
    }

    /**
     * Puts the clip at inPoint on its track with the same trims; the proxy then wraps the clip put
     * back. Nothing happens when the track or the clip cannot be found.
     */
    @Override
    public void setInPoint(long inPoint) {
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        MeicamAudioTrack track = timeline == null ? null : timeline.getAudioTrack(mAudioClip.getTrackIndex());
        if (track != null && inPoint != mAudioClip.getInPoint()) {
            long oldInPoint = mAudioClip.getInPoint();
            MeicamAudioClip removed = AudioTrackCommand.removeAudioClip(track, mAudioClip.getIndex(), true);
            if (removed != null) {
                MeicamAudioClip added = AudioTrackCommand.addAudioClip(track, removed, inPoint, removed.getTrimIn(), removed.getTrimOut());
                if (added == null) {
                    added = AudioTrackCommand.addAudioClip(track, removed, oldInPoint, removed.getTrimIn(), removed.getTrimOut());
                }
                if (added != null) {
                    mAudioClip = added;
                }
            }
        }
    }

    @Override
    public long getOutPoint() {
        return mAudioClip.getOutPoint();
    }

    @Override
    public long getTrimIn() {
        return mAudioClip.getTrimIn();
    }

    /**
     * The engine clip keeps its in point, so its out point moves with the new trim.
     */
    @Override
    public void setTrimIn(long trimIn) {
        mAudioClip.setTrimIn(trimIn, false);
    }

    @Override
    public long getTrimOut() {
        return mAudioClip.getTrimOut();
    }

    @Override
    public void setTrimOut(long trimOut) {
        AudioCommand.setTrimOut(mAudioClip, trimOut, false);
    }

    @Override
    public long getDuration() {
        return mAudioClip.getOutPoint() - mAudioClip.getInPoint();
    }

    @Override
    public double getSpeed() {
        return mAudioClip.getSpeed();
    }

    @Override
    public float getVolume() {
        return mAudioClip.getVolume();
    }

    /**
     * The audio type of the clip (recording, music...).
     */
    @Override
    public int getSubType() {
        return mAudioClip.getAudioType();
    }

    /**
     * The text drawn on the clip, else the name of its file.
     */
    @Override
    public String getDisplayName() {
        if (!TextUtils.isEmpty(mAudioClip.getDrawText())) {
            return mAudioClip.getDrawText();
        }
        return TextUtils.isEmpty(mAudioClip.getFilePath()) ? "" : new File(mAudioClip.getFilePath()).getName();
    }

    @Override
    public String getFilePath() {
        return mAudioClip.getFilePath();
    }

    @Override
    public String getIconFilePath() {
        return "";
    }

    /**
     * The returned color value is processed internally,
     * And just return a specific color resource
     *
     * @return Valid color resource
     */
    @Override
    public int getBackGroundColor() {
        return R.color.track_background_color_audio;
    }

    @Override
    public float[] getRecordArray() {
        return new float[0];
    }

    @Override
    public long getFadeIn() {
        return mAudioClip.getFadeInDuration();
    }

    @Override
    public long getFadeOut() {
        return mAudioClip.getFadeOutDuration();
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    /**
     * The time line lasts as long as its video tracks, so audio past their end is not heard.
     */
    @Override
    public boolean canExceedLength() {
        return false;
    }
}
