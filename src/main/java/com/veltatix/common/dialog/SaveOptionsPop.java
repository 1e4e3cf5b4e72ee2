/*
 * Shows a bottom sheet that offers to save either as an image or as a video. The static create
 * call wires an XPopup callback and builds the sheet without a shadow. initPopupContent then finds
 * the views, hooks both option rows and applies optional theming. Tapping a row notifies the
 * registered listener, if any, and closes the sheet in either case.
 */
package com.veltatix.common.dialog;

import android.content.Context;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BottomPopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class SaveOptionsPop extends BottomPopupView {
    private ConstraintLayout mDialogLayout;
    private ConstraintLayout mImageOptionLayout;
    private ConstraintLayout mVideoOptionLayout;
    /**
     * Optional; when it is null, tapping an option only dismisses the sheet.
     */
    private OnSaveOptionsListener mOnSaveOptionsListener;

    private ImageView mIvTopLine;
    private ImageView mIvImage;
    private ImageView mIvVideo;
    private TextView mTvTitle;
    private TextView mTvImageOption;
    private TextView mTvVideoOption;


    public static SaveOptionsPop create(Context mContext, SimpleCallback simpleCallback) {
        // The callback receives the popup's lifecycle events from XPopup; unlike the loading
        // popup, this builder leaves touch-outside and back-key dismissal unset.
        return (SaveOptionsPop) new XPopup.Builder(mContext).hasShadowBg(false)
                .setPopupCallback(simpleCallback).asCustom(new SaveOptionsPop(mContext));
    }

    public SaveOptionsPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_save_options;
    }

    @Override
    protected void initPopupContent() {
        // Views are looked up only after the base content setup has run.
        super.initPopupContent();
        initView();
    }

    private void initView() {
        mIvTopLine = findViewById(R.id.save_options_line);
        mIvImage = findViewById(R.id.iv_image_option);
        mIvVideo = findViewById(R.id.iv_video_option);
        mTvTitle = findViewById(R.id.save_options_title);
        mTvImageOption = findViewById(R.id.tv_image_option);
        mTvVideoOption = findViewById(R.id.tv_video_option);
        mImageOptionLayout = findViewById(R.id.image_option_layout);
        mVideoOptionLayout = findViewById(R.id.video_option_layout);
        mDialogLayout = findViewById(R.id.dialog_save_options_layout);
        // The listener is told before dismiss(), and the sheet is dismissed whether or not a
        // listener is set; the video row below follows the same order.
        mImageOptionLayout.setOnClickListener(v -> {
            if (mOnSaveOptionsListener != null) {
                mOnSaveOptionsListener.onSaveImage();
            }
            dismiss();
        });
        mVideoOptionLayout.setOnClickListener(v -> {
            if (mOnSaveOptionsListener != null) {
                mOnSaveOptionsListener.onSaveVideo();
            }
            dismiss();
        });
        // Theming runs once every view has been found, because the theme map refers to each of
        // them.
        config();
    }

    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        // The panel colour goes on first, and the view theme for the same layout is applied
        // afterwards.
        NvModuleManager.get().setPanelBackgroundColor(mDialogLayout);
        // Keys name the download panel elements. Each value pairs a view with the theme element
        // type that styles it, and the whole map is applied under the edit config type.
        Map themeMap = new HashMap<>();
        themeMap.put("edit_vc_download_view", new Pair<>(mDialogLayout, NvViewTheme.class));
        themeMap.put("edit_vc_download_view_top_imageview", new Pair<>(mIvTopLine, NvImageViewTheme.class));
        themeMap.put("edit_vc_download_view_title_label", new Pair<>(mTvTitle, NvLabelTheme.class));
        themeMap.put("edit_vc_download_view_imageItem_view", new Pair<>(mImageOptionLayout, NvViewTheme.class));
        themeMap.put("edit_vc_download_view_imageItem_label", new Pair<>(mTvImageOption, NvLabelTheme.class));
        themeMap.put("edit_vc_download_view_imageItem_image", new Pair<>(mIvImage, NvImageViewTheme.class));
        themeMap.put("edit_vc_download_view_videoItem_view", new Pair<>(mVideoOptionLayout, NvViewTheme.class));
        themeMap.put("edit_vc_download_view_videoItem_label", new Pair<>(mTvVideoOption, NvLabelTheme.class));
        themeMap.put("edit_vc_download_view_videoItem_image", new Pair<>(mIvVideo, NvImageViewTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", themeMap);
    }

    /**
     * 设置点击事件监听器
     *
     * @param onSaveOptionsListener 点击事件监听器
     */
    public void setOnSaveOptionsListener(OnSaveOptionsListener onSaveOptionsListener) {
        // Both click handlers read this field at tap time, so a replaced listener takes effect on
        // the next tap.
        mOnSaveOptionsListener = onSaveOptionsListener;
    }

    public interface OnSaveOptionsListener {
        /**
         * 点击保存为图片选项
         */
        void onSaveImage();

        /**
         * 点击保存为视频选项
         */
        void onSaveVideo();
    }
}
