package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for taking away the transition after a clip of a video track (see
 * VideoTrackCommand.removeTransition). Redo takes it away again; undo sets a copy of the removed
 * transition back after that clip.
 */
public class RemoveTransitionCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public RemoveTransitionCommand(String tag, UndoParam undoParam) {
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
        VideoTrackCommand.removeTransition(videoTrack, mRedoParam.mClipIndex, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.buildTransition(videoTrack, mUndoParam.mClipIndex, mUndoParam.mTransition, mUndoParam.mNeedSaveOperate);
    }

    /**
     * The clip index, a copy of the removed transition and the save flags for setting it back.
     */
    public static class UndoParam implements Serializable {
        private final int mClipIndex;
        private final MeicamTransition mTransition;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(int clipIndex, MeicamTransition transition, boolean... needSaveOperate) {
            mClipIndex = clipIndex;
            mTransition = transition;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * The index of the clip the transition followed.
     */
    public static class RedoParam implements Serializable {
        private final int mClipIndex;

        public RedoParam(int clipIndex) {
            mClipIndex = clipIndex;
        }
    }
}
