/*
 * Mutable caption style settings: image path, style id, text, colors, edit-area size, font path
 * and size, alignment, background, outline and fit scale. Every setter stores its argument
 * unchanged with no range checks. clone returns a field-by-field copy, and because every instance
 * field is a primitive or a String, the copy can be changed without touching the original.
 */
package com.veltatix.engine.bean;

public class CaptionInfos implements Cloneable{
    /**
     * One class-wide String shared by all instances; it is not part of any instance's state and
     * clone does not copy it.
     */
    public static String ATTACHMENT_CAPTION_IMAGE_PATH = "caption.image.path";
    /**
     * 配文imagePath
     */
    private String captionImagePath;
    /**
     * 字幕样式id
     */
    private String captionStyleId;
    /**
     * 字幕文本内容
     */
    private String captionText;
    /**
     * 当前字幕颜色
     */
    private int currentColor;
    /**
     * 编辑区域的宽度
     */
    private float editWidth;
    /**
     * 字幕编辑区域高度
     */
    private float editHeight;
    /**
     * 字体类型
     */
    private String fontPath;
    /**
     * 对齐方式
     */
    private int gravity;
    /**
     * 字幕大小
     */
    private float fontSize;
    /**
     * 文本背景颜色
     */
    private int bgColor = 0;
    /**
     * 字幕背景透明度
     */
    private int bgAlpha = 0;

    /**
     * Int style code that starts at 0; no set of allowed values is enforced here.
     */
    private int style;
    /**
     * true：描边
     */
    private boolean isOutline;

    /**
     * Starts at -1, unlike outlineColor, currentColor and bgColor, which start at 0, so a fresh
     * instance reports -1 until setTextColor is called.
     */
    private int textColor = -1;
    private int outlineColor;
    /**
     * Stays 0.0 until setScaleForFit is called; nothing in this class derives it from editWidth or
     * editHeight.
     */
    private float scaleForFit;

    public CaptionInfos() {
    }

    /**
     * Stores the width as given; editWidth and editHeight are independent and neither setter
     * adjusts the other.
     */
    public void setEditWidth(float captionEditWidth) {
       editWidth = captionEditWidth;
    }

    public float getEditWidth() {
        return editWidth;
    }

    public void setEditHeight(float captionEditHeight) {
        editHeight = captionEditHeight;
    }
    public float getEditHeight() {
        return editHeight;
    }

    public void setCaptionImagePath(String imagePath) {
        captionImagePath = imagePath;
    }

    public String getCaptionImagePath() {
        return captionImagePath;
    }

    public void setCaptionStyleId(String captionStyleId) {
        this.captionStyleId = captionStyleId;
    }

    public String getCaptionStyleId() {
        return captionStyleId;
    }

    public void setCaptionText(String text) {
        captionText = text;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setStyle(int style) {
        this.style = style;
    }
    public int getStyle() {
        return style;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public boolean isOutline() {
        return isOutline;
    }

    public void setOutline(boolean outline) {
        isOutline = outline;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public void setFontPath(String typefacePath) {
        fontPath = typefacePath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public float getScaleForFit() {
        return scaleForFit;
    }

    public void setScaleForFit(float scaleForFit) {
        this.scaleForFit = scaleForFit;
    }

    /**
     * Object.clone copies every instance field. The catch branch would fall back to a default
     * instance and lose all settings, but Object.clone only throws when Cloneable is missing, and
     * this class implements it.
     */
    @Override
    public CaptionInfos clone() {
        CaptionInfos captionInfos;
        try {
            captionInfos = (CaptionInfos) super.clone();
        } catch (CloneNotSupportedException e) {
            captionInfos = new CaptionInfos();
        }
        return captionInfos;
    }
}
