package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for putting part of a file on a video track at a timeline position (see
 * VideoTrackCommand.addVideoClip with a file and an in point). Undo works as AddClipCommand; redo
 * puts the file there again.
 */
public class AddClipCommand2 extends AddClipCommand {
    private RedoParam mRedoParam;

    public AddClipCommand2(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam redoParam) {
        mRedoParam = redoParam;
    }

    @Override
    void redo(MeicamVideoTrack videoTrack) {
        VideoTrackCommand.addVideoClip(videoTrack, mRedoParam.mFilePath, mRedoParam.mInPoint,
                mRedoParam.mTrimIn, mRedoParam.mTrimOut, false);
    }

    public static class UndoParam extends AddClipCommand.UndoParam {
        public UndoParam(int clipIndex, boolean keepSpace, boolean... needSaveOperate) {
            super(clipIndex, keepSpace, needSaveOperate);
        }
    }

    /**
     * The file, the timeline position and the trim of the last add.
     */
    public static class RedoParam implements Serializable {
        private final String mFilePath;
        private final long mInPoint;
        private final long mTrimIn;
        private final long mTrimOut;

        public RedoParam(String filePath, long inPoint, long trimIn, long trimOut) {
            mFilePath = filePath;
            mInPoint = inPoint;
            mTrimIn = trimIn;
            mTrimOut = trimOut;
        }
    }
}
