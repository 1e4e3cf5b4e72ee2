package com.veltatix.config.theme.theme_element;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Label Theme File. Adds a text color and a font size (sp) to the view theme; an empty color or a
 * size of 0 leaves the view's own value.
 */
public class NvLabelTheme extends NvViewTheme {
    protected float fontSize;
    protected String textColor;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (viewIndicate instanceof TextView) {
            TextView textView = (TextView) viewIndicate;
            if (!TextUtils.isEmpty(textColor)) {
                textView.setTextColor(Color.parseColor(textColor));
            }
            if (fontSize > 0) {
                textView.setTextSize(fontSize);
            }
        }
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getTextColor() {
        return textColor;
    }
}
