/*
 * Settings for the capture screen. They cover which top, bottom and dual-mode menu items appear,
 * which capture device index and preview resolution to start with, photo and timing options, and
 * nested beauty and dual configs. Menu item lists are read from JSON through @SerializedName
 * strings with the prefixes "capture_menu_" and "capture_bottom_menu_". Fields with initializers
 * keep those defaults until a setter or deserialized value replaces them. Lists and nested configs
 * start null.
 */
package com.veltatix.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NvCaptureConfig extends BaseConfig implements Serializable {

    /**
     * Top menu entries. Most JSON names are the prefix plus the constant name.
     */
    public enum NvCaptureMenuItem {
        @SerializedName("capture_menu_device")
        device,
        @SerializedName("capture_menu_speed")
        speed,
        @SerializedName("capture_menu_timer")
        timer,
        @SerializedName("capture_menu_beauty")
        beauty,
        @SerializedName("capture_menu_makeup")
        makeup,
        @SerializedName("capture_menu_prop")
        prop,
        @SerializedName("capture_menu_flashlight")
        flashlight,
        @SerializedName("capture_menu_filter")
        filter,
        @SerializedName("capture_menu_original")
        original,
        /**
         * The constant dualtype has no underscore but is matched by "capture_menu_dual_type".
         */
        @SerializedName("capture_menu_dual_type")
        dualtype,
        /**
         * The constant segment is matched by "capture_menu_matting", not by its own name.
         */
        @SerializedName("capture_menu_matting")
        segment,
    }
    /**
     * Bottom menu entries. Each JSON name is "capture_bottom_menu_" plus the constant name, for
     * example "capture_bottom_menu_smart" maps to smart.
     */
    public enum NvCaptureBottomMenuItem {
        @SerializedName("capture_bottom_menu_image")
        image,
        @SerializedName("capture_bottom_menu_video")
        video,
        @SerializedName("capture_bottom_menu_smart")
        smart,
        @SerializedName("capture_bottom_menu_template")
        template,
    }

    private List<NvCaptureMenuItem> captureMenuItems;
    private List<NvCaptureBottomMenuItem> captureBottomMenuItems;
    /**
     * Starts at 1. The value is stored as given, with no bounds check.
     */
    private int captureDeviceIndex = 1;
    /**
     * Uses the preview resolution enum declared in NvCompileConfig, which the edit config also
     * uses. Both therefore read the same "0"/"1" JSON values.
     */
    private NvCompileConfig.NvVideoPreviewResolution resolution = NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_1080;
    private boolean ignoreVideoRotation;
    /**
     * The primitive defaults are 0 for imageDuration and false for the two neighbouring flags.
     */
    private long imageDuration;
    private boolean autoSavePhotograph;
    /**
     * Time ranges are NvTimePair values. timeRanges holds a list, while smartTimeRange holds a
     * single pair, and both start null.
     */
    private List<NvTimePair> timeRanges;
    private NvTimePair smartTimeRange;
    private NvBeautyConfig beautyConfig;
    /**
     * Reuses NvCaptureMenuItem, so dual-mode menus accept the same JSON strings as the main top
     * menu.
     */
    private List<NvCaptureMenuItem> dualMenuItems;
    /**
     * This nested config carries its own autoDisablesMic flag, separate from the one declared in
     * this class.
     */
    private NvDualConfig dualConfig;
    /**
     * Stored as a double here, while NvEditConfig keeps its filter default as a float. Both start
     * at 0.8.
     */
    private double filterDefaultValue = 0.8;
    private boolean enableCaptureAlbum = false;
    private boolean autoDisablesMic;

    public List<NvCaptureMenuItem> getCaptureMenuItems() {
        return captureMenuItems;
    }

    public void setCaptureMenuItems(List<NvCaptureMenuItem> captureMenuItems) {
        this.captureMenuItems = captureMenuItems;
    }

    public List<NvCaptureBottomMenuItem> getCaptureBottomMenuItems() {
        return captureBottomMenuItems;
    }

    public void setCaptureBottomMenuItems(List<NvCaptureBottomMenuItem> captureBottomMenuItems) {
        this.captureBottomMenuItems = captureBottomMenuItems;
    }

    public int getCaptureDeviceIndex() {
        return captureDeviceIndex;
    }

    public void setCaptureDeviceIndex(int captureDeviceIndex) {
        this.captureDeviceIndex = captureDeviceIndex;
    }

    public NvCompileConfig.NvVideoPreviewResolution getResolution() {
        return resolution;
    }

    public void setResolution(NvCompileConfig.NvVideoPreviewResolution resolution) {
        this.resolution = resolution;
    }

    public boolean isIgnoreVideoRotation() {
        return ignoreVideoRotation;
    }

    public void setIgnoreVideoRotation(boolean ignoreVideoRotation) {
        this.ignoreVideoRotation = ignoreVideoRotation;
    }

    public long getImageDuration() {
        return imageDuration;
    }

    public void setImageDuration(long imageDuration) {
        this.imageDuration = imageDuration;
    }

    public boolean isAutoSavePhotograph() {
        return autoSavePhotograph;
    }

    public void setAutoSavePhotograph(boolean autoSavePhotograph) {
        this.autoSavePhotograph = autoSavePhotograph;
    }

    public List<NvTimePair> getTimeRanges() {
        return timeRanges;
    }

    public void setTimeRanges(List<NvTimePair> timeRanges) {
        this.timeRanges = timeRanges;
    }

    public NvTimePair getSmartTimeRange() {
        return smartTimeRange;
    }

    public void setSmartTimeRange(NvTimePair smartTimeRange) {
        this.smartTimeRange = smartTimeRange;
    }

    public NvBeautyConfig getBeautyConfig() {
        return beautyConfig;
    }

    public void setBeautyConfig(NvBeautyConfig beautyConfig) {
        this.beautyConfig = beautyConfig;
    }

    public List<NvCaptureMenuItem> getDualMenuItems() {
        return dualMenuItems;
    }

    public void setDualMenuItems(List<NvCaptureMenuItem> dualMenuItems) {
        this.dualMenuItems = dualMenuItems;
    }

    public NvDualConfig getDualConfig() {
        return dualConfig;
    }

    public void setDualConfig(NvDualConfig dualConfig) {
        this.dualConfig = dualConfig;
    }

    public double getFilterDefaultValue() {
        return filterDefaultValue;
    }

    public void setFilterDefaultValue(double filterDefaultValue) {
        this.filterDefaultValue = filterDefaultValue;
    }

    public boolean isEnableCaptureAlbum() {
        return enableCaptureAlbum;
    }

    public void setEnableCaptureAlbum(boolean enableCaptureAlbum) {
        this.enableCaptureAlbum = enableCaptureAlbum;
    }

    public boolean isAutoDisablesMic() {
        return autoDisablesMic;
    }

    public void setAutoDisablesMic(boolean autoDisablesMic) {
        this.autoDisablesMic = autoDisablesMic;
    }
}
