package com.veltatix.engine.command;

import com.blankj.utilcode.util.LogUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the recorded commands. Commands of the edit in progress go into the open holder, keyed by
 * tag; finishOperate closes it as one step onto the undo stack. undo and redo move whole steps
 * between the undo and the redo stack. A step can be written to a file and read back, so that the
 * edit history survives the screen.
 */
public class CommandManager {
    private static final CommandManager INSTANCE = new CommandManager();
    private CommandHolder mOpenHolder = new CommandHolder();
    private final Deque<CommandHolder> mUndoStack = new ArrayDeque<>();
    private final Deque<CommandHolder> mRedoStack = new ArrayDeque<>();

    private CommandManager() {
    }

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    /**
     * The command of the open step kept under tag, or null when there is none of that class.
     */
    public <T extends Command> T getCommand(String tag, Class<T> clazz) {
        Command command = mOpenHolder.mCommands.get(tag);
        return clazz.isInstance(command) ? clazz.cast(command) : null;
    }

    public void putCommand(String tag, Command command) {
        command.setIndex(mOpenHolder.mCommands.size());
        mOpenHolder.mCommands.put(tag, command);
    }

    /**
     * Closes the open step onto the undo stack and clears the redo stack; returns the step, or
     * null when nothing was recorded.
     */
    public CommandHolder finishOperate() {
        if (mOpenHolder.mCommands.isEmpty()) {
            return null;
        }
        CommandHolder holder = mOpenHolder;
        mOpenHolder = new CommandHolder();
        mUndoStack.push(holder);
        mRedoStack.clear();
        return holder;
    }

    /**
     * Takes back the last step (closing the open one first), its commands last to first.
     */
    public boolean undo() {
        finishOperate();
        CommandHolder holder = mUndoStack.poll();
        if (holder == null) {
            return false;
        }
        List<Command> commands = holder.getAllCommand();
        for (int i = commands.size() - 1; i >= 0; i--) {
            commands.get(i).undo();
        }
        mRedoStack.push(holder);
        return true;
    }

    /**
     * Does the last undone step again, its commands in recorded order.
     */
    public boolean redo() {
        CommandHolder holder = mRedoStack.poll();
        if (holder == null) {
            return false;
        }
        for (Command command : holder.getAllCommand()) {
            command.doIt();
        }
        mUndoStack.push(holder);
        return true;
    }

    public static boolean writeObjectToFile(CommandHolder holder, String filePath) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath))) {
            out.writeObject(holder);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * The step written to filePath, or null when it cannot be read.
     */
    public static CommandHolder readObjectFromFile(String filePath) {
        try (FileInputStream fileIn = new FileInputStream(filePath);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return (CommandHolder) in.readObject();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * One step: its commands by tag, in recorded order.
     */
    public static class CommandHolder implements Serializable {
        private final LinkedHashMap<String, Command> mCommands = new LinkedHashMap<>();

        public List<Command> getAllCommand() {
            return new ArrayList<>(mCommands.values());
        }
    }
}
