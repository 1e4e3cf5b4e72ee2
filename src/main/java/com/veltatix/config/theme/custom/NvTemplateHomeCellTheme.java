/*
 * Extends the cell theme so that one theme object can style a home-screen cell's button, two
 * images, description text, title and delete icon. configView first lets the parent cell theme run
 * on the holder. It then hands each view the holder exposes to the matching element theme,
 * skipping any element theme that is null. The delete icon has no theme of its own and reuses the
 * button theme's image name. Callers supply views through a ConfigViewHolder subclass that
 * overrides only the getters its layout has.
 */
package com.veltatix.config.theme.custom;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;

/**
 * Template Personalized Custom Theme File
 */
public class NvTemplateHomeCellTheme extends NvCellTheme {

    private NvLabelTheme descriptionLabel;
    private NvImageViewTheme imageView;
    private NvImageViewTheme centerImageView;
    private NvButtonTheme button;

    @Override
    public void configView(Object viewIndicate) {
        // The parent applies titleLabel to the holder object itself and returns early when
        // titleLabel is null; the element styling below runs either way.
        super.configView(viewIndicate);
        // Any argument other than a holder gets only the parent's styling.
        if (!(viewIndicate instanceof ConfigViewHolder)) {
            return;
        }
        ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;

        if (this.button != null) {
            this.button.configView(configViewHolder.getButton());
        }
        if (this.imageView != null) {
            this.imageView.configView(configViewHolder.getImageView());
        }
        if (this.centerImageView != null) {
            this.centerImageView.configView(configViewHolder.getCenterImageView());
        }
        if (this.descriptionLabel != null) {
            this.descriptionLabel.configView(configViewHolder.getTextView());
        }
        // titleLabel is the protected field inherited from NvCellTheme; here it is applied to the
        // real title TextView rather than the holder.
        if (titleLabel != null) {
            this.titleLabel.configView(configViewHolder.getTitleView());
        }

        // The delete icon is set only when the holder has one and a button theme exists.
        ImageView delIv = configViewHolder.getDelImageView();
        if (delIv != null && button != null) {
            // Only a non-empty name changes the icon, so otherwise the icon keeps its layout
            // image; the name is looked up among mipmap resources.
            if (!TextUtils.isEmpty(button.getImageName())) {
                delIv.setImageResource(getIdByName(button.getImageName(), "mipmap"));
            }
        }
    }

    public NvLabelTheme getDescriptionLabel() {
        return descriptionLabel;
    }

    public void setDescriptionLabel(NvLabelTheme descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
    }

    public NvImageViewTheme getImageView() {
        return imageView;
    }

    public void setImageView(NvImageViewTheme imageView) {
        this.imageView = imageView;
    }

    public NvImageViewTheme getCenterImageView() {
        return centerImageView;
    }

    public void setCenterImageView(NvImageViewTheme centerImageView) {
        this.centerImageView = centerImageView;
    }

    public NvButtonTheme getButton() {
        return button;
    }

    public void setButton(NvButtonTheme button) {
        this.button = button;
    }

    /**
     * Every getter defaults to null, so a subclass overrides just the views its layout contains.
     */
    public static abstract class ConfigViewHolder {
        public ImageView getDelImageView() {
            return null;
        }

        public ImageView getCenterImageView() {
            return null;
        }

        public TextView getTitleView() {
            return null;
        }

        public TextView getTextView() {
            return null;
        }

        public ImageView getImageView() {
            return null;
        }

        public Button getButton() {
            return null;
        }
    }
}
