/*
 * Shows a horizontal, paged list of caption animation assets for one animation type and applies
 * the one the user taps to the caption clip. The three-argument constructor maps the animation
 * type to a category and kind. initData hands these to CaptionAnimationPresenter, reads back the
 * current animation id and starts the first load. The presenter answers through the AssetsView
 * callbacks. Each data callback ends in updateViewState, which switches between the list and a
 * hint text, re-selects mAnimationId in the adapter and reports the selection to the
 * AnimationEventListener. Assets not yet downloaded, or needing an update, are downloaded first,
 * and mDownloadTag decides which finished download gets applied.
 */
package com.veltatix.deep.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.core.R;
import com.veltatix.deep.presenter.CaptionAnimationPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CaptionAnimationStyleFragment extends BaseMvpFragment<CaptionAnimationPresenter> implements AssetsView {
    private RecyclerView mRvAnimationList;
    private AnimationStyleAdapter mAdapter;
    private TextView mHintText;
    /**
     * Sub type sent with every load request; changed only through onSubTypeClicked, which also
     * copies it into the adapter.
     */
    private int mAssetSubType = 0;
    /**
     * Stays -1, with mCategoryId left at 0, when the no-argument constructor is used.
     */
    private int mAssetKind = -1;
    private AnimationEventListener mEventListener;
    private MeicamCaptionClip mCaptionClip;
    /**
     * Raw animation type as given to the constructor, passed back unchanged to the listener in
     * onAnimationClick.
     */
    private int animationType;
    /**
     * Package id of the animation treated as current; every data update uses it to restore the
     * highlighted row.
     */
    private String mAnimationId;
    /**
     * Asset type passed to every presenter call; the three-argument constructor ends with it set
     * to 3 whatever animationType is.
     */
    private int mAssetType;
    /**
     * 当前点击下载的item的ID
     */
    private String mDownloadTag;
    private int mCategoryId;

    public CaptionAnimationStyleFragment() {
    }

    /**
     * Type 32 selects the in-animation category and kind, 33 the out-animation ones, and any other
     * value the combined ones.
     */
    CaptionAnimationStyleFragment(int animationType, MeicamCaptionClip captionClip, AnimationEventListener listener) {
        this.mCaptionClip = captionClip;
        this.mEventListener = listener;
        mAssetType = animationType;
        this.animationType = animationType;
        mAssetType = 3;
        if (animationType == 32) {
            mCategoryId = AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_IN.category;
            mAssetKind = AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_IN.kind;
        } else if (animationType == 33) {
            mCategoryId = AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_OUT.category;
            mAssetKind = AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_OUT.kind;
        } else {
            mCategoryId = AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_COMP.category;
            mAssetKind = AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_COMP.kind;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initView(View view) {
        mRvAnimationList = view.findViewById(R.id.recyclerView);
        LinearLayoutManagerWrapper manager = new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false);
        mRvAnimationList.setLayoutManager(manager);
        mAdapter = new AnimationStyleAdapter();
        mRvAnimationList.setAdapter(mAdapter);
        mRvAnimationList.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(5),
                SizeUtils.dp2px(0),
                SizeUtils.dp2px(5),
                12));
        mHintText = view.findViewById(R.id.tv_hint);
        initListener();
    }

    @Override
    protected void initData() {
        // The presenter must receive the clip before getAnimationId is asked, and the first load
        // runs only after that with isFirst true.
        mPresenter.initData(mAssetType, mAssetKind, mCaptionClip);
        mAnimationId = mPresenter.getAnimationId();
        updateData(true);
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Does nothing while the views do not exist yet, so a sub type set before initView is only
     * stored; the retry icon is cleared before reloading.
     */
    private void updateData(boolean isFirst) {
        if (mHintText == null) {
            return;
        }
        mHintText.setCompoundDrawables(null, null, null, null);
        mPresenter.loadData(mAssetType, mAssetSubType, mCategoryId, mAssetKind, isFirst);
    }

    /**
     * The presenter's result decides paging: false makes the load-more listener call
     * loadMoreEnd(true), which stops further requests.
     */
    private boolean loadMore() {
        mHintText.setCompoundDrawables(null, null, null, null);
        return mPresenter.loadMoreData(mAssetType, mAssetSubType, mCategoryId, mAssetKind, false);
    }

    private void initListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!loadMore()) {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRvAnimationList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AssetInfo assetInfo = mAdapter.getItem(position);
                if (assetInfo != null) {
                    // Row 0 is applied directly, with no download check and no clickAssetItem
                    // call.
                    if (position == 0) {
                        applyCaptionAnimation(assetInfo);
                        mAdapter.selected(position);
                    } else {
                        //判断是否已经下载过了
                        if (assetInfo.isHadDownloaded() && !assetInfo.needUpdate()) {
                            applyCaptionAnimation(assetInfo);
                            mPresenter.clickAssetItem(assetInfo);
                            mAdapter.selected(position);
                        } else {
                            downloadAsset(assetInfo, position);
                        }
                    }
                    // Set even when a download was only started, so a later reload highlights the
                    // row being downloaded.
                    mAnimationId = assetInfo.getPackageId();
                }
            }
        });
    }

    /**
     * Reloads with isFirst false, so a missing network gives no toast for this load.
     */
    void onSubTypeClicked(int position) {
        mAssetSubType = position;
        if (mAdapter != null) {
            mAdapter.setAssetSubType(position);
        }
        updateData(false);
    }

    private void downloadAsset(AssetInfo assetInfo, final int position) {
        // Progress 0 lies in the 0 to 99 range that convert treats as downloading, so the row
        // shows the spinner at once.
        assetInfo.setDownloadProgress(0);
        mAdapter.notifyItemChanged(position);
        // Remembers the last tapped download; onDownloadFinish applies only the asset whose
        // package id matches it.
        mDownloadTag = assetInfo.getPackageId();
        mPresenter.downloadAsset(assetInfo, position);
    }

    /**
     * description : 应用字幕动画
     */
    private void applyCaptionAnimation(AssetInfo asset) {
        mPresenter.applyCaptionAnimation(asset);
        if (mEventListener != null) {
            mEventListener.onAnimationClick(asset, animationType);
        }
    }

    /**
     * Before the adapter exists nothing is stored; afterwards an empty or unknown id selects row 0
     * through the adapter.
     */
    void selectedAnimation(String animationId) {
        if (mAdapter != null) {
            mAnimationId = animationId;
            mAdapter.selected(animationId);
        }
    }

    /**
     * Reports the highlighted row to the listener without applying it again through the presenter;
     * an index outside the data sends nothing.
     */
    private void onAnimationSelected() {
        if (CommonUtils.isIndexAvailable(mAdapter.mSelectedPosition, mAdapter.getData())) {
            AssetInfo assetInfo = mAdapter.getItem(mAdapter.mSelectedPosition);
            if (mEventListener != null) {
                mEventListener.onAnimationClick(assetInfo, animationType);
            }
        }
    }

    /**
     * 更新字幕数据
     *
     * @param captionClip 字幕
     */
    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        // May run before initView, in which case only the clip and presenter are updated and
        // initData later restores the selection.
        this.mCaptionClip = captionClip;
        if (mPresenter != null) {
            mPresenter.updateCaptionClip(captionClip);
            mAnimationId = mPresenter.getAnimationId();
        }
        if (isInitView) {
            selectedAnimation(mAnimationId);
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> data, int errCode, boolean isFirst) {
        // An empty or null result keeps the rows already shown instead of clearing them.
        if (!CommonUtils.isEmpty(data)) {
            mAdapter.setNewData(data);
        }
        updateViewState(errCode, isFirst);
    }

    /**
     * Uses getItemCount, which drops 2 rows: an adapter reporting 2 rows counts as empty and shows
     * the hint in place of the list.
     */
    private void updateViewState(int errCode, boolean isFirst) {
        if (getItemCount() <= 0) {
            mHintText.setVisibility(View.VISIBLE);
            mRvAnimationList.setVisibility(View.GONE);
            // Without network the hint becomes a retry control; tapping it reloads with the same
            // isFirst value as the failed load.
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mHintText.setText(R.string.user_hint_assets_net_error_refresh);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                // Square bounds sized by the intrinsic height and shifted down 4 px.
                drawable.setBounds(new Rect(0, 4, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight() + 4));
                mHintText.setCompoundDrawables(null, null, drawable, null);
                mHintText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHintText.setCompoundDrawables(null, null, null, null);
                        updateData(isFirst);
                    }
                });
            } else {
                mHintText.setText(AssetsManager.get().getErrorMsg(getContext(), errCode));
            }
        } else {
            mHintText.setVisibility(View.GONE);
            mRvAnimationList.setVisibility(View.VISIBLE);
            // The list has rows, but with no network a toast is shown, only on a first load.
            if (!NetUtils.isNetworkAvailable(getContext()) && isFirst) {
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.user_hint_assets_net_error));
            }
        }
        if (mEventListener != null) {
            mEventListener.onDataBack(mAdapter.getData(), mAssetSubType);
        }
        // Restoring the selection must come before onAnimationSelected so the listener receives
        // the re-selected row.
        selectedAnimation(mAnimationId);
        onAnimationSelected();
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> data, int errCode, boolean isFirst) {
        if (!CommonUtils.isEmpty(data)) {
            mAdapter.addData(data);
        }
        mAdapter.loadMoreComplete();
        updateViewState(errCode, isFirst);
    }

    @Override
    public void onDataError(int errCode, boolean isFirst) {
        // Clears all rows and ends the load-more state so the empty hint can be shown.
        mAdapter.setNewData(new ArrayList<AssetInfo>());
        mAdapter.loadMoreComplete();
        updateViewState(errCode, isFirst);
    }


    @Override
    public int getItemCount() {
        // The adapter's count minus 2, or 0 without an adapter; for example 5 rows gives 3, and 1
        // row gives -1, which still counts as empty.
        return mAdapter == null ? 0 : mAdapter.getItemCount() - 2;
    }

    @Override
    public void onDownloadProgress(int position) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Only the most recently tapped download is selected and applied; any other finished download
     * just redraws its row. clickAssetItem is not called on this path.
     */
    @Override
    public void onDownloadFinish(final int position, AssetInfo asset) {
        // 下载完成---2方面：1、更新item的状态，根据需求决定是否需要更新，2、判断当前下载的ID与列表中的ID是否一致，一致--应用样式
        if (TextUtils.equals(mDownloadTag, asset.getPackageId())) {
            //更新选中item的状态
            mAdapter.selected(position);
            //下载完成点击item使用
            applyCaptionAnimation(asset);
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Highlights one row by position and draws each row's cover, selection border and download
     * state.
     */
    private static class AnimationStyleAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {
        /**
         * Row 0 starts highlighted.
         */
        private int mSelectedPosition = 0;
        private int mAssetSubType = 0;

        private AnimationStyleAdapter() {
            super(R.layout.item_caption_animation);
        }

        void setAssetSubType(int assetSubType) {
            mAssetSubType = assetSubType;
        }

        /**
         * Takes the first row whose package id matches; an empty or unmatched id falls back to row
         * 0, so a match at index 3 calls selected(3).
         */
        public void selected(String leafId) {
            int position = 0;
            if (!TextUtils.isEmpty(leafId)) {
                for (int i = 0; i < getData().size(); i++) {
                    AssetInfo info = getData().get(i);
                    if (leafId.equals(info.getPackageId())) {
                        position = i;
                        break;
                    }
                }
            }
            selected(position);
        }

        /**
         * Redraws the old row and, when it is in range, the new one; selecting -1 redraws only the
         * old row and leaves nothing highlighted.
         */
        public void selected(int position) {
            if (position == mSelectedPosition) {
                return;
            }
            if (mSelectedPosition >= 0) {
                notifyItemChanged(mSelectedPosition);
            }
            this.mSelectedPosition = position;
            if (position >= 0 && position < getData().size()) {
                notifyItemChanged(position);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetInfo item) {
            helper.setText(R.id.tv_animation_name, item.getName());
            ImageView imageView = helper.getView(R.id.iv_cover);
            // The entry named by R.string.no gets the large padding; other rows are reset to the
            // small padding only when they still carry the large one, since holders are reused.
            int left = (int) mContext.getResources().getDimension(R.dimen.dp_px_36);
            if (mContext.getResources().getString(R.string.no).equals(item.getName())) {
                imageView.setPadding(left, left, left, left);
            } else if (imageView.getPaddingLeft() == left) {
                left = (int) mContext.getResources().getDimension(R.dimen.dp_px_2);
                imageView.setPadding(left, left, left, left);
            }
            String imagePath = item.getCoverPath();
            // Replaces every "file:/" with "asset:", so "file:/a.png" becomes "asset:a.png" before
            // loading.
            if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("file")) {
                imagePath = imagePath.replace("file:/", "asset:");
            }
            ImageLoader.loadUrl(helper.itemView.getContext(), imagePath, imageView);
            // Compares the holder's adapter position, so the border follows mSelectedPosition once
            // selected() redraws the row.
            if (helper.getAdapterPosition() == mSelectedPosition) {
                imageView.setBackground(CommonUtils.getRadiusDrawable(2,
                        mContext.getResources().getColor(R.color.color_fffc2b55),
                        10, Color.WHITE));
            } else {
                imageView.setBackground(CommonUtils.getRadiusDrawable(10,
                        mContext.getResources().getColor(R.color.color_ff242424)));
            }
            ImageView downloadingView = helper.getView(R.id.iv_downloading);
            // A downloaded, current asset shows its cover; otherwise progress 0 to 99 shows the
            // spinner and any other value, such as 100 or a negative one, shows the cover.
            if (item.isHadDownloaded() && !item.needUpdate()) {
                downloadingView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.loadUrl(mContext, R.mipmap.downloading, downloadingView);
                int progress = item.getDownloadProgress();
                if (progress >= 0 && progress < 100) {
                    downloadingView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    downloadingView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * onAnimationClick fires both when an asset is applied and when the selection is restored
     * after data arrives; onDataBack fires after every data update with the current sub type.
     */
    public interface AnimationEventListener {
        void onAnimationClick(IBaseInfo item, int animationType);

        void onDataBack(List<AssetInfo> data, int subType);
    }
}
