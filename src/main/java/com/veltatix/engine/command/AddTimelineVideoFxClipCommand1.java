package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * @des 添加时间线特效 given as a clip: undo works as AddTimelineVideoFxClipCommand, redo lays the
 * recorded clip on the timeline fx track again.
 */
public class AddTimelineVideoFxClipCommand1 extends AddTimelineVideoFxClipCommand {
    private RedoParam mRedoParam;

    public AddTimelineVideoFxClipCommand1(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam param) {
        mRedoParam = param;
    }

    @Override
    void redo(MeicamTimelineVideoFxTrack track) {
        TimelineVideoFxTrackCommand.addFxClip(track, mRedoParam.mClip, false);
    }

    public static class UndoParam extends AddTimelineVideoFxClipCommand.UndoParam {
        public UndoParam(long inPoint, boolean... needSaveOperate) {
            super(inPoint, needSaveOperate);
        }
    }

    /**
     * The clip that was laid.
     */
    public static class RedoParam implements Serializable {
        private final MeicamTimelineVideoFxClip mClip;

        public RedoParam(MeicamTimelineVideoFxClip clip) {
            mClip = clip;
        }
    }
}
