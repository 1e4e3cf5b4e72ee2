package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for removing a clip and leaving its space (see
 * VideoTrackCommand.removeVideoClipWidthSpace). Redo removes the clip at its index again; undo
 * puts a copy of it back into the gap, at its old in point and trim.
 */
public class RemoveClipWidthSpaceCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public RemoveClipWidthSpaceCommand(String tag, UndoParam undoParam) {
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
        VideoTrackCommand.removeVideoClipWidthSpace(videoTrack, mRedoParam.mClipIndex, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.addVideoClip(videoTrack, mUndoParam.mClip, mUndoParam.mInPoint, mUndoParam.mTrimIn,
                mUndoParam.mTrimOut, mUndoParam.mNeedSaveOperate);
    }

    /**
     * A copy of the removed clip, its in point and trim, and the save flags for putting it back.
     */
    public static class UndoParam implements Serializable {
        private final MeicamVideoClip mClip;
        private final long mInPoint;
        private final long mTrimIn;
        private final long mTrimOut;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(MeicamVideoClip clip, long inPoint, long trimIn, long trimOut, boolean... needSaveOperate) {
            mClip = clip;
            mInPoint = inPoint;
            mTrimIn = trimIn;
            mTrimOut = trimOut;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * The index of the removed clip.
     */
    public static class RedoParam implements Serializable {
        private final int mClipIndex;

        public RedoParam(int clipIndex) {
            mClipIndex = clipIndex;
        }
    }
}
