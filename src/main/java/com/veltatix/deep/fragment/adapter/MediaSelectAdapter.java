/*
 * Binds media cells for a picker that can disable items shorter than a minimum duration. Each cell
 * loads its thumbnail and shows a duration label and backing image for type 1 items that aren't
 * GIFs. The state flag draws either a numbered red badge or an empty white ring. isClickAble
 * decides whether the cell keeps its touch overlay and badge, or is covered by a dark mask
 * instead; an overlay set to GONE delivers no child click for that cell.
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

public class MediaSelectAdapter extends BaseSelectAdapter {
    private final ImageLoader.Options mOptions;
    /**
     * -1 disables the duration limit; any other value is compared against the item's duration
     * multiplied by 1000.
     */
    private final long mMinDuration;
    private final int mItemSize;

    public MediaSelectAdapter(int itemSize, long minDuration) {
        super(R.layout.item_material_select_preview, itemSize);
        mItemSize = itemSize;
        mMinDuration = minDuration;
        mOptions = new ImageLoader.Options().centerCrop().skipMemoryCache(false);
    }

    @Override
    public void addChildClick(BaseViewHolder baseViewHolder) {
        baseViewHolder.addOnClickListener(R.id.v_touch);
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
        ImageView mVideoBg = baseViewHolder.getView(R.id.iv_duration);
        if (mediaData.getType() == 1) {
            if (mediaData.getIsGif()) {
                if (tvDuration.getVisibility() == View.VISIBLE) {
                    tvDuration.setVisibility(View.INVISIBLE);
                }
                // Unlike the label, the backing image is set on every bind, so a recycled cell
                // does not carry it over from an earlier item.
                mVideoBg.setVisibility(View.INVISIBLE);
            } else {
                if (tvDuration.getVisibility() != View.VISIBLE) {
                    tvDuration.setVisibility(View.VISIBLE);
                }
                mVideoBg.setVisibility(View.VISIBLE);
                String duration = FormatUtils.sec2Time((int) (mediaData.getDuration() / 1000));
                tvDuration.setText(duration);
            }
        } else if (mediaData.getType() == 2) {
            if (tvDuration.getVisibility() == View.VISIBLE) {
                tvDuration.setVisibility(View.INVISIBLE);
            }
            mVideoBg.setVisibility(View.INVISIBLE);
        }

        TextView tvSelectedNum = baseViewHolder.getView(R.id.tv_selected_num);
        if (mediaData.isState()) {
            tvSelectedNum.setBackgroundResource(R.drawable.bg_round_red);
            int position = mediaData.getPosition();
            if (position > 0) {
                tvSelectedNum.setText("" + position);
            } else {
                tvSelectedNum.setText("1");
            }
        } else {
            tvSelectedNum.setBackgroundResource(R.drawable.bg_annulus_white);
            tvSelectedNum.setText("");
        }
        // Disabled cells lose the badge and the touch overlay; GONE takes the overlay out of
        // layout, so taps on it are not delivered.
        boolean isClickAble = isClickAble(mediaData);
        View touch = baseViewHolder.getView(R.id.v_touch);
        if (isClickAble) {
            tvSelectedNum.setVisibility(View.VISIBLE);
            touch.setVisibility(View.VISIBLE);
        } else {
            tvSelectedNum.setVisibility(View.INVISIBLE);
            touch.setVisibility(View.GONE);
        }

        View mask = baseViewHolder.getView(R.id.mask);
        if (isClickAble) {
            mask.setVisibility(View.GONE);
        } else {
            // The dark background is applied only when the mask turns visible; a mask that is
            // already visible keeps whatever background it has.
            if (mask.getVisibility() != View.VISIBLE) {
                mask.setVisibility(View.VISIBLE);
                mask.setBackgroundResource(R.color.color_cc000000);
            }
        }
    }

    /**
     * Type 2 items are always allowed. Example: with a minimum of 5000, a duration of 4 gives
     * 4000, which fails, while a duration of 5 gives 5000 and passes.
     */
    public boolean isClickAble(MediaData mediaData) {
        return mediaData.getType() == 2
                || mMinDuration == -1
                || mediaData.getDuration() * 1000 >= mMinDuration;
    }
}
