package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for removing an fx of a video track (see VideoTrackCommand.removeTrackVideoFx).
 * Redo removes the fx that starts at the in point again; undo adds the recorded copy of
 * the removed fx back.
 */
public class RemoveTrackVideoFxCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public RemoveTrackVideoFxCommand(String tag, UndoParam undoParam) {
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
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        // false keeps the redo from being recorded as a new operation.
        VideoTrackCommand.removeTrackVideoFx(videoTrack, mRedoParam.mInPoint, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.appendTrackVideoFx(videoTrack, mUndoParam.mVideoFx);
    }

    /**
     * A copy of the removed fx.
     */
    public static class UndoParam implements Serializable {
        private final MeicamTrackVideoFx mVideoFx;

        public UndoParam(MeicamTrackVideoFx videoFx) {
            mVideoFx = videoFx;
        }
    }

    /**
     * The in point of the removed fx.
     */
    public static class RedoParam implements Serializable {
        private final long mInPoint;

        public RedoParam(long inPoint) {
            mInPoint = inPoint;
        }
    }
}
