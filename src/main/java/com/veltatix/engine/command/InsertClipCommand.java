package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for inserting a clip into a video track (see
 * VideoTrackCommand.insertVideoClip). Redo inserts the clip again at its index; undo removes the
 * clip at that index, leaving its space on a picture-in-picture track.
 */
public class InsertClipCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public InsertClipCommand(String tag, UndoParam undoParam) {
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
        if (videoTrack == null || mRedoParam == null) {
            return;
        }
        VideoTrackCommand.insertVideoClip(videoTrack, mRedoParam.mClip, mRedoParam.mInsertIndex,
                mRedoParam.mSourceInPoint, mRedoParam.mSourceOutPoint, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        if (videoTrack == null) {
            return;
        }
        VideoTrackCommand.removeVideoClip(videoTrack, mUndoParam.mInsertIndex, mUndoParam.mKeepSpace, mUndoParam.mNeedSaveOperate);
    }

    /**
     * The index the clip went to, whether removing it leaves its space (picture-in-picture tracks)
     * and the save flags for the removal.
     */
    public static class UndoParam implements Serializable {
        private final int mInsertIndex;
        private final boolean mKeepSpace;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(int insertIndex, boolean keepSpace, boolean... needSaveOperate) {
            mInsertIndex = insertIndex;
            mKeepSpace = keepSpace;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * The clip, the index and the source range of the last insert.
     */
    public static class RedoParam implements Serializable {
        private final MeicamVideoClip mClip;
        private final int mInsertIndex;
        private final long mSourceInPoint;
        private final long mSourceOutPoint;

        public RedoParam(MeicamVideoClip clip, int insertIndex, long sourceInPoint, long sourceOutPoint) {
            mClip = clip;
            mInsertIndex = insertIndex;
            mSourceInPoint = sourceInPoint;
            mSourceOutPoint = sourceOutPoint;
        }
    }
}
