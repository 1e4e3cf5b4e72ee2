package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * Undo/redo command for removing a filter or adjust clip (see
 * TimelineVideoFxTrackCommand.removeFilterAndAdjustClip). Redo removes the clip again; undo puts
 * the recorded copy back on the track named by the tag.
 */
public class RemoveFilterAndAdjustCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public RemoveFilterAndAdjustCommand(String tag, UndoParam undoParam) {
        mTag = tag;
        mUndoParam = undoParam;
    }

    public void setRedoParam(RedoParam redoParam) {
        mRedoParam = redoParam;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public void doIt() {
        MeicamTimelineVideoFxTrack track = TimelineVideoFxTrackCommand.getItByTag(mTag);
        if (track != null) {
            // false keeps the redo from being recorded as a new operation.
            removeClip(track, mRedoParam.mClip, false);
        }
    }

    @Override
    public void undo() {
        MeicamTimelineVideoFxTrack track = TimelineVideoFxTrackCommand.getItByTag(mTag);
        if (track != null) {
            TimelineVideoFxTrackCommand.addFilterAndAdjustClip(track, mUndoParam.mClip, mUndoParam.mNeedSaveOperate);
        }
    }

    /**
     * Removes the clip of the track that starts where the recorded clip starts: the track removes
     * a clip only by identity, and a recorded copy is never the clip on the track.
     */
    static void removeClip(MeicamTimelineVideoFxTrack track, MeicamTimelineVideoFilterAndAdjustClip clip, boolean... needSaveOperate) {
        for (int i = 0; i < track.getFilterAndAdjustClipCount(); i++) {
            MeicamTimelineVideoFilterAndAdjustClip liveClip = track.getFilterAndAdjustClip(i);
            if (liveClip.getInPoint() == clip.getInPoint()) {
                TimelineVideoFxTrackCommand.removeFilterAndAdjustClip(track, liveClip, needSaveOperate);
                return;
            }
        }
    }

    /**
     * A copy of the removed clip and the save flags for putting it back.
     */
    public static class UndoParam implements Serializable {
        private final MeicamTimelineVideoFilterAndAdjustClip mClip;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(MeicamTimelineVideoFilterAndAdjustClip clip, boolean... needSaveOperate) {
            mClip = clip;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * A copy of the removed clip, by whose in point redo finds the clip on the track.
     */
    public static class RedoParam implements Serializable {
        private final MeicamTimelineVideoFilterAndAdjustClip mClip;

        public RedoParam(MeicamTimelineVideoFilterAndAdjustClip clip) {
            mClip = clip;
        }
    }
}
