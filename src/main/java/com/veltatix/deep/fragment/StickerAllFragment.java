/*
 * Shows a selectable grid of sticker assets loaded through StickerAllPresenter and passes the
 * tapped AssetInfo to a listener. create fixes the asset type key and copies the other request
 * values into the arguments. updateSelectId stores a package id, highlights it in the adapter, and
 * is the source getAssetId reports back to the base class.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.core.R;
import com.veltatix.deep.impl.OnAssetsClickedListener;
import com.veltatix.deep.presenter.StickerAllPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;

public class StickerAllFragment extends FlowFragment<StickerAllPresenter> implements AssetsView {
    private OnAssetsClickedListener mOnItemClickedListener;
    private String mPackageId;

    public StickerAllFragment() {
        // Turns on selection in the base class and sets a span count of 4 with a 7 dp left item
        // gap converted to pixels.
        needSelected = true;
        spanCount = 4;
        leftItemDecoration = SizeUtils.dp2px(7.0f);
    }

    @Override
    protected StickerAllPresenter createPresenter() {
        return new StickerAllPresenter();
    }

    /**
     * Returns this so the setter can be chained.
     */
    public StickerAllFragment setOnItemClickedListener(OnAssetsClickedListener listener) {
        mOnItemClickedListener = listener;
        return this;
    }

    public static StickerAllFragment create(RequestParam param, OnAssetsClickedListener listener) {
        StickerAllFragment fragment = new StickerAllFragment();
        fragment.setOnItemClickedListener(listener);
        Bundle args = new Bundle();
        // The type key is always 4 whatever param holds; param.type is written only to the
        // new-type key.
        args.putInt("asset.type", 4);
        if (param != null) {
            args.putInt("asset.type.new", param.type);
            args.putInt("asset.category", param.categoryId);
            args.putInt("asset.kind", param.kind);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.item_sticker_all;
    }

    @Override
    protected void onAdapterItemClick(int position) {
        if (mOnItemClickedListener != null) {
            AssetInfo data = mAdapter.getItem(position);
            mOnItemClickedListener.onItemClicked(data);
        }
    }

    /**
     * mAdapter is used without a null check, so this must be called only after the base class has
     * created the adapter.
     */
    public void updateSelectId(String packageId) {
        this.mPackageId = packageId;
        this.mAdapter.selected(mPackageId);
    }

    @Override
    protected String getAssetId() {
        // Null until updateSelectId has run.
        return mPackageId;
    }
}
