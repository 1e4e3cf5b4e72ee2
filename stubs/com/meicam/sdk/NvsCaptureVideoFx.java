package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): an effect on the camera picture,
 * built in (by name) or from an installed package (by package id).
 */
public class NvsCaptureVideoFx extends NvsFx {
    private final boolean mBuiltin;

    NvsCaptureVideoFx(String name, boolean builtin) {
        super(name);
        mBuiltin = builtin;
    }

    public String getBuiltinCaptureVideoFxName() {
        return mBuiltin ? mName : "";
    }
}
