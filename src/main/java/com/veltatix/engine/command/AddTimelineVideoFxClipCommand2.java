package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * @des 添加时间线特效 as a copy of a clip over a range: undo works as
 * AddTimelineVideoFxClipCommand, redo lays the copy again.
 */
public class AddTimelineVideoFxClipCommand2 extends AddTimelineVideoFxClipCommand {
    private RedoParam mRedoParam;

    public AddTimelineVideoFxClipCommand2(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam param) {
        mRedoParam = param;
    }

    @Override
    void redo(MeicamTimelineVideoFxTrack track) {
        TimelineVideoFxTrackCommand.addFxClip(track, mRedoParam.mClip, mRedoParam.mInPoint, mRedoParam.mOutPoint,
                mRedoParam.mExtra, false);
    }

    public static class UndoParam extends AddTimelineVideoFxClipCommand.UndoParam {
        public UndoParam(long inPoint, boolean... needSaveOperate) {
            super(inPoint, needSaveOperate);
        }
    }

    /**
     * The clip copied, the range and the extra information it was laid with.
     */
    public static class RedoParam implements Serializable {
        private final MeicamTimelineVideoFxClip mClip;
        private final long mInPoint;
        private final long mOutPoint;
        private final String mExtra;

        public RedoParam(MeicamTimelineVideoFxClip clip, long inPoint, long outPoint, String extra) {
            mClip = clip;
            mInPoint = inPoint;
            mOutPoint = outPoint;
            mExtra = extra;
        }
    }
}
