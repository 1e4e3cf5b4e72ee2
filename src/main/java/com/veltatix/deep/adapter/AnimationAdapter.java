/*
 * Binds animation assets to grid cells, showing a cover image, a name, a red rounded frame on the
 * one selected cell and a downloading indicator while an asset is fetched. Selection is an index
 * in mSelectedPosition, with -1 meaning none. selected(String) maps a package id to that index,
 * and selected(int) redraws only the old and new cells. Position 0 gets inset padding, which later
 * cells must undo when they reuse its view.
 */
package com.veltatix.deep.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;

public class AnimationAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {

    private int mSelectedPosition = -1;
    private int mAssetSubType = 0;

    public AnimationAdapter() {
        super(R.layout.item_clip_animation);
    }

    /**
     * Uses the first item whose package id equals assetId; an unknown id clears the selection to
     * -1, while an empty or null id selects position 0.
     */
    public void selected(String assetId) {
        int selectedPosition = -1;
        if (!TextUtils.isEmpty(assetId)) {
            for (int i = 0; i < getData().size(); i++) {
                AssetInfo info = getData().get(i);
                if (assetId.equals(info.getPackageId())) {
                    selectedPosition = i;
                    break;
                }
            }
            selected(selectedPosition);
        } else {
            selected(0);
        }

    }

    public void selected(int position) {
        // An unchanged position returns early to skip redundant redraws. Otherwise the previously
        // selected cell is refreshed so it loses its frame, then the new one if it lies inside the
        // data range, so a negative index simply clears the selection.
        if (position == mSelectedPosition) {
            return;
        }
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
            notifyItemChanged(mSelectedPosition);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setAssetSubType(int assetSubType) {
        mAssetSubType = assetSubType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetInfo item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        FrameLayout frame = helper.getView(R.id.frame_pic);

        int paddingValue = (int) mContext.getResources().getDimension(R.dimen.dp_px_36);

        if (helper.getAdapterPosition() == 0) {
            updateCoverPadding(ivCover, paddingValue,paddingValue,paddingValue,paddingValue);
        } else {
            // Recycled views keep their padding, so a view that last showed position 0 still has
            // the inset; it is recognised by a left padding equal to the dimension and reset to
            // zero.
            int paddingLeft = ivCover.getPaddingLeft();
            if (paddingLeft == paddingValue) {
                updateCoverPadding(ivCover, 0,0,0,0);
            }
        }

        // Effect mode 0: cover is a built-in drawable resource
        if(item.getEffectMode() == 0){
            ivCover.setImageResource(item.getCoverId());
        } else {
            String url = item.getCoverPath();

            if (url != null) {
                // A cover path such as "file:/x.png" becomes "asset:x.png" before it is loaded.
                if (url.startsWith("file")) {
                    url = url.replace("file:/","asset:");
                }
                ImageLoader.loadUrl(helper.itemView.getContext(), url, ivCover);
            }
        }
        helper.setText(R.id.tv_name, item.getName());
        if (helper.getAdapterPosition() == getSelectedPosition()) {
            frame.setBackground(CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 2, -1));
        } else {
            frame.setBackgroundResource(0);
        }
        ImageView downloading = helper.getView(R.id.iv_downloading);
        if (item.isHadDownloaded() && !item.needUpdate()) {
            downloading.setVisibility(View.GONE);
            ivCover.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadUrl(mContext, R.mipmap.downloading, downloading);
            int curProgress = item.getDownloadProgress();
            // While the asset is not usable, progress in 0..99 shows the downloading image in
            // place of the cover; any other value, such as -1 or 100, shows the cover again.
            if (curProgress >= 0 && curProgress < 100) {
                downloading.setVisibility(View.VISIBLE);
                ivCover.setVisibility(View.GONE);
            } else {
                downloading.setVisibility(View.GONE);
                ivCover.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCoverPadding(ImageView cover, int left, int top, int right, int bottom) {
        cover.setPadding(left, top, right, bottom);
    }
}
