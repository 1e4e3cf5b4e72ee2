/*
 * Undoable step that binds a timeline effect tag to a track video effect. The target effect is
 * looked up anew on each call from the stored tag through TrackVideoFxCommand.getItByTag, so the
 * step holds no object reference and can be serialized. doIt binds redoParam's tag through
 * bindTimelineFxTag, and undo removes undoParam's tag through removeTimelineFxTag. setRedoParam
 * must run before doIt, because the constructor fills only undoParam.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * @des 轨道特效绑定时间线特效标记
 */
public class TrackVideoFxBindTimelineFxCommand implements Command,
        Serializable {

    /**
     * Tag that TrackVideoFxCommand.getItByTag turns back into the track video effect; it is the
     * only link to the target.
     */
    private String tag;
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxBindTimelineFxCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;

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

    public void setRedoParam(RedoParam param) {
        this.redoParam = param;
    }

    public RedoParam getRedoParam() {
        return this.redoParam;
    }

    public void setUndoParam(UndoParam param) {
        this.undoParam = param;
    }

    public UndoParam getUndoParam() {
        return this.undoParam;
    }

    @Override
    public void doIt() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        // When the tag resolves to no effect, the step does nothing.
        if (trackVideoFx == null) {
            return;
        }
        // Passing false keeps a redo from recording itself as a new step.
        TrackVideoFxCommand.bindTimelineFxTag(trackVideoFx, redoParam.timelineCreateTag, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        if (trackVideoFx == null) {
            return;
        }
        // Undo does not rebind an earlier value; it removes the given tag from the effect and
        // forwards the stored save flags.
        TrackVideoFxCommand.removeTimelineFxTag(trackVideoFx, undoParam.timelineCreateTag, undoParam.needSaveOperate);
    }

    /**
     * Holds the tag to remove on undo and the flag array forwarded to removeTimelineFxTag.
     */
    public static class UndoParam implements Serializable {
        private String timelineCreateTag;
        //首个参数：是否需要保存操作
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
            return this.timelineCreateTag;
        }


        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return this.needSaveOperate;
        }
    }

    /**
     * Holds the tag that doIt binds; it has no save flag because doIt always passes false.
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
            return this.timelineCreateTag;
        }
    }
}
