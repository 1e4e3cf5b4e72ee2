/*
 * Lists, for each track of a timeline, the clips that carry audible sound and turns them into
 * VoiceParam records of source path, timeline in and out points, and source trim range. The public
 * entry point picks a track set by type, each collector runs hasVoice on every clip, and the
 * mapper converts the kept clips track by track. Tracks with no voiced clip are left out, so no
 * inner list is empty. getTimeSpace and the range overload work the other way: they find the
 * uncovered spans of a duration and cut clips of later tracks to fit those spans.
 */
package com.veltatix.autocaption.utils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.libbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceParamGetter {

    /**
     * 获取声音参数的 集合
     *
     * @param timeline
     * @param type     0: video    1: audio   other: all
     * @return
     */
    public static List<List<VoiceParam>> getVoiceParamList(MeicamTimeline timeline, int type) {
        // Type 0 collects the main and extra video tracks, 1 the audio tracks, and any other value
        // all three groups.
        List<List<ClipInfo<?>>> clipTracks;
        if (type == 0) {
            clipTracks = getVideoTrackClip(timeline);
        } else if (type == 1) {
            clipTracks = getRecordTrackClip(timeline);
        } else {
            clipTracks = getAllClipTrack(timeline);
        }
        // The result has one inner list per kept track, in the order the collector produced them.
        return getVoiceParamList(clipTracks);
    }


    /**
     * 获取轨道中的属于有声音的剪辑
     *
     * @return
     */
    private static List<List<ClipInfo<?>>> getVideoTrackClip(MeicamTimeline timeline) {
        List<List<ClipInfo<?>>> clipTracks = new ArrayList<>();
        // The main track is added before the others, so when it has sound it is the first inner
        // list.
        List<List<ClipInfo<?>>> mainVideoTrackClipList = getMainVideoTrackClip(timeline);
        if (!CommonUtils.isEmpty(mainVideoTrackClipList)) {
            clipTracks.addAll(mainVideoTrackClipList);
        }
        List<List<ClipInfo<?>>> pipVideoTrackClipList = getPipVideoTrackClip(timeline);
        if (!CommonUtils.isEmpty(pipVideoTrackClipList)) {
            clipTracks.addAll(pipVideoTrackClipList);
        }
        return clipTracks;
    }

    /**
     * 获取轨道中的属于录音的
     *
     * @return
     */
    private static List<List<ClipInfo<?>>> getRecordTrackClip(MeicamTimeline timeline) {
        int audioTrackCount = timeline.getAudioTrackCount();
        List<List<ClipInfo<?>>> clipTracks = new ArrayList<>();
        List<ClipInfo<?>> clipTrack;
        if (audioTrackCount > 0) {
            // Each audio track gets a fresh list, and that list is kept only if at least one of
            // its clips passes hasVoice.
            for (int trackIndex = 0; trackIndex < audioTrackCount; trackIndex++) {
                MeicamAudioTrack audioTrack = timeline.getAudioTrack(trackIndex);
                int clipCount = audioTrack.getClipCount();
                if (clipCount > 0) {
                    clipTrack = new ArrayList<>();
                    for (int clipIndex = 0; clipIndex < clipCount; clipIndex++) {
                        MeicamAudioClip audioClip = audioTrack.getAudioClip(clipIndex);
                        if (hasVoice(audioClip)) {
                            clipTrack.add(audioClip);
                        }
                    }
                    if (!clipTrack.isEmpty()) {
                        clipTracks.add(clipTrack);
                    }
                }

            }
        }
        return clipTracks;
    }

    private static List<List<ClipInfo<?>>> getMainVideoTrackClip(MeicamTimeline timeline) {
        List<List<ClipInfo<?>>> clipTracks = new ArrayList<>();
        List<ClipInfo<?>> clipTrack;
        // The main track is video track 0; it is read with no count check, so the timeline is
        // expected to have at least one video track.
        MeicamVideoTrack mMainVideoTrack = timeline.getVideoTrack(0);
        int clipCount = mMainVideoTrack.getClipCount();
        if (clipCount > 0) {
            clipTrack = new ArrayList<>();
            for (int clipIndex = 0; clipIndex < clipCount; clipIndex++) {
                MeicamVideoClip videoClip = mMainVideoTrack.getVideoClip(clipIndex);
                if (hasVoice(videoClip)) {
                    clipTrack.add(videoClip);
                }
            }

            if (!clipTrack.isEmpty()) {
                clipTracks.add(clipTrack);
            }
        }

        return clipTracks;
    }

    /**
     * A video clip counts only if its file can be read, is of file type 0, has an audio stream and
     * has nonzero volume. An audio clip counts when its volume is nonzero. Clips of any other
     * ClipInfo type count as voiced.
     */
    private static boolean hasVoice(ClipInfo<?> clipInfo) {
        if (clipInfo instanceof MeicamVideoClip) {
            MeicamVideoClip videoClip = (MeicamVideoClip) clipInfo;
            String filePath = videoClip.getFilePath();

            // A path the streaming context cannot describe yields null and is treated as silent.
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);

            if (avFileInfo == null) {
                return false;
            }
            int fileType = avFileInfo.getAVFileType();
            if (fileType == 0) {
                int audioStreamCount = avFileInfo.getAudioStreamCount();
                if (audioStreamCount == 0) {
                    return false;
                }

                float volume = videoClip.getVolume();
                // Only an exact zero volume is treated as muted; any other value, however small,
                // keeps the clip.
                if (volume == 0) {
                    return false;
                }

            } else {
                return false;
            }
        } else if (clipInfo instanceof MeicamAudioClip) {
            float volume = ((MeicamAudioClip) clipInfo).getVolume();
            return volume != 0;
        }
        // Reached by voiced video clips and by clips of other ClipInfo types.
        return true;
    }

    private static List<List<ClipInfo<?>>> getPipVideoTrackClip(MeicamTimeline timeline) {
        int videoTrackCount = timeline.videoTrackCount();
        List<List<ClipInfo<?>>> clipTracks = new ArrayList<>();
        List<ClipInfo<?>> clipTrack;
        if (videoTrackCount > 1) {
            // Starts at 1 because index 0 is the main track, which getMainVideoTrackClip already
            // covers.
            for (int trackIndex = 1; trackIndex < videoTrackCount; trackIndex++) {
                MeicamVideoTrack audioTrack = timeline.getVideoTrack(trackIndex);
                int clipCount = audioTrack.getClipCount();
                if (clipCount > 0) {
                    clipTrack = new ArrayList<>();
                    for (int clipIndex = 0; clipIndex < clipCount; clipIndex++) {
                        MeicamVideoClip videoClip = audioTrack.getVideoClip(clipIndex);
                        if (hasVoice(videoClip)) {
                            clipTrack.add(videoClip);
                        }
                    }
                    if (!clipTrack.isEmpty()) {
                        clipTracks.add(clipTrack);
                    }
                }
            }
        }
        return clipTracks;
    }

    private static List<List<ClipInfo<?>>> getAllClipTrack(MeicamTimeline timeline) {
        List<List<ClipInfo<?>>> allTracks = new ArrayList<>();
        // Output order is main video track, then audio tracks, then the extra video tracks.
        List<List<ClipInfo<?>>> mainVideoTrackClipList = getMainVideoTrackClip(timeline);
        if (!CommonUtils.isEmpty(mainVideoTrackClipList)) {
            allTracks.addAll(mainVideoTrackClipList);
        }
        List<List<ClipInfo<?>>> recordTrackClipList = getRecordTrackClip(timeline);
        if (!CommonUtils.isEmpty(recordTrackClipList)) {
            allTracks.addAll(recordTrackClipList);
        }

        List<List<ClipInfo<?>>> pipVideoTrackClipList = getPipVideoTrackClip(timeline);
        if (!CommonUtils.isEmpty(pipVideoTrackClipList)) {
            allTracks.addAll(pipVideoTrackClipList);
        }
        return allTracks;
    }

    private static List<List<VoiceParam>> getVoiceParamList(List<List<ClipInfo<?>>> clipTracks) {
        if (CommonUtils.isEmpty(clipTracks)) {
            // A null or empty input gives an empty list rather than null.
            return new ArrayList<>(0);
        }
        List<List<VoiceParam>> voiceParams = new ArrayList<>(clipTracks.size());
        List<VoiceParam> voiceParamList;
        for (List<ClipInfo<?>> clipTrack : clipTracks) {
            voiceParamList = new ArrayList<>();
            voiceParams.add(voiceParamList);
            VoiceParam voiceParam;
            for (ClipInfo<?> trackClip : clipTrack) {
                voiceParam = new VoiceParam();
                voiceParam.setPath(trackClip.getFilePath());
                voiceParam.setInP(trackClip.getInPoint());
                voiceParam.setOutP(trackClip.getOutPoint());

                voiceParam.setTrInP(trackClip.getTrimIn());
                // The trim out point is the trim in plus the timeline length scaled by speed. For
                // example, in 1000, out 3000, trim in 500 and speed 1.5 give 500 + 2000 × 1.5 =
                // 3500.
                voiceParam.setTrOutP((long) (trackClip.getTrimIn() + (voiceParam.getOutP() - voiceParam.getInP()) * trackClip.getSpeed()));

                voiceParamList.add(voiceParam);
            }
        }
        return voiceParams;
    }

    /**
     * Builds one flat list in which each track only fills the spans that earlier tracks left
     * uncovered in [0, ranges]. Each clip is clipped to each gap it touches.
     */
    private static List<VoiceParam> getVoiceParamList(List<List<ClipInfo<?>>> clipTracks, long ranges) {
        if (CommonUtils.isEmpty(clipTracks)) {
            return new ArrayList<>();
        }
        List<VoiceParam> voiceParams = new ArrayList<>();

        for (List<ClipInfo<?>> clipTrack : clipTracks) {
            if (CommonUtils.isEmpty(clipTrack)) {
                continue;
            }
            // The gaps are recomputed against all params collected so far, so the first non-empty
            // track sees the whole span (0, ranges).
            List<TimeSpace> timeSpaces = getTimeSpace(voiceParams, ranges);
            for (TimeSpace timeSpace : timeSpaces) {
                for (ClipInfo<?> trackClip : clipTrack) {
                    // Both bounds are inclusive, so a gap that only touches a clip's edge still
                    // counts as overlapping.
                    boolean startIn = timeSpace.inPoint >= trackClip.getInPoint() && timeSpace.inPoint <= trackClip.getOutPoint();
                    boolean endIn = timeSpace.outPoint >= trackClip.getInPoint() && timeSpace.outPoint <= trackClip.getOutPoint();
                    VoiceParam voiceParam = null;
                    // The gap starts inside the clip. The param runs from the gap start to the
                    // earlier of the gap end and the clip end, and the trim points are offset from
                    // the clip's in point by speed.
                    if (startIn) {
                        voiceParam = new VoiceParam();
                        voiceParam.setPath(trackClip.getFilePath());
                        voiceParam.setInP(timeSpace.inPoint);
                        if (!endIn) {
                            voiceParam.setOutP(trackClip.getOutPoint());
                        } else {
                            voiceParam.setOutP(timeSpace.outPoint);
                        }
                        // Example: a clip at 1000–5000 with trim in 200 and speed 2, and a gap at
                        // 3000–4000, give trim 200 + 2000 × 2 = 4200 to 200 + 3000 × 2 = 6200.
                        voiceParam.setTrInP((long) (trackClip.getTrimIn() + (timeSpace.inPoint - trackClip.getInPoint()) * trackClip.getSpeed()));
                        voiceParam.setTrOutP((long) (trackClip.getTrimIn() + (voiceParam.getOutP() - trackClip.getInPoint()) * trackClip.getSpeed()));
                    } else if (endIn) {
                        voiceParam = new VoiceParam();
                        voiceParam.setPath(trackClip.getFilePath());
                        voiceParam.setInP(trackClip.getInPoint());
                        voiceParam.setOutP(timeSpace.outPoint);
                        voiceParam.setTrInP(trackClip.getTrimIn());
                        voiceParam.setTrOutP((long) (trackClip.getTrimIn() + (voiceParam.getOutP() - voiceParam.getInP()) * trackClip.getSpeed()));
                    } else if (timeSpace.inPoint < trackClip.getInPoint() && timeSpace.outPoint > trackClip.getOutPoint()) {
                        voiceParam = new VoiceParam();
                        voiceParam.setPath(trackClip.getFilePath());
                        voiceParam.setInP(trackClip.getInPoint());
                        voiceParam.setOutP(trackClip.getOutPoint());
                        voiceParam.setTrInP(trackClip.getTrimIn());
                        voiceParam.setTrOutP((long) (trackClip.getTrimIn() + (voiceParam.getOutP() - voiceParam.getInP()) * trackClip.getSpeed()));
                    }
                    if (null != voiceParam) {
                        voiceParams.add(voiceParam);
                    }
                }
            }

        }
        return voiceParams;
    }

    /**
     * 获取需要拼装的音频参数
     *
     * @param videoParamList
     * @param duration
     * @return
     */
    public static List<TimeSpace> getTimeSpace(List<VoiceParam> videoParamList, long duration) {
        // With no params, the whole range (0, duration) is one gap.
        List<TimeSpace> timeSpaces = new ArrayList<>();
        if (CommonUtils.isEmpty(videoParamList)) {
            timeSpaces.add(new TimeSpace(0, duration));
            return timeSpaces;
        }

        int size = videoParamList.size();
        VoiceParam current;
        // Only neighbouring entries are compared, so the gaps are right only when the list is
        // ordered by in point. Example: [200–500, 800–1000] with duration 1200 gives (0,200),
        // (500,800), (1000,1200).
        for (int i = 0; i < size; i++) {
            current = videoParamList.get(i);
            if (i == 0) {
                long inP = current.getInP();
                if (inP > 0) {
                    timeSpaces.add(new TimeSpace(0, inP));
                }
            }
            if (i == size - 1) {
                long outP = current.getOutP();
                if (outP < duration) {
                    timeSpaces.add(new TimeSpace(outP, duration));
                }
            }
            if (i + 1 < size) {
                VoiceParam next = videoParamList.get(i + 1);
                // A gap between two entries is added only when the next entry starts after the
                // current one's in point.
                if (next.getInP() > current.getInP()) {
                    timeSpaces.add(new TimeSpace(current.getOutP(), next.getInP()));
                }
            }
        }
        return timeSpaces;
    }

    /**
     * A span from inPoint to outPoint on the timeline. The fields are package-visible and are read
     * directly by the range overload.
     */
    public static class TimeSpace {
        long inPoint;

        long outPoint;

        public TimeSpace(long inPoint, long outPoint) {
            this.inPoint = inPoint;
            this.outPoint = outPoint;
        }
    }
}
