/*
 * Holds the theme for the effect time-range view on the timeline and applies it to a
 * ConfigViewHolder in configView. The base NvViewTheme settings are applied first. Each optional
 * value is then pushed only when it is set: color strings through Color.parseColor, image names as
 * mipmap ids through getIdByName, and the tip label through its own NvImageViewTheme.
 */
package com.veltatix.config.theme.custom;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * 时间线上特效时间范围视图主题
 **/
public class NvEffectTimeRangeViewTheme extends NvViewTheme {
    /**
     * Implemented by the time-range view; configView calls only these setters and
     * getTitleTextView, and it ignores objects without this interface.
     */
    public interface ConfigViewHolder {
        /**
         * 设置时长确定按钮
         * @param imageId
         */
        void setConfirmViewSrc(int imageId);

        /**
         * 设置选中时间时长字体颜色
         * @param color
         */
        void setTextColor(int color);

        /**
         * 设置合计时间时长字体颜色
         * @param color
         */
        void setSecondaryTextColor(int color);

        /**
         * 设置左侧手柄图片
         * @param imageId
         */
        void setLeftHandleImage(int imageId);

        /**
         * 设置右侧手柄图片
         * @param imageId
         */
        void setRightHandleImage(int imageId);

        /**
         * 设置选择边框的颜色、宽度
         * @param color
         * @param borderWidth
         */
        void setClipBorderColorAndWidth(int color, int borderWidth);

        /**
         * 设置选中时间时长label主题
         * @return
         */
        TextView getTitleTextView();

    }

    /**
     * 时长确定按钮
     */
    private String doneBtImage;
    /**
     * 提示label视图主题
     */
    private NvImageViewTheme tipLabel;
    /**
     * 中心线视图主题
     */
    private NvViewTheme centerLineView;
    /**
     * 选中时间时长字体颜色
     */
    private String valueTextColor;
    /**
     * 合计时间时长字体颜色
     */
    private String valueSecondaryTextColor;
    /**
     * 左侧手柄图片
     */
    private String leftHandleImage;
    /**
     * 右侧手柄图片
     */
    private String rightHandleImage;
    /**
     * 选择边框的颜色
     */
    private String clipBorderColor;
    /**
     * 选择边框的宽度
     */
    private int clipBorderWidth;

    @Override
    public void configView(Object viewIndicate) {
        // Parent settings are applied first, so wherever both touch the same property, the later
        // calls below take effect.
        super.configView(viewIndicate);
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            if (!TextUtils.isEmpty(doneBtImage)) {
                configViewHolder.setConfirmViewSrc(getIdByName(doneBtImage, "mipmap"));
            }
            if (!TextUtils.isEmpty(valueTextColor)) {
                configViewHolder.setTextColor(Color.parseColor(valueTextColor));
            }
            if (!TextUtils.isEmpty(valueSecondaryTextColor)) {
                configViewHolder.setSecondaryTextColor(Color.parseColor(valueSecondaryTextColor));
            }

            // The border width is sent only together with a non-empty color, so a width set
            // without a color is ignored. A color set with no width gives the holder the int
            // default 0.
            if (!TextUtils.isEmpty(clipBorderColor)) {
                configViewHolder.setClipBorderColorAndWidth(Color.parseColor(clipBorderColor), clipBorderWidth);
            }

            if (!TextUtils.isEmpty(leftHandleImage)) {
                configViewHolder.setLeftHandleImage(getIdByName(leftHandleImage, "mipmap"));
            }

            if (!TextUtils.isEmpty(rightHandleImage)) {
                configViewHolder.setRightHandleImage(getIdByName(rightHandleImage, "mipmap"));
            }
            // The image-view theme is applied to the title TextView the holder returns, so that
            // view carries the tip styling.
            if (tipLabel != null) {
                tipLabel.configView(configViewHolder.getTitleTextView());
            }
        }
    }
}
