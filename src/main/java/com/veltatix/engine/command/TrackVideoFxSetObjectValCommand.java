/*
 * Records a change to one Object-typed parameter of a track video effect so it can be redone and
 * undone. On each doIt or undo the effect is found again from tag by
 * TrackVideoFxCommand.getItByTag, and nothing happens if that returns null. doIt writes the redo
 * key and value through TrackVideoFxCommand.setObjectVal with false as the flag, and undo writes
 * the undo key and value with the stored flags. setRedoParam has to be called before doIt, since
 * the constructor sets only the undo side.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * 命令：setObjectVal()
 */
public class TrackVideoFxSetObjectValCommand implements Command, Serializable {

    /**
     * Tag resolved to the effect on every doIt and undo call.
     */
    private String tag;
    /**
     * Only read and written through the Command interface.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetObjectValCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    @Override
    public void doIt() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        // redoParam must be set by this point, or the field access throws NullPointerException
        // after a successful lookup.
        TrackVideoFxCommand.setObjectVal(fx, redoParam.key, redoParam.value, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        TrackVideoFxCommand.setObjectVal(fx, undoParam.key, undoParam.value, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        private String key;
        /**
         * Typed Object, so serializing this param with the standard Java mechanism works only when
         * the stored value is itself Serializable.
         */
        private Object value;

        public RedoParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public void setParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

    }

    public static class UndoParam implements Serializable {
        private String key;
        /**
         * Same Object typing as the redo side; a non-Serializable value here makes serializing the
         * command fail.
         */
        private Object value;
        /**
         * Varargs flags from the constructor or setParam, passed to setObjectVal as is; empty when
         * none were given.
         */
        private boolean[] needSaveOperate;

        public UndoParam(String key, Object value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(String key, Object value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

    }
}
