/*
 * Holds the theme for the music trimming view and applies it to a ConfigViewHolder after the base
 * NvViewTheme settings. Font size and the secondary color go straight onto the two time labels.
 * The waveform and left-line colors are parsed from strings and passed to holder setters, and the
 * trim button image is resolved as a mipmap id. The tip and loop views are handed to their own
 * label and button themes, and the getters and setters fill the theme before configView runs.
 */
package com.veltatix.config.theme.custom;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * 音乐裁剪视图主题
 **/
public class NvMusciCutViewTheme extends NvViewTheme {
    /**
     * Bridge between the theme and the trimming view: its getters hand out widgets that configView
     * styles directly, and its setters accept already parsed colors.
     */
    public interface ConfigViewHolder {
        /**
         * 设置音乐时长及总时长字体大小
         * @return
         */
        TextView getTimeTextView();

        /**
         * 设置声音波形背景色
         * @param color
         */
        void setWaveViewBgColor(int color);

        /**
         * 设置声音波形颜色-已选中
         * @param color
         */
        void setWaveColor(int color);

        /**
         * 设置声音波形颜色-未选中
         * @param color
         */
        void setWaveBackgroundColor(int color);

        /**
         * 设置裁剪按钮
         * @return
         */
        ImageView getRightBtn();

        /**
         * 设置左侧标识线颜色
         * @return
         */
        View getLeftLineView();

        /**
         * 设置合计时长字体大小
         * @return
         */
        TextView getSecondaryTimeTextView();

        /**
         * 设置循环按钮视图
         * @return
         */
        View getLoopView();

        /**
         * 设置提示视图
         * @return
         */
        View getTipView();
    }
    /**
     * 音乐信息时长字体大小
     */
    private int timeFontSize;
    /**
     * 音乐信息时长字体family
     */
    private String timeFontFamily;
    /**
     * 音乐信息次要时长字体颜色
     */
    private String timeSecondaryTextColor;
    /**
     * 左侧标识线颜色
     */
    private String leftLineColor;
    /**
     * 声音波形颜色-未选中
     */
    private String waveColor;
    /**
     * 声音波形颜色-已选中
     */
    private String waveTintColor;
    /**
     * 声音波形背景色
     */
    private String waveBackgroundColor;
    /**
     * 裁剪按钮
     */
    private String rightBtImage;
    /**
     * 循环按钮视图主题
     */
    private NvButtonTheme loopBt;
    /**
     * 提示视图主题
     */
    private NvLabelTheme tipLabel;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            // Both time labels are fetched up front and used without null checks inside the size
            // branch, so the holder must return them whenever timeFontSize is positive.
            TextView secondTimeLabel = configViewHolder.getSecondaryTimeTextView();
            TextView timeLabel = configViewHolder.getTimeTextView();
            // A size of 0, which is the int default, or anything below it leaves both labels
            // untouched. A value such as 14 goes to TextView.setTextSize, which reads it in sp.
            // The secondary text color sits inside this branch, so it is applied only when a
            // positive size is also set.
            if (timeFontSize > 0) {
                timeLabel.setTextSize(timeFontSize);
                secondTimeLabel.setTextSize(timeFontSize);
                if (!TextUtils.isEmpty(timeSecondaryTextColor)) {
                    secondTimeLabel.setTextColor(Color.parseColor(timeSecondaryTextColor));
                }
            }

            if (!TextUtils.isEmpty(leftLineColor)) {
                configViewHolder.getLeftLineView().setBackgroundColor(Color.parseColor(leftLineColor));
            }

            if (!TextUtils.isEmpty(waveBackgroundColor)) {
                configViewHolder.setWaveViewBgColor(Color.parseColor(waveBackgroundColor));
            }

            // The names cross here: waveColor, the unselected color, goes to
            // setWaveBackgroundColor, and waveTintColor, the selected color, goes to setWaveColor
            // below. This matches what the holder's methods mean.
            if (!TextUtils.isEmpty(waveColor)) {
                configViewHolder.setWaveBackgroundColor(Color.parseColor(waveColor));
            }

            if (!TextUtils.isEmpty(waveTintColor)) {
                configViewHolder.setWaveColor(Color.parseColor(waveTintColor));
            }

            // The holder's right button must be non-null whenever an image name is set, because
            // the returned view is used directly.
            if (!TextUtils.isEmpty(rightBtImage)) {
                int imageID = getIdByName(rightBtImage, "mipmap");
                configViewHolder.getRightBtn().setImageResource(imageID);
            }

            // The tip and loop views are fetched and styled only when their themes are present.
            if (tipLabel != null) {
                tipLabel.configView(configViewHolder.getTipView());
            }

            if (loopBt != null) {
                loopBt.configView(configViewHolder.getLoopView());
            }
        }

    }

    public int getTimeFontSize() {
        return timeFontSize;
    }

    /**
     * Only values above 0 have any effect in configView.
     */
    public void setTimeFontSize(int timeFontSize) {
        this.timeFontSize = timeFontSize;
    }

    public String getTimeFontFamily() {
        return timeFontFamily;
    }

    public void setTimeFontFamily(String timeFontFamily) {
        this.timeFontFamily = timeFontFamily;
    }

    public String getTimeSecondaryTextColor() {
        return timeSecondaryTextColor;
    }

    public void setTimeSecondaryTextColor(String timeSecondaryTextColor) {
        this.timeSecondaryTextColor = timeSecondaryTextColor;
    }

    public String getLeftLineColor() {
        return leftLineColor;
    }

    public void setLeftLineColor(String leftLineColor) {
        this.leftLineColor = leftLineColor;
    }

    public String getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(String waveColor) {
        this.waveColor = waveColor;
    }

    public String getWaveTintColor() {
        return waveTintColor;
    }

    public void setWaveTintColor(String waveTintColor) {
        this.waveTintColor = waveTintColor;
    }

    public String getWaveBackgroundColor() {
        return waveBackgroundColor;
    }

    public void setWaveBackgroundColor(String waveBackgroundColor) {
        this.waveBackgroundColor = waveBackgroundColor;
    }

    public String getRightBtImage() {
        return rightBtImage;
    }

    public void setRightBtImage(String rightBtImage) {
        this.rightBtImage = rightBtImage;
    }

    public NvButtonTheme getLoopBt() {
        return loopBt;
    }

    public void setLoopBt(NvButtonTheme loopBt) {
        this.loopBt = loopBt;
    }

    public NvLabelTheme getTipLabel() {
        return tipLabel;
    }

    public void setTipLabel(NvLabelTheme tipLabel) {
        this.tipLabel = tipLabel;
    }
}
