/*
 * Records a change to one MeicamPosition2D parameter of a track video effect, named by key, so the
 * change can be redone and undone. doIt and undo each find the effect from tag through
 * TrackVideoFxCommand.getItByTag and stop if it is null. doIt then calls
 * TrackVideoFxCommand.setPosition2DVal with the redo key and value and a false flag, and undo
 * calls it with the undo key, value and stored flags. The constructor fills only the undo side, so
 * setRedoParam must run before doIt.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * 命令：setPosition2DVal()
 *
 */
public class TrackVideoFxSetPosition2DCommand implements Command, Serializable {

    /**
     * Lookup key for the effect; the effect is found anew on each call.
     */
    private String tag;
    /**
     * Kept for the Command interface; doIt and undo ignore it.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetPosition2DCommand(String tag, UndoParam undoParam) {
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
        // Uses redoParam directly, which is null until setRedoParam runs.
        TrackVideoFxCommand.setPosition2DVal(fx, redoParam.key, redoParam.value, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        TrackVideoFxCommand.setPosition2DVal(fx, undoParam.key, undoParam.value, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        private String key;
        /**
         * Holds the reference passed to the constructor, setParam or setValue without copying it,
         * so later changes to that object change what doIt applies.
         */
        private MeicamPosition2D value;

        public RedoParam(String key, MeicamPosition2D value) {
            this.key = key;
            this.value = value;
        }

        public void setParam(String key, MeicamPosition2D value) {
            this.key = key;
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(MeicamPosition2D value) {
            this.value = value;
        }

        public MeicamPosition2D getValue() {
            return value;
        }

    }

    public static class UndoParam implements Serializable {
        private String key;
        /**
         * Stores the given reference as is, so mutating the passed position afterwards also
         * changes what undo restores.
         */
        private MeicamPosition2D value;
        /**
         * Varargs array from the constructor or setParam; no flags leaves an empty array.
         */
        private boolean[] needSaveOperate;

        public UndoParam(String key, MeicamPosition2D value, boolean... needSaveOperate) {
            this.key = key;
            this.value = value;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(String key, MeicamPosition2D value, boolean... needSaveOperate) {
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

        public void setValue(MeicamPosition2D value) {
            this.value = value;
        }

        public MeicamPosition2D getValue() {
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
