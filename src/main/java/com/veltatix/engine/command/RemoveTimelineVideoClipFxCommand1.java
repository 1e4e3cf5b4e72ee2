package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * @des 删除时间线特效: redo removes the fx clip at the recorded in point from the timeline fx track
 * named by the tag again, undo lays a copy of the removed clip back.
 */
public class RemoveTimelineVideoClipFxCommand1 implements Command, Serializable {
    private final String tag;
    private int index;
    private RedoParam redoParam;
    private final UndoParam undoParam;

    public RemoveTimelineVideoClipFxCommand1(String tag, UndoParam undoParam) {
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
            // false keeps the redo from being recorded as a new operation.
            TimelineVideoFxTrackCommand.removeClip(track, redoParam.inPoint, false);
        }
    }

    @Override
    public void undo() {
        MeicamTimelineVideoFxTrack track = TimelineVideoFxTrackCommand.getItByTag(tag);
        if (track != null) {
            MeicamTimelineVideoFxClip clip = undoParam.clip;
            track.addFxClip(clip, clip.getInPoint(), clip.getOutPoint() - clip.getInPoint(), null);
        }
    }

    public static class UndoParam implements Serializable {
        private final MeicamTimelineVideoFxClip clip;

        /**
         * needSaveOperate is the recorded save flag; laying the clip back never records.
         */
        public UndoParam(MeicamTimelineVideoFxClip clip, boolean... needSaveOperate) {
            this.clip = clip;
        }
    }

    public static class RedoParam implements Serializable {
        private final long inPoint;

        public RedoParam(MeicamTimelineVideoFxClip clip) {
            this.inPoint = clip.getInPoint();
        }
    }
}
