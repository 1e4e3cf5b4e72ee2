package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;

/**
 * Static entry points for adding audio clips to an audio track and removing them.
 */
public class AudioTrackCommand {

    /**
     * Adds the part trimIn to trimOut of the file at inPoint.
     */
    public static MeicamAudioClip addAudioClip(MeicamAudioTrack track, String filePath, long inPoint, long trimIn, long trimOut,
                                               boolean... needSaveOperate) {
        return track == null ? null : track.addAudioClip(filePath, inPoint, trimIn, trimOut);
    }

    /**
     * Adds a copy of clip (e.g. one moved from another track) at inPoint with the given trims.
     */
    public static MeicamAudioClip addAudioClip(MeicamAudioTrack track, MeicamAudioClip clip, long inPoint, long trimIn, long trimOut,
                                               boolean... needSaveOperate) {
        return track == null ? null : track.addAudioClip(clip, inPoint, trimIn, trimOut);
    }

    /**
     * Removes clip index; keepSpace leaves its time empty instead of moving the later clips up.
     */
    public static MeicamAudioClip removeAudioClip(MeicamAudioTrack track, int index, boolean keepSpace, boolean... needSaveOperate) {
        return track == null ? null : track.removeAudioClip(index, keepSpace);
    }
}
