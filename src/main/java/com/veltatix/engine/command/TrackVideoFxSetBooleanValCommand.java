/*
 * Undo/redo record for one boolean parameter of a track video effect, whose nested classes match
 * the arrays TrackVideoFxCommand.setBooleanVal records: key, old value and save flags for
 * UndoParam, key and new value for RedoParam. doIt writes the new value with saving turned off,
 * and undo writes the old value with the stored flags. Both first resolve the effect through
 * getItByTag and skip if it cannot be found. The constructor does not set the RedoParam, so
 * setRedoParam must run before doIt.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

public class TrackVideoFxSetBooleanValCommand implements Command, Serializable {
    /**
     * Set through the Command interface's setIndex and only stored and returned here.
     */
    private int index;
    private String tag;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetBooleanValCommand(String tag, UndoParam param) {
        this.tag = tag;
        this.undoParam = param;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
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
        return this.undoParam;
    }

    @Override
    public void doIt() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        if (trackVideoFx == null) return;
        // Passes false as the save flag, while undo forwards needSaveOperate from UndoParam.
        TrackVideoFxCommand.setBooleanVal(trackVideoFx, redoParam.key, redoParam.value, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        if (trackVideoFx == null) return;
        // When UndoParam comes from setBooleanVal's undo array, value is what getBooleanVal
        // returned before the recorded change and the flags are {false}.
        TrackVideoFxCommand.setBooleanVal(trackVideoFx, undoParam.key, undoParam.value, undoParam.needSaveOperate);
    }

    /**
     * Fields are private but read directly by doIt, which Java permits between a nested class and
     * its enclosing class.
     */
    public static class RedoParam implements Serializable {
        private String key;
        private boolean value;

        public RedoParam(String key, boolean value) {
            this.key = key;
            this.value = value;
        }

        public void setParam(String key, boolean value) {
            this.key = key;
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    public static class UndoParam implements Serializable {
        private String key;
        private boolean value;
        private boolean[] needSaveOperate;

        public UndoParam(String key, boolean value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            // The varargs array is kept as passed, without a copy, and may be empty.
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(String key, boolean value, boolean... needSaveOperate) {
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

        public void setValue(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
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
