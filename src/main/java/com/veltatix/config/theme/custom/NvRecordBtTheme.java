/*
 * Holds the record button's color strings and icon names, which callers read through the getters
 * and set through the setters. minimumTrackTintColor has package access, so code in this package
 * can also read or write it directly, without the accessors.
 */
package com.veltatix.config.theme.custom;

import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * 录音按钮视图主题
 **/
public class NvRecordBtTheme extends NvViewTheme {

    /**
     * Marker type with no members; an instance of it is the only argument configView casts.
     */
    public static class RecordBtConfigHelper {

    }

    /**
     * 普通样式颜色
     */
    private String normalColor;

    /**
     * 滑动样式颜色
     */
    String minimumTrackTintColor;
    /**
     * 非可用样式颜色
     */
    private String maximumTrackTintColor;
    /**
     * 播放图标名称
     */
    private String playImageName;
    /**
     * 暂停图标名称
     */
    private String pauseImageName;
    /**
     * 自动字幕图标名称
     */
    private String smartImageName;

    /**
     * super.configView is not called, so this override applies none of the base view theme
     * settings for any argument, whether or not it is a RecordBtConfigHelper.
     */
    @Override
    public void configView(Object viewIndicate) {
        if (viewIndicate instanceof RecordBtConfigHelper) {
            RecordBtConfigHelper helper = (RecordBtConfigHelper) viewIndicate;
        }
    }

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Returns the package-visible field, which same-package code may also change without going
     * through the setter.
     */
    public String getMinimumTrackTintColor() {
        return minimumTrackTintColor;
    }

    public void setMinimumTrackTintColor(String minimumTrackTintColor) {
        this.minimumTrackTintColor = minimumTrackTintColor;
    }

    public String getMaximumTrackTintColor() {
        return maximumTrackTintColor;
    }

    public void setMaximumTrackTintColor(String maximumTrackTintColor) {
        this.maximumTrackTintColor = maximumTrackTintColor;
    }

    public String getPlayImageName() {
        return playImageName;
    }

    public void setPlayImageName(String playImageName) {
        this.playImageName = playImageName;
    }

    public String getPauseImageName() {
        return pauseImageName;
    }

    public void setPauseImageName(String pauseImageName) {
        this.pauseImageName = pauseImageName;
    }

    public String getSmartImageName() {
        return smartImageName;
    }

    public void setSmartImageName(String smartImageName) {
        this.smartImageName = smartImageName;
    }
}
