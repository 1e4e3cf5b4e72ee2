package com.veltatix.engine.command;

/**
 * An edit that can be done again (doIt) and taken back (undo). Commands keep tags, not objects,
 * and find what they change when they run, so that they can be written to a file; the index is
 * the command's place in its CommandManager.CommandHolder.
 */
public interface Command {
    void doIt();

    void undo();

    int getIndex();

    void setIndex(int index);
}
