package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for adding an fx over a range of a video track (see
 * VideoTrackCommand.appendTrackVideoFx). Redo adds it again; undo removes the fx that starts at
 * the in point the track gave it.
 */
public class AppendTrackVideoFxCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public AppendTrackVideoFxCommand(String tag, UndoParam undoParam) {
        mTag = tag;
        mUndoParam = undoParam;
    }

    public void setRedoParam(RedoParam redoParam) {
        mRedoParam = redoParam;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public void doIt() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        // false keeps the redo from being recorded as a new operation.
        VideoTrackCommand.appendTrackVideoFx(videoTrack, mRedoParam.mType, mRedoParam.mDesc, mRedoParam.mInPoint,
                mRedoParam.mDuration, mRedoParam.mEnabled, mRedoParam.mExtra, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.removeTrackVideoFx(videoTrack, mUndoParam.mInPoint, mUndoParam.mNeedSaveOperate);
    }

    /**
     * The in point of the added fx and the save flags for removing it.
     */
    public static class UndoParam implements Serializable {
        private final long mInPoint;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(long inPoint, boolean... needSaveOperate) {
            mInPoint = inPoint;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * What appendTrackVideoFx was given: type, name, range, flags and the timeline fx it binds to.
     */
    public static class RedoParam implements Serializable {
        private final String mType;
        private final String mDesc;
        private final long mInPoint;
        private final long mDuration;
        private final int mEnabled;
        private final String mExtra;

        public RedoParam(String type, String desc, long inPoint, long duration, int enabled, String extra) {
            mType = type;
            mDesc = desc;
            mInPoint = inPoint;
            mDuration = duration;
            mEnabled = enabled;
            mExtra = extra;
        }
    }
}
