/*
 * Styles one album grid cell through a caller-supplied holder. The top-right check icon becomes a
 * state-dependent drawable built from two named mipmap images. Each child of the bottom-right area
 * is then styled: image views by the configured image theme, other views by the inherited cell
 * styling. It finishes by applying the inherited cell styling to the holder object itself.
 */
package com.veltatix.config.theme.custom;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.libbase.utils.Utils;

/**
 * @Description: 相册列表Cell样式
 */
public class NvAlbumCellTheme extends NvCellTheme {
    /**
     * 右下角图标相关配置
     */
    private NvImageViewTheme imageView;
    /**
     * 右上角，未选中时Icon
     */
    private String normalImage;
    /**
     * 右上角, 选中时Icon,可以自定义选中后下标布局，但是要修改对应选中状态处理逻辑
     */
    private String selectImage;

    @Override
    public void configView(Object object) {
        Resources resources = Utils.getApp().getResources();
        if (object instanceof ConfigViewHolder) {
            ConfigViewHolder configViewHolder = (ConfigViewHolder)object;
            ImageView checkImage = configViewHolder.getCheckImage();
            // Both image names must be set; with only one, the check icon is left as it was.
            if (checkImage != null && !TextUtils.isEmpty(normalImage) && !TextUtils.isEmpty(selectImage)) {
                int normalImageId = getIdByName(normalImage, "mipmap");
                int selectImageId = getIdByName(selectImage, "mipmap");

                // StateListDrawable uses the first entry whose states match, so order decides. A
                // view that is selected but not checked skips the first entry, matches the second
                // and shows the selected image; a view that is neither matches only the third and
                // shows the normal image.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, selectImageId)));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, selectImageId)));
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, normalImageId)));

                checkImage.setImageDrawable(stateListDrawable);
            }

            ViewGroup bottomRightLayout = configViewHolder.getBottomRightLayout();
            if (bottomRightLayout != null) {
                // Only direct children are visited, and an image child is left untouched when no
                // image theme is set rather than falling back to the inherited styling.
                for (int rightIndex = 0; rightIndex < bottomRightLayout.getChildCount(); rightIndex++) {
                    View innerChildView = bottomRightLayout.getChildAt(rightIndex);
                    if (innerChildView instanceof ImageView) {
                        ImageView innerImageView = (ImageView)innerChildView;
                        if (imageView != null) {
                            imageView.configView(innerImageView);
                        }

                    } else {
                        super.configView(innerChildView);
                    }
                }
            }
        }
        // Runs for any object, including one that is not a holder, so the inherited styling is
        // applied even when the cell-specific steps are skipped.
        super.configView(object);
    }

    public interface ConfigViewHolder {
        /**
         * 获取选中图片控件
         * @return 视图内对应控件的抽象类
         */
        ImageView getCheckImage();

        /**
         * 获取右下角内容
         * @return 视图内对应控件的抽象类
         */
        ViewGroup getBottomRightLayout();
    }

    public NvImageViewTheme getImageView() {
        return imageView;
    }

    public void setImageView(NvImageViewTheme imageView) {
        this.imageView = imageView;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public String getSelectImage() {
        return selectImage;
    }

    public void setSelectImage(String selectImage) {
        this.selectImage = selectImage;
    }
}
