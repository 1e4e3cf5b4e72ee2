/*
 * Applies a beauty panel's configured look to views that a caller exposes through a holder. The
 * parts covered are the panel background with rounded corners, the top line, the tab indicator,
 * two slider-and-title pairs, a switch's tints, a color picker's palette and thumb, and the two
 * buttons of a makeup/filter radio group. configView runs the inherited view styling first, then
 * handles each part on its own, doing a step only when its setting is present and, for most parts,
 * when the holder returns a view for it. Colors are hex strings parsed with Color.parseColor,
 * which throws on an unrecognized string, so one bad value stops all remaining steps.
 */
package com.veltatix.config.theme.custom;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.views.MagicProgress;
import com.veltatix.common.views.color.ColorSeekBar;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvSliderTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.List;

/**
 * @Description: 美颜调节面板相关配置
 */
public class NvBeautyPanelTheme extends NvViewTheme {

    /**
     * 圆弧
     */
    private int cornerRadius;
    /**
     * 内容区域背景底色
     */
    private String contentBackgroundColor;

    /**
     * 顶部分割线样式
     */
    private NvViewTheme lineTheme;

    /**
     * 指示条颜色
     */
    private String cellUnderlineColor;

    /**
     * 下划线是否隐藏
     */
    private boolean cellUnderlineHidden;

    /**
     * 调节滑块相关配置
     */
    private NvSliderTheme sliderLevel1Theme;
    /**
     * Level 1 settings go to the holder's main progress bar and its title; level 2 settings go to
     * the sub progress bar and its title.
     */
    private NvSliderTheme sliderLevel2Theme;

    /**
     * 标题相关布局
     */
    private NvLabelTheme labelLevel1Theme;
    private NvLabelTheme labelLevel2Theme;

    /**
     * 滑动按钮相关配置
     */
    private String switchOnTintColor;
    /**
     * The on and normal tints are used only together, so if either is empty the track is left as
     * is; the thumb tint is applied on its own.
     */
    private String switchNormalTintColor;
    private String switchThumbTintColor;

    /**
     * 是否原图文案文本
     */
    private String originalImage;

    /**
     * 调色盘相关配置
     */
    private List<String> selectorColorArray;
    /**
     * Its image name is looked up as a mipmap resource and becomes the color picker's thumb.
     */
    private NvImageViewTheme selectorImageViewTheme;

    /**
     * 彩妆，滤镜切换布局样式
     */
    private NvViewTheme makeupFilterViewTheme;
    /**
     * Applied by position inside the radio group: the makeup theme goes to child 0 and the filter
     * theme to child 1.
     */
    private NvButtonTheme makeupBtnTheme;
    private NvButtonTheme filterBtnTheme;


