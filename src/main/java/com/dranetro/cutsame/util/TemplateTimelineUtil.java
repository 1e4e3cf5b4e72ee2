package com.dranetro.cutsame.util;

import android.util.Log;

import com.dranetro.cutsame.bean.TemplateClip;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.NvAsset;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the one-tap film (VlogEditor) and the template list share to fill a template: the slots
 * (template clips) of an installed template, and the engine timeline made from the media chosen
 * for them.
 */
public class TemplateTimelineUtil {

    /**
     * One template clip of the given category for each clip that a replaceable footage of the
     * installed template fills, in timeline order.
     */
    public static ArrayList<TemplateClip> getTemplateClips(String templateId, int category) {
        ArrayList<TemplateClip> clips = new ArrayList<>();
        // Group counter. It starts at -1 so the first group gets 0. Clips of ungrouped
        // footage carry the index of the last group seen.
        int index = -1;
        for (NvsAssetPackageManager.NvsTemplateFootageDesc desc : EditorController.getInstance().getTemplateFootageDescVideo(templateId)) {
            if (!desc.canReplace) {
                continue;
            }

            boolean hasGroup = false;
            ArrayList<NvsAssetPackageManager.NvsTemplateFootageCorrespondingClipInfo> correspondingClipInfos = desc.correspondingClipInfos;
            // A footage bound to two or more clips forms a group.
            if (!CommonUtils.isEmpty(correspondingClipInfos) && correspondingClipInfos.size() >= 2) {
                hasGroup = true;
                index = index + 1;
            }
            for (NvsAssetPackageManager.NvsTemplateFootageCorrespondingClipInfo info : correspondingClipInfos) {
                TemplateClip templateClip = new TemplateClip()
                        .setDuration(info.outpoint - info.inpoint)
                        .setTrimDuration(info.trimOut - info.trimIn)
                        .setTrimIn(info.trimIn)
                        .setInPoint(info.inpoint)
                        .setNeedReverse(info.needReverse)
                        .setTrackIndex(info.trackIndex)
                        .setType(desc.type)
                        .setHasGroup(hasGroup)
                        .setCategory(category)
                        .setGroupIndex(index)
                        .setClipIndex(info.clipIndex)
                        .setFootageId(desc.id);
                clips.add(templateClip);
            }
        }
        Collections.sort(clips);
        return clips;
    }

    /**
     * The timeline of the template filled with the clips' media: each clip gives its footage its
     * file and reversed file.
     */
    public static NvsTimeline createTimeline(String templateId, List<TemplateClip> clips) {
        List<NvsStreamingContext.templateFootageInfo> infos = new ArrayList<>();
        for (TemplateClip clip : clips) {
            NvsStreamingContext.templateFootageInfo info = new NvsStreamingContext.templateFootageInfo();
            info.footageId = clip.getFootageId();
            info.filePath = clip.getFilePath();
            info.reverseFilePath = clip.getReversePath();
            infos.add(info);
        }
        return createTimeline(templateId, infos, clips);
    }

    /**
     * Makes the template's timeline from the footage infos, then moves the trim of each clip by
     * its start offset (trimInStart) and copies what the engine applied back to the template
     * clips. Returns null when the engine fails to build the timeline.
     */
    public static NvsTimeline createTimeline(String templateId, List<NvsStreamingContext.templateFootageInfo> infos,
                                             List<TemplateClip> templateClips) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        NvsTimeline timeline = context.createTimeline(templateId, infos);
        if (null == timeline) {
            Log.e("meicam", "Failed to create template timeline");
            return null;
        }
        NvsVideoClip clip;
        NvsVideoTrack videoTrack;
        for (TemplateClip templateClip : templateClips) {
            // Only clips with a positive start offset are shifted.
            if (templateClip.getTrimInStart() <= 0) {
                continue;
            }
            videoTrack = timeline.getVideoTrackByIndex(templateClip.getTrackIndex());
            if (videoTrack == null) {
                continue;
            }
            clip = videoTrack.getClipByIndex(templateClip.getClipIndex());
            if (null == clip) {
                // A missing clip stops the whole loop, so later template clips keep their
                // unshifted values.
                break;
            }
            // Both trim points move by the same offset, keeping the length: trim 0–3 s with offset
            // 2 s becomes 2–5 s. Moving the out point first means the in point never passes it,
            // even when the offset exceeds the length.
            clip.changeTrimOutPoint(clip.getTrimOut() + templateClip.getTrimInStart(), true);
            clip.changeTrimInPoint(clip.getTrimIn() + templateClip.getTrimInStart(), true);

            // The values the engine actually applied are copied back so the clip list matches the
            // timeline.
            templateClip.setTrimIn(clip.getTrimIn());
            templateClip.setInPoint(clip.getInPoint());
            templateClip.setDuration(clip.getTrimOut() - clip.getTrimIn());
            templateClip.setTrimDuration(templateClip.getDuration());
        }
        return timeline;
    }

    /**
     * The project's timeline recovered from the template's engine timeline, with the template's
     * data adjusted to it.
     */
    public static MeicamTimeline recoverTimeline(NvsTimeline timeline, String templateId) {
        NvsVideoResolution videoEditRes = timeline.getVideoRes();
        // The placeholder clips of the template take the aspect ratio of the built timeline's
        // resolution.
        int aspectRatio = NvAsset.getAspectRatio(videoEditRes.imageWidth, videoEditRes.imageHeight);
        //更改当前的占位clip的比例
        EditorController.getInstance().changeTemplateAspectRatio(templateId, aspectRatio);

        MeicamTimeline meicamTimeline = new MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 5)
                .recoverMeicamTimeline(timeline);
        NvTemplateDataAdjustTool.adjustTimelineData(EditorController.getInstance().getStreamingContext(), meicamTimeline, templateId);
        return meicamTimeline;
    }
}
