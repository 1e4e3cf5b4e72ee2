/*
 * Reversible step that strips a timeline create tag from a video effect and, on undo, binds a
 * create tag back onto it. The effect is looked up by the command's tag through VideoFxCommand on
 * every doIt and undo call, and a failed lookup makes that call do nothing. The tag to remove
 * comes from RedoParam; the tag to bind and the flags for the bind call come from UndoParam.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoFx;

import java.io.Serializable;

public class VideoFxRemoveTimelineFxCommand implements Command, Serializable {
    /**
     * Key for VideoFxCommand.getItByTag; the effect itself is never stored here.
     */
    private String tag;
    private int index;
    /**
     * Not set by the constructor, yet doIt reads its timelineCreateTag, so setRedoParam must run
     * before doIt.
     */
    private RedoParam redoParam;
    private UndoParam undoParam;

    public VideoFxRemoveTimelineFxCommand(String tag, UndoParam undoParam) {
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
        if (videoFx == null) {
            return;
        }
        // A single false is passed as the flag argument here, while undo forwards whatever flags
        // UndoParam holds.
        VideoFxCommand.removeTimelineFxTag(videoFx, redoParam.timelineCreateTag, false);
    }

    @Override
    public void undo() {
        MeicamVideoFx videoFx = VideoFxCommand.getItByTag(tag);
        if (videoFx == null) {
            return;
        }
        VideoFxCommand.bindTimelineFxTag(videoFx, undoParam.timelineCreateTag, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        private String timelineCreateTag;

        public RedoParam(String timelineCreateTag) {
            this.timelineCreateTag = timelineCreateTag;
        }

        /**
         * Does the same as setTimelineCreateTag.
         */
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
        private boolean[] needSaveOperate;

        public UndoParam(String timelineCreateTag, boolean... needSaveOperate) {
            this.timelineCreateTag = timelineCreateTag;
            // Keeps the varargs array itself: called with no flags it is an empty array, and a
            // caller that passes its own array shares it with this object.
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
