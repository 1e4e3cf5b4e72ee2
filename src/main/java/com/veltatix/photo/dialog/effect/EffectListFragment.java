/*
 * Fragment showing one asset category as a four-column grid with pull-to-refresh and load-more.
 * Data requests go through AssetsPresenter, and results come back through the AssetsView
 * callbacks. Each callback updates the adapter, switches between the list and a hint text, closes
 * the refresh indicators, and re-applies the selection. The selection is kept either as an asset
 * id or as a position, never both. Tapping a ready asset selects it and reports it to the event
 * listener; tapping any other asset starts a download that applies the asset when it finishes.
 */
package com.veltatix.photo.dialog.effect;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.common.model.SourcePage;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.view.PullToRefreshAndPushToLoadView;
import com.veltatix.libbase.view.decoration.GridItemDecorationWidthPadding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用滤镜列表
 */
public class EffectListFragment extends BaseMvpFragment<AssetsPresenter> implements AssetsView {
    /**
     * Argument key for the AssetsRequestParam that chooses which assets are listed. Every load
     * reads that parameter, so it must be supplied.
     */
    public static String EFFECT_TYPE = "effect.type";

    private RecyclerView mRvAssetList;
    private TextView mHintText;
    private PullToRefreshAndPushToLoadView mRefreshLayout;
    private EffectAdapter mAssetAdapter;

    /**
     * Page size set on the presenter before each full load.
     */
    private final int PAGE_SIZE = 20;
    private OnFilterEventListener mListener;
    /**
     * Minimum gap in milliseconds between two handled item taps.
     */
    private final long duration = 500;
    private long lastClickTime = 0;
    private SourcePage mSourcePage;
    /**
     * Selected position and selected id are mutually exclusive. The setters reset one when they
     * store the other, and checkSelected uses the position only when the id is null.
     */
    private int mSelectedPosition = -1;
    private String mSelectedId;
    /**
     * Package id of the most recently requested download. Only a finish for that package
     * auto-selects and applies the asset.
     */
    private String mDownloadingTag;
    private FxGridCommonFragment.OnEventChangeListener mEventListener;

    public void setEventListener(FxGridCommonFragment.OnEventChangeListener eventListener) {
        this.mEventListener = eventListener;
    }

