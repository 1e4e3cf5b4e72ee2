package com.veltatix.engine.command;

import com.blankj.utilcode.util.LogUtils;

import java.lang.reflect.Constructor;

/**
 * Records edits as commands. The edit helpers (TrackVideoFxCommand, VideoTrackCommand, ...) call
 * saveOperate with the name of the command class, the arguments of its UndoParam and RedoParam and
 * two tags; the command is built by reflection and put into the CommandManager's open holder.
 */
public class CommandUtil {
    /**
     * Whether edits are recorded at all; a screen turns it on while a panel with undo and redo is
     * open.
     */
    public static boolean NEED_SAVE_RECORD = false;
    private static final String PACKAGE = CommandUtil.class.getPackage().getName();

    /**
     * True when recording is on and the optional flag of the edit (its first element) is not
     * false.
     */
    public static boolean needSaveOperate(boolean[] needSaveOperate) {
        if (!NEED_SAVE_RECORD) {
            return false;
        }
        return needSaveOperate == null || needSaveOperate.length == 0 || needSaveOperate[0];
    }

    /**
     * Records one edit. commandName is a class of this package with a constructor (String tag,
     * UndoParam) and a setRedoParam(RedoParam); undoParams and redoParams are the arguments of the
     * constructors of its nested UndoParam and RedoParam. The command finds its object again
     * through tag. When the open holder already has a command of this class under key, only its
     * redo data is replaced, so a run of changes to one value undoes to the value before the first
     * of them.
     * A command class that does not exist is logged and skipped.
     */
    public static void saveOperate(String commandName, Object[] undoParams, Object[] redoParams, String tag, String key) {
        try {
            Class<?> commandClass = Class.forName(PACKAGE + "." + commandName);
            Class<?> undoClass = Class.forName(commandClass.getName() + "$UndoParam");
            Class<?> redoClass = Class.forName(commandClass.getName() + "$RedoParam");
            Object redo = newInstance(redoClass, redoParams);
            CommandManager manager = CommandManager.getInstance();
            Command command = manager.getCommand(commandName + key, Command.class);
            if (command == null || command.getClass() != commandClass) {
                Object undo = newInstance(undoClass, undoParams);
                command = (Command) commandClass.getConstructor(String.class, undoClass).newInstance(tag, undo);
                manager.putCommand(commandName + key, command);
            }
            commandClass.getMethod("setRedoParam", redoClass).invoke(command, redo);
        } catch (ClassNotFoundException e) {
            LogUtils.w("saveOperate: no command " + commandName);
        } catch (Exception e) {
            LogUtils.e("saveOperate: " + commandName + " " + e);
        }
    }

    /**
     * Builds clazz with the first public constructor that takes args.
     */
    private static Object newInstance(Class<?> clazz, Object[] args) throws ReflectiveOperationException {
        for (Constructor<?> constructor : clazz.getConstructors()) {
            if (constructor.getParameterCount() != args.length) {
                continue;
            }
            try {
                return constructor.newInstance(args);
            } catch (IllegalArgumentException ignored) {
                // Argument types do not fit this constructor; try the next one.
            }
        }
        throw new NoSuchMethodException(clazz.getName() + " takes no " + args.length + " arguments of these types");
    }
}
