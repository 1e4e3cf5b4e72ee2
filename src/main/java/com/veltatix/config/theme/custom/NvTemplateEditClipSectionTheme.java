package com.veltatix.config.theme.custom;

import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * 模板片段选中区域主题: the fill color of the selected clip section.
 */
public class NvTemplateEditClipSectionTheme extends NvViewTheme {
    private String fillColor;

    public String getFillColor() {
        return fillColor;
    }
}