    private AssetsRequestParam mAssetType;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_effect_list;
    }

    @Override
    protected void initView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(EFFECT_TYPE);
            if (serializable instanceof AssetsRequestParam) {
                mAssetType = (AssetsRequestParam) serializable;
            }
            mSourcePage = (SourcePage) bundle.getSerializable("sourcePage");
        }
        mRvAssetList = rootView.findViewById(R.id.rv_list);
        mHintText = rootView.findViewById(R.id.tv_hint);
        // A missing "sourcePage" argument gives null, which the adapter treats like an edit page.
        mAssetAdapter = new EffectAdapter(mSourcePage);
        mRvAssetList.setAdapter(mAssetAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRvAssetList.setLayoutManager(layoutManager);

        // The dp sizes are converted to pixels for the grid decoration, which also receives the
        // column count of 4.
        int hBetween = SizeUtils.dp2px(30);
        int hSpan = SizeUtils.dp2px(55);
        int hMarge = SizeUtils.dp2px(11);
        GridItemDecorationWidthPadding gridItemDecorationWidthPadding = new GridItemDecorationWidthPadding(hSpan,4, hMarge, hBetween);
        mRvAssetList.addItemDecoration(gridItemDecorationWidthPadding);

        mRefreshLayout = rootView.findViewById(R.id.ptl_recyclerView);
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
                // When loadMoreData returns false, the load-more indicator is closed here rather
                // than waiting for a data callback.
                if (!loadMoreData(false)) {
                    finishLoading();
                }
            }
        });
        initListener();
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

    private boolean loadMoreData(boolean forceUpdate) {
        return mPresenter.loadMoreData(mAssetType.getType(), -1, mAssetType.getCategoryId(),mAssetType.getKind(), forceUpdate);
    }

    private void loadData(boolean forceUpdate) {
        mPresenter.setPageSize(PAGE_SIZE);
        mPresenter.loadData(mAssetType.getType(), -1, mAssetType.getCategoryId(),mAssetType.getKind(), forceUpdate);
    }

    private void initListener() {
        mAssetAdapter.setOnItemClickListener((adapter, view, position) -> {
            // lastClickTime is updated on every tap, even an ignored one, so rapid taps keep
            // extending the block. For example, taps at 0, 400 and 800 ms: only the first runs,
            // because each later tap is within 500 ms of the previous one.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > duration) {
                AssetInfo assetInfo = mAssetAdapter.getItem(position);
                if (assetInfo != null) {
                    if (assetInfo.isHadDownloaded() && !assetInfo.needUpdate()) {
                        // The fragment's setSelected moves the adapter selection and stores the
                        // row's id. The adapter call after it then returns early, since the
                        // position already matches.
                        setSelected(position);
                        mAssetAdapter.setSelected(position);
                        if (mEventListener != null) {
                            mEventListener.onApply(mAssetAdapter.getItem(position),position);
                        }
                        mPresenter.clickAssetItem(assetInfo);
                    } else {
                        // Assets not yet downloaded, or that need an update, are downloaded rather
                        // than applied.
                        downloadAsset(assetInfo, position);
                    }
                }
            }
            lastClickTime = currentTime;
        });
        // A tap on a row's download icon does what a tap on the row does.
        mAssetAdapter.setOnItemChildClickListener((adapter, view, position) -> mAssetAdapter.getOnItemClickListener().onItemClick(adapter, view, position));
    }

    public void setEventListener(OnFilterEventListener eventListener) {
        this.mListener = eventListener;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initData() {
        loadData(true);
    }

    /**
     * Setting the progress to 0 before the request makes the cell show its progress bar at once.
     * The tag is overwritten, so a later download takes over the auto-apply on finish.
     */
    private void downloadAsset(AssetInfo assetInfo, int position) {
        mDownloadingTag = assetInfo.getPackageId();
        assetInfo.setDownloadProgress(0);
        mAssetAdapter.notifyItemChanged(position);
        mPresenter.downloadAsset(assetInfo, position);
    }

    @Override
    public boolean isActive() {
        return this.isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> list, int categoryId, boolean forceUpdate) {
        // An empty result keeps the rows already shown.
        if (!CommonUtils.isEmpty(list)) {
            mAssetAdapter.setNewData(list);
        }
        // The view state is updated before the indicators close, because it checks whether a
        // refresh or load is still running to decide on the offline toast.
        changViewState(forceUpdate);
        finishRefresh();
        finishLoading();
        // Re-applies the selection after new data arrives, by id or by position.
        checkSelected();
    }

    /**
     * A position is used only when no id is stored. Otherwise the adapter looks the id up; a null
     * id with no position selects row 0 only if that row is the no-effect entry.
     */
    private void checkSelected() {
        if (getAssetId() == null && mSelectedPosition >= 0) {
            mAssetAdapter.setSelected(mSelectedPosition);
        } else {
            mAssetAdapter.selected(getAssetId());
        }
    }

    protected String getAssetId() {
        return mSelectedId;
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> list, int categoryId, boolean forceUpdate) {
        if (!CommonUtils.isEmpty(list)) {
            mAssetAdapter.addData(list);
        }
        changViewState(forceUpdate);
        finishRefresh();
        finishLoading();
        checkSelected();
        mAssetAdapter.loadMoreComplete();
    }

    @Override
    public void onDataError(int categoryId, boolean forceUpdate) {
        // Clears the list so changViewState shows the hint in place of stale rows.
        mAssetAdapter.setNewData(new ArrayList<>());
        changViewState(forceUpdate);
        finishRefresh();
        finishLoading();
    }

    @Override
    public int getItemCount() {
        // Returns 0 before initView has created the adapter.
        return mAssetAdapter == null ? 0 : mAssetAdapter.getItemCount();
    }

    @Override
    public void onDownloadProgress(int position) {
        mAssetAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // Only the download this fragment started last is selected and applied. Finishes for other
        // packages just redraw their rows.
        if (TextUtils.equals(mDownloadingTag, assetInfo.getPackageId())) {
            setSelected(position);
            if (mEventListener != null) {
                mEventListener.onApply(mAssetAdapter.getItem(position),position);
            }
        } else {
            mAssetAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {

    }

    /**
     * With no rows, the list is hidden and the hint shows either an offline retry message or an
     * empty message. With rows and no network, a toast appears only while a refresh or load is
     * still running.
     */
    private void changViewState(boolean forceUpdate) {
        if (mAssetAdapter.getItemCount() <= 0) {
            mHintText.setVisibility(View.VISIBLE);
            mRvAssetList.setVisibility(View.GONE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mHintText.setText(R.string.user_hint_assets_net_error_refresh);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                // Sizes the retry icon as a square of its intrinsic height, moved down by 4px.
                drawable.setBounds(new Rect(0, 4,drawable.getIntrinsicHeight(),drawable.getIntrinsicHeight() + 4));
                mHintText.setCompoundDrawables(null,null,drawable,null);
                // Tapping the retry hint removes the icon and reloads with the same forceUpdate
                // flag.
                mHintText.setOnClickListener(v -> {
                    mHintText.setCompoundDrawables(null, null, null, null);
                    loadData(forceUpdate);
                });
            } else {
                mHintText.setText(R.string.user_hint_assets_empty);
            }
        } else {
            mHintText.setVisibility(View.GONE);
            mRvAssetList.setVisibility(View.VISIBLE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                if (mRefreshLayout.isRefreshing() || mRefreshLayout.isLoading()) {
                    ToastUtils.showShort(getContext().getResources().getString(R.string.user_hint_assets_net_error));
                }
            }
        }
    }

    public interface OnFilterEventListener {
    }

    /**
     * Selects by position and clears the id, so the next data callback keeps the same index.
     */
    public void setSelectPosition(int position) {
        mSelectedPosition = position;
        mSelectedId = null;
        if (mAssetAdapter != null) {
            mAssetAdapter.setSelected(position);
        }
    }

    /**
     * Stores the id and clears the position, so later reloads find the row by id wherever it
     * moves.
     */
    public void setSelected(String id) {
        if (null != mAssetAdapter) {
            mAssetAdapter.selected(id);
        }
        setSelectedId(id);
    }

    private void setSelectedId(String id) {
        mSelectedId = id;
        mSelectedPosition = -1;
    }

    public int getSelected() {
        if (mAssetAdapter != null) {
            return mAssetAdapter.getSelectedPosition();
        }
        return -1;
    }

    /**
     * Selects by index, then stores the id of the chosen row, so later reloads follow that asset
     * rather than the index.
     */
    public void setSelected(int selected) {
        if (null != mAssetAdapter) {
            mAssetAdapter.selected(selected);
            setSelectedId(mAssetAdapter.getSelectedId());
        }
    }

    /**
     * Compares only the type field of the two parameters. Category and kind are not checked, and a
     * null on either side gives false.
     */
    public boolean sameAssetType(AssetsRequestParam assetType) {
        return assetType != null && mAssetType != null && assetType.getType() == mAssetType.getType();
    }
}
