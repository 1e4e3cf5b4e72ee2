/*
 * Abstract base for audio editing helpers. Subclasses must implement the recorded-audio and volume
 * operations, while the music, loop, original-sound and effect hooks do nothing by default. The
 * static helpers convert between a UI value, where 100 maps to MAX_VOLUME, and a data value.
 */
package com.veltatix.common.utils;

import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.RecordAudioInfo;

public abstract class AudioHelper {
    /**
     * Non-final and shared by every subclass, so changing it changes both conversions.
     */
    protected static float MAX_VOLUME = 4;

    public AudioHelper() {
    }


    /**
     * For example, 50 from the UI becomes 50 * 4 / 100 = 2.0, and parseValFromData turns 2.0 back
     * into 50.
     */
    public static float parseValFromUI(float val) {
        return val * MAX_VOLUME / 100;
    }


    public static float parseValFromData(float val) {
        return val * 100 / MAX_VOLUME;
    }


    public abstract void addRecordMusic();

    public abstract void addRecordMusic(RecordAudioInfo currentRecordAudioInfo);

    public abstract void removeRecordMusic(RecordAudioInfo info);

    public abstract void changeMusicVolume(float vol);

    public abstract void changeOriginalVolume(float vol);

    public abstract void changeRecordVolume(float vol);

    public void addMusic(MusicInfo info){}

    public void addMusic(MusicInfo info, boolean isOnline){}

    public void cancel(){}

    public void changeLoopState(boolean isLoop) {
    }

    public void changeOriginalChecked(boolean isChecked) {
    }

    public void changeOriginalChecked(boolean isChecked, boolean isScale){}

    public void addAudioFx(String fxPath){}

    public void updateMusic(MusicInfo musicInfo){}

    public void deleteMusic(){}


}
