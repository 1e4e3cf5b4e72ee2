/*
 * Video output settings: resolution, frame rate, bitrate grade, a raw bitrate, an auto-save flag
 * and two watermark configs. All three enums are read from JSON as numeric strings ("0", "1", "2")
 * through @SerializedName, not as the constant names. The class only stores values, and none of
 * them is checked against the others.
 */
package com.veltatix.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NvCompileConfig extends BaseConfig implements Serializable {

    /**
     * Compile resolution. "0" is 720, "1" is 1080 and "2" is 4K. A JSON value of "2" yields
     * NvVideoCompileResolution_4K.
     */
    public enum NvVideoCompileResolution {
        @SerializedName("0")
        NvVideoCompileResolution_720,
        @SerializedName("1")
        NvVideoCompileResolution_1080,
        @SerializedName("2")
        NvVideoCompileResolution_4K,
    }

    /**
     * Preview resolution, with only "0" and "1". The capture and edit configs use this enum for
     * their own resolution fields.
     */
    public enum NvVideoPreviewResolution {
        @SerializedName("0")
        NvVideoPreviewResolution_720,
        @SerializedName("1")
        NvVideoPreviewResolution_1080,
    }

    /**
     * Bitrate grade, with "0" low, "1" medium and "2" high.
     */
    public enum NvsCompileVideoBitrateGrade {
        @SerializedName("0")
        NvsCompileBitrateGradeLow,
        @SerializedName("1")
        NvsCompileBitrateGradeMedium,
        @SerializedName("2")
        NvsCompileBitrateGradeHigh,
    }

    /**
     * The defaults are 1080, 25 fps and the high grade.
     */
    private NvVideoCompileResolution resolution = NvVideoCompileResolution.NvVideoCompileResolution_1080;
    private int fps = 25;
    private NvsCompileVideoBitrateGrade bitrateGrade = NvsCompileVideoBitrateGrade.NvsCompileBitrateGradeHigh;
    /**
     * The raw bitrate starts at -1 and stays there unless it is set.
     */
    private int bitrate = -1;
    private boolean autoSaveVideo = false;
    /**
     * Two separate watermark configs, one for the video and one for the cover. Both start null.
     */
    private NvWatermarkConfig watermarkConfig;
    private NvWatermarkConfig coverWatermarkConfig;

    public NvVideoCompileResolution getResolution() {
        return resolution;
    }

    public void setResolution(NvVideoCompileResolution resolution) {
        this.resolution = resolution;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public NvsCompileVideoBitrateGrade getBitrateGrade() {
        return bitrateGrade;
    }

    public void setBitrateGrade(NvsCompileVideoBitrateGrade bitrateGrade) {
        this.bitrateGrade = bitrateGrade;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isAutoSaveVideo() {
        return autoSaveVideo;
    }

    public void setAutoSaveVideo(boolean autoSaveVideo) {
        this.autoSaveVideo = autoSaveVideo;
    }

    public NvWatermarkConfig getWatermarkConfig() {
        return watermarkConfig;
    }

    public void setWatermarkConfig(NvWatermarkConfig watermarkConfig) {
        this.watermarkConfig = watermarkConfig;
    }

    public NvWatermarkConfig getCoverWatermarkConfig() {
        return coverWatermarkConfig;
    }

    public void setCoverWatermarkConfig(NvWatermarkConfig coverWatermarkConfig) {
        this.coverWatermarkConfig = coverWatermarkConfig;
    }
}
