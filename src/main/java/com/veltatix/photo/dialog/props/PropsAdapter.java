/*
 * Binds asset cards in the props grid: convert shows the localized name, a selection marker,
 * download progress or a download icon, and the cover image, while setSelected moves the single
 * highlighted position and redraws only the old and new cards.
 */
package com.veltatix.photo.dialog.props;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.bean.BaseAsset;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.CommonUtils;

/**
 * 道具小卡视图
 */
public class PropsAdapter extends BaseQuickAdapter<BaseAsset, BaseViewHolder> {
    private final RequestOptions mOptions;
    /**
     * -1 means no card is selected.
     */
    private int mSelectedPosition = -1;

    public PropsAdapter() {
        super(R.layout.item_props);
        mOptions = new RequestOptions().transform(new RoundedCorners(15));
    }

    /**
     * Notifies the previous card so its marker clears and the new one so it shows; e.g. moving
     * from 2 to 5 redraws items 2 and 5. A negative or out-of-range position is still stored, so
     * setSelected(-1) clears the highlight.
     */
    public void setSelected(int position) {
        if (position == mSelectedPosition) {
            return;
        }
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(position);
        }
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Routes taps on the download icon to the adapter's item child click listener.
        baseViewHolder.addOnClickListener(R.id.iv_download);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseAsset item) {
        int position = helper.getAdapterPosition();
        // Progress bar visibility follows download state 1 and the download icon's follows states
        // -1 or 0; the marker compares against the holder's adapter position.
        helper.setText(R.id.tv_name, CommonUtils.isZh(helper.itemView.getContext()) ? item.getNameZh() : item.getNameEn())
                .setVisible(R.id.v_selected_tab, mSelectedPosition == position)
                .setGone(R.id.pb_download, item.getDownloadState()==1)
                .setGone(R.id.iv_download, item.getDownloadState()==-1||item.getDownloadState()==0);
        String backgroundUrl = item.getBackgroundUrl();
        // WebP covers go through WebpDrawableTransformation so animated frames are center-cropped
        // too; other covers use the rounded-corner options.
        if (!TextUtils.isEmpty(backgroundUrl) && backgroundUrl.endsWith(".webp")){
            CenterCrop centerCrop = new CenterCrop() ;
            WebpDrawableTransformation transformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext)
                    .load(backgroundUrl)
                    .optionalTransform(
                            WebpDrawable.class,transformation
                    ).into((ImageView) helper.getView(R.id.iv_cover));
        } else {
            Glide.with(mContext)
                    .load(backgroundUrl)
                    .apply(mOptions)
                    .into((ImageView) helper.getView(R.id.iv_cover));
        }
    }
}
