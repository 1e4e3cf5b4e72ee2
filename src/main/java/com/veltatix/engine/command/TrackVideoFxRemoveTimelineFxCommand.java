/*
 * Undo/redo record for removing a timeline effect tag from a track video effect. Its constructor
 * takes the tag and an UndoParam, and setRedoParam must be called before doIt, since doIt reads
 * redoParam without a null check. doIt and undo both find the effect with
 * TrackVideoFxCommand.getItByTag and do nothing if it is gone. doIt removes the redo tag with
 * saving turned off, and undo binds the undo tag again with the stored flags. The nested parameter
 * classes are Serializable so the whole command can be serialized.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

public class TrackVideoFxRemoveTimelineFxCommand implements Command, Serializable  {
    /**
     * Set through the Command interface's setIndex and only stored and returned here.
     */
    private int index;
    private String tag;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxRemoveTimelineFxCommand(String tag, UndoParam param) {
        this.tag = tag;
        this.undoParam = param;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    public UndoParam getUndoParam() {
        return this.undoParam;
    }

    @Override
    public void doIt() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        if (trackVideoFx == null) return;
        // Passes false as the save flag, while undo forwards the flags held in UndoParam.
        TrackVideoFxCommand.removeTimelineFxTag(trackVideoFx, redoParam.timelineCreateTag, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        if (trackVideoFx == null) return;
        // When UndoParam comes from the undo array that removeTimelineFxTag records, these flags
        // are {false} and the tag is the one that was removed.
        TrackVideoFxCommand.bindTimelineFxTag(trackVideoFx, undoParam.timelineCreateTag, undoParam.needSaveOperate);
    }

    /**
     * Its constructor matches the redo array removeTimelineFxTag records: just the tag to remove.
     */
    public static class RedoParam implements Serializable {
        private String timelineCreateTag;

        public RedoParam(String timelineCreateTag) {
            this.timelineCreateTag = timelineCreateTag;
        }

        public void setParam(String timelineCreateTag) {
            this.timelineCreateTag = timelineCreateTag;
        }

        public void setTimelineCreateTag(String timelineCreateTag) {
            this.timelineCreateTag = timelineCreateTag;
        }

        public String getTimelineCreateTag() {
            return timelineCreateTag;
        }
    }

    /**
     * Its constructor matches the undo array removeTimelineFxTag records: the tag, then the save
     * flags.
     */
    public static class UndoParam implements Serializable {
        private String timelineCreateTag;
        private boolean[] needSaveOperate;

        public UndoParam(String timelineCreateTag, boolean... needSaveOperate) {
            this.timelineCreateTag = timelineCreateTag;
            // The varargs array is kept as passed, without a copy; it is empty when no flags were
            // given.
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(String timelineCreateTag, boolean... needSaveOperate) {
            this.timelineCreateTag = timelineCreateTag;
            this.needSaveOperate = needSaveOperate;
        }

        public void setTimelineCreateTag(String timelineCreateTag) {
            this.timelineCreateTag = timelineCreateTag;
        }

        public String getTimelineCreateTag() {
            return timelineCreateTag;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }
    }
}
