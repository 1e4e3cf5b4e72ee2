/*
 * Records a change to one String parameter of a track video effect, chosen by key, so it can be
 * redone and undone. doIt and undo do not keep the effect. Each resolves it from tag through
 * TrackVideoFxCommand.getItByTag and returns if it is null. Both then go through
 * TrackVideoFxCommand.setStringVal, doIt with the redo pair and a false flag, undo with the undo
 * pair and its stored flags. The redo pair is supplied by setRedoParam after construction and is
 * required before doIt.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * 命令：setStringVal()
 *
 */
public class TrackVideoFxSetStringValCommand implements Command, Serializable {

    /**
     * Tag turned back into the effect on every call, so a removed effect makes both operations
     * no-ops.
     */
    private String tag;
    /**
     * Part of the Command interface; not read by doIt or undo.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetStringValCommand(String tag, UndoParam undoParam) {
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
        // false is passed where undo passes the flags kept in UndoParam.
        TrackVideoFxCommand.setStringVal(fx, redoParam.key, redoParam.value, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        // undoParam comes from the constructor, so undo is usable without setRedoParam, unlike
        // doIt.
        TrackVideoFxCommand.setStringVal(fx, undoParam.key, undoParam.value, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        private String key;
        private String value;

        public RedoParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void setParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public static class UndoParam implements Serializable {
        private String key;
        private String value;
        /**
         * Captured straight from the varargs; an empty array when no flags were passed, and
         * forwarded unchanged by undo.
         */
        private boolean[] needSaveOperate;

        public UndoParam(String key, String value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(String key, String value, boolean... needSaveOperate) {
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

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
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
