/*
 * Records a change to one menu parameter of a track video effect, named by a String key with a
 * String value, so it can be redone and undone. doIt and undo each resolve the effect from tag
 * through TrackVideoFxCommand.getItByTag and return early on null. Both then call
 * TrackVideoFxCommand.setMenuVal: doIt with the redo key and value, undo with the undo key and
 * value. The redo side is filled in by setRedoParam after construction, so it must be set before
 * doIt runs.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * 命令：setMenuVal()
 *
 */
public class TrackVideoFxSetMenuValCommand implements Command, Serializable {

    /**
     * Lookup tag for the effect; resolved again on every call rather than cached.
     */
    private String tag;
    /**
     * Set and returned only through the Command interface; not used by doIt or undo.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetMenuValCommand(String tag, UndoParam undoParam) {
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
        // The flag argument is fixed at false here, while undo passes the flags held in UndoParam.
        TrackVideoFxCommand.setMenuVal(fx, redoParam.key, redoParam.value, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        // Undo may use a different key than redo, since each param object stores its own key.
        TrackVideoFxCommand.setMenuVal(fx, undoParam.key, undoParam.value, undoParam.needSaveOperate);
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
         * Varargs array captured as given; no flags gives an empty array.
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
