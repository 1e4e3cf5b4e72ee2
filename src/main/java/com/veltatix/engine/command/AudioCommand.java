package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamAudioClip;

/**
 * Static entry points for editing an audio clip: its speed, trim out and the fields set through
 * setParam (PARAM_*).
 */
public class AudioCommand {
    public static final int PARAM_AUDIO_TYPE = 1;
    public static final int PARAM_DRAW_TEXT = 2;

    /**
     * Sets the audio type (PARAM_AUDIO_TYPE, e.g. 3 for a recording) or the text drawn on the
     * clip (PARAM_DRAW_TEXT).
     */
    public static void setParam(MeicamAudioClip clip, int key, Object value, boolean... needSaveOperate) {
        if (clip == null) {
            return;
        }
        if (key == PARAM_AUDIO_TYPE && value instanceof Number) {
            clip.setAudioType(((Number) value).intValue());
        } else if (key == PARAM_DRAW_TEXT) {
            clip.setDrawText((String) value);
        }
    }

    public static void setSpeed(MeicamAudioClip clip, double speed, boolean keepAudioPitch, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setSpeed(speed, keepAudioPitch);
        }
    }

    public static void setTrimOut(MeicamAudioClip clip, long trimOut, boolean affectSibling, boolean... needSaveOperate) {
        if (clip != null) {
            clip.setTrimOut(trimOut, affectSibling);
        }
    }
}
