package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): an effect on a video clip, built in
 * (by name) or from an installed package (by package id).
 */
public class NvsVideoFx extends NvsFx {
    private final boolean mBuiltin;

    NvsVideoFx(String name, boolean builtin) {
        super(name);
        mBuiltin = builtin;
    }

    public String getBuiltinVideoFxName() {
        return mBuiltin ? mName : "";
    }
}
