/*
 * Base theme for list cells that holds a title label style and a separator line style; configView
 * applies the title style to the argument and then the base view styling.
 */
package com.veltatix.config.theme.theme_element;

/**
 * Cell Theme File
 */
public class NvCellTheme extends NvViewTheme {

    protected NvLabelTheme titleLabel;
    protected NvViewTheme lineView;


    @Override
    public void configView(Object viewIndicate) {
        // With no title label the method returns before the base NvViewTheme styling as well, so
        // this level applies nothing at all.
        if (titleLabel == null) {
            return;
        }
        titleLabel.configView(viewIndicate);
        super.configView(viewIndicate);
    }

    public NvLabelTheme getTitleLabel() {
        return titleLabel;
    }

    public void setTitleLabel(NvLabelTheme titleLabel) {
        this.titleLabel = titleLabel;
    }

    public NvViewTheme getLineView() {
        return lineView;
    }

    public void setLineView(NvViewTheme lineView) {
        this.lineView = lineView;
    }
}
