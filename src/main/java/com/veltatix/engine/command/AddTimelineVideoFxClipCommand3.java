package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

/**
 * @des 添加时间线特效 as a copy of a clip over a range, with or without a new create tag: undo
 * works as AddTimelineVideoFxClipCommand, redo lays the copy again.
 */
public class AddTimelineVideoFxClipCommand3 extends AddTimelineVideoFxClipCommand {
    private RedoParam mRedoParam;

    public AddTimelineVideoFxClipCommand3(String tag, UndoParam undoParam) {
        super(tag, undoParam);
    }

    public void setRedoParam(RedoParam param) {
        mRedoParam = param;
    }

    @Override
    void redo(MeicamTimelineVideoFxTrack track) {
        TimelineVideoFxTrackCommand.addFxClip(track, mRedoParam.mClip, mRedoParam.mNeedCreateTag, mRedoParam.mInPoint,
                mRedoParam.mOutPoint, mRedoParam.mExtra, false);
    }

    public static class UndoParam extends AddTimelineVideoFxClipCommand.UndoParam {
        public UndoParam(long inPoint, boolean... needSaveOperate) {
            super(inPoint, needSaveOperate);
        }
    }

    /**
     * The clip copied, whether the copy takes a new create tag, the range and the extra
     * information it was laid with.
     */
    public static class RedoParam implements Serializable {
        private final MeicamTimelineVideoFxClip mClip;
        private final boolean mNeedCreateTag;
        private final long mInPoint;
        private final long mOutPoint;
        private final String mExtra;

        public RedoParam(MeicamTimelineVideoFxClip clip, boolean needCreateTag, long inPoint, long outPoint, String extra) {
            mClip = clip;
            mNeedCreateTag = needCreateTag;
            mInPoint = inPoint;
            mOutPoint = outPoint;
            mExtra = extra;
        }
    }
}
