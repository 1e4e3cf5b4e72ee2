package com.meicam.aiedit;

/**
 * Stand-in for the native video SDK (not the real renderer): the size in pixels that the AI
 * detector reads frames at.
 */
public class NvsSize {
    public int width;
    public int height;

    public NvsSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
