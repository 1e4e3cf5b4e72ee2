package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for splitting a clip of a video track (see VideoTrackCommand.split). Redo cuts
 * the clip at the split point again; undo joins the two parts back into the clip.
 */
public class SplitCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public SplitCommand(String tag, UndoParam undoParam) {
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
        VideoTrackCommand.split(videoTrack, mRedoParam.mClipIndex, mRedoParam.mSplitPoint, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.merge(videoTrack, mUndoParam.mClipIndex);
    }

    /**
     * The index of the clip that was split; its second part follows it.
     */
    public static class UndoParam implements Serializable {
        private final int mClipIndex;

        public UndoParam(int clipIndex) {
            mClipIndex = clipIndex;
        }
    }

    /**
     * The index of the clip and the timeline position it was cut at.
     */
    public static class RedoParam implements Serializable {
        private final int mClipIndex;
        private final long mSplitPoint;

        public RedoParam(int clipIndex, long splitPoint) {
            mClipIndex = clipIndex;
            mSplitPoint = splitPoint;
        }
    }
}
