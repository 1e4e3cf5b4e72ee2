/*
 * Grid of compound caption assets. Pages of 16 are loaded through the presenter into four columns,
 * with pull-to-refresh and load-more. Tapping an asset that is not yet downloaded or needs an
 * update starts a download; tapping a ready asset selects it and reports it to a
 * BottomEventListener. Request values travel in the arguments bundle from getInstance and are read
 * in initData, which refresh also reruns. The presenter's data callbacks all end in
 * updateViewState, which stops the indicators and chooses between the grid and a hint text.
 * mDownloadTag holds the package of the last tapped download.
 */
package com.veltatix.deep.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.core.R;
import com.veltatix.deep.IView.CompoundCaptionView;
import com.veltatix.deep.adapter.CommonAdapter;
import com.veltatix.deep.presenter.CompoundCaptionPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.view.PullToRefreshAndPushToLoadView;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.List;

public class CompoundCaptionFragment extends BaseMvpFragment<CompoundCaptionPresenter> implements CompoundCaptionView {
    private String mDownloadTag;
    private RecyclerView mRvAssetList;
    private TextView mHintText;
    private CompoundCaptionAdapter mAdapter;
    private PullToRefreshAndPushToLoadView mRefreshLayout;
    private int mAssetType;
    private int mAssetSubType;
    private int mCategory;
    private int mKind;
    private BottomEventListener mEventListener;

    public CompoundCaptionFragment() {
        mPresenter = new CompoundCaptionPresenter();
    }

