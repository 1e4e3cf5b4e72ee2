/*
 * Holds slider colors and a thumb image and pushes them into either a ConfigViewHolder or a
 * MagicProgress view. Colors are strings parsed with Color.parseColor when configView runs. Each
 * value is applied only when it is non-empty, so otherwise the widget keeps its own default. The
 * holder path takes all six values, while the MagicProgress path sets the two track colors, the
 * thumb color and the value text color but not the secondary text color or the thumb image.
 * configView does not run the base NvViewTheme styling for either target.
 */
package com.veltatix.config.theme.theme_element;

import android.graphics.Color;
import android.text.TextUtils;

import com.veltatix.common.views.MagicProgress;

public class NvSliderTheme extends NvViewTheme {
    private String valueTextColor;                  // 当前值text
    private String valueSecondaryTextColor;         // 第二值text

    private String minimumTrackTintColor;           // 已走过部分颜色
    private String maximumTrackTintColor;           // 未走过部分颜色
    private String thumbTintColor;                  // 滑块颜色
    private String thumbTintImage;                  // 滑块图片

    public String getMinimumTrackTintColor() {
        return minimumTrackTintColor;
    }

    public String getMaximumTrackTintColor() {
        return maximumTrackTintColor;
    }

    /**
     * Unlike a usual setter, this returns the color it stored, so a caller can assign the value
     * and use it in one expression.
     */
    public String setMinimumTrackTintColor(String color) {
        minimumTrackTintColor = color;
        return color;
    }

    public String setMaximumTrackTintColor(String color) {
        maximumTrackTintColor = color;
        return color;
    }

    @Override
    public void configView(Object viewIndicate) {
        // A holder is checked first; any other argument type, null included, gets no styling at
        // all.
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            if (!TextUtils.isEmpty(minimumTrackTintColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // each configured color must be in a form it accepts.
                configViewHolder.setMinimumTrackColor(Color.parseColor(minimumTrackTintColor));
            }
            if (!TextUtils.isEmpty(maximumTrackTintColor)) {
                configViewHolder.setMaxTrackColor(Color.parseColor(maximumTrackTintColor));
            }
            if (!TextUtils.isEmpty(thumbTintColor)) {
                configViewHolder.setThumbColor(Color.parseColor(thumbTintColor));
            }
            if (!TextUtils.isEmpty(valueTextColor)) {
                configViewHolder.setValueTextColor(Color.parseColor(valueTextColor));
            }
            if (!TextUtils.isEmpty(valueSecondaryTextColor)) {
                configViewHolder.setSecondaryValueTextColor(Color.parseColor(valueSecondaryTextColor));
            }
            if (!TextUtils.isEmpty(thumbTintImage)) {
                // The thumb image is a mipmap resource name resolved to an id.
                configViewHolder.setThumbImage(getIdByName(thumbTintImage, "mipmap"));
            }
        } else if (viewIndicate instanceof MagicProgress) {
            // The minimum track color becomes the progress color, and the maximum track color
            // becomes the background bar color.
            if (!TextUtils.isEmpty(minimumTrackTintColor)) {
                ((MagicProgress) viewIndicate).setProgressColor(Color.parseColor(minimumTrackTintColor));
            }
            if (!TextUtils.isEmpty(maximumTrackTintColor)) {
                ((MagicProgress) viewIndicate).setBackgroundBarColor(Color.parseColor(maximumTrackTintColor));
            }
            if (!TextUtils.isEmpty(thumbTintColor)) {
                ((MagicProgress) viewIndicate).setThumbColor(Color.parseColor(thumbTintColor));
            }
            if (!TextUtils.isEmpty(valueTextColor)) {
                ((MagicProgress) viewIndicate).setValueTextColor(Color.parseColor(valueTextColor));
            }
        }
    }

    /**
     * Every setter is an empty default, so a subclass overrides only what its slider supports, and
     * the other values are dropped without effect.
     */
    public static abstract class ConfigViewHolder {
        public void setThumbImage(int resId) {

        }

        public void setThumbColor(int color) {

        }

        public void setMaxTrackColor(int color) {

        }

        public void setMinimumTrackColor(int color) {

        }

        public void setValueTextColor(int color) {

        }

        public void setSecondaryValueTextColor(int color) {

        }

    }
}
