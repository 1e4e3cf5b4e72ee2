/*
 * Loads one kind of sticker animation through AnimationPresenter, using the fixed type and
 * category, the kind from the constructor and the sub type set by onSubTypeClicked, and pages in
 * more rows as the list scrolls. A tapped row that is downloaded and current is selected and
 * reported at once. Otherwise it is downloaded, and on finish it is applied only if it is still
 * the last package asked for. Every data arrival or error refreshes the empty hint, passes the
 * list to the listener and highlights mAnimationId again.
 */
package com.veltatix.deep.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.AnimationAdapter;
import com.veltatix.deep.presenter.AnimationPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.StickerAnimation;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sticker animations of one kind (in, out or combined, chosen in the constructor), with
 * "none" first, downloads an animation on demand and reports the pick through
 * AnimationEventListener with the kind. The sticker's current animation is highlighted.
 */
public class StickerAnimationStyleFragment extends BaseMvpFragment<AnimationPresenter> implements AssetsView {
    /**
     * Server type and category of sticker animations; the kind is the animation type.
     */
    private static final int ASSET_TYPE = 4;
    private static final int ASSET_CATEGORY = 3;
    private RecyclerView mRvAnimationList;
    private TextView mHintText;
    private AnimationAdapter mAdapter;
    private AnimationEventListener mEventListener;
    /**
     * The kind is sent to the presenter as the animation type and back to the listener with each
     * pick.
     */
    private int mAnimationType;
    /**
     * Stays 0 until onSubTypeClicked sets it.
     */
    private int mAssetSubType;
    /**
     * The package id to highlight. It survives reloads, since updateViewState reapplies it; it is
     * null when the sticker has no animation of this kind.
     */
    private String mAnimationId;
    /**
     * The package last asked to download: only that one is applied when it arrives.
     */
    private String mDownloadTag;

    // required for initialization on recovery
    public StickerAnimationStyleFragment() {
    }

    /**
     * The kind and the listener live only in fields. A fragment rebuilt through the empty
     * constructor therefore has kind 0 and no listener, and picks are not reported.
     */
    public StickerAnimationStyleFragment(int type, StickerAnimation animation, AnimationEventListener listener) {
        mAnimationType = type;
        mEventListener = listener;
        mAnimationId = animation == null ? null : animation.getPackageId();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_sticker_common_list;
    }

