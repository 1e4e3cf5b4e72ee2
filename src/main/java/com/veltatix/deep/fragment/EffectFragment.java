/*
 * Shows timeline effect assets in a four-column grid and applies the tapped asset through the
 * editor engine, keeping the clip that call returns. That clip, first given to create or later to
 * updateSelected, is passed back as the previous clip on the next apply. Its description is the
 * asset id the base class uses to highlight the matching item whenever data arrives. The flag
 * fixed at creation is true only when create received a non-null clip, and it is passed as the
 * engine call's last argument.
 */
package com.veltatix.deep.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.FlowPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.CommonAdapter;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;

public class EffectFragment extends FlowFragment<FlowPresenter> implements AssetsView {
    private MeicamTimelineVideoFxClip meicamTimelineVideoFxClip;
    private boolean isProcessPreVideoFx;

    public EffectFragment() {

        // These protected fields must be set in the constructor, because the base initView reads
        // them to build the grid and its spacing.
        spanCount = 4;
        leftItemDecoration = SizeUtils.dp2px(7f);
    }

    /**
     * Writes the keys that FlowFragment.initData reads. The type goes under both asset.type and
     * asset.type.new, so both start equal before sortType may replace the new one. A null
     * requestParam still attaches an empty bundle, so initData reads 0 for every key, including
     * kind.
     */
    public static EffectFragment create(RequestParam requestParam, MeicamTimelineVideoFxClip meicamTimelineVideoFxClip) {
        EffectFragment styleFragment = new EffectFragment();
        styleFragment.meicamTimelineVideoFxClip = meicamTimelineVideoFxClip;
        // Set only here, so updateSelected never changes it.
        styleFragment.isProcessPreVideoFx = meicamTimelineVideoFxClip != null;
        Bundle bundle = new Bundle();
        if (requestParam != null) {
            bundle.putInt("asset.type", requestParam.type);
            bundle.putInt("asset.type.new", requestParam.type);
            bundle.putInt("asset.category", requestParam.categoryId);
            bundle.putInt("asset.kind", requestParam.kind);
        }
        styleFragment.setArguments(bundle);
        return styleFragment;
    }

    /**
     * 特效点击事件处理
     *
     * @param position
     */
    @Override
    protected void onAdapterItemClick(int position) {
        AssetInfo assetInfo = mAdapter.getItem(position);
        if (assetInfo != null) {
            // The returned clip replaces the field, so the next click passes it as preClip and
            // chains edits onto the same clip.
            meicamTimelineVideoFxClip = applyEffect(assetInfo, meicamTimelineVideoFxClip);
        }
    }

    @Override
    protected int getItemLayoutResId() {
        // Used only by the base FlowCommonAdapter, which is never built here because getAdapter
        // returns an EffectAdapter.
        return 0;
    }

    @Override
    protected String getAssetId() {
        // Replaces the base selection id. With no clip, an empty id goes to the adapter in
        // checkSelected.
        return meicamTimelineVideoFxClip != null ? meicamTimelineVideoFxClip.getDesc() : "";
    }

    @Override
    protected CommonAdapter getAdapter() {
        return new EffectAdapter(getContext());
    }

    private MeicamTimelineVideoFxClip applyEffect(IBaseInfo iBaseInfo, MeicamTimelineVideoFxClip preClip) {
        return EditorEngine.getInstance().addTimelineEffect(iBaseInfo, preClip, false, isProcessPreVideoFx);
    }

    @Override
    public void setSelected(int position) {
        // Position -1 drops the clip, so the next apply passes a null preClip and getAssetId
        // returns an empty string.
        if (position == -1) {
            meicamTimelineVideoFxClip = null;
        }
        super.setSelected(position);
    }

    /**
     * A null clip is stored but leaves the highlight unchanged. Selecting by description needs the
     * adapter, which exists only after initView.
     */
    public void updateSelected(MeicamTimelineVideoFxClip clip) {
        this.meicamTimelineVideoFxClip = clip;
        if (clip != null && mAdapter != null) {
            setSelected(clip.getDesc());
        }
    }

    private static class EffectAdapter extends CommonAdapter {
        private final ImageLoader.Options mOptions;

        private EffectAdapter(Context context) {
            super(R.layout.effect_item);
            mContext = context;
            mOptions = new ImageLoader.Options();
        }

        @Override
        protected void convert(BaseViewHolder helper, final AssetInfo item) {
            ImageView imgCover = helper.getView(R.id.iv_cover);
            String imgUrl = item.getCoverPath();
            ImageLoader.loadUrl(mContext, item.getCoverPath(), imgCover, mOptions);
            View ivCoverRound = helper.getView(R.id.iv_cover_round);
            // Holders are recycled, so the background is rebuilt on every bind. The selected item
            // gets the bordered drawable; every other item has its background cleared.
            if (helper.getAdapterPosition() == mSelectedPosition) {
                ivCoverRound.setBackground(CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 6, Color.WHITE));
            } else {
                ivCoverRound.setBackgroundResource(0);
            }
            helper.setText(R.id.tv_name, item.getName());
            ImageView imgDownloading = helper.getView(R.id.iv_downloading);
            int progress = item.getDownloadProgress();
            boolean isHadDownloaded = item.isHadDownloaded();
            // A downloaded, current asset shows only its cover and skips the download indicator.
            if (isHadDownloaded && !item.needUpdate()) {
                imgDownloading.setVisibility(View.GONE);
                imgCover.setVisibility(View.VISIBLE);
                return;
            }
            ImageLoader.loadUrl(mContext, R.mipmap.downloading, imgDownloading);
            // Progress from 0 to 99 shows the downloading image in place of the cover.
            // FlowFragment.downloadAsset sets 0, so a tapped item switches at once. Negative
            // values or 100 and above show the cover.
            if (progress >= 0 && progress < 100) {
                imgDownloading.setVisibility(View.VISIBLE);
                imgCover.setVisibility(View.GONE);
            } else {
                imgDownloading.setVisibility(View.GONE);
                imgCover.setVisibility(View.VISIBLE);
            }
        }
    }

}