    public static CompoundCaptionFragment getInstance(RequestParam requestParam) {
        CompoundCaptionFragment fragment = new CompoundCaptionFragment();
        Bundle bundle = new Bundle();
        // A null requestParam leaves the bundle empty, so initData falls back to 0 for type,
        // category and kind.
        if (requestParam != null) {
            bundle.putInt("asset.type.new", requestParam.type);
            bundle.putInt("asset.category", requestParam.categoryId);
            bundle.putInt("asset.kind", requestParam.kind);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setEventListener(BottomEventListener listener) {
        this.mEventListener = listener;
    }

    @Override
    protected CompoundCaptionPresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.view_compound_caption;
    }

    @Override
    protected void initView(View root) {
        mRvAssetList = root.findViewById(R.id.recyclerView);
        mHintText = root.findViewById(R.id.tv_hint);
        GridLayoutManager mLayoutManager = new GridLayoutManager(
                getContext(), 4);
        mRvAssetList.setLayoutManager(mLayoutManager);
        mAdapter = new CompoundCaptionAdapter();
        mRvAssetList.setAdapter(mAdapter);
        // Spacing is given in dp and converted to pixels for the decoration.
        mRvAssetList.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(7), SizeUtils.dp2px(12), SizeUtils.dp2px(7), 0));
        mRefreshLayout = root.findViewById(R.id.ptl_recyclerView);
        mRefreshLayout.setCanLoadMore(true);
        mRefreshLayout.setCanRefresh(true);
        mRefreshLayout.finishRefreshing();
        initListener();
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAssetType = arguments.getInt("asset.type.new", 0);
            mCategory = arguments.getInt("asset.category", 0);
            mKind = arguments.getInt("asset.kind", 0);
        }
        updateData(true);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshAndLoadMoreListener(new PullToRefreshAndPushToLoadView.PullToRefreshAndPushToLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh rereads the arguments and requests the first page again with needUpdate
                // true.
                initData();
            }

            @Override
            public void onLoadMore() {
                // loadMore returns false when the presenter starts no request, so the indicator is
                // closed here at once; otherwise a data callback closes it through
                // updateViewState.
                if (!loadMore()) {
                    finishLoading();
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AssetInfo assetInfo = mAdapter.getItem(position);
                if (assetInfo != null) {
                    // Assets that are missing or outdated are downloaded instead of selected;
                    // selection then happens in onDownloadFinish.
                    if (!assetInfo.isHadDownloaded() || assetInfo.needUpdate()) {
                        downloadAssets(position, assetInfo);
                    } else {
                        if (mEventListener != null) {
                            // The listener is told before the presenter handles the click and
                            // before the adapter highlights the item.
                            mEventListener.onItemClick(assetInfo, false);
                        }
                        mPresenter.clickAssetItem(assetInfo);
                        mAdapter.selected(position);
                    }
                }
            }
        });
    }

    private void downloadAssets(int position, AssetInfo assetInfo) {
        // Resetting progress to 0 makes the cell show the loading image right away, since convert
        // shows it for 0 to 99.
        assetInfo.setDownloadProgress(0);
        mAdapter.notifyItemChanged(position);
        // Each new download overwrites this tag, so only the most recently tapped asset is
        // selected when its download finishes.
        mDownloadTag = assetInfo.getPackageId();
        mPresenter.downloadAsset(assetInfo, position);
    }

    private void updateData(boolean needUpdate) {
        // Clears the retry icon that the offline hint may have set.
        mHintText.setCompoundDrawables(null, null, null, null);
        // 16 items fill four rows of the four-column grid.
        mPresenter.setPageSize(16);
        mPresenter.loadData(mAssetType, mAssetSubType, mCategory, mKind, needUpdate);
    }

    private boolean loadMore() {
        mHintText.setCompoundDrawables(null, null, null, null);
        return mPresenter.loadMoreData(mAssetType, mAssetSubType, mCategory, mKind, false);
    }


    private void finishLoading() {
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoading();
        }
    }


    private void finishRefresh() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefreshing();
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared AssetsManager cache when this fragment is destroyed.
        AssetsManager.get().clearCache();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> assetList, int errorType, boolean needUpdate) {
        // A null or empty list keeps the current items, but the indicators and hint are still
        // updated.
        if (!CommonUtils.isEmpty(assetList)) {
            mAdapter.setNewData(assetList);
        }
        updateViewState(errorType, needUpdate);
    }

    private void updateViewState(int errorType, boolean needUpdate) {
        // Read before the indicators are closed, so the offline toast appears only when a refresh
        // or load was actually running.
        boolean wasBusy = mRefreshLayout.isRefreshing() || mRefreshLayout.isLoading();
        finishRefresh();
        finishLoading();
        int itemCount = getItemCount();
        // With items on screen the grid stays visible; being offline only shows a short toast.
        if (itemCount > 0) {
            mHintText.setVisibility(View.GONE);
            mRvAssetList.setVisibility(View.VISIBLE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                if (wasBusy) {
                    ToastUtils.showShort(getResources().getString(R.string.user_hint_assets_net_error));
                }
            }
        } else {
            mHintText.setVisibility(View.VISIBLE);
            mRvAssetList.setVisibility(View.GONE);
            // With no items and no network, the hint shows a retry icon and becomes tappable to
            // reload with the same needUpdate.
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mHintText.setText(R.string.user_hint_assets_net_error_refresh);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                // The icon is a square whose side is its intrinsic height, shifted down 4 px, e.g.
                // height 40 gives bounds (0, 4, 40, 44).
                Rect bounds = new Rect(0, 4, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight() + 4);
                drawable.setBounds(bounds);
                mHintText.setCompoundDrawables(null, null, drawable, null);
                mHintText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHintText.setCompoundDrawables(null, null, null, null);
                        updateData(needUpdate);
                    }
                });
            } else {
                // Online but empty: the hint shows the message AssetsManager maps to errorType.
                String msg = AssetsManager.get().getErrorMsg(getContext(), errorType);
                mHintText.setText(msg);
            }

        }
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> assetList, int errorType, boolean needUpdate) {
        if (!CommonUtils.isEmpty(assetList)) {
            // More data is appended to the current items rather than replacing them.
            mAdapter.addData(assetList);
            mAdapter.loadMoreComplete();
        }
        updateViewState(errorType, needUpdate);
    }

    @Override
    public void onDataError(int errorType, boolean needUpdate) {
        // An error empties the grid, so updateViewState sees zero items and shows the hint.
        mAdapter.setNewData(new ArrayList<>());
        mAdapter.loadMoreComplete();
        updateViewState(errorType, needUpdate);
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    public void onDownloadProgress(int position) {
        // Download callbacks can arrive after the fragment is detached; they are ignored then.
        if (!isAdded()) {
            return;
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        if (!isAdded()) {
            return;
        }
        // Only the download tapped last is selected and reported; any other finished download is
        // just redrawn.
        if (TextUtils.equals(mDownloadTag, assetInfo.getPackageId())) {
            mAdapter.selected(position);
            if (mEventListener != null) {
                mEventListener.onItemClick(assetInfo, false);
            }
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        if (!isAdded()) {
            return;
        }
        mAdapter.notifyItemChanged(position);

    }

    /**
     * Cells show the asset cover, a highlighted border for the selected position, and a loading
     * image while a download is in progress.
     */
    private static class CompoundCaptionAdapter extends CommonAdapter {
        ImageLoader.Options mOptions = new ImageLoader.Options().centerCrop().roundedCorners(8);

        private CompoundCaptionAdapter() {
            super(R.layout.compound_caption_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetInfo item) {
            ImageView mCoverView = helper.getView(R.id.iv_cover);
            item.getCoverPath();
            ImageLoader.loadUrl(mContext, item.getCoverPath(), mCoverView, mOptions);
            // The cell at the adapter's selected position gets the highlight color; every other
            // cell gets the dark color with the same radius and stroke dimensions.
            if (helper.getAdapterPosition()==mSelectedPosition){
                helper.itemView.setBackground(CommonUtils.getRadiusDrawable(
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_3),
                        mContext.getResources().getColor(R.color.color_fffc2b55),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_12),0));
            }else {
                helper.itemView.setBackground(CommonUtils.getRadiusDrawable(
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_3),
                        mContext.getResources().getColor(R.color.color_ff101010),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_12),0));
            }
            ImageView mDownloadLoading = helper.getView(R.id.iv_downloading);
            // Only assets that are not downloaded or need an update can show the loading image.
            if (!item.isHadDownloaded() || item.needUpdate()) {
                ImageLoader.loadUrl(mContext, R.mipmap.downloading, mDownloadLoading);
                int downloadProgress = item.getDownloadProgress();
                // Progress outside 0 to 99 shows the cover, e.g. -1 or 100 shows the cover and 30
                // shows the loading image.
                if (downloadProgress < 0 || downloadProgress >= 100) {
                    mDownloadLoading.setVisibility(View.GONE);
                    mCoverView.setVisibility(View.VISIBLE);
                } else {
                    mDownloadLoading.setVisibility(View.VISIBLE);
                    mCoverView.setVisibility(View.GONE);
                }
            } else {
                mDownloadLoading.setVisibility(View.GONE);
                mCoverView.setVisibility(View.VISIBLE);
            }
        }
    }
}
