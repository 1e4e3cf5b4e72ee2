/*
 * Applies the material list item theme after the NvCellTheme base settings. It themes the
 * thumbnail through an NvImageViewTheme, sets the download icon, starts the downloading animation
 * through ImageLoader, and styles the title with the inherited title label. Each step runs only
 * when its theme value is set.
 */
package com.veltatix.config.theme.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.libbase.utils.ImageLoader;

/**
 *素材列表项主题
 **/
public class NvMaterialCellTheme extends NvCellTheme {

    public interface ConfigViewHolder {
        ImageView getDownloadingView();

        ImageView getDownloadView();

        void setRootView(View rootView);

        ImageView getImageView();

        TextView getTitleTextView();
    }
    /**
     * 图片视图主题
     */
    private NvImageViewTheme imageView;
    /**
     * 下载图标名称
     */
    private String downloadImageName;
    /**
     * 下载中动画文件名称（gif格式）
     */
    private String loadingAnimatedFilePath;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            if (imageView != null) {
                imageView.configView(configViewHolder.getImageView());
            }
            if (!TextUtils.isEmpty(downloadImageName)) {
                ImageView downloadView = configViewHolder.getDownloadView();
                // A null download view from the holder is tolerated, and the icon step is then
                // skipped instead of throwing.
                if (downloadView != null) {
                    downloadView.setImageResource(getIdByName(downloadImageName, "mipmap"));
                }
            }
            if (!TextUtils.isEmpty(loadingAnimatedFilePath)) {
                // 加载下载中动画
                ImageView downloadingView = configViewHolder.getDownloadingView();
                if (downloadingView != null) {
                    // The animation name is resolved as a mipmap resource id, not a file path, and
                    // ImageLoader receives that id together with the view's own Context.
                    ImageLoader.loadUrl(downloadingView.getContext(),
                            getIdByName(loadingAnimatedFilePath, "mipmap"), downloadingView);
                }
            }
            // The title label comes from NvCellTheme and is applied after the image steps,
            // targeting the holder's title view.
            NvLabelTheme nvLabelTheme = getTitleLabel();
            if (nvLabelTheme != null) {
                nvLabelTheme.configView(configViewHolder.getTitleTextView());
            }
        }

    }
}
