package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * Undo/redo command for putting a filter or adjust clip on a track (see
 * TimelineVideoFxTrackCommand.addFilterAndAdjustClip with a clip). Redo puts the recorded copy on
 * the track named by the tag again; undo removes the clip that starts where the added one did.
 * AddFilterAndAdjustCommand1 is the same command, recorded for a clip made over a range.
 */
public class AddFilterAndAdjustCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public AddFilterAndAdjustCommand(String tag, UndoParam undoParam) {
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
            redo(track);
        }
    }

    /**
     * Adds the clip again; false keeps the redo from being recorded as a new operation.
     */
    void redo(MeicamTimelineVideoFxTrack track) {
        TimelineVideoFxTrackCommand.addFilterAndAdjustClip(track, mRedoParam.mClip, false);
    }

    @Override
    public void undo() {
        MeicamTimelineVideoFxTrack track = TimelineVideoFxTrackCommand.getItByTag(mTag);
        if (track != null) {
            RemoveFilterAndAdjustCommand.removeClip(track, mUndoParam.mClip, mUndoParam.mNeedSaveOperate);
        }
    }

    /**
     * A copy of the added clip and the save flags for removing it.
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
     * A copy of the clip that was put on the track.
     */
    public static class RedoParam implements Serializable {
        private final MeicamTimelineVideoFilterAndAdjustClip mClip;

        public RedoParam(MeicamTimelineVideoFilterAndAdjustClip clip) {
            mClip = clip;
        }
    }
}
