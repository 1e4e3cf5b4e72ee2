/*
 * Holds the theme for the effect track view and applies it in configView. The base view theme goes
 * first, then the clip border and the three handle images are pushed into a ConfigViewHolder, each
 * only when its value is non-empty. Image names become mipmap ids through getIdByName, and the
 * border color is parsed with Color.parseColor.
 */
package com.veltatix.config.theme.custom;

import android.graphics.Color;
import android.text.TextUtils;

import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * 特效轨道视图主题
 **/
public class NvEffectTrackViewTheme extends NvViewTheme {
    public interface ConfigViewHolder {
        /**
         * 设置时间轴手柄图片
         * @param imageId
         */
        void setTimeHandImage(int imageId);

        /**
         * 设置左侧分割控制柄图片
         * @param imageId
         */
        void setLeftHandImage(int imageId);

        /**
         * 设置右侧分割控制柄图片
         * @param imageId
         */
        void setRightHandImage(int imageId);

        /**
         * 设置片段裁剪边框颜色及宽度
         * @param clipBorderWidth
         * @param clipBorderColor
         */
        void setClipBorderWidthAndColor(int clipBorderWidth, int clipBorderColor);

    }
    /**
     * 左侧分割控制柄图片
     */
    private String leftHandleImage;
    /**
     * 右侧分割控制柄图片
     */
    private String rightHandleImage;
    /**
     * 时间轴手柄图片
     */
    private String timeHandleImage;
    /**
     * 片段裁剪边框颜色
     */
    private String clipBorderColor;
    /**
     * 片段裁剪边框宽度
     */
    private int clipBorderWidth;
    /**
     * 中心线视图主题
     */
    private NvViewTheme centerLineView;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;

            // The argument order here is width first, then color, so width 2 with "#FF0000"
            // arrives as (2, 0xFFFF0000). The time-range holder's border setter takes the two
            // values the other way round, so code copied between them must keep each order.
            if (!TextUtils.isEmpty(clipBorderColor)) {
                configViewHolder.setClipBorderWidthAndColor(clipBorderWidth, Color.parseColor(clipBorderColor));
            }
            if (!TextUtils.isEmpty(leftHandleImage)) {
                configViewHolder.setLeftHandImage(getIdByName(leftHandleImage, "mipmap"));
            }
            if (!TextUtils.isEmpty(rightHandleImage)) {
                configViewHolder.setRightHandImage(getIdByName(rightHandleImage, "mipmap"));
            }
            if (!TextUtils.isEmpty(timeHandleImage)) {
                configViewHolder.setTimeHandImage(getIdByName(timeHandleImage, "mipmap"));
            }
        }
    }
}
