/*
 * Collects an audio source description (file path, in/out points, trim range and speed) from a
 * video or audio clip. Static factories build it by chaining the fluent setters, each of which
 * returns this.
 */
package com.veltatix.autocaption.model;

import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamVideoClip;

public class VoiceParam {
    private String path;
    private long inP;
    /**
     * Stays 1.0 unless set; the audio-clip factory never sets it.
     */
    private double speed = 1.0;
    private long outP;
    private long trInP;
    private long trOutP;

    /**
     * Video clips: outP is the out point multiplied by speed and truncated to long, e.g. out point
     * 10000 at speed 1.5 gives 15000. The in point and trims are copied unscaled.
     */
    public static VoiceParam create(MeicamVideoClip mMeicamVideoClip) {
        return new VoiceParam()
                .setPath(mMeicamVideoClip.getFilePath())
                .setInP(mMeicamVideoClip.getInPoint())
                .setOutP(((long) (mMeicamVideoClip.getOutPoint() * mMeicamVideoClip.getSpeed())))
                .setSpeed(mMeicamVideoClip.getSpeed())
                .setTrInP(mMeicamVideoClip.getTrimIn())
                .setTrOutP(mMeicamVideoClip.getTrimOut());
    }
    /**
     * Audio clips: the out point is copied as is, and speed keeps its default of 1.0.
     */
    public static VoiceParam create(MeicamAudioClip mMeicamVideoClip) {
        return new VoiceParam()
                .setPath(mMeicamVideoClip.getFilePath())
                .setInP(mMeicamVideoClip.getInPoint())
                .setOutP((mMeicamVideoClip.getOutPoint()))
                .setTrInP(mMeicamVideoClip.getTrimIn())
                .setTrOutP(mMeicamVideoClip.getTrimOut());
    }

    public String getPath() {
        return path;
    }

    public VoiceParam setPath(String path) {
        this.path = path;
        return this;
    }

    public long getInP() {
        return inP;
    }

    public VoiceParam setInP(long inP) {
        this.inP = inP;
        return this;
    }

    public double getSpeed() {
        return speed;
    }

    public VoiceParam setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public long getOutP() {
        return outP;
    }

    public VoiceParam setOutP(long outP) {
        this.outP = outP;
        return this;
    }

    public long getTrInP() {
        return trInP;
    }

    public VoiceParam setTrInP(long trInP) {
        this.trInP = trInP;
        return this;
    }

    public long getTrOutP() {
        return trOutP;
    }

    public VoiceParam setTrOutP(long trOutP) {
        this.trOutP = trOutP;
        return this;
    }

    @Override
    public String toString() {
        // Speed is not included in this string.
        return "VoiceParam(" +
                "path=" + path +
                ",inP=" + inP +
                ",outP=" + outP +
                ",trInP=" + trInP +
                ",trOutP=" + trOutP +
                ")";
    }
}
