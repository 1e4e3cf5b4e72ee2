/*
 * Applies the music list item theme after the NvCellTheme base settings. The image, cut button,
 * description and time themes each go to the matching holder view, and the downloading animation
 * is started through ImageLoader. The inherited title label is applied last. A part is skipped
 * when its theme is null, or, for the animation name, when it is empty.
 */
package com.veltatix.config.theme.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.libbase.utils.ImageLoader;

/***
 * 音乐列表项视图主题
 **/
public class NvMusicCellTheme extends NvCellTheme {
    public interface ConfigViewHolder {
        View getHolderView();

        ImageView getLoadingImageView();

        TextView getDesTextView();

        TextView getTitleTextView();

        TextView getTimeTextView();

        View getCutButtonView();
    }
    /**
     * 图片视图主题
     */
    private NvImageViewTheme imageView;
    /**
     * 描述lable视图主题
     */
    private NvLabelTheme desLable;
    /**
     * 时长lable视图主题
     */
    private NvLabelTheme timeLable;
    /**
     * 裁剪按钮主题
     */
    private NvButtonTheme cutBt;
    /**
     * 下载中动画文件名称（gif格式）
     */
    private String loadingAnimatedFilePath;

    public NvImageViewTheme getImageView() {
        return imageView;
    }

    public void setImageView(NvImageViewTheme imageView) {
        this.imageView = imageView;
    }

    public NvButtonTheme getCutBt() {
        return cutBt;
    }

    public void setCutBt(NvButtonTheme cutBt) {
        this.cutBt = cutBt;
    }

    public NvLabelTheme getDesLable() {
        return desLable;
    }

    public void setDesLable(NvLabelTheme desLable) {
        this.desLable = desLable;
    }

    public NvLabelTheme getTimeLable() {
        return timeLable;
    }

    public void setTimeLable(NvLabelTheme timeLable) {
        this.timeLable = timeLable;
    }

    public String getLoadingAnimatedFilePath() {
        return loadingAnimatedFilePath;
    }

    /**
     * A null or empty value turns off the loading animation step in configView.
     */
    public void setLoadingAnimatedFilePath(String loadingAnimatedFilePath) {
        this.loadingAnimatedFilePath = loadingAnimatedFilePath;
    }

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (viewIndicate instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            // The image theme is applied to the view from getHolderView, not to an ImageView.
            if (imageView != null){
                imageView.configView(configViewHolder.getHolderView());
            }
            if (cutBt != null) {
                cutBt.configView(configViewHolder.getCutButtonView());
            }
            if (desLable != null) {
                desLable.configView(configViewHolder.getDesTextView());
            }
            if (timeLable != null) {
                timeLable.configView(configViewHolder.getTimeTextView());
            }
            // When a name is set, the holder must return a non-null loading view, because it is
            // used directly. The name is resolved as a mipmap id, and ImageLoader receives that
            // id, not a file path, together with the view's Context.
            if (!TextUtils.isEmpty(loadingAnimatedFilePath)){
                ImageLoader.loadUrl(configViewHolder.getLoadingImageView().getContext(),
                        getIdByName(loadingAnimatedFilePath, "mipmap"), configViewHolder.getLoadingImageView());
            }
            // The title label is inherited from NvCellTheme and applied after all other parts.
            NvLabelTheme nvLabelTheme = getTitleLabel();
            if (nvLabelTheme != null) {
                nvLabelTheme.configView(configViewHolder.getTitleTextView());
            }
        }
    }
}
