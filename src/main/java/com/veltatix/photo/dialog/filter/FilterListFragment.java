/*
 * Shows a horizontal, paged list of filter assets and turns each tap into either a selection or a
 * download. initView reads the request parameters and source page from the arguments and builds
 * the adapter. initData asks the presenter for the first page, and scrolling near the end asks for
 * later pages with the same type, category and kind. Presenter callbacks fill the adapter, restore
 * the selection through checkSelected and stop paging once a page returns fewer than 20 items. The
 * selection is held either as a package id or as a position; setSelectPosition and
 * setSelected(String) each clear the other form.
 */
package com.veltatix.photo.dialog.filter;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.common.model.SourcePage;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends BaseMvpFragment<AssetsPresenter> implements AssetsView {
    /**
     * Argument key for the AssetsRequestParam; initData and load-more read its type, categoryId
     * and kind, so the caller must supply it.
     */
    public static String FILTER_TYPE = "filter.type";
    private RecyclerView mRvAssetList;
    private FilterAdapter mAssetAdapter;
    private AssetsRequestParam mAssetsRequestParam;
    /**
     * Package id of the most recently started download; onDownloadFinish auto-selects only a
     * finish whose package id matches it.
     */
    private String mDownloadingTag;
    /**
     * When non-null, checkSelected restores the selection by this id and ignores
     * mSelectedPosition.
     */
    private String mSelectedId;
    private int mPageNum = 0;
    private final int PAGE_SIZE = 20;

    private int mSelectedPosition = -1;

    public void setEventListener(OnFilterEventListener mListener) {
        this.mListener = mListener;
    }

    private OnFilterEventListener mListener;
    private SourcePage mSourcePage;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_filter_list;
    }

    @Override
    protected void initView(View rootView) {
        // Without arguments both fields stay null, and mSourcePage is passed to the adapter as it
        // is.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAssetsRequestParam = bundle.getParcelable(FILTER_TYPE);
            mSourcePage = (SourcePage) bundle.getSerializable("sourcePage");
        }

        mRvAssetList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mAssetAdapter = new FilterAdapter(mSourcePage);
        mRvAssetList.setAdapter(mAssetAdapter);
        mRvAssetList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // 10dp is converted to pixels once and used for both spacing values of the decoration.
        int margin = SizeUtils.dp2px(10f);
        mRvAssetList.addItemDecoration(new ItemDecoration(margin, margin));
        initListener();

    }


    private void initListener() {
        mAssetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Taps closer than 500 ms to the previous tap are ignored; lastClickTime also moves on
            // ignored taps, so taps at 0, 400 and 800 ms let only the first through.
            private final static long duration = 500;
            private long lastClickTime;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime > duration) {
                    AssetInfo assetInfo = mAssetAdapter.getItem(position);
                    if (null != assetInfo) {
                        // Only downloaded, up-to-date assets are applied at once; missing or
                        // outdated ones are downloaded first, and onDownloadFinish applies them.
                        if (assetInfo.isHadDownloaded() && !assetInfo.needUpdate()) {
                            setSelected(position);
                            if (mListener != null) {
                                mListener.onItemClick(mAssetAdapter.getItem(position), position);
                            }
                            mPresenter.clickAssetItem(assetInfo);
                        } else {
                            // 去下载
                            downloadAsset(assetInfo, position);
                        }
                    }
                }
                lastClickTime = currentTimeMillis;
            }
        });


        mAssetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page size is set before every load-more request, and finishLoading compares
                // each page against the same value.
                mPresenter.setPageSize(PAGE_SIZE);
                mPresenter.loadMoreData(mAssetsRequestParam.type, -1, mAssetsRequestParam.categoryId, mAssetsRequestParam.kind, true);
            }
        }, mRvAssetList);
        // A tap on a row's download icon does what a tap on the row does.
        mAssetAdapter.setOnItemChildClickListener((adapter, view, position) -> mAssetAdapter.getOnItemClickListener().onItemClick(adapter, view, position));
    }

    private void downloadAsset(AssetInfo assetInfo, int position) {
        // The tag is recorded before the request so the finish callback can match it, and progress
        // is reset to 0 so the row redraws from empty.
        mDownloadingTag = assetInfo.getPackageId();
        assetInfo.setDownloadProgress(0);
        mAssetAdapter.notifyItemChanged(position);
        mPresenter.downloadAsset(assetInfo, position);
    }


    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initData() {
        mPresenter.loadData(mAssetsRequestParam.type, -1, mAssetsRequestParam.categoryId, mAssetsRequestParam.kind, true);
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectedPosition = selectPosition;
        this.mSelectedId = null;
        // Before the view is built, the position is only stored; checkSelected applies it once data
        // arrives.
        if (isInitView && mPageNum >= 0) {
            mAssetAdapter.setSelected(this.mSelectedPosition);
        }
    }

    @Override
    public boolean isActive() {
        // Reports active only while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> data, int unzipIndex, boolean isShowEmpty) {
        // An empty page keeps the rows already shown; data itself must be non-null because its
        // size is read below.
        if (!CommonUtils.isEmpty(data)) {
            mAssetAdapter.setNewData(data);
        }
        changViewState(isShowEmpty);
        checkSelected();
        // A page of 12 ends paging, while a page of exactly 20 leaves load-more enabled.
        finishLoading(data.size());
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> data, int unzipIndex, boolean isShowEmpty) {
        if (!CommonUtils.isEmpty(data)) {
            // Later pages are appended, so positions of earlier rows stay valid.
            mAssetAdapter.addData(data);
        }
        changViewState(isShowEmpty);
        checkSelected();
        finishLoading(data.size());
    }

    @Override
    public void onDownloadProgress(int scrollToPosition) {
        mAssetAdapter.notifyItemChanged(scrollToPosition);
    }

    @Override
    public void onDownloadFinish(int scrollToPosition, AssetInfo assetInfo) {
        // Only the download the user tapped last is selected and reported; earlier downloads that
        // finish later just refresh their own row.
        if (TextUtils.equals(mDownloadingTag, assetInfo.getPackageId())) {
            setSelected(scrollToPosition);
            if (mListener != null) {
                mListener.onItemClick(mAssetAdapter.getItem(scrollToPosition), scrollToPosition);
            }
        } else {
            mAssetAdapter.notifyItemChanged(scrollToPosition);
        }
    }

    @Override
    public void onDataError(int unsubscribedSize, boolean isShowEmpty) {
        // On error the list is emptied and paging is closed with a size of 0.
        mAssetAdapter.setNewData(new ArrayList<AssetInfo>());
        changViewState(isShowEmpty);
        finishLoading(0);
    }

    @Override
    public void onDownloadError(int position) {

    }


    private void finishLoading(int dataSize) {
        // The pending load-more state is always cleared first; loadMoreEnd then stops further
        // requests when the page came back short.
        mAssetAdapter.loadMoreComplete();
        if (dataSize < PAGE_SIZE) {
            mAssetAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public int getItemCount() {
        return mAssetAdapter == null ? 0 : mAssetAdapter.getItemCount();
    }

    /**
     * Copies the adapter's selected id into mSelectedId so a reload restores the selection by id,
     * while mSelectedPosition is left as it was.
     */
    public void setSelected(int pos) {
        if (mAssetAdapter != null) {
            mAssetAdapter.selected(pos);
            setSelectedId(mAssetAdapter.getSelectedId());
        }
    }

    /**
     * Works before the adapter exists; the stored id is then applied by checkSelected when data
     * arrives.
     */
    public void setSelected(String pkgId) {
        if (mAssetAdapter != null) {
            mAssetAdapter.selected(pkgId);
        }
        this.mSelectedId = pkgId;
        this.mSelectedPosition = -1;
    }


    private void setSelectedId(String tag) {
        this.mSelectedId = tag;
    }

    private void changViewState(boolean isShowEmpty) {
        // An empty adapter hides the list; otherwise the list is shown, with a short network-error
        // toast when offline.
        if (mAssetAdapter.getItemCount() <= 0) {
            mRvAssetList.setVisibility(View.GONE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                Rect bounds = new Rect(0, 4, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight() + 4);
                drawable.setBounds(bounds);
            }
        } else {
            mRvAssetList.setVisibility(View.VISIBLE);
            if (!NetUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showShort(getContext().getResources().getString(R.string.user_hint_assets_net_error));
            }
        }
    }

    /**
     * With no id and position 3, row 3 is selected; with id "abc", selection goes by that id
     * whatever the position; with no id and position -1, selected(null) is called.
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

    /**
     * Clears only the adapter's selection; mSelectedId and mSelectedPosition stay, so the next
     * checkSelected may restore them.
     */
    public void reset() {
        if (mAssetAdapter != null) {
            mAssetAdapter.selected(-1);
        }
    }

    public AssetInfo getSelected() {
        if (mAssetAdapter != null) {
            return mAssetAdapter.getItem(mAssetAdapter.getSelectedPosition());
        }
        return null;
    }


    /**
     * onItemClick fires after a tapped asset is selected or after the last tapped download
     * finishes.
     */
    public interface OnFilterEventListener {
        void onItemClick(AssetInfo assetInfo, int position);

        void onDateReady(AssetType assetType);
    }


}
