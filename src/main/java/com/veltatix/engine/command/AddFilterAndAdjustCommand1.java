package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;

/**
 * Undo/redo command for making a filter or adjust clip over a range (see
 * TimelineVideoFxTrackCommand.addFilterAndAdjustClip with a package id). It undoes and redoes as
 * AddFilterAndAdjustCommand; its redo data is the clip as it stands when the step is written, with
 * the filter or adjustments put on it after it was made.
 */
public class AddFilterAndAdjustCommand1 extends AddFilterAndAdjustCommand {

    public AddFilterAndAdjustCommand1(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam redoParam) {
        super.setRedoParam(redoParam);
    }

    public static class UndoParam extends AddFilterAndAdjustCommand.UndoParam {
        public UndoParam(MeicamTimelineVideoFilterAndAdjustClip clip, boolean... needSaveOperate) {
            super(clip, needSaveOperate);
        }
    }

    /**
     * The clip that was made, recorded as it is on the track rather than copied.
     */
    public static class RedoParam extends AddFilterAndAdjustCommand.RedoParam {
        public RedoParam(MeicamTimelineVideoFilterAndAdjustClip clip) {
            super(clip);
        }
    }
}
