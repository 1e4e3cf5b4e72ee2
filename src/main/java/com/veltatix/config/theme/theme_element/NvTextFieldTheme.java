/*
 * Extends label styling to an EditText's placeholder. After the label theme runs, a non-empty
 * placeholder color becomes the hint color, and a positive placeholder size becomes the text size.
 */
package com.veltatix.config.theme.theme_element;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * TextField Theme File
 */
public class NvTextFieldTheme extends NvLabelTheme {
    private String placeholderFontFamily;
    private float placeholderFontSize;
    private String placeholderColor;


    public float getPlaceholderFontSize() {
        return placeholderFontSize;
    }

    public void setPlaceholderFontSize(float placeholderFontSize) {
        this.placeholderFontSize = placeholderFontSize;
    }

    @Override
    public void configView(Object viewIndicate) {
        // Label styling runs first, so the placeholder settings below take precedence wherever
        // both touch the same property.
        super.configView(viewIndicate);
        if (viewIndicate instanceof EditText) {
            if (!TextUtils.isEmpty(placeholderColor)) {
                ((EditText) viewIndicate).setHintTextColor(Color.parseColor(placeholderColor));
            }
            // The field defaults to 0, so an unset size skips this step; setTextSize sizes the
            // field's text as a whole, hint and typed text alike, replacing any size the label
            // theme set.
            if (placeholderFontSize > 0) {
                ((EditText) viewIndicate).setTextSize(placeholderFontSize);
            }
        }
    }
}
