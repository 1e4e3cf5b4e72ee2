/*
 * Applies the music search list item theme to a ConfigViewHolder after the NvCellTheme base
 * settings. The inherited title label goes to the holder's text view, and the image and delete
 * button themes go to their views when set. Those themes are supplied through the setters before
 * configView runs.
 */
package com.veltatix.config.theme.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;

/**
 * 音乐搜索列表项主题
 **/
public class NvMusicSearchCellTheme extends NvCellTheme {
    public interface ConfigViewHolder {
        void setRootView(View rootView);

        TextView getTextView();

        ImageView getImageView();

        View getDeleteBtn();

    }
    /**
     * 图片视图主题
     */
    private NvImageViewTheme imageView;
    /**
     * 删除按钮主题
     */
    private NvButtonTheme deleteBt;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            // The holder offers only getTextView for text, so the base class's title label styles
            // that view.
            NvLabelTheme nvLabelTheme = getTitleLabel();
            if (nvLabelTheme != null) {
                nvLabelTheme.configView(configViewHolder.getTextView());
            }
            // A null image or delete theme means the matching view is never fetched from the
            // holder.
            if (imageView != null) {
                imageView.configView(configViewHolder.getImageView());
            }
            if (deleteBt != null) {
                deleteBt.configView(configViewHolder.getDeleteBtn());
            }
        }
    }

    public NvImageViewTheme getImageView() {
        return imageView;
    }

    public void setImageView(NvImageViewTheme imageView) {
        this.imageView = imageView;
    }

    public NvButtonTheme getDeleteBt() {
        return deleteBt;
    }

    public void setDeleteBt(NvButtonTheme deleteBt) {
        this.deleteBt = deleteBt;
    }
}
