/*
 * Styles an error placeholder made of a retry control, a title and a description by passing each
 * view a ConfigViewHolder exposes to its element theme. Each element theme that is null is
 * skipped. configView does not call the parent NvViewTheme.configView, so only these three element
 * themes take effect.
 */
package com.veltatix.config.theme.custom;

import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * Template Personalized Custom Theme File
 */
public class NvTemplateHomeDataErrorTheme extends NvViewTheme {

    private NvLabelTheme titleLabel;
    private NvLabelTheme descriptionLabel;
    private NvButtonTheme retryBtn;

    @Override
    public void configView(Object viewIndicate) {
        if (!(viewIndicate instanceof ConfigViewHolder)) {
            return;
        }
        ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;

        // The retry theme receives the holder's ImageView, so NvButtonTheme takes its ImageView
        // branch and sets a pressed/unpressed image rather than any text styling.
        if (this.retryBtn != null) {
            this.retryBtn.configView(configViewHolder.getImageView());
        }
        if (this.descriptionLabel != null) {
            this.descriptionLabel.configView(configViewHolder.getDescriptionView());
        }
        if (this.titleLabel != null) {
            this.titleLabel.configView(configViewHolder.getTitleView());
        }
    }

    /**
     * All getters default to null; a subclass overrides the ones its layout provides.
     */
    public static abstract class ConfigViewHolder {
        public ImageView getImageView() {
            return null;
        }

        public TextView getTitleView() {
            return null;
        }

        public TextView getDescriptionView() {
            return null;
        }
    }
}
