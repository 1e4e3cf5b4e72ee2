/*
 * Undoable step that trims the start of a track video effect. Both directions call
 * TrackVideoFxCommand.changeInPoint on the effect found from the stored tag: doIt uses redoParam's
 * in point and undo uses undoParam's. The constructor stores only the undo state, so setRedoParam
 * must run before doIt.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTrackVideoFx;

import java.io.Serializable;

/**
 * @des 轨道特效修剪，修剪入点
 */
public class TrackVideoFxChangeInPointCommand implements Command,
        Serializable {

    /**
     * Tag that TrackVideoFxCommand.getItByTag resolves to the effect; no object reference is kept.
     */
    private String tag;
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public TrackVideoFxChangeInPointCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;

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

    public void setRedoParam(RedoParam param) {
        this.redoParam = param;
    }

    public RedoParam getRedoParam() {
        return this.redoParam;
    }

    public void setUndoParam(UndoParam param) {
        this.undoParam = param;
    }

    public UndoParam getUndoParam() {
        return this.undoParam;
    }

    @Override
    public void doIt() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        // When the tag resolves to no effect, the step does nothing.
        if (trackVideoFx == null) {
            return;
        }
        // Passing false keeps a redo from recording a new step.
        TrackVideoFxCommand.changeInPoint(trackVideoFx, redoParam.inPoint, false);
    }

    @Override
    public void undo() {
        MeicamTrackVideoFx trackVideoFx = TrackVideoFxCommand.getItByTag(tag);
        if (trackVideoFx == null) {
            return;
        }
        // Undo restores the earlier in point and forwards the stored flags, which decide whether
        // it is recorded.
        TrackVideoFxCommand.changeInPoint(trackVideoFx, undoParam.inPoint, undoParam.needSaveOperate);
    }

    /**
     * In point to restore on undo, plus the flag array passed on to changeInPoint.
     */
    public static class UndoParam implements Serializable {
        private long inPoint;
        //首个参数：是否需要保存操作
        private boolean[] needSaveOperate;

        public UndoParam(long inPoint, boolean... needSaveOperate) {
            this.inPoint = inPoint;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(long inPoint, boolean... needSaveOperate) {
            this.inPoint = inPoint;
            this.needSaveOperate = needSaveOperate;
        }

        public void setInPoint(long inPoint) {
            this.inPoint = inPoint;
        }

        public long getInPoint() {
            return this.inPoint;
        }


        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return this.needSaveOperate;
        }
    }

    /**
     * In point applied by doIt; it has no save flag because doIt always passes false.
     */
    public static class RedoParam implements Serializable {
        private long inPoint;

        public RedoParam(long inPoint) {
            this.inPoint = inPoint;
        }

        public void setParam(long inPoint) {
            this.inPoint = inPoint;
        }

        public void setInPoint(long inPoint) {
            this.inPoint = inPoint;
        }

        public long getInPoint() {
            return this.inPoint;
        }
    }
}
