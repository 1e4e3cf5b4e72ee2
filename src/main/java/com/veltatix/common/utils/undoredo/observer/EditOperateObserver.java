package com.veltatix.common.utils.undoredo.observer;

/**
 * description 撤销/恢复状态观察者: told whether the undo and the redo stack are empty after each
 * change, so undo and redo buttons can follow. Override what is needed.
 */
public abstract class EditOperateObserver {

    /**
     * @param isEmpty whether nothing is left to undo
     */
    public void onUndo(boolean isEmpty) {
    }

    /**
     * @param isEmpty whether nothing is left to redo (recover)
     */
    public void onRecover(boolean isEmpty) {
    }
}
