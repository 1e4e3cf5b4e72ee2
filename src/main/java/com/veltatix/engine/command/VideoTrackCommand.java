/*
 * Static helpers that change a video track and, when the needSaveOperate flags allow, record an
 * undo/redo step through CommandUtil.saveOperate, passing a command name, an undo argument array,
 * a redo argument array and two tags. The tag is videoTrack plus the track index, and getItByTag
 * turns it back into a track of the current timeline. Some helpers record before changing the
 * track; others change it first and record only on success. The package-private helpers and the
 * appendTrackVideoFx overload taking an effect change the track without recording, while the
 * public insertVideoClip keeps one InsertClipCommand per tag in CommandManager.
 */
package com.veltatix.engine.command;

import android.text.TextUtils;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTrackVideoFx;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.libbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoTrackCommand {
    private static final String  TAG = "videoTrack";
    /**
     * Records before splitting, so the step is saved whatever splitVideoClip returns; undo data is
     * only the clip index, redo data the index and the split point.
     */
    public static MeicamVideoClip split(MeicamVideoTrack videoTrack, int videoClipIndex, long splitPoint, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            CommandUtil.saveOperate("SplitCommand", new Object[]{videoClipIndex}, new Object[]{videoClipIndex, splitPoint}, itTag, itTag);
        }
        return videoTrack.splitVideoClip(videoClipIndex, splitPoint);
    }

    static void merge(MeicamVideoTrack videoTrack, int videoClipIndex) {
        videoTrack.mergeVideoClip(videoClipIndex);
    }

    public static MeicamVideoClip addVideoClip(MeicamVideoTrack videoTrack, String filePath, int insertIndex, long trimIn, long trimOut, boolean... needSaveOperate) {
        // Recorded before the clip is added, so the step exists even when addVideoClip returns
        // null.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // Redo key is the tag followed by the insert index, e.g. track 1 with index 3 gives
            // videoTrack13.
            String redoKey = itTag + insertIndex;
            CommandUtil.saveOperate("AddClipCommand", new Object[]{insertIndex, false, new boolean[]{false}}, new Object[]{filePath, insertIndex, trimIn, trimOut}, itTag, redoKey);
        }
        return videoTrack.addVideoClip(filePath, insertIndex, trimIn, trimOut);
    }

    public static MeicamVideoClip removeVideoClip(MeicamVideoTrack videoTrack, int clipIndex, boolean splitGap, boolean... needSaveOperate) {
        // No clip at the index returns null and records nothing.
        MeicamVideoClip itClip = videoTrack.getVideoClip(clipIndex);
        if (itClip == null) {
            return null;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            String redoKey = itTag + clipIndex;
            // The clone is taken before removal, so undo gets the clip as it stood on the track,
            // together with the clip's own index.
            CommandUtil.saveOperate("RemoveClipCommand", new Object[]{itClip.clone(), itClip.getIndex()}, new Object[]{clipIndex, splitGap}, itTag, redoKey);
        }
        return videoTrack.removeVideoClip(clipIndex, splitGap);
    }

    public static MeicamVideoClip removeVideoClipWidthSpace(MeicamVideoTrack videoTrack, int clipIndex, boolean... needSaveOperate) {
        MeicamVideoClip itClip = videoTrack.getVideoClip(clipIndex);
        if (itClip == null) {
            return null;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // Undo data pairs a clone with the in point and trim values read before the clip is
            // removed.
            CommandUtil.saveOperate("RemoveClipWidthSpaceCommand", new Object[]{itClip.clone(), itClip.getInPoint(), itClip.getTrimIn(), itClip.getTrimOut()
                    , new boolean[]{false}}, new Object[]{clipIndex}, itTag, itTag);
        }
        // Always passes true for splitGap, unlike removeVideoClip where the caller chooses.
        return videoTrack.removeVideoClip(clipIndex, true);
    }

    static MeicamVideoClip insertVideoClip(MeicamVideoTrack videoTrack, MeicamVideoClip clip, int index) {
        return videoTrack.insertVideoClip(clip, index);
    }

    public static MeicamVideoClip addVideoClip(MeicamVideoTrack videoTrack, MeicamVideoClip clip, long inPoint, long trimIn, long trimOut, boolean... needSaveOperate) {
        // Adds first and records only when the track returned a clip, using the index the track
        // assigned rather than one given by the caller.
        MeicamVideoClip itClip = videoTrack.addVideoClip(clip, inPoint, trimIn, trimOut);
        if (itClip == null) {
            return null;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // The flag is true only for tracks other than index 0. Redo data is the added clip
            // itself, so redo puts it back with what was set on it before the step closed.
            CommandUtil.saveOperate("AddClipCommand1", new Object[]{itClip.getIndex(), videoTrack.getIndex() > 0, new boolean[]{false}},
                    new Object[]{itClip, inPoint, trimIn, trimOut}, itTag, itTag);
        }
        return itClip;
    }

    public static MeicamVideoClip addVideoClip(MeicamVideoTrack videoTrack, String filePath, long inPoint, long trimIn, long trimOut, boolean... needSaveOperate) {
        MeicamVideoClip itClip = videoTrack.addVideoClip(filePath, inPoint, trimIn, trimOut);
        if (itClip == null) {
            return null;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // Unlike the clip overload, the second undo value is true whatever the track index.
            CommandUtil.saveOperate("AddClipCommand2", new Object[]{itClip.getIndex(), true, new boolean[]{false}},
                    new Object[]{filePath, inPoint, trimIn, trimOut}, itTag, itTag);
        }
        return itClip;
    }

    public static boolean moveClip(MeicamVideoTrack videoTrack, int fromIndex, int toIndex, boolean... needSaveOperate) {
        // A null track returns false; a step is recorded only when the move succeeds.
        boolean flag = false;
        if (videoTrack != null) {
            flag = videoTrack.moveClip(fromIndex, toIndex);
            if (flag && CommandUtil.needSaveOperate(needSaveOperate)) {
                String itTag = getTag(videoTrack);
                // Undo swaps the indices: moving clip 1 to 4 stores undo arguments 4 and 1 and
                // redo arguments 1 and 4.
                CommandUtil.saveOperate("MoveVideoClip", new Object[]{toIndex, fromIndex, new boolean[]{false}},
                        new Object[]{fromIndex, toIndex}, itTag, itTag);
            }

        }
        return flag;
    }

    public static MeicamTransition buildTransition(MeicamVideoTrack videoTrack, int clipIndex, String type, String desc, boolean... needSaveOperate) {
        // With no transition at clipIndex, undo data falls back to type builtin with an empty
        // description.
        String oldType = "builtin";
        String oldDesc = "";
        MeicamTransition transition = videoTrack.getTransition(clipIndex);
        if (transition != null) {
            oldType = transition.getType();
            oldDesc = transition.getDesc();
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // Recorded before the build, so the step is saved even if buildTransition fails.
            CommandUtil.saveOperate("BuildTransitionCommand", new Object[]{clipIndex, oldType, oldDesc, new boolean[]{false}}, new Object[]{clipIndex, type, desc}, itTag, itTag);
        }
        return videoTrack.buildTransition(clipIndex, type, desc);
    }

    public static MeicamTrackVideoFx appendTrackVideoFx(MeicamVideoTrack videoTrack, String type, String desc, long inPoint, long duration, int enabled, String vExtra, boolean... needSaveOperate) {
        MeicamTrackVideoFx itVideoFx = videoTrack.appendTrackVideoFx(type, desc, inPoint, duration, enabled, vExtra);
        if (itVideoFx != null) {
            itVideoFx.setExtraTag(getExtraTag(videoTrack, itVideoFx));
            if (CommandUtil.needSaveOperate(needSaveOperate)) {
                String itTag = getTag(videoTrack);
                // Undo data is the effect's in point as reported after appending, the same kind of
                // key removeTrackVideoFx takes to find an effect.
                CommandUtil.saveOperate("AppendTrackVideoFxCommand", new Object[]{itVideoFx.getInPoint(), new boolean[]{false}},
                        new Object[]{type, desc, inPoint, duration, enabled, vExtra}, itTag, itTag);
            }
        }
        return itVideoFx;
    }

    public static boolean toggleOriginalVoice(MeicamVideoTrack videoTrack, boolean enable, boolean isLinkAudio, boolean... needSaveOperate) {
        if (videoTrack != null) {
            // Muting is the inverse of enable; undo data holds that negated value and redo data
            // the value as given. Returns true for any non-null track.
            videoTrack.setIsMute(!enable, isLinkAudio);
            if (CommandUtil.needSaveOperate(needSaveOperate)) {
                String itTag = getTag(videoTrack);
                CommandUtil.saveOperate("ToggleOriginalVoiceCommand", new Object[]{!enable, isLinkAudio, new boolean[]{false}},
                        new Object[]{enable, isLinkAudio}, itTag, itTag);
            }
            return true;
        }
        return false;
    }

    public static void removeTrackVideoFx(MeicamVideoTrack videoTrack, long inPoint, boolean... needSaveOperate) {
        MeicamTrackVideoFx itVideoFx = videoTrack.removeTrackVideoFx(inPoint);
        // Records only when an effect was removed at that in point; the clone keeps the removed
        // effect's state for undo.
        if (CommandUtil.needSaveOperate(needSaveOperate) && itVideoFx != null) {
            String itTag = getTag(videoTrack);
            CommandUtil.saveOperate("RemoveTrackVideoFxCommand", new Object[]{itVideoFx.clone()},
                    new Object[]{inPoint}, itTag, itTag);
        }
    }

    /**
     * Appends an existing effect without recording a step or setting its extra tag.
     */
    public static MeicamTrackVideoFx appendTrackVideoFx(MeicamVideoTrack videoTrack, MeicamTrackVideoFx trackVideoFx) {
        return videoTrack.appendTrackVideoFx(trackVideoFx);
    }

    public static MeicamTransition checkBuildTransition(MeicamVideoTrack videoTrack, int clipIndex, String type, String desc, boolean... needSaveOperate) {
        // A null or empty description removes the transition; any other builds one, and both pass
        // the flags on.
        if (TextUtils.isEmpty(desc)) {
            return removeTransition(videoTrack, clipIndex, needSaveOperate);
        } else {
            return buildTransition(videoTrack, clipIndex, type, desc, needSaveOperate);
        }
    }

    public static MeicamTransition removeTransition(MeicamVideoTrack videoTrack, int clipIndex, boolean... needSaveOperate) {
        MeicamTransition transition = videoTrack.removeTransition(clipIndex);
        // No transition at the index returns null and records nothing.
        if (transition == null) {
            return null;
        }

        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            CommandUtil.saveOperate("RemoveTransitionCommand", new Object[]{clipIndex, transition.clone(), new boolean[]{false}}, new Object[]{clipIndex}, itTag, itTag);
        }
        return transition;
    }

    public static MeicamTransition buildTransition(MeicamVideoTrack videoTrack, int index, MeicamTransition transition, boolean... needSaveOperate) {
        MeicamTransition ret = videoTrack.buildTransition(transition, index);
        if (ret == null) {
            return null;
        }

        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // Records only after the track accepted the transition; redo data holds a clone of the
            // one passed in, which is also the object returned.
            CommandUtil.saveOperate("BuildTransitionCommand", new Object[]{index, new boolean[]{false}}, new Object[]{index, transition.clone()}, itTag, itTag);
        }
        return transition;
    }

    public static boolean applyTransitionToAll(MeicamVideoTrack videoTrack, MeicamTransition transition, boolean... needSaveOperate) {
        int count = videoTrack.getTransitionCount();
        List<MeicamTransition> oldTransitions = new ArrayList<>();
        if (count > 0) {
            // Snapshot clones of the current transitions by collection position, skipping nulls,
            // taken before they are replaced.
            for (int i = 0; i < count; i++) {
                MeicamTransition oldTransition = videoTrack.getTransitionByCollectionIndex(i);
                if (oldTransition != null) {
                    oldTransitions.add((MeicamTransition) oldTransition.clone());
                }
            }
        }

        boolean ret = videoTrack.applyTransitionToAll(transition);
        // A failed apply returns false and records nothing.
        if (!ret) {
            return false;
        }

        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);
            // Redo data holds the passed transition itself, not a clone.
            CommandUtil.saveOperate("ApplyToAllCommand", new Object[]{oldTransitions}, new Object[]{transition}, itTag, itTag);
        }
        return true;
    }

    static void restoreTransition(MeicamVideoTrack videoTrack, List<MeicamTransition> transitions) {
        // Every transition is removed first, so an empty list leaves the track without
        // transitions; each saved one is rebuilt at its own stored index.
        videoTrack.removeAllTransition();
        if (CommonUtils.isEmpty(transitions)) {
            return;
        }
        for (MeicamTransition transition : transitions) {
            videoTrack.buildTransition(transition, transition.getIndex());
        }
    }

    public static MeicamVideoClip insertVideoClip(MeicamVideoTrack videoTrack, MeicamVideoClip clip, int insertIndex, long sourceInPoint, long sourceOutPoint, boolean... needSaveOperate) {
        MeicamVideoClip ret = videoTrack.insertVideoClip(clip, insertIndex, sourceInPoint, sourceOutPoint);
        if (ret == null) {
            return null;
        }

        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String itTag = getTag(videoTrack);

            // One InsertClipCommand per track tag: the first insert creates and registers it with
            // undo data for that insert, and later inserts on the same tag only replace the redo
            // data, so redo reflects the latest insert while undo keeps the first index.
            InsertClipCommand command = CommandManager.getInstance().getCommand(itTag, InsertClipCommand.class);
            if (command == null) {
                command = new InsertClipCommand(itTag, new InsertClipCommand.UndoParam(insertIndex, videoTrack.getIndex() > 0, false));
                CommandManager.getInstance().putCommand(itTag, command);
            }

            command.setRedoParam(new InsertClipCommand.RedoParam(clip, insertIndex, sourceInPoint, sourceOutPoint));
        }
        return ret;
    }

    private static String getExtraTag(MeicamVideoTrack videoTrack, MeicamTrackVideoFx trackVideoFx) {
        // E.g. track 2 gives 2, a bar, then the effect's create tag.
        return videoTrack.getIndex() + "|" + trackVideoFx.getCreateTag();
    }

    private static String getTag(MeicamVideoTrack videoTrack) {
        // E.g. track 3 gives videoTrack3.
        return TAG + videoTrack.getIndex();
    }

    public static MeicamVideoTrack getItByTag(String itTag) {
        // Removes every videoTrack occurrence and parses the rest, so videoTrack3 gives 3; a
        // remainder that isn't an integer throws NumberFormatException.
        String s = itTag.replaceAll(TAG, "");
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        MeicamVideoTrack videoTrackByIndex = timeline.getVideoTrack(Integer.parseInt(s));
        if (videoTrackByIndex == null) {
            // No track at that index appends a new track to the current timeline and returns it
            // instead.
            videoTrackByIndex = timeline.appendVideoTrack();
        }
        return videoTrackByIndex;
    }

}
