package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for putting a copy of a clip on a video track at a timeline position (see
 * VideoTrackCommand.addVideoClip with a clip). Undo works as AddClipCommand; redo puts the copy
 * there again.
 */
public class AddClipCommand1 extends AddClipCommand {
    private RedoParam mRedoParam;

    public AddClipCommand1(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam redoParam) {
        mRedoParam = redoParam;
    }

    @Override
    void redo(MeicamVideoTrack videoTrack) {
        VideoTrackCommand.addVideoClip(videoTrack, mRedoParam.mClip, mRedoParam.mInPoint,
                mRedoParam.mTrimIn, mRedoParam.mTrimOut, false);
    }

    public static class UndoParam extends AddClipCommand.UndoParam {
        public UndoParam(int clipIndex, boolean keepSpace, boolean... needSaveOperate) {
            super(clipIndex, keepSpace, needSaveOperate);
        }
    }

    /**
     * The clip, the timeline position and the trim of the last add.
     */
    public static class RedoParam implements Serializable {
        private final MeicamVideoClip mClip;
        private final long mInPoint;
        private final long mTrimIn;
        private final long mTrimOut;

        public RedoParam(MeicamVideoClip clip, long inPoint, long trimIn, long trimOut) {
            mClip = clip;
            mInPoint = inPoint;
            mTrimIn = trimIn;
            mTrimOut = trimOut;
        }
    }
}
