package com.veltatix.engine.util;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamTrackVideoFx;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.TrackVideoFxCommand;
import com.veltatix.engine.command.VideoFxCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线特效绑定
 * Keeps a timeline effect on its target. A timeline effect works on everything (intensity 1),
 * on the main track (a track fx of track 0 tagged with the effect's extra tag, over the effect's
 * time range) or on one picture in picture clip (an fx of that clip with the tag). The binder
 * moves the effect to another target and keeps the bindings right when clips change.
 */
public class TimelineFxBinder {

    private static MeicamTimeline timeline() {
        return EditorEngine.getInstance().getCurrentTimeline();
    }

    private static List<MeicamTimelineVideoFxClip> allTimelineFx(MeicamTimeline timeline) {
        List<MeicamTimelineVideoFxClip> list = new ArrayList<>();
        for (int i = 0; timeline != null && i < timeline.getTimelineFxTrackCount(); i++) {
            MeicamTimelineVideoFxTrack track = timeline.getTimelineFxTrack(i);
            for (int j = 0; track != null && j < track.getClipCount(); j++) {
                list.add(track.getClip(j));
            }
        }
        return list;
    }

    /**
     * Makes fxClip work on the main track (trackIndex 0), on clip clipIndex of picture in picture
     * track trackIndex, or on everything (a negative trackIndex); returns whether it was done.
     */
    public static boolean changeTimelineFxToTarget(MeicamTimelineVideoFxClip fxClip, int trackIndex, int clipIndex) {
        MeicamTimeline timeline = timeline();
        if (fxClip == null || timeline == null) {
            return false;
        }
        unbind(timeline, fxClip);
        String type = fxClip.isBuildFx() ? "builtin" : "package";
        if (trackIndex < 0) {
            fxClip.setIntensity(1);
            return true;
        }
        MeicamVideoTrack track = timeline.getVideoTrack(trackIndex);
        if (track == null) {
            return false;
        }
        if (trackIndex == 0) {
            track.appendTrackVideoFx(type, fxClip.getDesc(), fxClip.getInPoint(), fxClip.getOutPoint() - fxClip.getInPoint(), 0,
                    fxClip.getExtraTag());
        } else {
            MeicamVideoClip clip = track.getVideoClip(clipIndex);
            if (clip == null) {
                return false;
            }
            MeicamVideoFx fx = clip.appendFx(type, "timelineVideoFx", fxClip.getDesc());
            if (fx == null) {
                return false;
            }
            VideoFxCommand.bindTimelineFxTag(fx, fxClip.getExtraTag());
            followClip(fxClip, clip);
        }
        fxClip.setIntensity(0);
        return true;
    }

    /**
     * Takes every binding of fxClip away: its track fx on the main track and its fx on clips.
     */
    private static void unbind(MeicamTimeline timeline, MeicamTimelineVideoFxClip fxClip) {
        String tag = fxClip.getExtraTag();
        MeicamVideoTrack main = timeline.getVideoTrack(0);
        for (int i = main == null ? -1 : main.getVideoFxCount() - 1; i >= 0; i--) {
            MeicamTrackVideoFx fx = main.getVideoFx(i);
            if (fx != null && fx.hasTag(tag)) {
                main.removeTrackVideoFx(fx.getInPoint());
            }
        }
        for (int t = 1; t < timeline.videoTrackCount(); t++) {
            MeicamVideoTrack track = timeline.getVideoTrack(t);
            for (int c = 0; track != null && c < track.getClipCount(); c++) {
                MeicamVideoClip clip = track.getVideoClip(c);
                for (int f = clip.getVideoFxCount() - 1; f >= 0; f--) {
                    MeicamVideoFx fx = clip.getVideoFx(f);
                    if (fx != null && fx.hasTag(tag)) {
                        clip.removeVideoFx(fx);
                    }
                }
            }
        }
    }

    private static void followClip(MeicamTimelineVideoFxClip fxClip, MeicamVideoClip clip) {
        fxClip.setInPoint(clip.getInPoint());
        fxClip.setOutPoint(clip.getOutPoint());
    }

    private static boolean isBoundTo(MeicamVideoClip clip, String tag) {
        for (int i = 0; i < clip.getVideoFxCount(); i++) {
            MeicamVideoFx fx = clip.getVideoFx(i);
            if (fx != null && fx.hasTag(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the main track fx bound to fxClip the effect's time range again.
     */
    public static void updateTimelineFxTargetInAndOutPoint(MeicamTimelineVideoFxClip fxClip) {
        MeicamTimeline timeline = timeline();
        MeicamVideoTrack main = timeline == null || fxClip == null ? null : timeline.getVideoTrack(0);
        for (int i = 0; main != null && i < main.getVideoFxCount(); i++) {
            MeicamTrackVideoFx fx = main.getVideoFx(i);
            if (fx != null && fx.hasTag(fxClip.getExtraTag())) {
                TrackVideoFxCommand.changeInPoint(fx, fxClip.getInPoint(), false);
                TrackVideoFxCommand.changeOutPoint(fx, fxClip.getOutPoint(), false);
            }
        }
    }

    /**
     * A picture in picture clip moved or changed length: the effects bound to it follow it.
     */
    public static void updateTimelineFxTargetVideoClipInPip(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        for (MeicamTimelineVideoFxClip fxClip : allTimelineFx(timeline())) {
            if (isBoundTo(clip, fxClip.getExtraTag())) {
                followClip(fxClip, clip);
            }
        }
    }

    /**
     * A clip moved to the main track (toMain) or to a picture in picture track. On the main track
     * a clip holds no binding, so the effects bound to it work on everything again.
     */
    public static void updateTimelineFxTarget(MeicamVideoClip clip, boolean toMain) {
        if (toMain) {
            updateTimelineFxTargetWhenVideoClipRemoved(clip);
            for (MeicamTimelineVideoFxClip fxClip : allTimelineFx(clip == null ? null : timeline())) {
                for (int f = clip.getVideoFxCount() - 1; f >= 0; f--) {
                    MeicamVideoFx fx = clip.getVideoFx(f);
                    if (fx != null && fx.hasTag(fxClip.getExtraTag())) {
                        clip.removeVideoFx(fx);
                    }
                }
            }
        } else {
            updateTimelineFxTargetVideoClipInPip(clip);
        }
    }

    /**
     * A main track clip changed length by offset: the main track bindings take their effects'
     * ranges again.
     */
    public static void updateTimelineFxTargetVideoClipInMain(MeicamVideoClip clip, long offset) {
        for (MeicamTimelineVideoFxClip fxClip : allTimelineFx(timeline())) {
            updateTimelineFxTargetInAndOutPoint(fxClip);
        }
    }

    /**
     * Main track clip from moved to to: the main track bindings take their effects' ranges again.
     */
    public static void updateTimelineFxTargetVideoClipInMain(int from, int to) {
        updateTimelineFxTargetVideoClipInMain(null, 0);
    }

    /**
     * A clip was removed: the effects bound to it work on everything again.
     */
    public static void updateTimelineFxTargetWhenVideoClipRemoved(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        for (MeicamTimelineVideoFxClip fxClip : allTimelineFx(timeline())) {
            if (isBoundTo(clip, fxClip.getExtraTag())) {
                fxClip.setIntensity(1);
            }
        }
    }
}
