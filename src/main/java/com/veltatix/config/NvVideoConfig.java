/*
 * Top-level video configuration holding theme colors as hex strings, a local-music switch, and one
 * nested settings object per area (album, capture, edit, compile, template and model). fromJson
 * turns an untyped map into this typed tree by serializing the map to JSON and parsing it back
 * with Gson. The tree is then read through the getters.
 */
package com.veltatix.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: Video App整体配置文件, 注意文件名称与文件location放在一块
 */
public class NvVideoConfig extends BaseConfig implements Serializable {
    /**
     * Colors are kept as strings in hash-prefixed hex form; nothing here checks their format, so a
     * value is stored exactly as given until something parses it.
     */
    private String primaryColor = "#FC3E5A";

    private String backgroundColor = "#000000";

    private String panelBackgroundColor = "#1C1C1C";

    private String textColor = "#FFFFFF";

    private String secondaryTextColor = "#6C6C77";

    private boolean enableLocalMusic = true;

    /**
     * Each nested object is created up front, so its getter returns a ready default rather than
     * null unless a setter or the parsed input replaces it.
     */
    private NvAlbumConfig albumConfig = new NvAlbumConfig();

    private NvCaptureConfig captureConfig = new NvCaptureConfig();

    private NvEditConfig editConfig = new NvEditConfig();

    private NvCompileConfig compileConfig = new NvCompileConfig();

    private NvTemplateConfig templateConfig = new NvTemplateConfig();

    private NvModelConfig modelConfig = new NvModelConfig();

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPanelBackgroundColor() {
        return panelBackgroundColor;
    }

    public void setPanelBackgroundColor(String panelBackgroundColor) {
        this.panelBackgroundColor = panelBackgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public void setSecondaryTextColor(String secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public boolean isEnableLocalMusic() {
        return enableLocalMusic;
    }

    public void setEnableLocalMusic(boolean enableLocalMusic) {
        this.enableLocalMusic = enableLocalMusic;
    }

    public NvAlbumConfig getAlbumConfig() {
        return albumConfig;
    }

    public void setAlbumConfig(NvAlbumConfig albumConfig) {
        this.albumConfig = albumConfig;
    }

    public NvCaptureConfig getCaptureConfig() {
        return captureConfig;
    }

    public void setCaptureConfig(NvCaptureConfig captureConfig) {
        this.captureConfig = captureConfig;
    }

    public NvEditConfig getEditConfig() {
        return editConfig;
    }

    public void setEditConfig(NvEditConfig editConfig) {
        this.editConfig = editConfig;
    }

    public NvCompileConfig getCompileConfig() {
        return compileConfig;
    }

    public void setCompileConfig(NvCompileConfig compileConfig) {
        this.compileConfig = compileConfig;
    }

    public NvTemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    public void setTemplateConfig(NvTemplateConfig templateConfig) {
        this.templateConfig = templateConfig;
    }

    public NvModelConfig getModelConfig() {
        return modelConfig;
    }

    public void setModelConfig(NvModelConfig modelConfig) {
        this.modelConfig = modelConfig;
    }

    /**
     * Goes through a JSON string because Gson maps JSON text, not a map, onto the typed fields,
     * and nested maps become the nested config objects. For example, a map holding only
     * primaryColor set to a green hex string yields an object with that color while every other
     * field keeps its initial value. Returns null for a null map or an empty JSON string.
     */
    public static NvVideoConfig fromJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        String json = GsonUtils.toJson(map);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return GsonUtils.fromJson(json, NvVideoConfig.class);
    }
}
