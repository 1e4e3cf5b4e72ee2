package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): a fraction, used for frame rates and
 * aspect ratios.
 */
public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
