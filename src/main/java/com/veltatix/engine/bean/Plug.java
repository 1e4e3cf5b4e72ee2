package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * An atomic effect ("plug") offered in the plug menu: its fx name, names, cover and the path of
 * its parameter description, plus where it is applied (track and clip or fx index) and whether it
 * is shown.
 */
public class Plug implements Serializable, Cloneable {
    /** The built-in fx name the plug applies. */
    public String plugName;
    public String name;
    public String nameEn;
    public String coverPath;
    /** Path of the JSON file that describes the plug's parameters. */
    public String effectPath;
    private int mTrackIndex = -1;
    private int mClipIndex = -1;
    private boolean mDisplay = true;

    /**
     * The name in the device language: Chinese name on Chinese devices, otherwise the English one
     * when there is one.
     */
    public String getName() {
        boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
        return zh || nameEn == null ? name : nameEn;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    public int getClipIndex() {
        return mClipIndex;
    }

    public void setClipIndex(int clipIndex) {
        mClipIndex = clipIndex;
    }

    public boolean isDisplay() {
        return mDisplay;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    @Override
    public Plug clone() {
        try {
            return (Plug) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
