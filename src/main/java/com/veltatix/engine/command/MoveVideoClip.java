package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for moving a clip of a video track to another index (see
 * VideoTrackCommand.moveClip). Redo moves it again; undo moves it from the new index back to the
 * old one.
 */
public class MoveVideoClip implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public MoveVideoClip(String tag, UndoParam undoParam) {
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
        VideoTrackCommand.moveClip(videoTrack, mRedoParam.mFromIndex, mRedoParam.mToIndex, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.moveClip(videoTrack, mUndoParam.mFromIndex, mUndoParam.mToIndex, mUndoParam.mNeedSaveOperate);
    }

    /**
     * The move back: from the index the clip went to, to the one it came from.
     */
    public static class UndoParam implements Serializable {
        private final int mFromIndex;
        private final int mToIndex;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(int fromIndex, int toIndex, boolean... needSaveOperate) {
            mFromIndex = fromIndex;
            mToIndex = toIndex;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * The index the clip came from and the one it went to.
     */
    public static class RedoParam implements Serializable {
        private final int mFromIndex;
        private final int mToIndex;

        public RedoParam(int fromIndex, int toIndex) {
            mFromIndex = fromIndex;
            mToIndex = toIndex;
        }
    }
}
