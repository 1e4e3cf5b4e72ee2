package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * Undo/redo command for setting the transition after a clip of a video track (see the two
 * VideoTrackCommand.buildTransition). Redo sets it again, from its type and name or from the
 * recorded transition. Undo puts back the type and name the place had; an empty name (no
 * transition was there, or none was recorded) takes the transition away.
 */
public class BuildTransitionCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public BuildTransitionCommand(String tag, UndoParam undoParam) {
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
        if (mRedoParam.mTransition != null) {
            VideoTrackCommand.buildTransition(videoTrack, mRedoParam.mClipIndex, mRedoParam.mTransition, false);
        } else {
            VideoTrackCommand.buildTransition(videoTrack, mRedoParam.mClipIndex, mRedoParam.mType, mRedoParam.mDesc, false);
        }
    }

    @Override
    public void undo() {
        MeicamVideoTrack videoTrack = VideoTrackCommand.getItByTag(mTag);
        VideoTrackCommand.checkBuildTransition(videoTrack, mUndoParam.mClipIndex, mUndoParam.mOldType,
                mUndoParam.mOldDesc, mUndoParam.mNeedSaveOperate);
    }

    /**
     * The clip index with the type and name of the transition it had ("builtin" and "" for none),
     * or the clip index alone when the transition there is only to be taken away; and the save
     * flags for the undo.
     */
    public static class UndoParam implements Serializable {
        private final int mClipIndex;
        private final String mOldType;
        private final String mOldDesc;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(int clipIndex, String oldType, String oldDesc, boolean... needSaveOperate) {
            mClipIndex = clipIndex;
            mOldType = oldType;
            mOldDesc = oldDesc;
            mNeedSaveOperate = needSaveOperate;
        }

        public UndoParam(int clipIndex, boolean... needSaveOperate) {
            this(clipIndex, null, null, needSaveOperate);
        }
    }

    /**
     * The clip index with the type and name of the new transition, or with a copy of it.
     */
    public static class RedoParam implements Serializable {
        private final int mClipIndex;
        private final String mType;
        private final String mDesc;
        private final MeicamTransition mTransition;

        public RedoParam(int clipIndex, String type, String desc) {
            mClipIndex = clipIndex;
            mType = type;
            mDesc = desc;
            mTransition = null;
        }

        public RedoParam(int clipIndex, MeicamTransition transition) {
            mClipIndex = clipIndex;
            mType = null;
            mDesc = null;
            mTransition = transition;
        }
    }
}
