/*
 * Holds the audio mix for one edit: the chosen music, the volumes of the original sound, the music
 * and a recording, the trim window and looping. Each field has a plain accessor pair, except the
 * record-volume getter, which ties that volume to whether a recording exists.
 */
package com.veltatix.common.model;

import java.io.Serializable;

public class MusicModel implements Serializable {

    private String selectedMusicId;//音乐ID
    private String musicTitle;//音乐别名
    private boolean isOriginalAudio = true;//是否是原音
    private boolean isRecordMode = false;//是否是录制模式

    /**
     * Starting levels are 25 for the original sound and 0 for both music and recording, so a fresh
     * model plays only the original audio.
     */
    private float origVolume = 25.f;//原音音量
    private float musicVolume = 0.f;//音乐音量
    private float recordVolume = 0.f;//录音音量

    private boolean mHasRecord;
    private long trimIn;
    private long trimOut;
    private long mDuration;
    private boolean isLooped = true;

    private String path;

    public String getSelectedMusicId() {
        return selectedMusicId;
    }

    public void setSelectedMusicId(String selectedMusicId) {
        this.selectedMusicId = selectedMusicId;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public boolean isOriginalAudio() {
        return isOriginalAudio;
    }

    public void setOriginalAudio(boolean originalAudio) {
        isOriginalAudio = originalAudio;
    }

    public float getOrigVolume() {
        return origVolume;
    }

    public void setOrigVolume(float origVolume) {
        this.origVolume = origVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    /**
     * The parameter is named musicVolume but is stored only as the recording volume; the
     * musicVolume field is left untouched.
     */
    public void setRecordVolume(float musicVolume) {
        this.recordVolume = musicVolume;
    }

    /**
     * When hasRecord() is false this zeroes the stored field as well as returning 0, so an earlier
     * value is lost: setRecordVolume(40), then a read with no recording, gives 0, and setting
     * hasRecord to true afterwards still reads 0.
     */
    public float getRecordVolume() {
        if (!hasRecord()) {
            recordVolume = 0;
        }
        return recordVolume;
    }

    public boolean isRecordMode() {
        return isRecordMode;
    }


    public void setRecordMode(boolean recordMode) {
        isRecordMode = recordMode;
    }

    public boolean hasRecord() {
        return mHasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.mHasRecord = hasRecord;
    }

    public long getTrimIn() {
        return trimIn;
    }


    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public boolean isLooped() {
        return isLooped;
    }

    public void setLooped(boolean looped) {
        this.isLooped = looped;
    }
}
