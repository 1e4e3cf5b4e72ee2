package com.veltatix.engine.command;

import com.veltatix.engine.bean.ClipInfo;

import java.io.Serializable;

/**
 * @des 修改片段入点或出点: redo sets the in or out point of the clip named by the tag to the point
 * after the change, undo to the point before it.
 */
public class ClipChangePointCommand implements Command, Serializable {
    private final String tag;
    private int index;
    private RedoParam redoParam;
    private final UndoParam undoParam;

    public ClipChangePointCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;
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

    @Override
    public void doIt() {
        // false keeps the redo from being recorded as a new operation.
        setPoint(redoParam.isInPoint, redoParam.point, false);
    }

    @Override
    public void undo() {
        setPoint(undoParam.isInPoint, undoParam.point, undoParam.needSaveOperate);
    }

    private void setPoint(boolean isInPoint, long point, boolean... needSaveOperate) {
        ClipInfo<?> clip = ClipCommand.getItByTag(tag);
        if (isInPoint) {
            ClipCommand.setInPoint(clip, point, needSaveOperate);
        } else {
            ClipCommand.setOutPoint(clip, point, needSaveOperate);
        }
    }

    public static class UndoParam implements Serializable {
        private final boolean isInPoint;
        private final long point;
        //首个参数：是否需要保存操作
        private final boolean[] needSaveOperate;

        public UndoParam(boolean isInPoint, long point, boolean... needSaveOperate) {
            this.isInPoint = isInPoint;
            this.point = point;
            this.needSaveOperate = needSaveOperate;
        }
    }

    public static class RedoParam implements Serializable {
        private final boolean isInPoint;
        private final long point;

        public RedoParam(boolean isInPoint, long point) {
            this.isInPoint = isInPoint;
            this.point = point;
        }
    }
}
