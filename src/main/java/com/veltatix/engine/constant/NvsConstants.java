package com.veltatix.engine.constant;

import com.meicam.sdk.NvsStreamingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants of the engine layer: the main track index, the web path prefix and the parameters of
 * the AR scene fx that beauty and shape use, each as {type, key}.
 */
public class NvsConstants {
    /** Index of the main video track. */
    public static final int TRACK_INDEX_MAIN = 0;
    /** Prefix of a path that points at the web rather than a file. */
    public static final String HTTP = "http";

    private static final String[][] BEAUTY_PARAM = {
            {"float", "Beauty Whitening"}, {"float", "Beauty Strength"}, {"float", "Beauty Reddening"},
            {"float", "Advanced Beauty Intensity"}, {"float", "Advanced Beauty Matte Intensity"},
            {"float", "Advanced Beauty Matte Fill Radius"}, {"float", "Sharpen"},
            {"boolean", "Advanced Beauty Enable"}, {"string", "Default Beauty Lut File"}};
    private static final String[] SHAPE_PARTS = {"Face Size", "Eye Size", "Nose Width", "Nose Length",
            "Mouth Size", "Chin Length", "Temple Width", "Philtrum Length"};

    public static NvsStreamingContext.SdkVersion getSdkVersion() {
        return NvsStreamingContext.getSdkVersion();
    }

    public static List<String[]> getBeautyParam() {
        List<String[]> list = new ArrayList<>();
        for (String[] param : BEAUTY_PARAM) {
            list.add(param.clone());
        }
        return list;
    }

    /** For each face part its custom package id and its degree. */
    public static List<String[]> getShapeParam() {
        List<String[]> list = new ArrayList<>();
        for (String part : SHAPE_PARTS) {
            list.add(new String[]{"string", "Face Mesh " + part + " Custom Package Id"});
            list.add(new String[]{"float", "Face Mesh " + part + " Degree"});
        }
        return list;
    }
}
