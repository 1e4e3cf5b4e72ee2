package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): left and right volume gains.
 */
public class NvsVolume {
    public float leftVolume = 1f;
    public float rightVolume = 1f;
}
