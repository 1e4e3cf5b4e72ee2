/*
 * Shows makeup assets of a single type, loaded through AssetsPresenter in pages of 20, and reports
 * user choices to an OnEventChangeListener. initData takes the asset request from the EFFECT_TYPE
 * argument. Each result page is wrapped into MakeupInfo entries, and a fresh load adds a clear
 * entry at row 0. Tapping row 0 reports an erasure, and tapping a ready asset reports an apply.
 * Tapping a missing or outdated asset starts a download, and its completion applies the asset if
 * it is still the latest one requested.
 */
package com.veltatix.makeup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.makeup.entity.MakeupInfo;
import com.veltatix.module.NvModuleManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeupFragment extends BaseMvpFragment<AssetsPresenter> implements AssetsView {

    private MakeupAdapter mAssetAdapter;
    private RecyclerView mRvAssetList;
    private AssetsRequestParam mAssetParam;
    /**
     * Package id of the latest download started; onDownloadFinish applies a finished asset only
     * when its id matches this.
     */
    private String mDownloadingTag;

    /**
     * The fragment's record of the applied row; it can differ from the adapter's highlight while a
     * download is pending.
     */
    private int mSelectedPosition = 0;
    public static final String EFFECT_TYPE = "effect.type";
    private static final int PAGE_SIZE = 20;
    private OnEventChangeListener mEventListener;
    /**
     * Context held weakly from onAttach and cleared on detach; the list and the clear entry are
     * built only while it is still present.
     */
    private WeakReference<Context> mWeakView;
    private SourcePage mSourcePage;

    public void setEventListener(OnEventChangeListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_makeup;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mWeakView = new WeakReference<>(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mWeakView != null) {
            mWeakView.clear();
        }
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            mSourcePage = (SourcePage) getArguments().getSerializable("sourcePage");
        }
        // Without a live context, setup stops here and mAssetAdapter stays null.
        if (mWeakView == null || mWeakView.get() == null) {
            return;
        }
        Context context = mWeakView.get();
        mRvAssetList = (RecyclerView) view.findViewById(R.id.rv_makeup_list);
        mAssetAdapter = new MakeupAdapter(mSourcePage);
        mRvAssetList.setAdapter(mAssetAdapter);
        mRvAssetList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        int margin = SizeUtils.dp2px(10);
        mRvAssetList.addItemDecoration(new ItemDecoration(margin, margin));
        // Reaching the end of the list asks the presenter for the next page without reloading
        // categories.
        mAssetAdapter.setOnLoadMoreListener(() -> {
            loadMoreData(false);
        }, mRvAssetList);
        initListener();
        config();
    }

    private void config() {
        // Themes the list view only on capture pages, and only when the module allows
        // configuration.
        if (!NvModuleManager.get().canConfig()){
            return;
        }
        Map result = new HashMap<>();
        if (SourcePage.CAPTURE == mSourcePage){
            result.put("capture_makeupPanel_Material_view", new Pair<>(mRvAssetList, NvViewTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_capture", result);
        }

    }

    private boolean loadMoreData(final boolean needReloadCategory) {
        // Uses mAssetParam, which initData sets from the EFFECT_TYPE argument.
        return mPresenter.loadMoreData(mAssetParam.getType(), -1, mAssetParam.getCategoryId(), mAssetParam.getKind(), needReloadCategory);
    }

    private void loadData(final boolean needReloadCategory) {
        // The page size matches PAGE_SIZE, which finishLoading compares each page's item count
        // against.
        mPresenter.setPageSize(PAGE_SIZE);
        mPresenter.loadData(mAssetParam.getType(), -1, mAssetParam.getCategoryId(), mAssetParam.getKind(), needReloadCategory);
    }

    private void initListener() {
        mAssetAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the row that is already highlighted does nothing.
            if (position == mAssetAdapter.getSelectedPosition()) {
                return;
            }
            if (position == 0) {
                // The previously applied entry is read before the selection moves, so the listener
                // learns what to remove.
                MakeupInfo removedMakeup = (MakeupInfo) mAssetAdapter.getItem(mSelectedPosition);
                setSelectPosition(position);
                if (mEventListener != null) {
                    mEventListener.onErasure(removedMakeup);
                }
                return;
            }
            MakeupInfo item = (MakeupInfo)mAssetAdapter.getItem(position);
            if (item != null) {
                if (item.isHadDownloaded() && !item.needUpdate()) {
                    setSelectPosition(position);
                    if (mEventListener != null) {
                        mEventListener.onApply((MakeupInfo)mAssetAdapter.getItem(position), position);
                    }
                } else {
                    // The row is not applied yet; onDownloadFinish applies it once the download
                    // completes.
                    downloadAsset(item, position);
                }
            }
            // The adapter highlight moves to the tapped row in every branch that reaches here,
            // including one that only started a download.
            mAssetAdapter.setSelected(position);
        });
        // A tap on a row's download icon does what a tap on the row does.
        mAssetAdapter.setOnItemChildClickListener((adapter, view, position) -> mAssetAdapter.getOnItemClickListener().onItemClick(adapter, view, position));
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializableData = bundle.getSerializable(EFFECT_TYPE);
            // Without a valid request parameter, nothing loads.
            if (serializableData instanceof AssetsRequestParam) {
                mAssetParam = (AssetsRequestParam) serializableData;
                loadData(true);
            }
        }
    }

    private void downloadAsset(MakeupInfo assetInfo, int position) {
        mDownloadingTag = assetInfo.getPackageId();
        // Progress 0 makes the adapter show the progress view instead of the download icon for
        // this row.
        assetInfo.setDownloadProgress(0);
        mAssetAdapter.notifyItemChanged(position);
        mPresenter.downloadAsset(assetInfo, position);
    }

    @Override
    protected void onLazyLoad() {
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectPosition(int selectPosition) {
        // Kept in the fragment even before the adapter exists, and reapplied after each data page
        // arrives.
        this.mSelectedPosition = selectPosition;
        if (mAssetAdapter != null) {
            mAssetAdapter.setSelected(selectPosition);
        }
    }

    public MakeupInfo getSelectedMakeup() {
        if (mAssetAdapter == null) {
            return null;
        } else {
            return mAssetAdapter.getMakeupInfo();
        }
    }
    public boolean sameAssetType(AssetsRequestParam assetType){
        // Two requests count as the same type when both are non-null and their getType values are
        // equal.
        return assetType != null && mAssetParam != null && assetType.getType() == mAssetParam.getType();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> assetInfos, final int curPageCount, final boolean onlyLoadDescriptionFile) {
        // An empty page leaves the adapter's current list untouched.
        List<MakeupInfo> makeupInfos = packageMakeupInfo(assetInfos);
        if (!CommonUtils.isEmpty(makeupInfos)) {
            if (mWeakView == null || mWeakView.get() == null) {
                return;
            }
            Context context = mWeakView.get();
            MakeupInfo clearMakeup = getClearMakeup(context);
            // 在0的位置加入一个去掉美妆的特效
            makeupInfos.add(0, clearMakeup);
            mAssetAdapter.setNewData(makeupInfos);
        }
        // Reapplies the remembered selection so the highlight survives the list being replaced.
        setSelectPosition(mSelectedPosition);
        // The count is of raw assets, taken before the clear entry was added.
        finishLoading(assetInfos.size());
    }

    private MakeupInfo getClearMakeup(Context context){
        MakeupInfo clearMakeup = new MakeupInfo();
        clearMakeup.setName(context.getString(R.string.original_picture));
        return clearMakeup;
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> assetInfos, final int curPageCount, final boolean onlyLoadDescriptionFile) {
        List<MakeupInfo> makeupInfos = packageMakeupInfo(assetInfos);
        if (!CommonUtils.isEmpty(makeupInfos)) {
            // Appended without a clear entry; row 0 stays the one added by the first page.
            mAssetAdapter.addData(makeupInfos);
        }
        setSelectPosition(mSelectedPosition);
        finishLoading(assetInfos.size());
    }

    private List<MakeupInfo> packageMakeupInfo(List<AssetInfo> assetInfos) {
        List<MakeupInfo> makeupInfoList = new ArrayList<>();
        if (assetInfos != null && !assetInfos.isEmpty()) {
            for (AssetInfo assetInfo : assetInfos) {
                MakeupInfo makeupInfo = new MakeupInfo();
                makeupInfo.copy(assetInfo);
                if (mAssetParam != null){
                    makeupInfo.setMakeupType(mAssetParam.getType());
                }
                // Compose makeups start with both intensities at 0.6; other entries keep the
                // values copy gave them.
                if (makeupInfo.isComposeMakeup()) {
                    makeupInfo.setFilterIntensity(0.6f);
                    makeupInfo.setIntensity(0.6f);
                }
                makeupInfoList.add(makeupInfo);
            }
        }
        return makeupInfoList;
    }

    @Override
    public void onDataError(final int curPageCount, final boolean onlyLoadDescriptionFile) {
        // An error empties the list and ends paging, since 0 is below PAGE_SIZE.
        mAssetAdapter.setNewData(new ArrayList<>());
        finishLoading(0);
    }

    private void finishLoading(int count) {
        mAssetAdapter.loadMoreComplete();
        // A page shorter than 20, for example one with 12 items, marks the end, so no further
        // load-more is requested.
        if (count < PAGE_SIZE) {
            mAssetAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before initView has built the adapter.
        return mAssetAdapter == null ? 0 : mAssetAdapter.getItemCount();
    }

    @Override
    public void onDownloadProgress(int position) {
        // Redraws the row so convert picks up the new progress value.
        mAssetAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // Only the most recent download applies itself; an earlier one that finishes later just
        // has its row redrawn.
        if (TextUtils.equals(mDownloadingTag, assetInfo.getPackageId())) {
            setSelectPosition(position);
            if (mEventListener != null) {
                mEventListener.onApply(mAssetAdapter.getItem(position), position);
            }
        } else {
            mAssetAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
    }


    private void changViewState(final boolean isOnline) {
    }

    public interface OnEventChangeListener {
        void onErasure(MakeupInfo removedMakeup);

        void onApply(MakeupInfo makeupInfo, int position);
    }
}
