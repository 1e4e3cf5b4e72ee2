/*
 * Shows caption bubble or flower-word assets on top of FlowFragment and applies the tapped one to
 * the caption clip through CaptionBubbleFlowerPresenter. create stores the clip and puts the sub
 * type into the arguments under "asset.type". initData passes mAssetType and the clip to the
 * presenter. getAssetId reports the clip's bubble or rich-word uuid, and setSelected highlights
 * the presenter's current package id.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;

import com.veltatix.asset.iview.AssetsView;
import com.veltatix.core.R;
import com.veltatix.deep.presenter.CaptionBubbleFlowerPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;

public class CaptionBubbleFlowerFragment extends FlowFragment<CaptionBubbleFlowerPresenter> implements AssetsView {
    private MeicamCaptionClip mCaptionClip;

    /**
     * Item names are hidden and spanCount is 4.
     */
    public CaptionBubbleFlowerFragment() {
        needDisplayName = false;
        spanCount = 4;
    }

    /**
     * The clip is stored before the arguments are set; at that point the presenter may be null, so
     * only the field is kept.
     */
    public static CaptionBubbleFlowerFragment create(int flowerSubType, MeicamCaptionClip captionClip) {
        CaptionBubbleFlowerFragment flowerFragment = new CaptionBubbleFlowerFragment();
        flowerFragment.updateCaptionClip(captionClip);
        Bundle args = new Bundle();
        args.putInt("asset.type", flowerSubType);
        flowerFragment.setArguments(args);
        return flowerFragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after the base initData, so the presenter receives mAssetType and the stored clip.
        mPresenter.initData(mAssetType, mCaptionClip);
    }

    public void setSelected() {
        String packageId = mPresenter.getCurrentPackageId();
        if (mAdapter != null) {
            mAdapter.selected(packageId);
        }
    }

    /**
     * 更新字幕数据
     *
     * @param captionClip 字幕
     */
    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        // The field is kept so initData can still pass the clip if the presenter does not exist
        // yet.
        this.mCaptionClip = captionClip;
        if (mPresenter != null) {
            mPresenter.updateCaptionClip(captionClip);
        }
        if (isInitView) {
            setSelected();
        }
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.item_flower_bubble;
    }

    @Override
    protected void onAdapterItemClick(int position) {
        AssetInfo assetInfo = mAdapter.getItem(position);
        if (assetInfo != null) {
            mPresenter.applyBubbleOrFlower(assetInfo);
        }
    }

    @Override
    protected String getAssetId() {
        // Without a clip no id is reported.
        if (mCaptionClip != null) {
            // 31 为气泡类型，其余为花字
            return mAssetType == 31
                    ? mCaptionClip.getBubbleUuid() : mCaptionClip.getRichWordUuid();
        }
        return null;
    }
}
