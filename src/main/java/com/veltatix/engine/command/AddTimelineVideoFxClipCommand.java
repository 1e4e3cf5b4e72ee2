package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * @des 添加时间线特效: redo adds the fx clip to the timeline fx track named by the tag again, undo
 * removes the clip that starts at the recorded in point.
 */
public class AddTimelineVideoFxClipCommand implements Command, Serializable {
    private final String tag;
    private int index;
    private RedoParam redoParam;
    private final UndoParam undoParam;

    public AddTimelineVideoFxClipCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;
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

    @Override
    public void doIt() {
        MeicamTimelineVideoFxTrack track = TimelineVideoFxTrackCommand.getItByTag(tag);
        if (track != null) {
            redo(track);
        }
    }

    /**
     * Lays the clip again; false keeps the redo from being recorded as a new operation.
     * AddTimelineVideoFxClipCommand1 to 3 undo the same way and lay the clip in other forms.
     */
    void redo(MeicamTimelineVideoFxTrack track) {
        TimelineVideoFxTrackCommand.addFxClip(track, redoParam.type, redoParam.inPoint, redoParam.duration, redoParam.desc, false);
    }

    @Override
    public void undo() {
        MeicamTimelineVideoFxTrack track = TimelineVideoFxTrackCommand.getItByTag(tag);
        if (track != null) {
            TimelineVideoFxTrackCommand.removeClip(track, undoParam.inPoint, undoParam.needSaveOperate);
        }
    }

    public static class UndoParam implements Serializable {
        private final long inPoint;
        //首个参数：是否需要保存操作
        private final boolean[] needSaveOperate;

        public UndoParam(long inPoint, boolean... needSaveOperate) {
            this.inPoint = inPoint;
            this.needSaveOperate = needSaveOperate;
        }
    }

    public static class RedoParam implements Serializable {
        private final String type;
        private final long inPoint;
        private final long duration;
        private final String desc;

        public RedoParam(String type, long inPoint, long duration, String desc) {
            this.type = type;
            this.inPoint = inPoint;
            this.duration = duration;
            this.desc = desc;
        }
    }
}
