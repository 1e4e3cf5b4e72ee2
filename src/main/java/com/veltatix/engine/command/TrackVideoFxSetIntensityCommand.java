/*
 * Records a change to the float intensity of a track video effect so it can be redone and undone.
 * Both doIt and undo look the effect up again by tag through TrackVideoFxCommand.getItByTag and do
 * nothing when it is not found. doIt sets the RedoParam intensity and undo sets the UndoParam
 * intensity, both through TrackVideoFxCommand.setIntensity. There is no key here: the parameter
 * objects carry just the float, plus the flags on the undo side.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * 命令：setIntensity()
 *
 */
public class TrackVideoFxSetIntensityCommand implements Command, Serializable {

    /**
     * Tag from which the effect is found again on each call; the command holds no effect
     * reference.
     */
    private String tag;
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxSetIntensityCommand(String tag, UndoParam undoParam) {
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
        // redoParam is null until setRedoParam is called, so this line throws NullPointerException
        // if the effect is found first.
        TrackVideoFxCommand.setIntensity(fx, redoParam.intensity, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx fx = TrackVideoFxCommand.getItByTag(tag);
        if(fx == null){
            return;
        }
        TrackVideoFxCommand.setIntensity(fx, undoParam.intensity, undoParam.needSaveOperate);
    }

    public static class RedoParam implements Serializable {
        private float intensity;

        public RedoParam(float intensity) {
            this.intensity = intensity;
        }

        public void setParam(float intensity) {
            this.intensity = intensity;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        public float getIntensity() {
            return intensity;
        }

    }

    public static class UndoParam implements Serializable {
        private float intensity;
        /**
         * Varargs flags from the constructor or setParam, forwarded unchanged by undo; an empty
         * array when no flags were passed.
         */
        private boolean[] needSaveOperate;

        public UndoParam(float intensity, boolean... needSaveOperate) {
            this.intensity = intensity;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(float intensity, boolean... needSaveOperate) {
            this.intensity = intensity;
            this.needSaveOperate = needSaveOperate;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        public float getIntensity() {
            return intensity;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

    }
}
