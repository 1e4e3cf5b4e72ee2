/*
 * Binds each beauty effect item to a list row, setting the title, the icon, the selection state
 * and a download overlay for items whose resources are not present yet. One adapter-wide flag,
 * mIsDownloading, is written by setDownloadingState, which redraws every row; convertHolder then
 * reads the flag for each row. Rows that need a download are dimmed to 0.2 alpha and show either
 * the loading drawable or the download icon. Ready rows are fully opaque and show the plain
 * resource when selected, or a tinted copy otherwise.
 */
package com.veltatix.modulearscene.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.common.model.SourcePage;
import com.veltatix.core.R;
import com.veltatix.modulearscene.inter.IFxInfo;

public class BeautyNodeAdapter extends BaseBeautyAdapter {
    /**
     * Shared by all rows, not kept per item, so while it is true every item that still needs
     * resources shows the loading drawable.
     */
    private boolean mIsDownloading = false;

    public BeautyNodeAdapter(SourcePage sourcePage) {
        super(sourcePage);
    }

    @Override
    protected void convertHolder(BaseViewHolder helper, IFxInfo item) {
        helper.getAdapterPosition();

        TextView tvTitle = helper.getView(R.id.item_beauty_name);
        tvTitle.setText(item.getName());
        tvTitle.setSelected(item.isSelected());
        ImageView ivIcon = helper.getView(R.id.item_beauty_icon);
        ImageView ivDownloading = helper.getView(R.id.item_downloading_icon);
        // Three type strings count as skin items. For example, type "SkinColour" gives isSkin true
        // and skinMode 17, while any other type falls back to the inherited mSkinMode.
        boolean isSkin = (TextUtils.equals(item.getType(), "skinning") || TextUtils.equals(item.getType(), "SkinColour") || TextUtils.equals(item.getType(), "Beauty Whitening"));
        // skin items are tinted with a fixed mode, all others follow the current skin mode
        int skinMode = isSkin ? 17 : mSkinMode;
        // Both download branches dim the icon and the title to 0.2 alpha and differ only in the
        // overlay drawable.
        if (item.isNeedDownloadResource()) {
            if (mIsDownloading) {
                ivDownloading.setImageResource(R.drawable.nv_loading);
                ivDownloading.setVisibility(View.VISIBLE);
                ivIcon.setAlpha(0.2f);
                tvTitle.setAlpha(0.2f);
            } else {
                ivDownloading.setImageResource(R.mipmap.icon_to_downloading);
                ivDownloading.setVisibility(View.VISIBLE);
                ivIcon.setAlpha(0.2f);
                tvTitle.setAlpha(0.2f);
            }
            ivIcon.setImageDrawable(tintColor(item.getResourceId(), skinMode));
        } else {
            // Rows are recycled, so a ready item must undo the dimming and hide any overlay that
            // an earlier binding of this view left behind.
            ivDownloading.setVisibility(View.GONE);
            ivDownloading.setImageResource(R.mipmap.icon_to_downloading);
            ivIcon.setAlpha(1f);
            tvTitle.setAlpha(1f);
            // A selected icon shows the untinted resource, while an unselected one is passed
            // through tintColor with the same skinMode used above.
            if (item.isSelected()) {
                setSelect(true);
                ivIcon.setImageResource(item.getResourceId());
                ivIcon.setSelected(true);
            } else {
                setSelect(false);
                ivIcon.setImageDrawable(tintColor(item.getResourceId(), skinMode));
                ivIcon.setSelected(false);
            }
        }
    }

    /**
     * Changing the flag rebinds every row, because convertHolder reads mIsDownloading only while
     * binding.
     */
    public void setDownloadingState(boolean isDownloading) {
        mIsDownloading = isDownloading;
        notifyDataSetChanged();
    }

    @Override
    protected void convertPlaceHolder(BaseViewHolder holder, IFxInfo item) {
        holder.itemView.setAlpha(1f);
    }
}
