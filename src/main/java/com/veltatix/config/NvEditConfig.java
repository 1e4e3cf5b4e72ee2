/*
 * Settings for the edit screen. They cover which menu items appear, the preview resolution and
 * frame rate, minimum effect and audio lengths, caption colors and styles, how the aspect mode is
 * chosen, the bubble config, filter strength, volume cap and a flag for time effects. Enums are
 * read from JSON through @SerializedName strings. NvEditModeSource uses "0"/"1" and NvEditMode
 * uses ratio strings such as "9v16". Every field is stored as given, and lists and the bubble
 * config start null.
 */
package com.veltatix.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NvEditConfig extends BaseConfig implements Serializable {

    /**
     * Menu entries. Each JSON name is "edit_menu_" plus the constant name, for example
     * "edit_menu_audio" maps to audio.
     */
    public enum NvEditMenuItem {
        @SerializedName("edit_menu_release")
        release,
        @SerializedName("edit_menu_download")
        download,
        @SerializedName("edit_menu_edit")
        edit,
        @SerializedName("edit_menu_text")
        text,
        @SerializedName("edit_menu_sticker")
        sticker,
        @SerializedName("edit_menu_effect")
        effect,
        @SerializedName("edit_menu_filter")
        filter,
        @SerializedName("edit_menu_caption")
        caption,
        @SerializedName("edit_menu_audio")
        audio,
        @SerializedName("edit_menu_record")
        record,
    }

    /**
     * Caption styles. The JSON names match the constant names exactly.
     */
    public enum NvImageCaptionStyle {
        @SerializedName("none")
        none,
        @SerializedName("bg")
        bg,
        @SerializedName("bgAlpha")
        bgAlpha,
        @SerializedName("outline")
        outline,
    }

    /**
     * Source of the aspect mode. "0" is fixed and "1" is firstAsset.
     */
    public enum NvEditModeSource {
        @SerializedName("0")
        fixed,
        @SerializedName("1")
        firstAsset,
    }

    /**
     * Aspect modes written as width "v" height. For example, "16v9" maps to NvEditMode16v9 and
     * "9v18" maps to NvEditMode9v18.
     */
    public enum NvEditMode {
        @SerializedName("9v16")
        NvEditMode9v16,
        @SerializedName("16v9")
        NvEditMode16v9,
        @SerializedName("3v4")
        NvEditMode3v4,
        @SerializedName("4v3")
        NvEditMode4v3,
        @SerializedName("1v1")
        NvEditMode1v1,
        @SerializedName("18v9")
        NvEditMode18v9,
        @SerializedName("9v18")
        NvEditMode9v18,
        @SerializedName("8v9")
        NvEditMode8v9,
        @SerializedName("9v8")
        NvEditMode9v8,
    }

    private List<NvEditMenuItem> editMenuItems;
    private NvCompileConfig.NvVideoPreviewResolution resolution = NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_1080;
    private int fps = 25;
    /**
     * The effect and audio minimums both start at 500. They are longs, and nothing here enforces a
     * lower limit.
     */
    private long minEffectDuration = 500;
    private long minAudioDuration = 500;
    /**
     * Default caption color as a "#RRGGBB" string. captionColorList holds any further color
     * strings and starts null.
     */
    private String captionColor = "#FFFFFF";
    private List<String> captionColorList;
    private List<NvImageCaptionStyle> supportedCaptionStyles;
    /**
     * With the source at firstAsset, editMode still starts as 9v16. That value is only what is
     * stored until something replaces it.
     */
    private NvEditModeSource editModeSource = NvEditModeSource.firstAsset;
    private NvEditMode editMode = NvEditMode.NvEditMode9v16;
    private List<NvEditMode> supportedEditModes;
    private NvBubbleConfig bubbleConfig;
    /**
     * A float here, against the double used for the same setting in NvCaptureConfig. Both start at
     * 0.8.
     */
    private float filterDefaultValue = 0.8f;
    /**
     * Volume cap starting at 4.0, stored without a range check.
     */
    private float maxVolume = 4.0F;
    private boolean disableTimeEffect;

    public List<NvEditMenuItem> getEditMenuItems() {
        return editMenuItems;
    }

    public void setEditMenuItems(List<NvEditMenuItem> editMenuItems) {
        this.editMenuItems = editMenuItems;
    }

    public NvCompileConfig.NvVideoPreviewResolution getResolution() {
        return resolution;
    }

    public void setResolution(NvCompileConfig.NvVideoPreviewResolution resolution) {
        this.resolution = resolution;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public long getMinEffectDuration() {
        return minEffectDuration;
    }

    public void setMinEffectDuration(long minEffectDuration) {
        this.minEffectDuration = minEffectDuration;
    }

    public long getMinAudioDuration() {
        return minAudioDuration;
    }

    public void setMinAudioDuration(long minAudioDuration) {
        this.minAudioDuration = minAudioDuration;
    }

    public String getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(String captionColor) {
        this.captionColor = captionColor;
    }

    public List<String> getCaptionColorList() {
        return captionColorList;
    }

    public void setCaptionColorList(List<String> captionColorList) {
        this.captionColorList = captionColorList;
    }

    public List<NvImageCaptionStyle> getSupportedCaptionStyles() {
        return supportedCaptionStyles;
    }

    public void setSupportedCaptionStyles(List<NvImageCaptionStyle> supportedCaptionStyles) {
        this.supportedCaptionStyles = supportedCaptionStyles;
    }

    public NvEditModeSource getEditModeSource() {
        return editModeSource;
    }

    public void setEditModeSource(NvEditModeSource editModeSource) {
        this.editModeSource = editModeSource;
    }

    public NvEditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(NvEditMode editMode) {
        this.editMode = editMode;
    }

    public List<NvEditMode> getSupportedEditModes() {
        return supportedEditModes;
    }

    public void setSupportedEditModes(List<NvEditMode> supportedEditModes) {
        this.supportedEditModes = supportedEditModes;
    }

    public NvBubbleConfig getBubbleConfig() {
        return bubbleConfig;
    }

    public void setBubbleConfig(NvBubbleConfig bubbleConfig) {
        this.bubbleConfig = bubbleConfig;
    }

    public float getFilterDefaultValue() {
        return filterDefaultValue;
    }

    public void setFilterDefaultValue(float filterDefaultValue) {
        this.filterDefaultValue = filterDefaultValue;
    }

    public float getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(float maxVolume) {
        this.maxVolume = maxVolume;
    }

    /**
     * Named with "get" instead of "is" but returns the boolean flag, which is false by default.
     */
    public boolean getDisableTimeEffect() {
        return disableTimeEffect;
    }

    public void setDisableTimeEffect(boolean disableTimeEffect) {
        this.disableTimeEffect = disableTimeEffect;
    }
}
