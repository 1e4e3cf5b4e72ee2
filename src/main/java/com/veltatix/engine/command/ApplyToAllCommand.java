package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;
import java.util.List;

/**
 * Undo/redo command for putting one transition after every clip of a video track (see
 * VideoTrackCommand.applyTransitionToAll). Redo applies it to all again; undo puts back the
 * transitions the track had before.
 */
public class ApplyToAllCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public ApplyToAllCommand(String tag, UndoParam undoParam) {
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
        VideoTrackCommand.applyTransitionToAll(videoTrack, mRedoParam.mTransition, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.restoreTransition(videoTrack, mUndoParam.mOldTransitions);
    }

    /**
     * Copies of the transitions the track had, each with its clip index.
     */
    public static class UndoParam implements Serializable {
        private final List<MeicamTransition> mOldTransitions;

        public UndoParam(List<MeicamTransition> oldTransitions) {
            mOldTransitions = oldTransitions;
        }
    }

    /**
     * The transition put after every clip.
     */
    public static class RedoParam implements Serializable {
        private final MeicamTransition mTransition;

        public RedoParam(MeicamTransition transition) {
            mTransition = transition;
        }
    }
}
