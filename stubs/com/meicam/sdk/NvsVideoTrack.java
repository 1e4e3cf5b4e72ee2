package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): a video track. The clips of the main
 * track follow one another from the start of the timeline; those of the other tracks (picture in
 * picture) sit at their in points.
 */
public class NvsVideoTrack extends NvsTrack {
    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline, true);
    }

    @Override
    NvsClip newClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        return new NvsVideoClip(filePath, fileDuration, trimIn, trimOut, fileDuration == Long.MAX_VALUE
                ? NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE : NvsVideoClip.VIDEO_CLIP_TYPE_AV);
    }

    public NvsVideoClip appendClip(String filePath) {
        return (NvsVideoClip) insert(mClips.size(), makeClip(filePath, 0, -1));
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return (NvsVideoClip) insert(mClips.size(), makeClip(filePath, trimIn, trimOut));
    }

    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        return (NvsVideoClip) insert(clipIndex, makeClip(filePath, 0, -1));
    }

    public NvsVideoClip insertClip(String filePath, long trimIn, long trimOut, int clipIndex) {
        return (NvsVideoClip) insert(clipIndex, makeClip(filePath, trimIn, trimOut));
    }

    /**
     * Puts trimIn..trimOut of the file at a timeline position.
     */
    public NvsVideoClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        return (NvsVideoClip) placeAt(makeClip(filePath, trimIn, trimOut), inPoint);
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        return (NvsVideoClip) clipAt(clipIndex);
    }

    public NvsVideoClip getClipByTimelinePosition(long timelinePos) {
        return (NvsVideoClip) clipAtTime(timelinePos);
    }
}
