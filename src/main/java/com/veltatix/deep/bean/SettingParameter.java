package com.veltatix.deep.bean;

import java.io.Serializable;

/**
 * Implements Serializable with the default field-based form, so renaming or retyping a field stops
 * earlier serialized instances from reading back.
 */
public class SettingParameter implements Serializable {
    /**
     * Starts at 3 rather than 0; the other fields, except the HDR preview mode, start at zero or
     * false until set.
     */
    private int compileResolution = 3;
    private int compileBitrate;
    private boolean autoAppendTrailer;
    /**
     * Defaults to -1 until set.
     */
    private int hdrPreViewMode = -1;//Used to set the color window mode of the HDR video preview
    private float hdrColorGain;//Used to adjust the color level coefficient of HDR video
    private int hdrBitDepth;//Encoding and decoding bit depth of HDR video

    public int getCompileResolution() {
        return compileResolution;
    }

    /**
     * These setters return this so calls can chain; the HDR setters return void and cannot be
     * chained.
     */
    public SettingParameter setCompileResolution(int compileResolution) {
        this.compileResolution = compileResolution;
        return this;
    }

    public int getCompileBitrate() {
        return compileBitrate;
    }

    public SettingParameter setCompileBitrate(int compileBitrate) {
        this.compileBitrate = compileBitrate;
        return this;
    }

    public boolean isAutoAppendTrailer() {
        return autoAppendTrailer;
    }

    public SettingParameter setAutoAppendTrailer(boolean autoAppendTrailer) {
        this.autoAppendTrailer = autoAppendTrailer;
        return this;
    }

    /**
     * Get the color window mode of the HDR video preview
     */
    public int getHdrPreViewMode() {
        return hdrPreViewMode;
    }

    /**
     * Set the color window mode of the HDR video preview
     */
    public void setHdrPreViewMode(int hdrPreViewMode) {
        this.hdrPreViewMode = hdrPreViewMode;
    }

    /**
     * Get the color level of the HDR video
     */
    public float getHdrColorGain() {
        return hdrColorGain;
    }

    /**
     * Set the color level of the HDR video
     */
    public void setHdrColorGain(float gain) {
        hdrColorGain = gain;
    }

    /**
     * Set the bit depth of HDR video
     */
    public void setHdrBitDepth(int bitDepth) {
        hdrBitDepth = bitDepth;
    }

    public int getHdrBitDepth() {
        return hdrBitDepth;
    }
}
