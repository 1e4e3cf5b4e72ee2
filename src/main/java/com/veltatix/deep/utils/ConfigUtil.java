package com.veltatix.deep.utils;

/**
 * 描 述：Settings of the pro editor's material selection.
 */
public class ConfigUtil {

    /**
     * Whether picked videos go through conversion before editing; which of them are converted
     * is left to WhiteList (videos of 4K or more).
     */
    public static boolean needConvert() {
        return true;
    }
}
