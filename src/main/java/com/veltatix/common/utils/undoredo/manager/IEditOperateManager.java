package com.veltatix.common.utils.undoredo.manager;

import com.veltatix.common.utils.undoredo.observer.EditOperateObserver;
import com.veltatix.engine.db.TimelineEntity;

/**
 * description 撤销/恢复管理: keeps the saved edit steps on an undo and a redo stack.
 */
public interface IEditOperateManager {

    /**
     * Saves the edits recorded since the last step as a new step; the redo stack is dropped.
     */
    void addOperate();

    /**
     * Takes the last step off the undo stack onto the redo stack.
     *
     * @return the step, to be undone by the caller; null when there is none
     */
    TimelineEntity cancelOperate();

    /**
     * Takes the last undone step off the redo stack back onto the undo stack.
     *
     * @return the step, to be done again by the caller; null when there is none
     */
    TimelineEntity recoverOperate();

    /**
     * Drops all steps.
     */
    void destroy();

    void registerOperateObserver(EditOperateObserver observer);

    void unregisterOperateObserver(EditOperateObserver observer);
}
