/*
 * Binds asset items to grid cells that show a cover, an optional name, a rounded background that
 * turns red for the selected index, and a downloading indicator until the asset is ready.
 * Selection is an index in mSelectedPosition, with -1 for none. selected(String) derives it from
 * an asset id, and getSelectedId turns it back into one, using the package id for package assets
 * and the effect id for built-in ones. An item named with the localised "no" string is a
 * placeholder that maps to an empty id. Subclasses can change the cover view and how covers from a
 * path are loaded.
 */
package com.veltatix.deep.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;

import java.util.List;

public class CommonAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {
    protected int mSelectedPosition = -1;
    /**
     * Holds the localised "no" string; an item with exactly this name is treated as the empty
     * "none" choice rather than a real asset.
     */
    private String noneAsset = "";

    /**
     * When needSelected is false, the selection highlight is suppressed. When needDisplayName is
     * true, the name label is shown, and it is hidden for empty names.
     */
    private boolean needSelected = true;
    private boolean needDisplayName = false;
    protected int mAssetSubType = 0;

    public CommonAdapter(int layoutId) {
        super(layoutId);
        noneAsset = StringUtils.getString(R.string.no);
    }

    public CommonAdapter(int layoutId, boolean needSelected, boolean needDisplayName) {
        this(layoutId);
        this.needSelected = needSelected;
        this.needDisplayName = needDisplayName;
    }

    public void setAssetSubType(int subType) {
        mAssetSubType = subType;
    }

    public void selected(int position) {
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
            notifyItemChanged(mSelectedPosition);
        }
    }

    /**
     * An empty list forces -1. An empty id selects position 0 only if the first item is null or
     * the "none" entry; otherwise it clears the selection. A non-empty id is matched by package id
     * for package-mode items and by effect id for built-in items. No match gives -1, and the index
     * is applied only when it differs from the current one.
     */
    public void selected(String assetId) {
        List<AssetInfo> infoList = getData();
        if (CommonUtils.isEmpty(infoList)) {
            selected(-1);
            return;
        }

        if (TextUtils.isEmpty(assetId)) {
            if (infoList.size() != 0) {
                AssetInfo firstInfo = infoList.get(0);
                if (firstInfo != null && !noneAsset.equals(firstInfo.getName())) {
                    selected(-1);
                } else {
                    selected(0);
                }
            }
        } else {
            int selectedPosition = -1;

            for (int position = 0; position < infoList.size(); ++position) {
                AssetInfo info = infoList.get(position);
                if ((info.getEffectMode() == BaseInfo.EFFECT_MODE_PACKAGE &&
                        assetId.equals(info.getPackageId()))
                    || (info.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN &&
                        assetId.equals(info.getEffectId()))
                ) {
                    selectedPosition = position;
                    break;
                }
            }
            if (mSelectedPosition != selectedPosition) {
                selected(selectedPosition);
            }
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public String getSelectedId() {
        // When getItem returns null, as for a -1 index, the result is an empty id, the same as for
        // the "none" entry. Items in neither effect mode fall back to getId().
        AssetInfo selectedInfo = getItem(mSelectedPosition);
        if(selectedInfo==null|| noneAsset.equals(selectedInfo.getName())){
            return "";
        }
        if (selectedInfo.getEffectMode()==BaseInfo.EFFECT_MODE_PACKAGE){
            return selectedInfo.getPackageId();
        }
        else if (selectedInfo.getEffectMode()==BaseInfo.EFFECT_MODE_BUILTIN){
            return selectedInfo.getEffectId();
        }
        return selectedInfo.getId();
    }


    @Override
    protected void convert(BaseViewHolder helper, AssetInfo item) {
        ImageView ivCover = helper.getView(getCoverViewId());
        FrameLayout rootCover = helper.getView(R.id.root_cover);
        TextView tvName = helper.getView(R.id.tv_name);

        int paddingValue = (int) mContext.getResources().getDimension(R.dimen.dp_px_36);
        // Position 0 gets an inset on all sides. A recycled view that still carries that inset,
        // detected by its left padding, is reset to zero when bound to another position.
        if (helper.getAdapterPosition() == 0) {
            updateCoverPadding(ivCover, paddingValue,paddingValue,paddingValue,paddingValue);
        } else {
            int paddingLeft = ivCover.getPaddingLeft();
            if (paddingLeft == paddingValue) {
                updateCoverPadding(ivCover, 0,0,0,0);
            }
        }
        String name = item.getName();
        if (needDisplayName && tvName != null) {
            if (!TextUtils.isEmpty(name)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(name);
            } else {
                tvName.setText("");
                tvName.setVisibility(View.GONE);
            }
        }
        if (item.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN) {
            ivCover.setImageResource(item.getCoverId());
            ivCover.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            loadImage(ivCover, item.getCoverPath());
        }

        if (helper.getAdapterPosition() == mSelectedPosition && needSelected) {
            rootCover.setBackground(CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 6, -1));
        } else {
            rootCover.setBackground(CommonUtils.getRadiusDrawable(6, mContext.getResources().getColor(R.color.color_ff242424)));
        }
        ImageView downloading = helper.getView(R.id.iv_downloading);
        if (item.isHadDownloaded() && !item.needUpdate()) {
            downloading.setVisibility(View.GONE);
            ivCover.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadUrl(mContext, R.mipmap.downloading, downloading);
            int curProgress = item.getDownloadProgress();
            // Items not yet downloaded, or needing an update, show the downloading image only
            // while progress is within 0..99; values such as -1 or 100 leave the cover visible.
            if (curProgress >= 0 && curProgress < 100) {
                downloading.setVisibility(View.VISIBLE);
                ivCover.setVisibility(View.GONE);
            } else {
                downloading.setVisibility(View.GONE);
                ivCover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Overridable hooks that let subclasses bind a different cover view, or change how covers
     * given as a path are loaded.
     */
    protected int getCoverViewId() {
        return R.id.iv_cover;
    }

    protected void loadImage(ImageView ivCover, String url) {
        ImageLoader.loadUrl(mContext, url, ivCover);
    }


    private void updateCoverPadding(ImageView cover, int left, int top, int right, int bottom) {
        cover.setPadding(left, top, right, bottom);
    }

}
