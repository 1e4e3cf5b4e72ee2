/*
 * Binds one media cell in a material picker. It loads the thumbnail, shows a duration label for
 * type 1 items that aren't GIFs, and shows a selection number when the item's state flag is on.
 * Taps on the content frame are reported as child clicks. Selection itself comes from
 * BaseSelectAdapter.select, which flips the state flag.
 */
package com.veltatix.deep.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaSection;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;

public class MaterialSelectAdapter extends BaseSelectAdapter {
    private final ImageLoader.Options mOptions =
            new ImageLoader.Options().centerCrop().skipMemoryCache(false);

    public MaterialSelectAdapter(int itemSize) {
        super(R.layout.item_material_select, itemSize);
    }

    @Override
    public void addChildClick(BaseViewHolder baseViewHolder) {
        baseViewHolder.addOnClickListener(R.id.fl_content);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaSection mediaSection) {
        MediaData mediaData = mediaSection.t;
        ImageView cover = baseViewHolder.getView(R.id.iv_material_cover);
        String url;
        if (AndroidVersionUtils.isAboveAndroid_Q()) {
            url = mediaData.getThumbPath();
        } else {
            url = "file://" + mediaData.getThumbPath();
        }
        ImageLoader.loadUrl(mContext, url, cover, mOptions);
        TextView tvDuration = baseViewHolder.getView(R.id.tv_material_type);
        // Types other than 1 and 2 leave the label as the recycled view had it.
        if (mediaData.getType() == 1) {
            if (mediaData.getIsGif()) {
                if (tvDuration.getVisibility() == View.VISIBLE) {
                    tvDuration.setVisibility(View.INVISIBLE);
                }
            } else {
                if (tvDuration.getVisibility() != View.VISIBLE) {
                    tvDuration.setVisibility(View.VISIBLE);
                }
                // Duration is divided by 1000 and truncated before formatting; for example, 65400
                // becomes 65.
                String duration = FormatUtils.sec2Time((int) (mediaData.getDuration() / 1000));
                tvDuration.setText(duration);
            }
        } else if (mediaData.getType() == 2) {
            if (tvDuration.getVisibility() == View.VISIBLE) {
                tvDuration.setVisibility(View.INVISIBLE);
            }
        }

        TextView tvSelectedNum = baseViewHolder.getView(R.id.tv_selected_num);
        if (mediaData.isState()) {
            if (tvSelectedNum.getVisibility() != View.VISIBLE) {
                tvSelectedNum.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvSelectedNum.getVisibility() == View.VISIBLE) {
                tvSelectedNum.setVisibility(View.INVISIBLE);
            }
        }
        // A negative position leaves the text that the recycled view already held.
        if (mediaData.getPosition() >= 0) {
            tvSelectedNum.setText("" + mediaData.getPosition());
        }
    }
}