    @Override
    protected void initView(View rootView) {
        mRvAnimationList = rootView.findViewById(R.id.recyclerView);
        mHintText = rootView.findViewById(R.id.tv_hint);
        mRvAnimationList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new AnimationAdapter();
        mRvAnimationList.setAdapter(mAdapter);
        mRvAnimationList.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5), 12));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position without an item is ignored.
                AssetInfo assetInfo = mAdapter.getItem(position);
                if (assetInfo == null) {
                    return;
                }
                // The id is stored before any download, so highlighting it again after data
                // arrives keeps this pick.
                mAnimationId = assetInfo.getPackageId();
                // A package that is missing or needs an update takes the download path instead.
                if (assetInfo.isHadDownloaded() && !assetInfo.needUpdate()) {
                    mAdapter.selected(position);
                    applyAnimation(assetInfo);
                    mPresenter.clickAssetItem(assetInfo);
                } else {
                    // Only the latest requested package is applied when its download ends. An
                    // earlier download that finishes later just redraws its row.
                    mDownloadTag = assetInfo.getPackageId();
                    // The redraw shows the row at progress 0 before the first progress callback.
                    assetInfo.setDownloadProgress(0);
                    mAdapter.notifyItemChanged(position);
                    mPresenter.downloadAsset(assetInfo, position);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When the presenter reports it has no further page to request, load-more is ended
                // rather than left waiting.
                if (!mPresenter.loadMoreData(ASSET_TYPE, mAssetSubType, ASSET_CATEGORY, mAnimationType, false)) {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRvAnimationList);
    }

    @Override
    protected void initData() {
        // needUpdate is true only for this first load; sub type changes load with false.
        updateData(true);
    }

    @Override
    protected void onLazyLoad() {

    }

    private void updateData(boolean needUpdate) {
        // Nothing to load into before the view exists.
        if (mAdapter == null) {
            return;
        }
        mPresenter.loadData(ASSET_TYPE, mAssetSubType, ASSET_CATEGORY, mAnimationType, needUpdate);
    }

    private void applyAnimation(IBaseInfo info) {
        if (mEventListener != null) {
            mEventListener.onAnimationClick(info, mAnimationType);
        }
    }

    /**
     * Shows the animations of another sub type of this kind.
     */
    public void onSubTypeClicked(int subType) {
        // The sub type is kept even before the view exists, so the first load in initData uses it.
        mAssetSubType = subType;
        if (mAdapter != null) {
            mAdapter.setAssetSubType(subType);
        }
        updateData(false);
    }

    /**
     * Highlights the animation of that package; an empty id highlights "none".
     */
    public void selectedAnimation(String packageId) {
        mAnimationId = packageId;
        if (mAdapter != null) {
            mAdapter.selected(packageId);
        }
    }

    /**
     * The sticker's animation of this kind changed (null: it has none).
     */
    public void updateCaptionClip(StickerAnimation animation) {
        selectedAnimation(animation == null ? null : animation.getPackageId());
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active only while it is added to an activity.
        return isAdded();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> assetInfoList, int subType, boolean needUpdate) {
        // Load-more is marked complete before the data changes. An empty page leaves the current
        // rows in place.
        mAdapter.loadMoreComplete();
        if (!CommonUtils.isEmpty(assetInfoList)) {
            mAdapter.setNewData(assetInfoList);
        }
        updateViewState(subType);
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> assetInfoList, int subType, boolean needUpdate) {
        mAdapter.loadMoreComplete();
        if (!CommonUtils.isEmpty(assetInfoList)) {
            mAdapter.addData(assetInfoList);
        }
        updateViewState(subType);
    }

    @Override
    public void onDataError(int subType, boolean needUpdate) {
        // An error clears the list and stops paging, so updateViewState shows the error hint for
        // this sub type.
        mAdapter.setNewData(new ArrayList<AssetInfo>());
        mAdapter.loadMoreEnd(true);
        updateViewState(subType);
    }

    /**
     * An empty list shows the hint instead; the stored animation is highlighted again, since rows
     * move with every data arrival.
     */
    private void updateViewState(int subType) {
        if (mAdapter.getData().isEmpty()) {
            mHintText.setVisibility(View.VISIBLE);
            mHintText.setText(AssetsManager.get().getErrorMsg(getContext(), subType));
            mRvAnimationList.setVisibility(View.GONE);
        } else {
            mHintText.setVisibility(View.GONE);
            mRvAnimationList.setVisibility(View.VISIBLE);
        }
        if (mEventListener != null) {
            // The listener gets the adapter's whole list after every arrival, not just the new
            // page.
            mEventListener.onDataBack(mAdapter.getData(), subType);
        }
        selectedAnimation(mAnimationId);
    }

    /**
     * Five animations plus the two extra rows give an adapter count of 7, reported here as 5.
     * Before initView it is 0.
     */
    @Override
    public int getItemCount() {
        // The count leaves out "none" and the load-more row.
        return mAdapter == null ? 0 : mAdapter.getItemCount() - 2;
    }

    @Override
    public void onDownloadProgress(int position) {
        // The presenter has already updated the item's progress; this only redraws the row.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // TextUtils.equals also copes with a null tag, when nothing was downloaded from this page.
        // A match selects the row and reports the pick as if it had been tapped.
        if (TextUtils.equals(mDownloadTag, assetInfo.getPackageId())) {
            mAdapter.selected(position);
            applyAnimation(assetInfo);
        } else {
            // A finished older request only redraws its row to show the downloaded state, leaving
            // the selection alone.
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        // Redraws the row with the state the presenter left after the failure.
        mAdapter.notifyItemChanged(position);
    }

    /**
     * The second argument of onAnimationClick is the kind, mAnimationType. onDataBack gets the sub
     * type of the data that arrived.
     */
    public interface AnimationEventListener {
        void onAnimationClick(IBaseInfo info, int subType);

        void onDataBack(List<AssetInfo> list, int subType);
    }
}
