/*
 * A base fragment for a paged, refreshable grid of assets driven by a presenter. initData reads
 * the type, category and kind from the arguments, lets sortType remap some types, and asks the
 * presenter for the first page of 25. Results return through the AssetsView callbacks, which fill
 * the adapter, switch between list and hint, end the refresh or load-more gesture, and reapply the
 * selection from getAssetId. A tap on a downloaded, current item selects it, calls the subclass
 * hook and informs the presenter. Any other tap starts a download, and its finish callback selects
 * the item only if it is still the latest one requested.
 */
package com.veltatix.deep.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.CommonAdapter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.view.PullToRefreshAndPushToLoadView;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowFragment<P extends AssetsPresenter<?>> extends BaseMvpFragment<P> implements AssetsView {

    /**
     * The raw type from the arguments, tested by sortType.
     */
    protected int mAssetType;

    protected int mCategoryId = 0;

    protected int mKind = -1;

    /**
     * The type actually sent to the presenter when loading.
     */
    protected int mAssetTypeNew;

    /**
     * Set only from saved state, and 0 otherwise. It is passed to the presenter and to the error
     * message lookup.
     */
    private int mAssetSubType;

    protected CommonAdapter mAdapter;
    private String mSelectedId;

    /**
     * The package id of the last download started by a tap, compared in onDownloadFinish.
     */
    private String mDownloadingTag;
    private RecyclerView mRvAssetList;
    private PullToRefreshAndPushToLoadView mRefreshLayout;
    private TextView mHintText;

    /**
     * The minimum time, in milliseconds, between two taps that are acted on.
     */
    private final long duration = 500;
    private long lastClickTime = 0;
    protected boolean needSelected = true;
    protected int spanCount = 5;
    protected boolean needDisplayName = true;
    protected int leftItemDecoration = SizeUtils.dp2px(3f);
    protected int topItemDecoration = SizeUtils.dp2px(12f);

    /**
     * Branches are checked in order. Types 30, 31 and 3 overwrite the bundle's type, category and
     * kind with fixed constants. The 12 test reads the field, which initData makes equal to the
     * argument. Any other type keeps the bundle values.
     */
    private void sortType(int type) {
        if (type == 30) {
            mAssetTypeNew = AssetsConstants.AssetsTypeData.CAPTION_FLOWER.type;
            mCategoryId = AssetsConstants.AssetsTypeData.CAPTION_FLOWER.category;
            mKind = AssetsConstants.AssetsTypeData.CAPTION_FLOWER.kind;
        } else if (type == 31) {
            mAssetTypeNew = AssetsConstants.AssetsTypeData.CAPTION_BUBBLE.type;
            mCategoryId = AssetsConstants.AssetsTypeData.CAPTION_BUBBLE.category;
            mKind = AssetsConstants.AssetsTypeData.CAPTION_BUBBLE.kind;
        } else if (mAssetType == 12) {
            mAssetTypeNew = AssetsConstants.AssetsTypeData.STICKER_CUSTOM.type;
            mCategoryId = AssetsConstants.AssetsTypeData.STICKER_CUSTOM.category;
            mKind = AssetsConstants.AssetsTypeData.STICKER_CUSTOM.kind;
        }else if (type == 3) {
            mAssetTypeNew = AssetsConstants.AssetsTypeData.CAPTION_STYLE.type;
            mCategoryId = AssetsConstants.AssetsTypeData.CAPTION_STYLE.category;
            mKind = AssetsConstants.AssetsTypeData.CAPTION_STYLE.kind;
        }

    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_common_list_center;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreateView.
        outState.putInt("asset.type.sub", mAssetSubType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared AssetsManager cache when this fragment is destroyed.
        AssetsManager.get().clearCache();
    }

    @Override
    protected void initView(View view) {
        mRvAssetList = view.findViewById(R.id.recyclerView);
        mHintText = view.findViewById(R.id.tv_hint);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        mRvAssetList.setLayoutManager(gridLayoutManager);
        mRvAssetList.setHasFixedSize(true);
        CommonAdapter commonAdapter = getAdapter();
        // A null from getAdapter falls back to FlowCommonAdapter, built from getItemLayoutResId.
        if (commonAdapter == null) {
            commonAdapter = new FlowCommonAdapter();
        }
        mAdapter = commonAdapter;
        mRvAssetList.setAdapter(mAdapter);
        //添加item 间距
        ItemDecoration itemDecoration = new ItemDecoration(leftItemDecoration, topItemDecoration, leftItemDecoration, 0);
        mRvAssetList.addItemDecoration(itemDecoration);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                long curTime = System.currentTimeMillis();
                // lastClickTime is updated even for ignored taps. With taps at 1000, 1300 and 1700
                // ms, the last two are ignored (gaps of 300 and 400 ms), so a rapid series stays
                // ignored until a 500 ms pause.
                if (curTime - lastClickTime > duration) {
                    AssetInfo assetInfo = mAdapter.getItem(position);
                    if (assetInfo != null) {
                        boolean isHadDownloaded = assetInfo.isHadDownloaded();
                        if (isHadDownloaded && !assetInfo.needUpdate()) {
                            // The selection is set before the subclass hook runs, so the hook sees
                            // the new selection state.
                            setSelected(position);
                            onAdapterItemClick(position);
                            mPresenter.clickAssetItem(assetInfo);
                        } else {
                            downloadAsset(assetInfo, position);
                        }
                    }
                }
                lastClickTime = curTime;
            }
        });
        mRefreshLayout = view.findViewById(R.id.ptl_recyclerView);
        mRefreshLayout.setCanLoadMore(true);
        mRefreshLayout.setCanRefresh(true);
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.setOnRefreshAndLoadMoreListener(new PullToRefreshAndPushToLoadView.PullToRefreshAndPushToLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // false means nothing more will load, so the load-more indicator is ended here.
                // Otherwise onMoreDataBack ends it.
                if (!loadMoreData(false)) {
                    finishLoading();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the sub type saved in onSaveInstanceState.
            mAssetSubType = savedInstanceState.getInt("asset.type.sub");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only asset.type has an explicit default. The other keys read 0 when absent, which
            // also replaces kind's field default of -1 whenever a bundle exists.
            mAssetType = bundle.getInt("asset.type", 0);
            mAssetTypeNew = bundle.getInt("asset.type.new");
            mCategoryId = bundle.getInt("asset.category");
            mKind = bundle.getInt("asset.kind");
        }
        // Runs after the bundle is read, so its constants override the bundle values.
        sortType(mAssetType);
        loadData(true);
    }

    @Override
    protected void onLazyLoad() {
    }

    private void downloadAsset(AssetInfo assetInfo, int position) {
        mDownloadingTag = assetInfo.getPackageId();
        // Progress 0 makes the row redraw in its downloading state before the presenter starts.
        assetInfo.setDownloadProgress(0);
        mAdapter.notifyItemChanged(position);
        mPresenter.downloadAsset(assetInfo, position);
    }


    protected abstract void onAdapterItemClick(int position);

    private boolean loadMoreData(boolean needUpdate) {
        return mPresenter.loadMoreData(mAssetTypeNew, mAssetSubType, mCategoryId, mKind, needUpdate);
    }

    private void loadData(boolean needUpdate) {
        // Removes the retry icon that changViewState may have added.
        mHintText.setCompoundDrawables(null, null, null, null);
        mPresenter.setPageSize(25);
        mPresenter.loadData(mAssetTypeNew, mAssetSubType, mCategoryId, mKind, needUpdate);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> assetInfoList, int subCategoryId, final boolean needUpdate) {
        // A null or empty page keeps the existing items, unlike onDataError, which clears them.
        if (!CommonUtils.isEmpty(assetInfoList)) {
            mAdapter.setNewData(assetInfoList);
        }
        changViewState(needUpdate);
        finishRefresh();
        finishLoading();
        // Reapplied after every load because the item positions may have changed.
        checkSelected();

    }

    @Override
    public void onMoreDataBack(List<AssetInfo> assetInfoList, int subCategoryId, final boolean needUpdate) {
        if (!CommonUtils.isEmpty(assetInfoList)) {
            mAdapter.addData(assetInfoList);
        }
        changViewState(needUpdate);
        finishRefresh();
        finishLoading();
        checkSelected();
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onDataError(int subCategoryId, final boolean needUpdate) {
        // Emptying the adapter makes changViewState show the hint instead of the list.
        mAdapter.setNewData(new ArrayList<>());
        changViewState(needUpdate);
        finishRefresh();
        finishLoading();
    }


    @Override
    public int getItemCount() {
        return null == mAdapter ? 0 : mAdapter.getItemCount();
    }

    @Override
    public void onDownloadProgress(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {

        // Only the most recently tapped package is selected and applied. Earlier downloads that
        // finish later are just redrawn.
        if (TextUtils.equals(mDownloadingTag, assetInfo.getPackageId())) {
            setSelected(position);
            onAdapterItemClick(position);
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        AssetInfo assetInfo = mAdapter.getItem(position);
        if (assetInfo != null) {
            // Marking the asset as not downloaded makes the next tap retry the download.
            assetInfo.setHadDownloaded(false);
        }
        ToastUtils.make()
                .setGravity(Gravity.CENTER, 0, 0)
                .show(R.string.download_fail);
        mAdapter.notifyItemChanged(position);
    }


    private void changViewState(final boolean needUpdate) {
        // With no items, the hint replaces the list. Offline, it shows a retry text and icon, and
        // a tap reloads with the same needUpdate. Online, the message comes from AssetsManager for
        // the sub type.
        if (mAdapter.getItemCount() <= 0) {
            mHintText.setVisibility(View.VISIBLE);
            mRvAssetList.setVisibility(View.GONE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mHintText.setText(R.string.user_hint_assets_net_error_refresh);
                Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                // A square sized by the intrinsic height, shifted down 4 px. For example, a height
                // of 40 gives the bounds 0,4 to 40,44.
                drawableRight.setBounds(new Rect(0, 4, drawableRight.getIntrinsicHeight(), drawableRight.getIntrinsicHeight() + 4));
                mHintText.setCompoundDrawables(null, null, drawableRight, null);
                mHintText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHintText.setCompoundDrawables(null, null, null, null);
                        loadData(needUpdate);
                    }
                });
            } else {
                mHintText.setText(AssetsManager.get().getErrorMsg(getContext(), mAssetSubType));
            }
        } else {
            mHintText.setVisibility(View.GONE);
            mRvAssetList.setVisibility(View.VISIBLE);

            // The list still has items, so an offline refresh or load gets only a toast.
            if (!NetUtils.isNetworkAvailable(getContext()) && (mRefreshLayout.isRefreshing() || mRefreshLayout.isLoading())) {
                ToastUtils.showShort(getContext().getResources().getString(R.string.user_hint_assets_net_error));
            }
        }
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

    private void checkSelected() {
        mAdapter.selected(getAssetId());
    }


    /**
     * The id is read back from the adapter so that mSelectedId matches the highlighted item.
     */
    public void setSelected(int position) {
        if (mAdapter != null) {
            mAdapter.selected(position);
            setSelectedId(mAdapter.getSelectedId());
        }
    }

    public void setSelected(String id) {
        if (mAdapter != null) {
            mAdapter.selected(id);
            setSelectedId(id);
        }
    }

    private void setSelectedId(String id) {
        mSelectedId = id;
    }

    /**
     * The default id used by checkSelected. Subclasses may override it.
     */
    protected String getAssetId() {
        return mSelectedId;
    }

    /**
     * 获取adapter
     *
     * @return
     */
    protected CommonAdapter getAdapter() {
        // Subclasses override this to supply their own adapter. A null return selects
        // FlowCommonAdapter.
        return null;
    }

    protected abstract int getItemLayoutResId();


    /**
     * Non-static because its constructor reads the enclosing fragment's layout id and flags. It is
     * built during initView, so values set in a subclass constructor apply.
     */
    private class FlowCommonAdapter extends CommonAdapter {

        private FlowCommonAdapter() {
            super(getItemLayoutResId(), needSelected, needDisplayName);
        }

    }


}