    @Override
    public void configView(Object object) {
        // The inherited styling receives the holder object itself; the part-by-part steps below
        // run only when that object is a ConfigViewHolder.
        super.configView(object);

        if (object instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder)object;
            View contentView = configViewHolder.getContentView();
            if (!TextUtils.isEmpty(contentBackgroundColor) && contentView != null) {
                // The corner radius in dp is converted to pixels and passed in the first and third
                // radius slots, with zero in the second and fourth. With cornerRadius 12 on a
                // density of 3.0, dp2px gives 36 px for those slots; a cornerRadius of 0 passes
                // zero in every slot.
                Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(cornerRadius), 0, SizeUtils.dp2px(cornerRadius), 0, Color.parseColor(contentBackgroundColor));
                contentView.setBackground(radiusDrawable);
            }
            View topLineView = configViewHolder.getTopLineView();
            if (lineTheme != null && !TextUtils.isEmpty(lineTheme.getBackgroundColor()) && topLineView != null) {
                // The line gets a fixed 4 dp radius, and only lineTheme's background color is used
                // here.
                Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(4), Color.parseColor(lineTheme.getBackgroundColor()));
                topLineView.setBackground(radiusDrawable);
            }
            SlidingTabLayout tabView = configViewHolder.getTabView();
            if (!TextUtils.isEmpty(cellUnderlineColor) && tabView != null) {
                tabView.setIndicatorColor(Color.parseColor(cellUnderlineColor));
            }

            // Checked after the color, so hiding wins: a zero indicator height leaves nothing
            // visible even when a color was set.
            if (cellUnderlineHidden && tabView != null) {
                tabView.setIndicatorHeight(0f);
            }

            if (sliderLevel1Theme != null) {
                sliderLevel1Theme.configView(configViewHolder.getMainMagicProgress());
            }
            if (labelLevel1Theme != null) {
                labelLevel1Theme.configView(configViewHolder.getMainMagicProgressTitle());
            }
            if (sliderLevel2Theme != null) {
                sliderLevel2Theme.configView(configViewHolder.getSubMagicProgress());
            }
            if (labelLevel2Theme != null) {
                labelLevel2Theme.configView(configViewHolder.getSubMagicProgressTitle());
            }

            SwitchCompat switchCompat = configViewHolder.getSwitch();
            if (!TextUtils.isEmpty(switchOnTintColor) && !TextUtils.isEmpty(switchNormalTintColor) && switchCompat != null) {
                DrawableUitls.setTintColor(switchCompat.getTrackDrawable(), Color.parseColor(switchOnTintColor), Color.parseColor(switchNormalTintColor));
            }
            if (!TextUtils.isEmpty(switchThumbTintColor) && switchCompat != null) {
                // The same color is passed as both tint arguments, so unlike the track, the thumb
                // cannot be given two different tints here.
                DrawableUitls.setTintColor(switchCompat.getThumbDrawable(), Color.parseColor(switchThumbTintColor), Color.parseColor(switchThumbTintColor));
            }

            ColorSeekBar colorSeekBar = configViewHolder.getColorSeekBar();

            if (selectorColorArray != null && !selectorColorArray.isEmpty() && colorSeekBar != null) {
                // Entries keep list order: a list of a red and a green hex string becomes a
                // two-element int array with red at index 0. Every entry is parsed before
                // setColors is called, so one unparseable entry means the palette is not changed
                // at all.
                int[] colors = new int[selectorColorArray.size()];

                for (int colorIndex = 0; colorIndex < selectorColorArray.size(); colorIndex++) {
                    colors[colorIndex] = Color.parseColor(selectorColorArray.get(colorIndex));
                }
                colorSeekBar.setColors(colors);
            }

            if (selectorImageViewTheme != null && colorSeekBar != null) {
                colorSeekBar.setThumbImg(NvImageViewTheme.getIdByName(selectorImageViewTheme.getImageName(), "mipmap"));
            }

            if (makeupFilterViewTheme != null) {
                makeupFilterViewTheme.configView(configViewHolder.getRadioGroup());
            }

            if (makeupBtnTheme != null && configViewHolder.getRadioGroup() != null) {
                // The button order in the layout decides which theme each child gets, so swapping
                // the two buttons in the group swaps their styling.
                makeupBtnTheme.configView(configViewHolder.getRadioGroup().getChildAt(0));
            }

            if (filterBtnTheme != null && configViewHolder.getRadioGroup() != null) {
                filterBtnTheme.configView(configViewHolder.getRadioGroup().getChildAt(1));
            }


        }

    }

    /**
     * 只提供默认空实现，调用方自行实现相关内容
     */
    public static abstract class ConfigViewHolder {
        /**
         * Every getter defaults to null. A null result skips the matching step in configView,
         * except for the slider, title and radio-group views, which are passed to their themes as
         * returned.
         */
        public ColorSeekBar getColorSeekBar() {
            return null;
        }

        public View getContentView() {
            return null;
        }
        public View getTopLineView() {
            return null;
        }
        public SlidingTabLayout getTabView() {
            return null;
        }
        public MagicProgress getMainMagicProgress() {
            return null;
        }

        public MagicProgress getSubMagicProgress() {
            return null;
        }

        public TextView getMainMagicProgressTitle() {
            return null;
        }

        public TextView getSubMagicProgressTitle() {
            return null;
        }

        public SwitchCompat getSwitch() {
            return null;
        }

        public RadioGroup getRadioGroup() {
            return null;
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    public NvViewTheme getLineTheme() {
        return lineTheme;
    }

    public void setLineTheme(NvViewTheme lineTheme) {
        this.lineTheme = lineTheme;
    }


    public String getCellUnderlineColor() {
        return cellUnderlineColor;
    }

    public void setCellUnderlineColor(String cellUnderlineColor) {
        this.cellUnderlineColor = cellUnderlineColor;
    }

    public boolean isCellUnderlineHidden() {
        return cellUnderlineHidden;
    }

    public void setCellUnderlineHidden(boolean cellUnderlineHidden) {
        this.cellUnderlineHidden = cellUnderlineHidden;
    }

    public NvSliderTheme getSliderLevel1Theme() {
        return sliderLevel1Theme;
    }

    public void setSliderLevel1Theme(NvSliderTheme sliderLevel1Theme) {
        this.sliderLevel1Theme = sliderLevel1Theme;
    }

    public NvSliderTheme getSliderLevel2Theme() {
        return sliderLevel2Theme;
    }

    public void setSliderLevel2Theme(NvSliderTheme sliderLevel2Theme) {
        this.sliderLevel2Theme = sliderLevel2Theme;
    }

    public NvLabelTheme getLabelLevel1Theme() {
        return labelLevel1Theme;
    }

    public void setLabelLevel1Theme(NvLabelTheme labelLevel1Theme) {
        this.labelLevel1Theme = labelLevel1Theme;
    }

    public NvLabelTheme getLabelLevel2Theme() {
        return labelLevel2Theme;
    }

    public void setLabelLevel2Theme(NvLabelTheme labelLevel2Theme) {
        this.labelLevel2Theme = labelLevel2Theme;
    }

    public String getSwitchOnTintColor() {
        return switchOnTintColor;
    }

    public void setSwitchOnTintColor(String switchOnTintColor) {
        this.switchOnTintColor = switchOnTintColor;
    }

    public String getSwitchNormalTintColor() {
        return switchNormalTintColor;
    }

    public void setSwitchNormalTintColor(String switchNormalTintColor) {
        this.switchNormalTintColor = switchNormalTintColor;
    }

    public String getSwitchThumbTintColor() {
        return switchThumbTintColor;
    }

    public void setSwitchThumbTintColor(String switchThumbTintColor) {
        this.switchThumbTintColor = switchThumbTintColor;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public List<String> getSelectorColorArray() {
        return selectorColorArray;
    }

    public void setSelectorColorArray(List<String> selectorColorArray) {
        this.selectorColorArray = selectorColorArray;
    }

    public NvViewTheme getMakeupFilterViewTheme() {
        return makeupFilterViewTheme;
    }

    public void setMakeupFilterViewTheme(NvViewTheme makeupFilterViewTheme) {
        this.makeupFilterViewTheme = makeupFilterViewTheme;
    }

    public NvButtonTheme getMakeupBtnTheme() {
        return makeupBtnTheme;
    }

    public void setMakeupBtnTheme(NvButtonTheme makeupBtnTheme) {
        this.makeupBtnTheme = makeupBtnTheme;
    }

    public NvButtonTheme getFilterBtnTheme() {
        return filterBtnTheme;
    }

    public void setFilterBtnTheme(NvButtonTheme filterBtnTheme) {
        this.filterBtnTheme = filterBtnTheme;
    }

    public NvImageViewTheme getSelectorImageViewTheme() {
        return selectorImageViewTheme;
    }

    public void setSelectorImageViewTheme(NvImageViewTheme selectorImageViewTheme) {
        this.selectorImageViewTheme = selectorImageViewTheme;
    }
}
