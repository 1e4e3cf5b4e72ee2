/*
 * Styles a bubble view from string settings: two image names, a background color string, a blur
 * style and a label theme for the title. The config method pushes each setting into a
 * caller-supplied ConfigViewHolder, skipping any that is unset, so the holder keeps its own
 * defaults for those.
 */
package com.veltatix.config;

import android.graphics.Color;
import android.text.TextUtils;

import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;

import java.io.Serializable;

public class NvBubbleConfig implements Serializable {

    public enum NvBubbleBgBlurStyle {
        none, light, dark,
    }

    private String editImageName;
    private String durationImageName;
    private NvLabelTheme titleTheme;
    private String backgroundColor;
    /**
     * Blur style starts as dark. It is only stored here and is never passed to the holder by
     * config.
     */
    private NvBubbleBgBlurStyle backgroundBlurStyle = NvBubbleBgBlurStyle.dark;

    public String getEditImageName() {
        return editImageName;
    }

    public void setEditImageName(String editImageName) {
        this.editImageName = editImageName;
    }

    public String getDurationImageName() {
        return durationImageName;
    }

    public void setDurationImageName(String durationImageName) {
        this.durationImageName = durationImageName;
    }

    public NvLabelTheme getTitleTheme() {
        return titleTheme;
    }

    public void setTitleTheme(NvLabelTheme titleTheme) {
        this.titleTheme = titleTheme;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public NvBubbleBgBlurStyle getBackgroundBlurStyle() {
        return backgroundBlurStyle;
    }

    public void setBackgroundBlurStyle(NvBubbleBgBlurStyle backgroundBlurStyle) {
        this.backgroundBlurStyle = backgroundBlurStyle;
    }

    /**
     * Calls at most four holder setters, each guarded separately. With every field null, no call
     * is made at all.
     */
    public void config(ConfigViewHolder configViewHolder) {
        if (!TextUtils.isEmpty(editImageName)) {
            // Image names are resolved to resource ids through NvViewTheme under the "mipmap" type
            // before they are handed to the holder.
            int imageRes = NvViewTheme.getIdByName(editImageName, "mipmap");
            configViewHolder.setEditImageResource(imageRes);
        }
        if (!TextUtils.isEmpty(durationImageName)) {
            int imageRes = NvViewTheme.getIdByName(durationImageName, "mipmap");
            configViewHolder.setDurationImageResource(imageRes);
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as "red1". In that case config stops before the title step.
            configViewHolder.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        if (titleTheme != null) {
            // Passes the title's text color as a string and its font size as a float. Parsing the
            // color is left to the holder.
            configViewHolder.setTitleTheme(titleTheme.getTextColor(), titleTheme.getFontSize());
        }
    }

    /**
     * Callback that config writes to. The implementer owns the view and decides how each value is
     * applied.
     */
    public interface ConfigViewHolder {
        void setEditImageResource(int id);

        void setDurationImageResource(int id);

        void setTitleTheme(String textColor, float fontSize);

        void setBackgroundColor(int color);
    }

}
