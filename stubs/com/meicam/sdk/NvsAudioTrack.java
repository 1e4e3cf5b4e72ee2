package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): an audio track, whose clips sit at the
 * in points they were added at.
 */
public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline, false);
    }

    @Override
    NvsClip newClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        return new NvsAudioClip(filePath, fileDuration, trimIn, trimOut);
    }

    private NvsAudioClip place(NvsClip clip, long inPoint) {
        if (clip == null) {
            return null;
        }
        clip.mInPoint = inPoint;
        return (NvsAudioClip) insert(mClips.size(), clip);
    }

    public NvsAudioClip appendClip(String filePath) {
        return place(makeClip(filePath, 0, -1), getDuration());
    }

    public NvsAudioClip addClip(String filePath, long inPoint) {
        return place(makeClip(filePath, 0, -1), inPoint);
    }

    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        return place(makeClip(filePath, trimIn, trimOut), inPoint);
    }

    public NvsAudioClip getClipByIndex(int clipIndex) {
        return (NvsAudioClip) clipAt(clipIndex);
    }

    public NvsAudioClip getClipByTimelinePosition(long timelinePos) {
        return (NvsAudioClip) clipAtTime(timelinePos);
    }
}
