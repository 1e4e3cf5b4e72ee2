/*
 * Keeps undo and redo stacks of steps saved to files. addOperate saves the commands gathered since
 * the last step as a new file, pushes it on the undo stack and clears the redo stack.
 * cancelOperate and recoverOperate move the top entity between the stacks and return it for the
 * caller to apply. Every change to a stack tells observers which stacks are empty.
 */
package com.veltatix.common.utils.undoredo.manager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.veltatix.common.utils.undoredo.observer.EditOperateObserver;
import com.veltatix.engine.command.CommandManager;
import com.veltatix.engine.db.TimelineEntity;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * description 基于命令的撤销/恢复管理: a step is the commands the CommandManager recorded since the
 * last step, written to a file in the cache folder; the TimelineEntity of a step names that file.
 * Observers hear after every change whether each stack is empty.
 */
public class CommandOperateManager implements IEditOperateManager {
    private static final CommandOperateManager INSTANCE = new CommandOperateManager();
    private final Deque<TimelineEntity> mUndoStack = new ArrayDeque<>();
    private final Deque<TimelineEntity> mRedoStack = new ArrayDeque<>();
    private final List<EditOperateObserver> mObservers = new ArrayList<>();
    /**
     * Only grows, also when a write fails and across destroy, so step file names (step_0, step_1,
     * …) are never reused.
     */
    private int mStepIndex;

    private CommandOperateManager() {
    }

    public static CommandOperateManager get() {
        return INSTANCE;
    }

    @Override
    public void addOperate() {
        CommandManager.CommandHolder holder = CommandManager.getInstance().finishOperate();
        // With no holder, or later a failed write, no step is made and observers are not told.
        if (holder == null) {
            return;
        }
        File dir = new File(Utils.getApp().getCacheDir(), "operate");
        File file = new File(dir, "step_" + mStepIndex++);
        if (!FileUtils.createOrExistsDir(dir) || !CommandManager.writeObjectToFile(holder, file.getAbsolutePath())) {
            return;
        }
        mUndoStack.push(new TimelineEntity(file.getAbsolutePath()));
        // A new step ends the undone branch, so the redo steps and their files are dropped.
        clear(mRedoStack);
        notifyObservers();
    }

    @Override
    public TimelineEntity cancelOperate() {
        // poll and push work at the head, so the latest step is undone first; on an empty stack
        // null comes back and nothing changes.
        TimelineEntity entity = mUndoStack.poll();
        if (entity != null) {
            mRedoStack.push(entity);
            notifyObservers();
        }
        return entity;
    }

    @Override
    public TimelineEntity recoverOperate() {
        TimelineEntity entity = mRedoStack.poll();
        if (entity != null) {
            mUndoStack.push(entity);
            notifyObservers();
        }
        return entity;
    }

    @Override
    public void destroy() {
        clear(mUndoStack);
        clear(mRedoStack);
        notifyObservers();
    }

    @Override
    public void registerOperateObserver(EditOperateObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void unregisterOperateObserver(EditOperateObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Empties a stack and deletes the files of its steps.
     */
    private static void clear(Deque<TimelineEntity> stack) {
        for (TimelineEntity entity : stack) {
            FileUtils.delete(entity.getJson());
        }
        stack.clear();
    }

    private void notifyObservers() {
        for (EditOperateObserver observer : new ArrayList<>(mObservers)) {
            // true means that stack is empty; after the only step is undone, onUndo gets true and
            // onRecover gets false.
            observer.onUndo(mUndoStack.isEmpty());
            observer.onRecover(mRedoStack.isEmpty());
        }
    }
}
