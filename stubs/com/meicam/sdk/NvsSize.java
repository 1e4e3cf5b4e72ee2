package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): a width and height in pixels.
 */
public class NvsSize {
    public int width;
    public int height;

    public NvsSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
