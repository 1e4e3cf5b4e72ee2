/*
 * Shows a horizontal, paged list of clip animation assets for one category and applies the tapped
 * one to a video clip. The presenter loads pages and downloads assets, then reports back through
 * the AssetsView callbacks, which fill the adapter and call updateViewState. updateViewState
 * switches between the list and a hint, reports the data to the listener, and re-highlights the
 * stored package id. mAnimationId is the single selection key: it is read from the clip, replaced
 * on taps or by selectedAnimation, and re-applied after each data load.
 */
package com.veltatix.deep.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.core.R;
import com.veltatix.deep.bean.MessageEvent;
import com.veltatix.deep.presenter.VideoClipAnimationStylePresenter;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class VideoClipAnimationStyleFragment extends BaseMvpFragment<VideoClipAnimationStylePresenter> implements AssetsView {

    private RecyclerView mRvAnimationList;
    private AnimationStyleAdapter mAdapter;
    /**
     * Package id of the most recently started download; onDownloadFinish only selects and applies
     * the asset whose id matches it.
     */
    private String mDownloadingTag;
    private TextView mHintText;
    private int mAssetSubType = 0;
    private VideoClipAnimationFragment.AnimationEventListener mEventListener;
    private int mAssetKind = -1;
    private int mCategoryId;
    private MeicamVideoClip mVideoClip;
    private String mAnimationId;
    /**
     * Value 27 picks the in category, 28 the out category, and any other value the combined
     * category; the same value is sent with the none event and passed to onAnimationClick.
     */
    private int animationType;

    /**
     * The category and kind chosen here are passed to every presenter load. Fragments built with
     * the no-argument constructor keep the defaults instead: category 0, kind -1 and no clip.
     */
    VideoClipAnimationStyleFragment(int animationType, MeicamVideoClip videoClip, VideoClipAnimationFragment.AnimationEventListener listener) {
        mVideoClip = videoClip;
        mEventListener = listener;
        this.animationType = animationType;
        if (animationType == 27) {
            mCategoryId = AssetsConstants.AssetsTypeData.ANIMATION_IN.category;
            mAssetKind = AssetsConstants.AssetsTypeData.ANIMATION_IN.kind;
        } else if (animationType == 28){
            mCategoryId = AssetsConstants.AssetsTypeData.ANIMATION_OUT.category;
            mAssetKind = AssetsConstants.AssetsTypeData.ANIMATION_OUT.kind;
        } else {
            mCategoryId = AssetsConstants.AssetsTypeData.ANIMATION_COMP.category;
            mAssetKind = AssetsConstants.AssetsTypeData.ANIMATION_COMP.kind;
        }
        changeAnimationId();
    }

    // required for initialization on recovery
    public VideoClipAnimationStyleFragment() {
    }


    /**
     * Reads the current package id from the clip's animation data. Type 28 reads the second id and
     * every other type reads the first. For type 27 the id is cleared when the data is not an
     * in-animation, which makes the adapter highlight the none row at index 0. Before initView the
     * adapter is null, so only the id is stored; updateViewState applies it once data arrives.
     */
    private void changeAnimationId() {
        if (mVideoClip != null) {
            AnimationData videoClipAnimationData = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if(animationType == 28) {
                mAnimationId = videoClipAnimationData.getPackageID2();
            } else  {
                mAnimationId = videoClipAnimationData.getPackageID();
            }
            if(animationType == 27) {
                if(!videoClipAnimationData.getIsAnimationIn()) {
                    mAnimationId = "";
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.selected(mAnimationId);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_sticker_common_list;
    }

    @Override
    protected void initView(View rootView) {
        mRvAnimationList = rootView.findViewById(R.id.recyclerView);
        // The list scrolls horizontally, and the adapter's load-more listener pages along that
        // axis.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvAnimationList.setLayoutManager(layoutManager);
        mAdapter = new AnimationStyleAdapter();
        mRvAnimationList.setAdapter(mAdapter);
        ItemDecoration animationDecoration = new ItemDecoration(SizeUtils.dp2px(5), SizeUtils.dp2px(0),
                SizeUtils.dp2px(5), 12);
        mRvAnimationList.addItemDecoration(animationDecoration);
        mHintText = rootView.findViewById(R.id.tv_hint);
        initListener();
    }

    @Override
    protected void initData() {
        // needUpdate is true on the first load, so a later update without network shows the
        // network-error toast.
        updateData(true);
    }

    /**
     * Returns without loading before initView has run, so onSubTypeClicked is harmless on a
     * fragment with no view. All three categories pass the in-animation asset type; category id
     * and kind tell them apart.
     */
    private void updateData(boolean needUpdate) {
        if (mHintText == null) {
            return;
        }
        mHintText.setCompoundDrawables(null, null, null, null);
        mPresenter.loadData(AssetsConstants.AssetsTypeData.ANIMATION_IN.type, mAssetSubType, mCategoryId, mAssetKind, needUpdate);
    }

    private boolean loadMore() {
        mHintText.setCompoundDrawables(null, null, null, null);
        // Returns the presenter's answer; on false the load-more listener ends paging.
        return mPresenter.loadMoreData(AssetsConstants.AssetsTypeData.ANIMATION_IN.type, mAssetSubType, mCategoryId, mAssetKind, false);
    }

    private void initListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!loadMore()) {
                    // true is passed as the end flag to BaseQuickAdapter's loadMoreEnd.
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRvAnimationList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 is handled as the none entry. Other rows are applied at once only when
                // downloaded and current; otherwise a download starts and the asset is applied
                // later by onDownloadFinish.
                AssetInfo assetInfo = (AssetInfo) mAdapter.getItem(position);
                if (assetInfo == null) {
                    return;
                }
                if (position == 0) {//无
                    MessageEvent.sendEvent(animationType, 1072);
                    if(mEventListener != null) {
                        mEventListener.updateSeekBar();
                    }
                    mAdapter.selected(position);
                } else {
                    if (assetInfo.isHadDownloaded() && !assetInfo.needUpdate()) {
                        mAdapter.selected(position);
                        applyCaptionAnimation(assetInfo);
                        mPresenter.clickAssetItem(assetInfo);
                    } else {
                        downloadAsset(assetInfo, position);
                    }
                }
                // The id is stored even while a download is still running, so a data reload
                // highlights the tapped row.
                mAnimationId = assetInfo.getPackageId();
            }
        });
    }

     /**
      * Changes the sub type for the adapter and the presenter, then reloads without the update
      * flag.
      */
     void onSubTypeClicked(int subType) {
        mAssetSubType = subType;
        if (mAdapter != null) {
            mAdapter.setAssetSubType(subType);
        }
        updateData(false);
    }

    /**
     * Setting progress to 0 before the refresh makes convert show the downloading icon in place of
     * the cover straight away.
     */
    private void downloadAsset(final AssetInfo assetInfo, final int position) {
        mDownloadingTag = assetInfo.getPackageId();
        assetInfo.setDownloadProgress(0);
        mAdapter.notifyItemChanged(position);
        mPresenter.downloadAsset(assetInfo, position);
    }

    private void applyCaptionAnimation(AssetInfo assetInfo) {
        if (mEventListener != null) {
            mEventListener.onAnimationClick(assetInfo, animationType);
        }
    }

    /**
     * Stores the id only when the adapter exists, so a call made before initView is dropped.
     */
    void selectedAnimation(String assetId) {
        if (mAdapter != null) {
            mAnimationId = assetId;
            mAdapter.selected(assetId);
        }
    }

    /**
     * Refreshes the listener's seek bar only when the highlighted index falls inside the current
     * data, so an unmatched id (-1) does nothing.
     */
    private void onAnimationSelected() {
        if (CommonUtils.isIndexAvailable(mAdapter.mSelectedPosition, mAdapter.getData())) {
            if(mEventListener != null) {
                mEventListener.updateSeekBar();
            }
        }

    }

    public void updateVideoClip(MeicamVideoClip videoClip) {
        mVideoClip = videoClip;
        changeAnimationId();
    }

    /**
     * Draws rows with cover, name and download state, and tracks one highlighted index, which
     * starts at 0.
     */
    private static class AnimationStyleAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {
        private int mSelectedPosition = 0;
        private int mAssetSubType = 0;

        private AnimationStyleAdapter() {
            super(R.layout.item_caption_animation);
        }

        void setAssetSubType(int assetSubType) {
            mAssetSubType = assetSubType;
        }

        /**
         * Looks up the row whose package id equals assetId. An id that is missing from the list
         * gives -1, so no row is highlighted; an empty id highlights row 0.
         */
        public void selected(String assetId) {
            if (!TextUtils.isEmpty(assetId)) {
                int position = -1;
                for (int i = 0; i < getData().size(); i++) {
                    if (assetId.equals(getData().get(i).getPackageId())) {
                        position = i;
                        break;
                    }
                }
                selected(position);
            } else {
                selected(0);
            }
        }

        /**
         * Redraws the old row and the new one; the new one is redrawn only when it lies inside the
         * data, while the stored index may still be -1.
         */
        public void selected(int position) {
            if (position == this.mSelectedPosition) {
                return;
            }
            if (mSelectedPosition >= 0) {
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = position;
            if (position >= 0 && position < getData().size()) {
                notifyItemChanged(position);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetInfo item) {
            helper.setText(R.id.tv_animation_name, item.getName());
            ImageView ivCover = helper.getView(R.id.iv_cover);
            int px36 = (int) mContext.getResources().getDimension(R.dimen.dp_px_36);
            // A row whose name equals the localized none text gets 36px padding. Other rows go
            // back to 2px only when a recycled view still carries the 36px padding.
            if (mContext.getResources().getString(R.string.no).equals(item.getName())) {
                // 兼容左侧无组合动画
                ivCover.setPadding(px36, px36, px36, px36);
            } else {
                if (ivCover.getPaddingLeft() == px36) {
                    int px2 = (int) mContext.getResources().getDimension(R.dimen.dp_px_2);
                    ivCover.setPadding(px2, px2, px2, px2);
                }
            }
            String coverPath = item.getCoverPath();
            if (!TextUtils.isEmpty(coverPath)) {
                // Every "file:/" is rewritten as "asset:", so "file:/a/b.png" loads as
                // "asset:a/b.png".
                if (coverPath.startsWith("file")) {
                    coverPath = coverPath.replace("file:/", "asset:");
                }
            }
            ImageLoader.loadUrl(mContext, coverPath, ivCover);
            // The highlighted row gets a rounded background in the accent color with a white
            // value; every other row has its background removed.
            if (helper.getAdapterPosition() == mSelectedPosition) {
                ivCover.setBackground(CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 6, Color.WHITE));
            } else {
                ivCover.setBackgroundResource(0);
            }

            ImageView ivDownloading = helper.getView(R.id.iv_downloading);
            // Rows that are not downloaded or need an update show the downloading icon only while
            // progress is in 0..99. Progress of 100 or below 0 shows the cover.
            if (!item.isHadDownloaded() || item.needUpdate()) {
                ImageLoader.loadUrl(mContext, R.mipmap.downloading, ivDownloading);
                int downloadProgress = item.getDownloadProgress();
                if (downloadProgress >= 0 && downloadProgress < 100) {
                    ivDownloading.setVisibility(View.VISIBLE);
                    ivCover.setVisibility(View.GONE);
                    // 下载中不需要设置下载的那个
                } else {
                    ivDownloading.setVisibility(View.GONE);
                    ivCover.setVisibility(View.VISIBLE);
                }
            } else {
                ivDownloading.setVisibility(View.GONE);
                ivCover.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> assetInfoList, int subType, final boolean needUpdate) {
        // An empty or null result keeps the old rows; updateViewState then decides from the count.
        if (!CommonUtils.isEmpty(assetInfoList)) {
            mAdapter.setNewData(assetInfoList);
        }
        updateViewState(subType, needUpdate);
    }

    private void updateViewState(int subType, final boolean needUpdate) {
        // With the hint shown and no network, the hint gets a refresh icon 4px lower, sized to the
        // icon's height on both sides. Tapping it reloads with the same needUpdate.
        if (getItemCount() <= 0) {
            mHintText.setVisibility(View.VISIBLE);
            mRvAnimationList.setVisibility(View.GONE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mHintText.setText(R.string.user_hint_assets_net_error_refresh);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                drawable.setBounds(new Rect(0, 4, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight() + 4));
                mHintText.setCompoundDrawables(null, null, drawable, null);
                mHintText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHintText.setCompoundDrawables(null, null, null, null);
                        updateData(needUpdate);
                    }
                });
            } else {
                mHintText.setText(AssetsManager.get().getErrorMsg(getContext(), subType));
            }
        } else {
            mHintText.setVisibility(View.GONE);
            mRvAnimationList.setVisibility(View.VISIBLE);
            if (!NetUtils.isNetworkAvailable(getContext()) && needUpdate) {
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.user_hint_assets_net_error));
            }
        }

        // Runs after every load, more-load and error, so the listener and the highlight follow
        // each change of data.
        if (mEventListener != null) {
            mEventListener.onDataBack(mAdapter.getData(), mAssetSubType);
        }
        selectedAnimation(mAnimationId);
        onAnimationSelected();
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> moreAssetInfoList, int subType, boolean needUpdate) {
        if (!CommonUtils.isEmpty(moreAssetInfoList)) {
            mAdapter.addData(moreAssetInfoList);
        }
        mAdapter.loadMoreComplete();
        updateViewState(subType, needUpdate);
    }

    @Override
    public void onDataError(int subType, boolean needUpdate) {
        // Clearing the rows lets updateViewState show the hint in place of stale items.
        mAdapter.setNewData(new ArrayList<AssetInfo>());
        mAdapter.loadMoreComplete();
        updateViewState(subType, needUpdate);
    }

    @Override
    public int getItemCount() {
        // Subtracts two from the adapter's count, so an adapter reporting 2 items gives 0 and
        // updateViewState shows the hint; without an adapter the count is 0.
        return mAdapter == null ? 0 : mAdapter.getItemCount() - 2;
    }

    @Override
    public void onDownloadProgress(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // Downloads that finish after the user has tapped another asset only redraw their row and
        // are not applied.
        if (TextUtils.equals(mDownloadingTag, assetInfo.getPackageId())) {
            mAdapter.selected(position);
            applyCaptionAnimation(assetInfo);
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onLazyLoad() {

    }

}
