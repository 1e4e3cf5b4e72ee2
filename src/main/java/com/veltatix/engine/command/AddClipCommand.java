package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for adding part of a file to a video track at a clip index (see
 * VideoTrackCommand.addVideoClip). Redo adds it again; undo removes the clip at the index it got,
 * leaving its space where the recording asked for that. AddClipCommand1 and AddClipCommand2 undo
 * the same way and only add in another form.
 */
public class AddClipCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public AddClipCommand(String tag, UndoParam undoParam) {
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
        redo(VideoTrackCommand.getItByTag(mTag));
    }

    /**
     * Adds the clip again; false keeps the redo from being recorded as a new operation.
     */
    void redo(MeicamVideoTrack videoTrack) {
        VideoTrackCommand.addVideoClip(videoTrack, mRedoParam.mFilePath, mRedoParam.mInsertIndex,
                mRedoParam.mTrimIn, mRedoParam.mTrimOut, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.removeVideoClip(videoTrack, mUndoParam.mClipIndex, mUndoParam.mKeepSpace, mUndoParam.mNeedSaveOperate);
    }

    /**
     * The index the clip got, whether removing it leaves its space and the save flags for the
     * removal.
     */
    public static class UndoParam implements Serializable {
        private final int mClipIndex;
        private final boolean mKeepSpace;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(int clipIndex, boolean keepSpace, boolean... needSaveOperate) {
            mClipIndex = clipIndex;
            mKeepSpace = keepSpace;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * The file, the clip index and the trim of the last add.
     */
    public static class RedoParam implements Serializable {
        private final String mFilePath;
        private final int mInsertIndex;
        private final long mTrimIn;
        private final long mTrimOut;

        public RedoParam(String filePath, int insertIndex, long trimIn, long trimOut) {
            mFilePath = filePath;
            mInsertIndex = insertIndex;
            mTrimIn = trimIn;
            mTrimOut = trimOut;
        }
    }
}
