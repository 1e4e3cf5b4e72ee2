/*
 * Binds each TemplateClip into a grid cell that shows a rounded cover image and a duration label.
 * The constructor looks up an optional cell theme. Only if that theme is found does it create a
 * single ConfigHolder, which every row shares. On each bind, the holder is pointed at the current
 * row's root view before the theme configures it. A clip with no file path gets a solid rounded
 * placeholder instead of a loaded image. The label shows the trimmed duration, or the full
 * duration when no trim is set, and it is hidden when that value is zero.
 */
package com.dranetro.cutsame.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranetro.cutsame.bean.TemplateClip;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.module.NvModuleManager;

public class CutInfoAdapter extends BaseQuickAdapter<TemplateClip, BaseViewHolder> {

    private final ImageLoader.Options mRoundCornerOptions;
    private NvTemplateHomeCellTheme mNvTemplateHomeCellTheme;
    /**
     * Null whenever the theme lookup fails. Otherwise one instance serves every row and is
     * re-pointed at a new root view on each bind.
     */
    private ConfigHolder mConfigHolder;
    private NvModuleManager nvModuleManager;
    private int mRoundRadius;

    public CutInfoAdapter(int roundRadius) {
        super(R.layout.item_cut_info);
        mRoundRadius = roundRadius;
        // Built once and reused for every cover load, so all covers share the same corner radius.
        mRoundCornerOptions = new ImageLoader.Options().roundedCornersSmall(mRoundRadius, true);
        Object templateEditCell = NvModuleManager.get()
                .findTheme("config_type_template", "template_edit_list_cell", NvTemplateHomeCellTheme.class);
        // findTheme returns Object, and the instanceof test also rejects null. If it fails, both
        // the theme and the holder stay null, and convert skips all theming.
        if (templateEditCell instanceof NvTemplateHomeCellTheme) {
            mNvTemplateHomeCellTheme = ((NvTemplateHomeCellTheme) templateEditCell);
            mConfigHolder = new ConfigHolder();
        }
        nvModuleManager = NvModuleManager.get();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, TemplateClip item) {
        ConfigHolder configHolder = mConfigHolder;
        if (configHolder != null) {
            // This must run before configView, because the holder's getters look up views under
            // rootView. Since the holder is shared, skipping it would let the theme style the
            // previously bound row.
            mConfigHolder.setRootView(holder.convertView);
        }
        nvModuleManager.setGlobalTextColor(((TextView) holder.getView(R.id.cut_info_cover_duration)));
        if (mNvTemplateHomeCellTheme != null) {
            mNvTemplateHomeCellTheme.configView(mConfigHolder);
        }
        ImageView coverIv = holder.getView(R.id.cut_info_cover);
        // A null or empty path gets the flat placeholder drawable instead of an image load.
        if (TextUtils.isEmpty(item.getFilePath())) {
            coverIv.setImageDrawable(CommonUtils.getRadiusDrawable(mRoundRadius, mContext.getResources().getColor(R.color.color_272727)));
        } else {
            String path;
            if (AndroidVersionUtils.isAboveAndroid_Q()) {
                path = item.getFilePath();
            } else {
                path = "file://" + item.getFilePath();
            }
            ImageLoader.loadUrl(mContext, path, coverIv, mRoundCornerOptions);

        }
        long trimDuration = item.getTrimDuration();
        // A positive trim wins. For example, trim 0 with duration 3000000 uses 3000000.
        long duration = trimDuration > 0 ? trimDuration : item.getDuration();
        String formatDuration = formatDuration(duration);
        holder.setText(R.id.cut_info_cover_duration, formatDuration);
        // formatDuration returns "" for zero, which hides the label.
        holder.setVisible(R.id.cut_info_cover_duration, !TextUtils.isEmpty(formatDuration));
    }


    private String formatDuration(long duration) {
        // Zero maps to an empty string so the cell can hide its label. A value of 2500000 is
        // passed to the formatter as 2.5f.
        if (duration == 0) {
            return "";
        }
        // Duration is in microseconds; show seconds.
        String s = FormatUtils.objectFormat2String(duration / 1000000f);
        return s;

    }


    /**
     * Exposes the cell's cover and duration views to the theme. setRootView must be called before
     * either getter, since both search under rootView.
     */
    public static class ConfigHolder extends NvTemplateHomeCellTheme.ConfigViewHolder {
        private View rootView;

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public ImageView getImageView() {
            ImageView imageView = rootView.findViewById(R.id.cut_info_cover);
            return imageView;
        }

        @Override
        public TextView getTitleView() {
            return rootView.findViewById(R.id.cut_info_cover_duration);
        }
    }
}
