/*
 * Holds the theme values for the caption editing page and pushes them into any view object
 * implementing ConfigViewHolder when configView is called. Colors are stored as strings and parsed
 * with Color.parseColor. Image names are resolved to mipmap resource ids through the inherited
 * getIdByName, and the done button is handed to its own NvButtonTheme. The holder owns the views,
 * while this class only stores configuration filled through its setters, so the same theme can be
 * applied again to each new holder.
 */
package com.veltatix.config.theme.custom;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 *字幕编辑页面主题
 **/
public class NvCaptionViewTheme extends NvViewTheme {

    /**
     * Implemented by the caption page's view side so that configView can reach its widgets without
     * knowing their concrete types; configView ignores an object that does not implement it.
     */
    public interface ConfigViewHolder {
        /**
         * Receives an already parsed ARGB int, for example 0xFFFFFFFF for the string "#FFFFFF".
         */
        void setTextHintColor(int color);

        /**
         * 完成按钮视图
         * @return
         */
        View getDownView();

        /**
         * 设置对齐方式的按钮资源
         * @param imageResIds
         */
        void setAlignmentImages(int[] imageResIds);

        /**
         * 设置字幕样式按钮
         * @param imageResIds
         */
        void setStyleIcon(int[] imageResIds);

    }
    /**
     * 文字颜色
     */
    private String textViewTintColor;
    /**
     * 完成按钮
     */
    private NvButtonTheme doneBt;

    /**
     * 左对齐
     */
    private String leftAlignmentImage;
    /**
     * 居中对齐
     */
    private String centerAlignmentImage;
    /**
     * 右对齐
     */
    private String rightAlignmentImage;
    /**
     * 无样式
     */
    private String styleNoneImage;
    /**
     * 背景样式
     */
    private String styleBgImage;
    /**
     * 背景透明样式
     */
    private String styleBgAlphaImage;
    /**
     * 轮廓样式
     */
    private String styleOutlineImage;
    /**
     * 字体列表视图主题
     */
    private NvViewTheme fontCellTheme;
    /**
     * 字体列表项选中主题
     */
    private NvViewTheme fontCellSelectedTheme;
    /**
     * 颜色列表项主题
     */
    private NvViewTheme colorCellTheme;
    /**
     * 颜色列表项选中主题
     */
    private NvViewTheme colorCellSelectedTheme;

    /**
     * super.configView is not called here, so no base NvViewTheme settings reach the object; only
     * the fields handled below are applied.
     */
    @Override
    public void configView(Object viewIndicate) {
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            // The hint color is optional, and null or empty leaves the holder's own color. A
            // non-empty string must be in a form Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB"; otherwise it throws IllegalArgumentException and the remaining steps
            // are skipped.
            if (!TextUtils.isEmpty(textViewTintColor)) {
                configViewHolder.setTextHintColor(Color.parseColor(textViewTintColor));
            }
            // Without a done-button theme the holder's done view is never fetched.
            if (doneBt != null) {
                doneBt.configView(configViewHolder.getDownView());
            }

            // Alignment images are sent on every call with no emptiness check, so the holder
            // always gets an array of exactly three ids ordered left, center, right. Index 1 is
            // the centered image, and the holder must read the ids by position.
            configViewHolder.setAlignmentImages(new int[]{
                    getIdByName(leftAlignmentImage, "mipmap"),
                    getIdByName(centerAlignmentImage, "mipmap"),
                    getIdByName(rightAlignmentImage, "mipmap")
            });
            // Style icons likewise always arrive as four ids ordered none, background, translucent
            // background, outline, and the holder maps them by that position.
            configViewHolder.setStyleIcon(new int[]{
                    getIdByName(styleNoneImage, "mipmap"),
                    getIdByName(styleBgImage, "mipmap"),
                    getIdByName(styleBgAlphaImage, "mipmap"),
                    getIdByName(styleOutlineImage, "mipmap")
            });
        }
    }

    public String getTextViewTintColor() {
        return textViewTintColor;
    }

    public void setTextViewTintColor(String textViewTintColor) {
        this.textViewTintColor = textViewTintColor;
    }

    public NvButtonTheme getDoneBt() {
        return doneBt;
    }

    public void setDoneBt(NvButtonTheme doneBt) {
        this.doneBt = doneBt;
    }

    public String getLeftAlignmentImage() {
        return leftAlignmentImage;
    }

    public void setLeftAlignmentImage(String leftAlignmentImage) {
        this.leftAlignmentImage = leftAlignmentImage;
    }

    public String getCenterAlignmentImage() {
        return centerAlignmentImage;
    }

    public void setCenterAlignmentImage(String centerAlignmentImage) {
        this.centerAlignmentImage = centerAlignmentImage;
    }

    public String getRightAlignmentImage() {
        return rightAlignmentImage;
    }

    public void setRightAlignmentImage(String rightAlignmentImage) {
        this.rightAlignmentImage = rightAlignmentImage;
    }

    public String getStyleNoneImage() {
        return styleNoneImage;
    }

    public void setStyleNoneImage(String styleNoneImage) {
        this.styleNoneImage = styleNoneImage;
    }

    public String getStyleBgImage() {
        return styleBgImage;
    }

    public void setStyleBgImage(String styleBgImage) {
        this.styleBgImage = styleBgImage;
    }

    public String getStyleBgAlphaImage() {
        return styleBgAlphaImage;
    }

    public void setStyleBgAlphaImage(String styleBgAlphaImage) {
        this.styleBgAlphaImage = styleBgAlphaImage;
    }

    public String getStyleOutlineImage() {
        return styleOutlineImage;
    }

    public void setStyleOutlineImage(String styleOutlineImage) {
        this.styleOutlineImage = styleOutlineImage;
    }

    public NvViewTheme getFontCellTheme() {
        return fontCellTheme;
    }

    public void setFontCellTheme(NvViewTheme fontCellTheme) {
        this.fontCellTheme = fontCellTheme;
    }

    public NvViewTheme getFontCellSelectedTheme() {
        return fontCellSelectedTheme;
    }

    public void setFontCellSelectedTheme(NvViewTheme fontCellSelectedTheme) {
        this.fontCellSelectedTheme = fontCellSelectedTheme;
    }

    public NvViewTheme getColorCellTheme() {
        return colorCellTheme;
    }

    public void setColorCellTheme(NvViewTheme colorCellTheme) {
        this.colorCellTheme = colorCellTheme;
    }

    public NvViewTheme getColorCellSelectedTheme() {
        return colorCellSelectedTheme;
    }

    public void setColorCellSelectedTheme(NvViewTheme colorCellSelectedTheme) {
        this.colorCellSelectedTheme = colorCellSelectedTheme;
    }
}
