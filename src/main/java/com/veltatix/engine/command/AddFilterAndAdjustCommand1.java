package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * Undo/redo command for making a filter or adjust clip over a range (see
 * TimelineVideoFxTrackCommand.addFilterAndAdjustClip with a package id). Undo works as
 * AddFilterAndAdjustCommand; redo makes the clip again from its package id and range.
 */
public class AddFilterAndAdjustCommand1 extends AddFilterAndAdjustCommand {
    private RedoParam mRedoParam;

    public AddFilterAndAdjustCommand1(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam redoParam) {
        mRedoParam = redoParam;
    }

    @Override
    void redo(MeicamTimelineVideoFxTrack track) {
        TimelineVideoFxTrackCommand.addFilterAndAdjustClip(track, mRedoParam.mPackageId, mRedoParam.mInPoint, mRedoParam.mOutPoint, false);
    }

    public static class UndoParam extends AddFilterAndAdjustCommand.UndoParam {
        public UndoParam(MeicamTimelineVideoFilterAndAdjustClip clip, boolean... needSaveOperate) {
            super(clip, needSaveOperate);
        }
    }

    /**
     * The package id and the range the clip was made over.
     */
    public static class RedoParam implements Serializable {
        private final String mPackageId;
        private final long mInPoint;
        private final long mOutPoint;

        public RedoParam(String packageId, long inPoint, long outPoint) {
            mPackageId = packageId;
            mInPoint = inPoint;
            mOutPoint = outPoint;
        }
    }
}
