package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for removing a clip from a video track (see VideoTrackCommand.removeVideoClip).
 * Redo removes the clip at its index again; undo puts a copy of the removed clip back at its index.
 */
public class RemoveClipCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public RemoveClipCommand(String tag, UndoParam undoParam) {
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
        VideoTrackCommand.removeVideoClip(videoTrack, mRedoParam.mClipIndex, mRedoParam.mSplitGap, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.insertVideoClip(videoTrack, mUndoParam.mClip, mUndoParam.mClipIndex);
    }

    /**
     * A copy of the removed clip and the index it had.
     */
    public static class UndoParam implements Serializable {
        private final MeicamVideoClip mClip;
        private final int mClipIndex;

        public UndoParam(MeicamVideoClip clip, int clipIndex) {
            mClip = clip;
            mClipIndex = clipIndex;
        }
    }

    /**
     * The index of the removed clip and whether its space stayed.
     */
    public static class RedoParam implements Serializable {
        private final int mClipIndex;
        private final boolean mSplitGap;

        public RedoParam(int clipIndex, boolean splitGap) {
            mClipIndex = clipIndex;
            mSplitGap = splitGap;
        }
    }
}
