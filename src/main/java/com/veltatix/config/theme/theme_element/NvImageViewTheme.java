/*
 * Sets an ImageView's image from a mipmap resource name and then applies the base view styling to
 * any non-null argument.
 */
package com.veltatix.config.theme.theme_element;

import android.text.TextUtils;
import android.widget.ImageView;

/**
 * ImageView Theme File
 */
public class NvImageViewTheme extends NvViewTheme {
    private String imageName;

    @Override
    public void configView(Object viewIndicate) {
        // A null argument returns before the base styling runs.
        if (viewIndicate == null) {
            return;
        }
        if (viewIndicate instanceof ImageView) {
            // An empty name keeps the current image; non-ImageView arguments skip this step but
            // still get the base styling below.
            if (!TextUtils.isEmpty(imageName)) {
                int resId = getIdByName(imageName, "mipmap");
                ((ImageView) viewIndicate).setImageResource(resId);
            }
        }
        super.configView(viewIndicate);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
