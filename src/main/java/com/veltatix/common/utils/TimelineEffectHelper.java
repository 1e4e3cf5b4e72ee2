/*
 * Edits the engine's current timeline in two ways: it places named effects on the timeline effect
 * track at trackIndex, and it rebuilds the main video track for the "repeat" and "slow_motion"
 * time effects. Effect placement finds the clips under a start point, then removes, trims or
 * splits them before adding the new clip and loop-playing it. Each time effect first replaces
 * video track 0 with a fresh track restored from getBackOriginalTrack, so effects never stack. The
 * track is then split, and clips are copied or re-speeded. prepare must run before any edit,
 * because cancel rolls back to the effect-track snapshot and time-effect id and point that prepare
 * stored. currentVideoFxClip is shared by addTimelineEffect, selectClip, changePoint and
 * removeClip.
 */
package com.veltatix.common.utils;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.ClipCommand;
import com.veltatix.engine.command.TimelineCommand;
import com.veltatix.engine.command.TimelineFxCommand;
import com.veltatix.engine.command.TimelineVideoFxTrackCommand;
import com.veltatix.engine.local.LMeicamTimelineVideoFxTrack;
import com.veltatix.engine.local.LMeicamVideoTrack;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineEffectHelper {
    /**
     * Index of the timeline effect track that every lookup uses; nothing shown changes it from 0.
     */
    private int trackIndex = 0;
    /**
     * Length of the slowed region in doSlowMotionTimeline, and the shortest track that effect
     * accepts.
     */
    public static final int TIME_BASE = 1000000;
    private MeicamTimeline meicamTimeline;
    /**
     * Last effect clip added or selected; changePoint and removeClip act on it, and removeClip
     * does not clear it.
     */
    MeicamTimelineVideoFxClip currentVideoFxClip;
    /**
     * Snapshot written by prepare and replayed by cancel; it stays null when no effect track
     * existed at prepare time.
     */
    private LMeicamTimelineVideoFxTrack mLMeicamTimelineVideoFxTrack;
    private String mTimeEffectId;
    private long mTimeEffectPoint;

    public TimelineEffectHelper() {
        // The timeline is read once here, so later edits go to this instance even if the engine's
        // current timeline changes.
        meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();

    }

    public void addTimelineRepeatEffect(long timelineEffectPoint) {
        // Rebuilds track 0 from the original backup before the repeat segment is inserted.
        MeicamVideoTrack videoTrack = recoverTrack();
        doRepeatEffect(videoTrack, timelineEffectPoint);

    }

    /**
     * Undoes any time effect by replacing track 0 with a copy of the backed-up original and
     * clearing the id; the stored time effect point is left as is.
     */
    public static void removeTimeEffect(MeicamTimeline timeline) {
        timeline.removeVideoTrack(0);
        MeicamVideoTrack track = timeline.appendVideoTrack();
        LMeicamVideoTrack originVideo = timeline.getBackOriginalTrack();
        track.recoverFromLocalData(originVideo);
        timeline.setTimeEffectId(null);
    }

    private void doRepeatEffect(MeicamVideoTrack videoTrack, long timelineEffectPoint) {
        if (videoTrack != null) {
            // Point and id are stored on the timeline so that prepare can read them and cancel can
            // reapply the same effect later.
            meicamTimeline.setTimeFxPoint(timelineEffectPoint);
            meicamTimeline.setTimeEffectId("repeat");
            // Restores the original clips a second time, on a track that recoverTrack has already
            // restored.
            tryRecoverTrack(videoTrack);
            doRepeatTimeline(timelineEffectPoint, videoTrack);
            // Loops playback from the effect point to the end of the rebuilt timeline.
            play(timelineEffectPoint, meicamTimeline.getDuration());
        }
    }

    private void tryRecoverTrack(MeicamVideoTrack videoTrack) {
        LMeicamVideoTrack originVideo = meicamTimeline.getBackOriginalTrack();
        videoTrack.recoverFromLocalData(originVideo);
    }

    public void addTimelineSlowEffect(long timelineEffectPoint) {
        MeicamVideoTrack videoTrack = recoverTrack();
        doSlowEffect(timelineEffectPoint, videoTrack);

    }

    private MeicamVideoTrack recoverTrack() {
        // The appended track is filled from the original backup, so the new effect always works on
        // unedited media rather than on a previous time effect.
        meicamTimeline.removeVideoTrack(0);//先删除以前的轨道
        MeicamVideoTrack videoTrack = meicamTimeline.appendVideoTrack();
        tryRecoverTrack(videoTrack);
        return videoTrack;
    }

    private void doSlowEffect(long timelineEffectPoint, MeicamVideoTrack videoTrack) {
        if (videoTrack != null) {
            meicamTimeline.setTimeFxPoint(timelineEffectPoint);
            meicamTimeline.setTimeEffectId("slow_motion");
            // The speed changes run only when the track exists, and the playback loop follows the
            // point chosen by the caller.
            doSlowMotionTimeline(timelineEffectPoint, videoTrack);
            play(timelineEffectPoint, meicamTimeline.getDuration());
        }
    }


    /**
     * Adds an effect clip at start and returns it, or returns null when no effect track can be had
     * or the free span is shorter than CommonData.MAIN_EFFECT_DURATION. isChecked[0] is set to
     * true only when trySplitter replaced an existing clip. With trySplitter the new clip takes
     * over the span of the clip under start, or the gap up to the next clip. Without it, the new
     * clip overwrites any clips it covers.
     */
    public MeicamTimelineVideoFxClip addTimelineEffect(IBaseInfo effect, long start, final long defaultDuration, long recomDuration, boolean[] isChecked, boolean trySplitter) {
        seek(start);
        // A builtin effect is identified by its effect id and a packaged one by its package id;
        // this string becomes the clip description.
        String type = effect.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN ? "builtin" : "package";
        String description = effect.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN ? effect.getEffectId() : effect.getPackageId();
        long duration;
        MeicamTimelineVideoFxTrack timelineFxTrack = meicamTimeline.getTimelineFxTrack(trackIndex);
        if (timelineFxTrack == null) {
            timelineFxTrack = TimelineCommand.addTimelineFxTrack(meicamTimeline, trackIndex);
        }
        if (timelineFxTrack == null) {
            return null;
        }
        // On an empty track the effect always starts at 0 and keeps recomDuration; otherwise
        // recomDuration is replaced by defaultDuration.
        if (timelineFxTrack.getClipCount() <= 0) {
            start = 0;
        } else {
            recomDuration = defaultDuration;
        }
        if (trySplitter) {
            MeicamTimelineVideoFxClip selectFxClip = findClip(timelineFxTrack, start);
            // The replaced clip's in and out points are read after the removal, so its span is
            // reused exactly.
            if (selectFxClip != null && TimelineVideoFxTrackCommand.removeClip(timelineFxTrack, selectFxClip)) {
                isChecked[0] = true;
                start = selectFxClip.getInPoint();
                duration = selectFxClip.getOutPoint() - start;
            } else {
                duration = -1;
            }
            // -1 marks the case where no clip was replaced; the length is then capped by the next
            // clip's start or by the timeline end.
            if (duration < 0) {
                duration = getEffectDuration(meicamTimeline, timelineFxTrack, start, recomDuration);
            }

            if (duration < CommonData.MAIN_EFFECT_DURATION) {
                return null;    //区域太短
            }
        } else {
            // In overwrite mode only the timeline end caps the length, since overlapping clips are
            // cut below.
            duration = getEffectDurationExt(meicamTimeline, timelineFxTrack, start, recomDuration);
            if (duration < CommonData.MAIN_EFFECT_DURATION) {
                return null;    //区域太短
            }

            ArrayList<MeicamTimelineVideoFxClip> fxClips = getFxClipRange(start, duration, timelineFxTrack);
            int count = fxClips.size();
            // Example: clips [0,2], [2,4] and [4,8], with start 1 and recomDuration 4. [2,4] is
            // removed, [0,2] is cut to end at 1, and the last clip starts at 5. Middle clips are
            // removed from the back.
            if (count >= 2) {
                MeicamTimelineVideoFxClip fxClip = fxClips.get(0);
                int i = count - 2;
                while (i >= 1) {
                    //删除中间覆盖的
                    TimelineVideoFxTrackCommand.removeClip(timelineFxTrack, fxClips.get(i));
                    i--;
                }
                cutAt(timelineFxTrack, fxClip, start);
                ClipCommand.setInPoint(fxClips.get(count - 1), start + recomDuration);
            } else if (count > 0) {//需要拆分成两段
                MeicamTimelineVideoFxClip fxClip = fxClips.get(0);
                long fxClipDuration = fxClip.getOutPoint() - fxClip.getInPoint();
                long headDuration = start - fxClip.getInPoint();
                cutAt(timelineFxTrack, fxClip, start);
                long tailDuration = fxClipDuration - recomDuration - headDuration;
                if (tailDuration > 0) {
                    TimelineVideoFxTrackCommand.addFxClip(timelineFxTrack, type, start + recomDuration, tailDuration, fxClip.getDesc());
                }
            }
        }

        // The new clip is added last, into the gap that the steps above opened.
        MeicamTimelineVideoFxClip videoFxClip = TimelineVideoFxTrackCommand.addFxClip(timelineFxTrack, type, start, duration, description);
        if (videoFxClip != null) {
            TimelineFxCommand.setDisplayName(videoFxClip, effect.getName());
            // Loops playback over just the new clip so the effect can be previewed.
            play(start, videoFxClip.getOutPoint());
        }
        currentVideoFxClip = videoFxClip;
        return videoFxClip;
    }

    /**
     * Ends clip at start. A clip that starts at start or later would keep no length, so it is
     * taken off the track instead, as a recorded step that undo lays back whole.
     */
    private static void cutAt(MeicamTimelineVideoFxTrack timelineFxTrack, MeicamTimelineVideoFxClip clip, long start) {
        if (clip.getInPoint() >= start) {
            TimelineVideoFxTrackCommand.removeClip(timelineFxTrack, clip);
        } else {
            ClipCommand.setOutPoint(clip, start);
        }
    }

    /**
     * Moves the current clip to new points and loops over them; does nothing when no clip is
     * current. The out point is set before the in point.
     */
    public void changePoint(long inPoint, long outPoint) {
        if (currentVideoFxClip != null) {
            ClipCommand.setOutPoint(currentVideoFxClip, outPoint);
            ClipCommand.setInPoint(currentVideoFxClip, inPoint);
            play(inPoint, outPoint);
        }

    }

    /**
     * Makes the clip under start current, or clears the selection when the track or such a clip is
     * missing.
     */
    public void selectClip(long start) {
        MeicamTimelineVideoFxTrack videoTrackFx = meicamTimeline.getTimelineFxTrack(trackIndex);
        if (videoTrackFx == null) {
            currentVideoFxClip = null;
            return;
        }
        currentVideoFxClip = findClip(videoTrackFx, start);
    }

    public MeicamTimelineVideoFxClip getCurrentVideoFxClip() {
        return currentVideoFxClip;
    }

    public void setCurrentVideoFxClip(MeicamTimelineVideoFxClip emptyClip) {
        currentVideoFxClip = emptyClip;
    }

    /**
     * Removes the current clip from the effect track through the command layer; the field still
     * refers to it afterwards.
     */
    public void removeClip() {
        if (currentVideoFxClip == null) {
            return;
        }
        MeicamTimelineVideoFxTrack timelineFxTrack = meicamTimeline.getTimelineFxTrack(trackIndex);
        if (timelineFxTrack != null) {
            TimelineVideoFxTrackCommand.removeClip(timelineFxTrack, currentVideoFxClip);
        }
    }


    /**
     * Intervals are half-open, so a clip ending exactly at start is not found. The lowest-index
     * match wins, and null means a gap.
     */
    private MeicamTimelineVideoFxClip findClip(MeicamTimelineVideoFxTrack timelineFxTrack, long start) {
        int count = timelineFxTrack.getClipCount();
        for (int i = 0; i < count; i++) {
            MeicamTimelineVideoFxClip clip = timelineFxTrack.getClip(i);
            if (start >= clip.getInPoint() && start < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Takes the last clip that starts at or before start, and lets the next clip's in point (or
     * the timeline end) cap the length. Example: clips [0,2] and [5,7], start 3, duration 4; end
     * is capped to 5, giving 2. This assumes the clips are ordered by in point.
     */
    private long getEffectDuration(MeicamTimeline timeline, MeicamTimelineVideoFxTrack videoTrackTimelineFx, long start, long duration) {
        int count = videoTrackTimelineFx.getClipCount();
        if (count <= 0) {
            return duration;
        }

        //查找起点
        int index = -1;
        for (int i = 0; i < count; i++) {
            MeicamTimelineVideoFxClip videoFxClip = videoTrackTimelineFx.getClip(i);
            if (videoFxClip.getInPoint() <= start) {
                index = i;
            }
        }

        //查找下一个特效
        MeicamTimelineVideoFxClip videoFxClip = null;
        index++;
        if (index < count) {
            videoFxClip = videoTrackTimelineFx.getClip(index);
        }

        long end = videoFxClip != null ? videoFxClip.getInPoint() : timeline.getDuration();
        if (duration + start <= end) {
            end = start + duration;
        }

        return end - start;
    }

    /**
     * Caps only at the timeline end. Example: timeline 10, start 8, duration 4 gives 2. An empty
     * track returns duration unchanged.
     */
    private long getEffectDurationExt(MeicamTimeline timeline, MeicamTimelineVideoFxTrack videoTrackTimelineFx, long start, long duration) {
        if (videoTrackTimelineFx.getClipCount() <= 0) {
            return duration;
        }

        long end = timeline.getDuration();
        if (duration + start <= end) {
            end = start + duration;
        }

        return end - start;
    }

    public void stop() {
        EditorEngine.getInstance().stop();
    }

    /**
     * The second seek argument is always 0 here.
     */
    public void seek(long start) {
        EditorEngine.getInstance().seekTimeline(start, 0);
    }

    public void play(long start, long end) {
        EditorEngine.getInstance().playVideoLoop(start, end);
    }

    /**
     * Takes a 500000-long segment at the point, clamped so it fits, and after it inserts four
     * copies at 1.5x speed: reversed, forward, reversed, forward. It then trims the track back to
     * its original length. Returns false when the track is too short, when nothing lies at the
     * start, or when a split fails.
     */
    private static boolean doRepeatTimeline(long timelineEffectPoint, MeicamVideoTrack videoTrackTimelineEffect) {
        if (videoTrackTimelineEffect == null) {
            return false;
        }
        long duration = videoTrackTimelineEffect.getDuration();
        int repeatEffectDuration = 500_000;
        if (duration < repeatEffectDuration) {
            return false;
        }

        long start = timelineEffectPoint;
        if (duration < start + repeatEffectDuration) {
            start = duration - repeatEffectDuration;
        }

        //查找开始视频
        MeicamVideoClip videoClip = videoTrackTimelineEffect.getVideoClipRange(start);
        if (videoClip == null) {
            return false;
        }

        //拆分区域起点处
        if (!splitClip(start, videoTrackTimelineEffect)) {
            return false;
        }
        //拆分区域终点
        if (!splitClip(start + repeatEffectDuration, videoTrackTimelineEffect)) {
            return false;
        }

        // The clips are gathered after both splits, so the segment's boundaries fall on clip
        // edges.
        ArrayList<MeicamVideoClip> videoClips = getClipRange(start, repeatEffectDuration, videoTrackTimelineEffect);
        if (videoClips.isEmpty()) {
            return false;
        }

        List<Integer> durations = new ArrayList<>();
        long durationSize;
        durationSize = repeatEffectDuration;

        for (int i = 0; i < videoClips.size(); i++) {
            MeicamVideoClip clip = videoClips.get(i);
            // Each clip contributes up to the remaining segment length, measured in trim units.
            // Example: trims [0,200000] and [50000,1000000] give 200000, then
            // min(350000,1000000)-50000 = 300000.
            long clipDuration = clip.getTrimIn() + durationSize;
            if (clipDuration > clip.getTrimOut()) {
                clipDuration = clip.getTrimOut();
            }

            int tempInt = (int) clipDuration - (int) clip.getTrimIn();
            durationSize -= clipDuration - clip.getTrimIn();
            durations.add(tempInt);
        }

        // Copies are inserted right after the segment, clamped to the last valid index.
        int clipIndex = videoClips.get(videoClips.size() - 1).getIndex() + 1;
        if (clipIndex >= videoTrackTimelineEffect.getClipCount()) {
            clipIndex = videoTrackTimelineEffect.getClipCount() - 1;
        }
        // Even passes walk the clips backwards and mark the copies reversed; odd passes walk
        // forwards. clipIndex grows only on a successful insert, so the copies stay in order.
        for (int i = 0; i < 4; i++) {
            int index = 0;
            int last = videoClips.size() - 1;
            int step = 1;
            boolean reverse = false;
            if ((i % 2) == 0) {
                index = videoClips.size() - 1;
                last = 0;
                step = -1;
                reverse = true;
            } else {
                index = 0;
                last = videoClips.size() - 1;
                step = 1;
            }
            while (true) {
                if (reverse) {
                    if (index < last) {
                        break;
                    }
                } else {
                    if (index > last) {
                        break;
                    }
                }
                MeicamVideoClip clip = videoClips.get(index);
                repeatEffectDuration = durations.get(index);
                MeicamVideoClip repeatVideoClip = (MeicamVideoClip) clip.clone();
                // Each copy plays from its own trim in point for the length recorded above, not
                // for its full trim range.
                MeicamVideoClip clipNew = videoTrackTimelineEffect.insertVideoClip(repeatVideoClip, clipIndex, repeatVideoClip.getTrimIn(), repeatVideoClip.getTrimIn() + repeatEffectDuration);
                if (clipNew != null) {
                    int extraRotation = repeatVideoClip.getExtraRotation();
                    if (extraRotation != 0) {
                        clipNew.setExtraRotation(extraRotation);
                    }
                    // A nonzero extra rotation is carried over to the copy, and the speed becomes
                    // 1.5 times the source clip's speed.
                    clipNew.setSpeed(1.5 * repeatVideoClip.getSpeed(), true);
                    if (reverse) {
                        clipNew.setPlayReverse(true);
                    }

                    clipIndex++;
                }
                index += step;
            }
        }
        // Splits at the pre-insert duration and removes every clip beyond it, from last to first
        // so that lower indices stay valid; the split result is not checked.
        start = duration;
        splitClip(start, videoTrackTimelineEffect);
        duration = videoTrackTimelineEffect.getDuration();
        videoClips = getClipRange(start, duration, videoTrackTimelineEffect);
        if (!videoClips.isEmpty()) {//删除超出原时长的
            for (int i = videoClips.size() - 1; i >= 0; i--) {
                MeicamVideoClip videoClip1 = videoClips.get(i);
                videoTrackTimelineEffect.removeVideoClip(videoClip1.getIndex(), false);
            }
        }
        return true;
    }

    /**
     * Halves the speed of a TIME_BASE region B at the point, and doubles the speed of region A
     * before it and region C after it. Example: with T=TIME_BASE, point 4T and duration 10T,
     * A=[3T,4T], B=[4T,5T] and C=[5T,6T] take 0.5T, 2T and 0.5T, which is 3T as before.
     */
    private static boolean doSlowMotionTimeline(long timelineEffectPoint, MeicamVideoTrack videoTrackTimelineEffect) {
        if (videoTrackTimelineEffect == null) {
            return false;
        }
        long duration = videoTrackTimelineEffect.getDuration();
        if (duration < TIME_BASE) {
            return false;
        }

        long regionStart = timelineEffectPoint;
        if (duration < regionStart + TIME_BASE) {
            regionStart = duration - TIME_BASE;
        }


        //拆分区域起点处
        if (!splitClip(regionStart, videoTrackTimelineEffect)) {
            return false;
        }
        //拆分区域终点
        if (!splitClip(regionStart + TIME_BASE, videoTrackTimelineEffect)) {
            return false;
        }

        long regionLength_C;
        long regionStart_A;
        long regionLength_A;

        // A and C together aim at 2*TIME_BASE, so they lose what B gains. Example: with point
        // 0.5T, A=[0,0.5T] and C is 1.5T long; the total is capped by the track end.
        if (regionStart < TIME_BASE) {
            regionStart_A = 0;
            regionLength_A = regionStart;
            regionLength_C = TIME_BASE - regionStart + TIME_BASE;
            if (regionStart + TIME_BASE + regionLength_C > duration) {
                regionLength_C = duration - (regionStart + TIME_BASE);
            }
        } else {
            regionLength_C = TIME_BASE;
            if (regionStart + TIME_BASE + regionLength_C > duration) {
                regionLength_C = duration - (regionStart + TIME_BASE);
            }

            regionLength_A = TIME_BASE - regionLength_C + TIME_BASE;
            if (regionLength_A > regionStart) {
                regionLength_A = regionStart;
            }

            regionStart_A = regionStart - regionLength_A;
        }

        // A is split off only when it begins after 0, and C only when it ends inside the track.
        if (regionStart > regionLength_A) {
            splitClip(regionStart_A, videoTrackTimelineEffect);
        }

        if (regionStart + TIME_BASE + regionLength_C < duration) {
            splitClip(regionStart + TIME_BASE + regionLength_C, videoTrackTimelineEffect);
        }


        // Every range is looked up before any speed changes, so each lookup sees unchanged
        // positions.
        ArrayList<MeicamVideoClip> videoClipsB = getClipRange(regionStart, TIME_BASE, videoTrackTimelineEffect);
        if (videoClipsB.size() < 1) {
            return false;
        }

        // A range of zero length yields an empty list, so the loops below skip it.
        ArrayList<MeicamVideoClip> videoClipsA = getClipRange(regionStart_A, regionLength_A, videoTrackTimelineEffect);
        ArrayList<MeicamVideoClip> videoClipsC = getClipRange(regionStart + TIME_BASE, regionLength_C, videoTrackTimelineEffect);

        for (int i = 0; i < videoClipsB.size(); i++) {
            MeicamVideoClip clip = videoClipsB.get(i);
            clip.setSpeed(clip.getSpeed() / 2, true);
        }

        for (int i = 0; i < videoClipsA.size(); i++) {
            MeicamVideoClip clip = videoClipsA.get(i);
            clip.setSpeed(clip.getSpeed() * 2, true);
        }

        for (int i = 0; i < videoClipsC.size(); i++) {
            MeicamVideoClip clip = videoClipsC.get(i);
            clip.setSpeed(clip.getSpeed() * 2, true);
        }


        return true;
    }

    /**
     * Sets the volume of each non-null clip to 0; returns false only for a null track.
     */
    private static boolean muteVideoTrack(MeicamVideoTrack videoTrackTimelineEffect) {
        if (videoTrackTimelineEffect == null) {
            return false;
        }
        for (int i = 0; i < videoTrackTimelineEffect.getClipCount(); i++) {
            MeicamVideoClip videoClip = videoTrackTimelineEffect.getVideoClip(i);
            if (videoClip != null) {
                videoClip.setVolume(0);
            }
        }
        return true;
    }

    /**
     * Walks from start by jumping to each found clip's out point. It stops at end or at the first
     * gap, and returns an empty list for zero duration.
     */
    private static ArrayList<MeicamVideoClip> getClipRange(long start, long duration, MeicamVideoTrack videoTrack) {
        ArrayList<MeicamVideoClip> videoClips = new ArrayList<>();
        long end = start + duration;
        long i = start;
        MeicamVideoClip videoClip;
        while (i < end) {
            //返回指定时间点的媒体节点
            videoClip = videoTrack.getVideoClipRange(i);
            if (videoClip == null) {
                break;
            }
            i = videoClip.getOutPoint();
            videoClips.add(videoClip);
        }

        return videoClips;
    }

    /**
     * Returns clips from the one containing start through the one containing end, or through the
     * last clip if none contains end. If no clip contains start, the list is empty even when later
     * clips overlap.
     */
    private static ArrayList<MeicamTimelineVideoFxClip> getFxClipRange(long start, long duration, MeicamTimelineVideoFxTrack videoTrackTimelineFx) {
        int count = videoTrackTimelineFx.getClipCount();

        ArrayList<MeicamTimelineVideoFxClip> videoFxClips = new ArrayList<>();

        long end = start + duration;

        int startIndex = -1;
        int endIndex = count - 1;
        for (int i = 0; i < count; i++) {
            MeicamTimelineVideoFxClip videoFxClip = videoTrackTimelineFx.getClip(i);
            if (start >= videoFxClip.getInPoint() && start < videoFxClip.getOutPoint()) {
                startIndex = i;
            }
            if (end >= videoFxClip.getInPoint() && end < videoFxClip.getOutPoint()) {
                endIndex = i;
            }
        }

        if (startIndex < 0) {
            return videoFxClips;
        }

        for (int i = startIndex; i <= endIndex; i++) {
            videoFxClips.add(videoTrackTimelineFx.getClip(i));
        }

        return videoFxClips;
    }

    private static boolean splitClip(long point, MeicamVideoTrack videoTrackTimeline) {
        if (videoTrackTimeline == null) {
            return false;
        }

        //查找需要分割的媒体节点
        MeicamVideoClip videoClip = videoTrackTimeline.getVideoClipRange(point);
        if (videoClip == null) {
            return false;
        }

        // A point already on a clip's in point counts as split; otherwise the clip under the point
        // is split there.
        return videoClip.getInPoint() == point || videoTrackTimeline.splitVideoClip(videoClip.getIndex(), point) != null;
    }

    /**
     * Clears the effect track from the last clip down, or creates the track if it is missing. It
     * then restores the snapshot from prepare into a track added at trackIndex, resets track 0 to
     * the original, and reapplies the saved time effect.
     */
    public void cancel() {
        MeicamTimelineVideoFxTrack videoTrackFx = meicamTimeline.getTimelineFxTrack(trackIndex);
        if (videoTrackFx != null) {
            int startIndex = videoTrackFx.getClipCount() - 1;
            if (startIndex >= 0) {
                int i = startIndex;
                while (i >= 0) {
                    MeicamTimelineVideoFxClip clip = videoTrackFx.getClip(i);
                    if (clip != null) {
                        videoTrackFx.removeClip(clip);
                    }
                    i--;
                }
            }
        } else {
            meicamTimeline.addTimelineFxTrack(trackIndex);
        }
        if (mLMeicamTimelineVideoFxTrack != null) {
            //恢复自订的特效
            meicamTimeline.addTimelineFxTrack(trackIndex).recoverFromLocalData(mLMeicamTimelineVideoFxTrack);
        }
        //视频速度轨道恢复
        removeTimeEffect(meicamTimeline);
        // An id other than "slow_motion" or "repeat", including null, leaves the original track
        // without a time effect.
        if ("slow_motion".equals(mTimeEffectId)) {
            addTimelineSlowEffect(mTimeEffectPoint);
        } else if ("repeat".equals(mTimeEffectId)) {
            addTimelineRepeatEffect(mTimeEffectPoint);
        }

    }

    /**
     * Stores the effect track and time effect state that cancel restores; call it before editing
     * starts.
     */
    public void prepare() {
        MeicamTimelineVideoFxTrack videoTrackFx = meicamTimeline.getTimelineFxTrack(trackIndex);
        if (videoTrackFx != null) {
            mLMeicamTimelineVideoFxTrack = videoTrackFx.parseToLocalData();
        }
        mTimeEffectId = meicamTimeline.getTimeEffectId();
        mTimeEffectPoint = meicamTimeline.getTimeFxPoint();
    }

    /**
     * Like addTimelineEffect, this creates the effect track when it is missing, then returns the
     * clip under start or null.
     */
    public MeicamTimelineVideoFxClip findEffect(long start) {
        MeicamTimelineVideoFxTrack timelineFxTrack = meicamTimeline.getTimelineFxTrack(trackIndex);
        if (timelineFxTrack == null) {
            timelineFxTrack = TimelineCommand.addTimelineFxTrack(meicamTimeline, trackIndex);
        }
        if (timelineFxTrack == null) {
            return null;
        }

        return findClip(timelineFxTrack, start);
    }
}
