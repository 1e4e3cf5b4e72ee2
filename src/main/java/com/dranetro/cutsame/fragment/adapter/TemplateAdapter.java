/*
 * An adapter that binds Template items to item_template rows. It loads the cover, scales the cover
 * to a fixed width and the item's ratio, and rounds the card according to orientation. It also
 * fills the name and either a formatted duration or an unlimited-duration label. If the
 * constructor finds a home-cell theme, one shared ConfigHolder is pointed at each row's root view
 * just before the theme configures that row.
 */
package com.dranetro.cutsame.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranetro.cutsame.bean.Template;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.module.NvModuleManager;

public class TemplateAdapter extends BaseQuickAdapter<Template, BaseViewHolder> {
    private final int mItemWidth;
    private final ImageLoader.Options mRoundCornerOptions;
    private NvModuleManager nvModuleManager;

    /**
     * itemWidth is the pixel width every cover gets. The theme lookup runs once here, so theme
     * changes after construction are not picked up.
     */
    public TemplateAdapter(int itemWidth) {
        super(R.layout.item_template);
        mItemWidth = itemWidth;
        mRoundCornerOptions = new ImageLoader.Options();
        Object theme = NvModuleManager.get().findTheme("config_type_template",
                "template_home_list_cell",NvTemplateHomeCellTheme.class);
        if (theme instanceof NvTemplateHomeCellTheme) {
            mNvTemplateHomeCellTheme = ((NvTemplateHomeCellTheme) theme);
            mConfigHolder = new ConfigHolder();
        }
        nvModuleManager = NvModuleManager.get();
    }

    @Override
    protected void convert(BaseViewHolder helper, Template item) {
        // The single holder is shared by all rows, so it must be repointed before configView;
        // otherwise the theme would style the previously bound row.
        if (mConfigHolder != null) {
            mConfigHolder.setRootView(helper.convertView);
        }
        ImageView ivCover = helper.getView(R.id.iv_template_cover);
        nvModuleManager.setGlobalTextColor((TextView) helper.getView(R.id.tv_template_name));
        nvModuleManager.setGlobalSecondaryTextColor((TextView) helper.getView(R.id.tv_template_time));
        if (mNvTemplateHomeCellTheme != null) {
            mNvTemplateHomeCellTheme.configView(mConfigHolder);
        }
        String coverUrl = item.getCoverUrl();
        ImageLoader.loadUrl(mContext, coverUrl, ivCover, mRoundCornerOptions);
        setLayoutParams(ivCover, item);

        CardView cardView = helper.getView(R.id.cv_template_layout);
        // A ratio of 1 or more, meaning a square or landscape cover, gets the smaller dp_px_29
        // radius, and portrait covers get dp_px_39.
        if (item.getRatio() >= 1) {
            cardView.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_29));
        } else {
            cardView.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_39));
        }

        helper.setText(R.id.tv_template_name, item.getDisplayName());
        // Category 2 templates show a fixed unlimited-duration label instead of a formatted
        // duration.
        if (item.getCategory() == 2) {
            helper.setText(R.id.tv_template_time, mContext.getString(R.string.template_unlimited_duration));
        } else {
            String time = FormatUtils.millisecond2Time(item.getDuration());
            helper.setText(R.id.tv_template_time, time);
        }
    }

    /**
     * Derives the height from the fixed width, for example 500 / 0.75 = 666. The params are
     * rewritten only when the height differs, which skips a relayout on recycled views. Views with
     * null params are left unchanged.
     */
    private void setLayoutParams(View child, Template item) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int height = (int) (mItemWidth / item.getRatio());
        if (params != null && params.height != height) {
            params.width = mItemWidth;
            params.height = height;
            child.setLayoutParams(params);
        }
    }

    private NvTemplateHomeCellTheme mNvTemplateHomeCellTheme;
    private ConfigHolder mConfigHolder;

    /**
     * Looks up the views from the current root on each call, so setRootView must be called before
     * the theme uses any getter.
     */
    public static class ConfigHolder extends NvTemplateHomeCellTheme.ConfigViewHolder {
        private View rootView;

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public ImageView getImageView() {
            return rootView.findViewById(R.id.iv_template_cover);
        }

        @Override
        public TextView getTextView() {
            return rootView.findViewById(R.id.tv_template_time);
        }

        @Override
        public TextView getTitleView() {
            return rootView.findViewById(R.id.tv_template_name);
        }
    }
}
