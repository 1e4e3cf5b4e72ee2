package com.veltatix.net.model;

/**
 * 描 述：State of one download: its tag, the bytes received so far and the total (-1 while the
 * server has not said), and the exception that ended it, if any.
 */
public class Progress {
    public String tag;
    public long currentSize;
    public long totalSize = -1;
    public Throwable exception;
}
