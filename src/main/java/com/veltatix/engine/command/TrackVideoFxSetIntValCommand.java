/*
 * Records a change to one int parameter of a track video effect so the change can be redone and
 * undone. Neither doIt nor undo keeps the effect itself. Each one resolves tag through
 * TrackVideoFxCommand.getItByTag at call time and returns quietly if that gives null. doIt applies
 * the RedoParam key and value, and undo applies the UndoParam key and value, both through
 * TrackVideoFxCommand.setIntVal. Only the undo parameter comes in through the constructor, so
 * setRedoParam must run before doIt or the redoParam field access throws NullPointerException.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * 命令：setIntVal()
 *
 */
public class TrackVideoFxSetIntValCommand implements Command, Serializable {

    /**
     * Tag resolved by TrackVideoFxCommand.getItByTag on every doIt and undo call, so the effect is
     * looked up fresh each time.
     */
    private String tag;
    /**
     * Stored only for the Command interface; doIt and undo never read it.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetIntValCommand(String tag, UndoParam undoParam) {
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
        // Passes a literal false as the flags, whereas undo forwards the flags stored in
        // UndoParam.
        TrackVideoFxCommand.setIntVal(fx, redoParam.key, redoParam.value, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        TrackVideoFxCommand.setIntVal(fx, undoParam.key, undoParam.value, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        private String key;
        private int value;

        public RedoParam(String key, int value) {
            this.key = key;
            this.value = value;
        }

        public void setParam(String key, int value) {
            this.key = key;
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public static class UndoParam implements Serializable {
        private String key;
        private int value;
        /**
         * Kept as the varargs array from the constructor or setParam, so calling them with no
         * flags leaves an empty array rather than null.
         */
        private boolean[] needSaveOperate;

        public UndoParam(String key, int value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(String key, int value, boolean... needSaveOperate) {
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

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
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
