/*
 * Binds a media cell for the preview-style picker layout, where a touch overlay view reports child
 * clicks. It loads the thumbnail and shows a duration label with a backing image for type 1 items
 * that aren't GIFs. The selection badge is a numbered red circle when the state flag is on, or an
 * empty white ring when it is off.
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

public class MaterialSelectPreviewAdapter extends BaseSelectAdapter {
    private final ImageLoader.Options mOptions =
            new ImageLoader.Options().centerCrop().skipMemoryCache(false);

    public MaterialSelectPreviewAdapter(int itemSize) {
        super(R.layout.item_material_select_preview, itemSize);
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
        View mVideoBg = baseViewHolder.getView(R.id.iv_duration);
        if (mediaData.getType() == 1) {
            if (mediaData.getIsGif()) {
                // The backing image is toggled only when the label's visibility actually changes,
                // so the two stay in step as long as they start together.
                if (tvDuration.getVisibility() == View.VISIBLE) {
                    tvDuration.setVisibility(View.INVISIBLE);
                    mVideoBg.setVisibility(View.INVISIBLE);
                }
            } else {
                if (tvDuration.getVisibility() != View.VISIBLE) {
                    tvDuration.setVisibility(View.VISIBLE);
                    mVideoBg.setVisibility(View.VISIBLE);
                }
                // Milliseconds are truncated to whole seconds; for example, 1999 becomes 1.
                String duration = FormatUtils.sec2Time((int) (mediaData.getDuration() / 1000));
                tvDuration.setText(duration);
            }
        } else if (mediaData.getType() == 2) {
            if (tvDuration.getVisibility() == View.VISIBLE) {
                tvDuration.setVisibility(View.INVISIBLE);
                mVideoBg.setVisibility(View.INVISIBLE);
            }
        }

        TextView tvSelectedNum = baseViewHolder.getView(R.id.tv_selected_num);
        if (mediaData.isState()) {
            tvSelectedNum.setBackgroundResource(R.drawable.bg_round_red);
            int position = mediaData.getPosition();
            // A selected item with a position of zero or below still shows 1, so the badge is
            // never blank while selected.
            if (position > 0) {
                tvSelectedNum.setText("" + position);
            } else {
                tvSelectedNum.setText("1");
            }
        } else {
            tvSelectedNum.setBackgroundResource(R.drawable.bg_annulus_white);
            tvSelectedNum.setText("");
        }
    }
}
