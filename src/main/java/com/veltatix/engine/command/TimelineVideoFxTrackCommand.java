/*
 * Wraps edits to a timeline's filter-and-adjust tracks and timeline effect tracks so that each
 * edit can be recorded as an undoable step. Each public method performs the edit on the given
 * MeicamTimelineVideoFxTrack. When the optional trailing flag asks for it, the method also hands
 * CommandUtil.saveOperate a command name, an undo argument array, a redo argument array and tags
 * built by getTag. getItByTag reverses getTag: it parses such a tag back into a track of the
 * current timeline, and creates the track when none exists at that index. Filter-and-adjust tags
 * carry true and effect tags carry false, which is how the two track kinds are told apart.
 */
package com.veltatix.engine.command;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

/**
 * @des 对应的track类，滤镜与调节分轨，插入时间线，需要保存操作
 */
public class TimelineVideoFxTrackCommand {
    /**
     * Prefix of every tag built by getTag, stripped again by getItByTag, so changing it changes
     * how every saved tag is parsed.
     */
    private static final String TAG = "FilterAndAdjustTrack";

    /**
     * 删除滤镜或调节片段
     *
     * @param videoFxTrack
     * @param videoFxClip
     * @param needSaveOperate //首个参数：是否需要保存操作
     * @return
     */
    public static boolean removeFilterAndAdjustClip(MeicamTimelineVideoFxTrack videoFxTrack, MeicamTimelineVideoFilterAndAdjustClip videoFxClip, boolean... needSaveOperate) {
        // The step is recorded before the removal, so the clones capture the clip as it was on the
        // track. The undo array ends with boolean[]{false} so that replaying the undo does not
        // record a new step.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, true);
            // The in point is appended to the track tag; for example, track 2 with in point
            // 1000000 gives "FilterAndAdjustTrack2|true|1000000".
            String removeTag = tag + "|" + videoFxClip.getInPoint();
            CommandUtil.saveOperate("RemoveFilterAndAdjustCommand", new Object[]{videoFxClip.clone(), new boolean[]{false}}, new Object[]{videoFxClip.clone()}, tag, removeTag);
        }
        return videoFxTrack.removeFilterAndAdjustClip(videoFxClip);
    }

    /**
     * 添加滤镜或调节片段
     *
     * @param videoFxTrack
     * @param videoFxClip
     * @param needSaveOperate //首个参数：是否需要保存操作
     */
    public static MeicamTimelineVideoFilterAndAdjustClip addFilterAndAdjustClip(MeicamTimelineVideoFxTrack videoFxTrack, MeicamTimelineVideoFilterAndAdjustClip videoFxClip, boolean... needSaveOperate) {
        // The clip is added first because the undo data is a clone of the clip the track returns,
        // while the redo data is a clone of the clip passed in.
        MeicamTimelineVideoFilterAndAdjustClip meicamTimelineVideoFilterAndAdjustClip = videoFxTrack.addFilterAndAdjustClip(videoFxClip);
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, true);
            String addTag = tag + "|" + videoFxClip.getInPoint();
            CommandUtil.saveOperate("AddFilterAndAdjustCommand", new Object[]{meicamTimelineVideoFilterAndAdjustClip.clone(), new boolean[]{false}}, new Object[]{videoFxClip.clone()}, tag, addTag);
        }
        return meicamTimelineVideoFilterAndAdjustClip;
    }

    /**
     * 添加滤镜或调节片段
     *
     * @param videoFxTrack
     * @param filterPackageId
     * @param inPoint
     * @param outPoint
     * @param needSaveOperate //首个参数：是否需要保存操作
     * @return
     */
    public static MeicamTimelineVideoFilterAndAdjustClip addFilterAndAdjustClip(MeicamTimelineVideoFxTrack videoFxTrack, String filterPackageId, long inPoint, long outPoint, boolean... needSaveOperate) {
        MeicamTimelineVideoFilterAndAdjustClip meicamTimelineVideoFilterAndAdjustClip = videoFxTrack.addFilterAndAdjustClip(filterPackageId, inPoint, outPoint);
        // A null result means the track created no clip, and then no step is recorded.
        if (meicamTimelineVideoFilterAndAdjustClip == null) {
            return null;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, true);
            // The tag uses the in point of the returned clip rather than the inPoint argument.
            String addTag = tag + "|" + meicamTimelineVideoFilterAndAdjustClip.getInPoint();
            // Redo data is the added clip itself, not a copy: the step is written when it closes,
            // so redo puts the clip back with the filter or adjustments given to it after this.
            CommandUtil.saveOperate("AddFilterAndAdjustCommand1", new Object[]{meicamTimelineVideoFilterAndAdjustClip.clone(), new boolean[]{false}}, new Object[]{meicamTimelineVideoFilterAndAdjustClip}, tag, addTag);
        }
        return meicamTimelineVideoFilterAndAdjustClip;
    }

    /**
     * 添加时间线特效
     *
     * @param videoFxTrack
     * @param videoFxPackageId
     * @param inPoint
     * @param outPoint
     * @param videoFxExtraInfo
     * @param needSaveOperate  //首个参数：是否需要保存操作
     * @return
     */
    public static MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxTrack videoFxTrack, String videoFxPackageId, long inPoint, long outPoint, String videoFxExtraInfo, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            // Here the in point is appended with no "|"; for example, track 0 with in point 500
            // gives "FilterAndAdjustTrack0|false500". getItByTag then reads "false500", which
            // Boolean.parseBoolean treats as false, so the tag still resolves to an effect track.
            String addTag = getTag(videoFxTrack, false) + inPoint;
            // The undo arguments are only the in point and the flag, so undo locates the effect by
            // its in point; the redo arguments repeat this overload's inputs.
            CommandUtil.saveOperate("AddTimelineVideoFxClipCommand", new Object[]{inPoint, new boolean[]{false}}, new Object[]{videoFxPackageId, inPoint, outPoint, videoFxExtraInfo}, addTag, addTag);
        }
        return videoFxTrack.addFxClip(videoFxPackageId, inPoint, outPoint, videoFxExtraInfo);
    }

    /**
     * 添加时间线特效
     *
     * @param videoFxTrack
     * @param videoFxClip
     * @param needSaveOperate //首个参数：是否需要保存操作
     * @return
     */
    public static MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxTrack videoFxTrack, MeicamTimelineVideoFxClip videoFxClip, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, false);
            // Unlike the overload above, both tags are the bare track tag and the redo data is the
            // clip object itself rather than a clone.
            CommandUtil.saveOperate("AddTimelineVideoFxClipCommand1", new Object[]{videoFxClip.getInPoint(), new boolean[]{false}}, new Object[]{videoFxClip}, tag, tag);
        }
        return videoFxTrack.addFxClip(videoFxClip);
    }

    /**
     * 添加时间线特效
     *
     * @param videoFxTrack
     * @param fxClip
     * @param inPoint
     * @param outPoint
     * @param videoFxExtraInfo
     * @param needSaveOperate  //首个参数：是否需要保存操作
     * @return
     */
    public static MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxTrack videoFxTrack, MeicamTimelineVideoFxClip fxClip, long inPoint, long outPoint, String videoFxExtraInfo, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, false);
            CommandUtil.saveOperate("AddTimelineVideoFxClipCommand2", new Object[]{inPoint, new boolean[]{false}}, new Object[]{fxClip, inPoint, outPoint, videoFxExtraInfo}, tag, tag);
        }
        return videoFxTrack.addFxClip(fxClip, inPoint, outPoint, videoFxExtraInfo);
    }

    /**
     * 添加时间线特效
     *
     * @param videoFxTrack
     * @param fxClip
     * @param needCreateTag    是否需要创建标记
     * @param inPoint
     * @param outPoint
     * @param videoFxExtraInfo
     * @param needSaveOperate  //首个参数：是否需要保存操作
     * @return
     */
    public static MeicamTimelineVideoFxClip addFxClip(MeicamTimelineVideoFxTrack videoFxTrack, MeicamTimelineVideoFxClip fxClip, boolean needCreateTag, long inPoint, long outPoint, String videoFxExtraInfo, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, false);
            // The redo arguments fix needCreateTag to false, so a replayed add passes false
            // whatever this call received.
            CommandUtil.saveOperate("AddTimelineVideoFxClipCommand3", new Object[]{inPoint, new boolean[]{false}}, new Object[]{fxClip, false, inPoint, outPoint, videoFxExtraInfo}, tag, tag);
        }
        return videoFxTrack.addFxClip(fxClip, inPoint, outPoint, videoFxExtraInfo, needCreateTag);
    }

    /**
     * 删除时间线特效
     *
     * @param videoFxTrack
     * @param inPoint
     * @param needSaveOperate //首个参数：是否需要保存操作
     * @return
     */
    public static MeicamTimelineVideoFxClip removeClip(MeicamTimelineVideoFxTrack videoFxTrack, long inPoint, boolean... needSaveOperate) {
        // Removal runs first so that the removed clip, as returned by the track for this in point,
        // becomes the undo data.
        MeicamTimelineVideoFxClip meicamTimelineVideoFxClip = videoFxTrack.removeClip(inPoint);
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, false);
            CommandUtil.saveOperate("RemoveTimelineVideoClipFxCommand", new Object[]{meicamTimelineVideoFxClip, new boolean[]{false}}, new Object[]{inPoint}, tag, tag);
        }
        return meicamTimelineVideoFxClip;
    }

    /**
     * 删除时间线特效
     *
     * @param videoFxTrack
     * @param fxClip
     * @param needSaveOperate //首个参数：是否需要保存操作
     * @return
     */
    public static boolean removeClip(MeicamTimelineVideoFxTrack videoFxTrack, MeicamTimelineVideoFxClip fxClip, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFxTrack, false);
            // Both arrays get separate clones taken before removal, so later changes to fxClip do
            // not reach the recorded step.
            CommandUtil.saveOperate("RemoveTimelineVideoClipFxCommand1", new Object[]{fxClip.clone(), new boolean[]{false}}, new Object[]{fxClip.clone()}, tag, tag);
        }
        return videoFxTrack.removeClip(fxClip);
    }

    /**
     * Builds TAG + track index + "|" + kind flag; for example, index 1 on an effect track gives
     * "FilterAndAdjustTrack1|false".
     */
    private static String getTag(MeicamTimelineVideoFxTrack track, boolean isFilterTrack) {
        return TAG + track.getIndex() + "|" + isFilterTrack;
    }

    /**
     * Resolves a getTag string against EditorEngine's current timeline: it strips TAG, splits on
     * "|", reads the index from the first part and the kind from the second, and ignores any
     * further part such as an appended in point.
     */
    public static MeicamTimelineVideoFxTrack getItByTag(String packageTag) {
        try {
            // replaceAll takes a regular expression; TAG contains no special characters, so it is
            // removed literally.
            packageTag = packageTag.replaceAll(TAG, "");
            String[] split = packageTag.split("\\|");
            int trackIndex = Integer.parseInt(split[0]);
            boolean isFilter = Boolean.parseBoolean(split[1]);
            MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
            MeicamTimelineVideoFxTrack it = null;
            if (isFilter) {
                it = timeline.getFilterAndAdjustTimelineTrack(trackIndex);
            } else {
                it = timeline.getTimelineFxTrack(trackIndex);
            }
            // When the timeline has no track of that kind at the index, one is added there, so the
            // caller still gets a track.
            if (it == null) {
                if (isFilter) {
                    it = timeline.addFilterAndAdjustTrack(trackIndex);
                } else {
                    it = timeline.addTimelineFxTrack(trackIndex);
                }
            }
            return it;
        } catch (Exception e) {
            LogUtils.e(e);
            LogUtils.e(packageTag);
            return null;
        }
    }
}
