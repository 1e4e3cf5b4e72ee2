/*
 * Records binding a timeline effect tag to a video effect so the binding can be redone and undone.
 * doIt and undo each resolve the video effect from tag through VideoFxCommand.getItByTag and
 * return if it is null. doIt binds the redo tag with VideoFxCommand.bindTimelineFxTag, while undo
 * removes the undo tag with VideoFxCommand.removeTimelineFxTag. Undo therefore runs the opposite
 * operation instead of restoring a saved old value. The constructor sets only the undo side, so
 * setRedoParam must be called before doIt.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoFx;

import java.io.Serializable;

/**
 * 命令：bindTimelineFxTag()
 */
public class VideoFxBindTimelineFxCommand implements Command, Serializable {

    /**
     * Tag of the video effect itself, resolved on every call; distinct from the timeline tags held
     * in the params.
     */
    private String tag;
    /**
     * Stored for the Command interface; doIt and undo do not use it.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public VideoFxBindTimelineFxCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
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
        return undoParam;
    }

    @Override
    public void doIt() {
        MeicamVideoFx videoFx = VideoFxCommand.getItByTag(tag);
        if(videoFx == null){
            return;
        }
        // Binds the redo tag with the flag fixed at false; redoParam must be set first or this
        // throws NullPointerException.
        VideoFxCommand.bindTimelineFxTag(videoFx, redoParam.timelineCreateTag, false);
    }

    @Override
    public void undo() {
        MeicamVideoFx videoFx = VideoFxCommand.getItByTag(tag);
        if(videoFx == null){
            return;
        }
        // Removes the undo side's tag, so undo reverses doIt only when both params hold the same
        // timeline tag.
        VideoFxCommand.removeTimelineFxTag(videoFx, undoParam.timelineCreateTag, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        /**
         * Tag of the timeline effect to bind to the video effect.
         */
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

    public static class UndoParam implements Serializable {
        private String timelineCreateTag;
        /**
         * Varargs flags forwarded to removeTimelineFxTag; an empty array when none were given.
         */
        private boolean[] needSaveOperate;

        public UndoParam(String timelineCreateTag, boolean... needSaveOperate) {
            this.timelineCreateTag = timelineCreateTag;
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
