package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;

/**
 * @des 删除时间线特效 recorded with the removed clip as redo data: works as
 * RemoveTimelineVideoClipFxCommand, redo removing the clip at that clip's in point.
 */
public class RemoveTimelineVideoClipFxCommand1 extends RemoveTimelineVideoClipFxCommand {

    public RemoveTimelineVideoClipFxCommand1(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam param) {
        super.setRedoParam(param);
    }

    public static class UndoParam extends RemoveTimelineVideoClipFxCommand.UndoParam {
        public UndoParam(MeicamTimelineVideoFxClip clip, boolean... needSaveOperate) {
            super(clip, needSaveOperate);
        }
    }

    public static class RedoParam extends RemoveTimelineVideoClipFxCommand.RedoParam {
        public RedoParam(MeicamTimelineVideoFxClip clip) {
            super(clip.getInPoint());
        }
    }
}
