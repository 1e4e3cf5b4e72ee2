/*
 * Binds each AvMaterialInfo to a template cell: it loads the cover, formats the duration, shows
 * the name, and shows an overlay only on the cell whose binding position equals mSelectPosition.
 * The constructor looks up two themes from NvModuleManager once. The cell theme is applied on
 * every bind through ConfigHolder, and the selected-state theme supplies the overlay fill color.
 * The constructor also builds one LayerDrawable, a translucent fill under a stroke, and every
 * cell's edit view uses it as its background. setSelectPosition rebinds all rows so the overlay
 * moves to the new position.
 */
package com.dranetro.autocut.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.config.theme.custom.NvTemplateEditClipSectionTheme;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.core.R;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.module.NvModuleManager;

public class AutoTemplateAdapter extends BaseQuickAdapter<AvMaterialInfo, BaseViewHolder> {

    /**
     * Starts at 0, so the first item shows the overlay before setSelectPosition is ever called;
     * the value is not range-checked.
     */
    private int mSelectPosition = 0;
    /**
     * This and mConfigHolder are set only when the lookup returns an NvTemplateHomeCellTheme;
     * otherwise both stay null and convert skips theme configuration.
     */
    private NvTemplateHomeCellTheme mNvTemplateHomeCellTheme;
    private ConfigHolder mConfigHolder;
    /**
     * Stays null when the selected-state theme is absent or of another type; an empty or null
     * value makes the fill fall back to black.
     */
    private String mFillColor;
    private final ImageLoader.Options mRoundCornerOptions = new ImageLoader.Options();
    private NvModuleManager nvModuleManager;
    /**
     * Built once and given to every cell as a background, not created per bind.
     */
    private final LayerDrawable mLayerDrawable;

    public AutoTemplateAdapter(Context context, int roundRadius) {
        super(R.layout.item_auto_template);
        Object findTheme = NvModuleManager.get().findTheme("config_type_template", "template_autoCut_homePanel_cell", NvTemplateHomeCellTheme.class);
        if (findTheme instanceof NvTemplateHomeCellTheme) {
            mNvTemplateHomeCellTheme = (NvTemplateHomeCellTheme) findTheme;
            mConfigHolder = new ConfigHolder();
        }
        findTheme = NvModuleManager.get().findTheme("config_type_template", "template_autoCut_homePanel_cell_selected", NvTemplateEditClipSectionTheme.class);
        if (findTheme instanceof NvTemplateEditClipSectionTheme) {
            mFillColor = ((NvTemplateEditClipSectionTheme)findTheme).getFillColor();
        }
        nvModuleManager = NvModuleManager.get();
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);
        // Both layers use the same roundRadius, so the stroke and the fill have matching corners.
        strokeDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.dp_px_4), context.getResources().getColor(R.color.color_FC3E5A));
        strokeDrawable.setCornerRadius(roundRadius);
        GradientDrawable fillDrawable = new GradientDrawable();
        // 80 out of 255 is about 31% opacity, so the fill darkens the cover while leaving it
        // visible.
        fillDrawable.setAlpha(80);
        fillDrawable.setShape(GradientDrawable.RECTANGLE);
        if (TextUtils.isEmpty(mFillColor)) {
            fillDrawable.setColor(context.getResources().getColor(R.color.black));
        } else {
            // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
            // color.
            fillDrawable.setColor(Color.parseColor(mFillColor));
        }
        fillDrawable.setCornerRadius(roundRadius);
        // Layers draw in array order, so the stroke is drawn over the fill.
        mLayerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, strokeDrawable});
    }

    @Override
    protected void convert(BaseViewHolder helper, AvMaterialInfo item) {
        // ConfigHolder keeps only one root view, so it is pointed at the current cell before
        // configView, which makes its getters find views inside this cell.
        if (mConfigHolder != null) {
            mConfigHolder.setRootView(helper.convertView);
        }
        nvModuleManager.setGlobalTextColor(helper.getView(R.id.auto_template_name), helper.getView(R.id.auto_template_duration));
        if (mNvTemplateHomeCellTheme != null) {
            mNvTemplateHomeCellTheme.configView(mConfigHolder);
        }
        String coverUrl = item.getCoverUrl();
        ImageView coverImageView = helper.getView(R.id.auto_template_cover);
        ImageLoader.loadUrl(mContext, coverUrl, coverImageView,
                mRoundCornerOptions);
        String durationStr =
                FormatUtils.millisecond2Time(item.getDuration());
        helper.setText(R.id.auto_template_duration, durationStr);
        helper.setText(R.id.auto_template_name, item.getDisplayNameZhCn());
        ImageView effectView = helper.getView(R.id.auto_template_edit);
        effectView.setBackground(mLayerDrawable);
        // Every bind compares against the current adapter position, so after notifyDataSetChanged
        // only the cell at mSelectPosition keeps the overlay.
        effectView.setVisibility(mSelectPosition == helper.getBindingAdapterPosition() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * 设置选中的位置
     *
     * @param position p
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        // Rebinds every row so the previously selected cell hides its overlay as well.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * avMaterialInfo
     *
     * @param position p
     * @return AVMaterialInfo
     */
    public AvMaterialInfo getAvMaterialInfoByPosition(int position) {
        // A negative position gives null; a position past the end is passed to List.get, which
        // throws IndexOutOfBoundsException.
        if (position < 0) {
            return null;
        }
        return getData().get(position);
    }

    /**
     * Exposes one cell's cover, duration and name views to the cell theme; setRootView must be
     * called first, since every getter calls findViewById on rootView.
     */
    public static class ConfigHolder extends NvTemplateHomeCellTheme.ConfigViewHolder {
        private View rootView;

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public ImageView getImageView() {
            return rootView.findViewById(R.id.auto_template_cover);
        }

        @Override
        public TextView getTextView() {
            return rootView.findViewById(R.id.auto_template_duration);
        }

        @Override
        public TextView getTitleView() {
            return rootView.findViewById(R.id.auto_template_name);
        }
    }
}
