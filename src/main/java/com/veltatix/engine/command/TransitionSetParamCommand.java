package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTransition;

import java.io.Serializable;

/**
 * Undo/redo command for one value of a transition (see TransitionCommand.setParam; the keys are
 * its PARAM_* values). It keeps the tag of the transition and finds it on each call; when the
 * transition is gone, doIt and undo do nothing. Redo sets the new value again, undo the old one.
 */
public class TransitionSetParamCommand implements Command, Serializable {
    private final String mTag;
    private int mIndex;
    private RedoParam mRedoParam;
    private final UndoParam mUndoParam;

    public TransitionSetParamCommand(String tag, UndoParam undoParam) {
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
        MeicamTransition transition = TransitionCommand.getItByTag(mTag);
        if (transition != null) {
            // false keeps the redo from being recorded as a new operation.
            TransitionCommand.setParam(transition, mRedoParam.mKey, mRedoParam.mValue, false);
        }
    }

    @Override
    public void undo() {
        MeicamTransition transition = TransitionCommand.getItByTag(mTag);
        if (transition != null) {
            TransitionCommand.setParam(transition, mUndoParam.mKey, mUndoParam.mOldValue, mUndoParam.mNeedSaveOperate);
        }
    }

    /**
     * The key, the value before the change and the save flags for setting it back.
     */
    public static class UndoParam implements Serializable {
        private final int mKey;
        private final Object mOldValue;
        private final boolean[] mNeedSaveOperate;

        public UndoParam(int key, Object oldValue, boolean... needSaveOperate) {
            mKey = key;
            mOldValue = oldValue;
            mNeedSaveOperate = needSaveOperate;
        }
    }

    /**
     * The key and the new value.
     */
    public static class RedoParam implements Serializable {
        private final int mKey;
        private final Object mValue;

        public RedoParam(int key, Object value) {
            mKey = key;
            mValue = value;
        }
    }
}
