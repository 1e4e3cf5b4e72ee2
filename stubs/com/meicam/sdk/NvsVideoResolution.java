package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): the image size and pixel aspect
 * ratio of a timeline or a compile.
 */
public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR = new NvsRational(1, 1);
}
