/*
 * Shows a horizontal list of filter assets with a strength seek bar above it. User actions go to a
 * FilterPresenter: selecting, downloading, changing strength, confirming and applying to all.
 * Results come back through the FilterView callbacks. initView inflates the layout, builds the
 * adapter and wires the listeners, and initData then requests the first page. The current filter
 * identity is kept in mFilterId and mEffectMode so it can be matched again each time new or more
 * data arrives. The seek bar row appears only when an item after position 0 is selected and
 * needShowSeekBar is true.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.asset.AssetsManager;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.adapter.FilterAdapter;
import com.veltatix.deep.utils.ViewUtil;
import com.veltatix.deep.view.interf.FilterView;
import com.veltatix.deep.view.presenter.FilterPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.BaseMvpView;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜
 */
public class MYFilterMenuView extends BaseMvpView<FilterPresenter> implements FilterView, View.OnClickListener {
    protected FilterAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    /**
     * 当前滤镜ID
     */
    private String mFilterId = "";
    /**
     * 当前滤镜effect模式
     */
    private int mEffectMode;
    /**
     * Item whose strength the seek bar edits; set on click or selection, and filled lazily from
     * the adapter's selected position when the bar moves before any click.
     */
    private IBaseInfo mBaseInfo;
    /**
     * Filter strength reported by the presenter as a fraction; showSeekBar scales it by the bar's
     * range, e.g. 0.5 with min 0 and max 100 gives 50.
     */
    private float mProgress;

    protected TextView mTvSeekBarDesc;
    private ImageView mIvConfirm;
    private MYSeekBarTextView mSeekBarView;
    /**
     * seekbar所在的顶部view
     */
    private View mTopView;
    private BottomEventListener mEventListener;
    private View mIvApplyToAllView;
    private View mTvApplyToAllView;
    private View mResetLeftLine;
    /**
     * Package id of the latest download request; onDownloadFinish selects only the item matching
     * it, so an earlier download that finishes later does not take over the selection.
     */
    private String mDownloadTag;
    protected TextView mHintTextView;
    protected boolean mNeedShowApply = true;
    /**
     * Sub type passed to the presenter when retrying from the hint or loading more pages.
     */
    protected int mCurrentSubType;
    /**
     * When false, showSeekBar still sets the progress but leaves the top row hidden.
     */
    protected boolean needShowSeekBar = true;

    public MYFilterMenuView(Context context) {
        super(context);
    }

    @Override
    protected FilterPresenter createPresenter() {
        return new FilterPresenter();
    }


    @Override
    public void initView() {
        // Passing this as root attaches the inflated layout directly to this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_base_confirm, this);
        mRecyclerView = view.findViewById(R.id.width_confirm_menu_recycleView);
        mTvSeekBarDesc = view.findViewById(R.id.tv_seekbar_desc);
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText(R.string.sub_menu_name_edit_filter);
        mIvConfirm = view.findViewById(R.id.iv_confirm);
        mSeekBarView = view.findViewById(R.id.view_seek_bar);
        mTopView = view.findViewById(R.id.rl_top_view);
        mSeekBarView.setStartTextVisible(false);
        mSeekBarView.setEndTextVisible(false);
        mResetLeftLine = view.findViewById(R.id.reset_left_line);
        mIvApplyToAllView = view.findViewById(R.id.iv_apply_all);
        mTvApplyToAllView = view.findViewById(R.id.tv_apply_all);
        mHintTextView = view.findViewById(R.id.tv_hint);
        ViewUtil.expandTouchArea(mTvApplyToAllView, SizeUtils.dp2px(10));
        // Nothing past position 0 is selected yet, so the seek bar row starts hidden.
        hideSeekBar();
        // initListener registers listeners on mAdapter, so the adapter has to be created before it
        // runs.
        initRecyclerView();
        setApplyAble();
        initListener();
    }


    /**
     * Asks for sub type 0 with refresh; the result arrives in onNewDataBack or onDataError.
     */
    @Override
    protected void initData() {
        //加载数据
        mPresenter.loadData(0, true);
    }

    public void initRecyclerView() {
        mAdapter = new FilterAdapter();
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(getContext(),
                RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagerWrapper);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDecoration(7, 7));
    }

    /**
     * Null checks let setNeedShowApply call this before initView has found the views; initView
     * calls it again so the stored flag still takes effect.
     */
    private void setApplyAble() {
        int visibility = View.VISIBLE;
        if (!mNeedShowApply) {
            visibility = View.GONE;
        }
        if (mResetLeftLine != null) {
            mResetLeftLine.setVisibility(visibility);
        }
        if (mIvApplyToAllView != null) {
            mIvApplyToAllView.setVisibility(visibility);
        }
        if (mTvApplyToAllView != null) {
            mTvApplyToAllView.setVisibility(visibility);
        }
    }

    /**
     * Two or fewer adapter items means no real filter is listed, since getItemCount treats two
     * entries as fixed. In that case a hint replaces the list: offline it shows a refresh icon and
     * reloads on tap, online it shows the asset manager's error text for the sub type.
     */
    private void updateViewState(int assetSubType) {

        if (mAdapter.getItemCount() <= 2) {
            mHintTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);

            if (!NetUtils.isNetworkAvailable(getContext())) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_assets_data_update);
                // Square icon bounds of the drawable's intrinsic height, shifted down by 4 px.
                drawable.setBounds(new Rect(0, 4, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight() + 4));
                mHintTextView.setCompoundDrawables(null, null, drawable, null);
                mHintTextView.setText(R.string.user_hint_assets_net_error_refresh);
                mHintTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.loadData(mCurrentSubType, true);
                    }
                });
            } else {
                mHintTextView.setCompoundDrawables(null, null, null, null);
                mHintTextView.setText(AssetsManager.get().getErrorMsg(getContext(), assetSubType));
            }


            hideSeekBar();
        } else {
            mHintTextView.setVisibility(View.GONE);

            mRecyclerView.setVisibility(View.VISIBLE);
            // Position 0 is the entry with no filter, which has no strength to edit.
            if (mAdapter.getSelectPosition() == 0) {
                hideSeekBar();
            } else {
                showSeekBar();
            }

            // Paging is switched on or off by connectivity each time the view state is refreshed.
            if (!NetUtils.isNetworkAvailable(getContext())) {
                //如果没网 不允许加载更多
                mAdapter.setEnableLoadMore(false);
                ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.user_hint_assets_net_error));
            } else {
                //有网 允许加载更多
                mAdapter.setEnableLoadMore(true);
            }
        }
    }

    /**
     * Built-in filters are identified by effect id, others by package id; this pair is what
     * selected() later matches in the adapter. Items that are downloaded and up to date are
     * selected and applied at once; others are downloaded first and applied in onDownloadFinish.
     */
    protected void onItemClicked(IBaseInfo item, int position) {
        AssetInfo baseInfo = (AssetInfo) item;
        if (baseInfo != null) {
            mEffectMode = baseInfo.getEffectMode();
            if (mEffectMode == BaseInfo.EFFECT_MODE_BUILTIN) {
                //内置滤镜以effectId作为识别
                mFilterId = baseInfo.getEffectId();
            } else {
                mFilterId = baseInfo.getPackageId();
            }
            if (baseInfo.isHadDownloaded() && !baseInfo.needUpdate()) {
                setSelection(position);
                // An item named with the "none" menu string hides the seek bar instead of showing
                // it.
                if (getResources().getString(R.string.top_menu_no).equals(item.getName())) {
                    hideSeekBar();
                } else {
                    showSeekBar();
                }
                mPresenter.onItemClicked(item);
                mPresenter.clickAssetItem(item);
            } else {
                downloadAssets(baseInfo, position);
            }
        }
    }

    /**
     * Resets the progress to 0 and redraws that cell before the request, so the cell shows a fresh
     * download state.
     */
    private void downloadAssets(AssetInfo assetInfo, int position) {
        assetInfo.setDownloadProgress(0);
        mAdapter.notifyItemChanged(position);
        mDownloadTag = assetInfo.getPackageId();
        mPresenter.downloadAsset(assetInfo, position);
    }


    /**
     * 设置进度
     *
     * @param progress 滤镜强度
     */
    @Override
    public void setProgress(float progress) {
        // Always stores the value, but refreshes the bar only when an item after position 0 is
        // selected; otherwise the value waits for the next showSeekBar.
        mProgress = progress;
        if (mAdapter != null && mAdapter.getSelectPosition() > 0) {
            showSeekBar();
        }
    }

    /**
     * 更新选中位置
     *
     * @param pos
     */
    @Override
    public void updateSelectPosition(int pos) {
        // While the menu is not shown, the selection and scroll position are left untouched.
        if (!isShown()) {
            //不可见时不更新
            return;
        }
        mBaseInfo = mAdapter.getItem(pos);
        mAdapter.setSelectPosition(pos);

        if (pos == 0) {
            hideSeekBar();
            mRecyclerView.scrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public boolean needShowApplyAll() {
        return mNeedShowApply;
    }

    public void selected(String filterId, int effectMode) {
        selected(filterId, effectMode, true);
    }

    /**
     * 选中滤镜
     *
     * @param filterId   滤镜ID
     * @param effectMode {@link #mEffectMode}
     * @param changed    是否更新选中位置
     */
    public void selected(String filterId, int effectMode, boolean changed) {
        // The id and mode are stored even when the adapter is empty, so onNewDataBack can apply
        // them once data arrives.
        mFilterId = filterId;
        mEffectMode = effectMode;
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            mAdapter.setSelected(mFilterId, mEffectMode);
            if (changed) {
                updateSelectPosition(mAdapter.getSelectPosition());
            }
        }
    }

    @Override
    public boolean isActive() {
        return this.isShown();
    }

    @Override
    public void onNewDataBack(List<AssetInfo> assetInfoList, int subType, boolean fromCache) {
        // An empty result keeps the previous list; updateViewState then chooses between hint and
        // list from the item count.
        mAdapter.loadMoreComplete();
        mAdapter.setAssetSubType(subType);
        if (!CommonUtils.isEmpty(assetInfoList)) {
            mAdapter.setNewData(new ArrayList<IBaseInfo>(assetInfoList));
            selected(mFilterId, mEffectMode);
        }
        updateViewState(subType);
    }

    @Override
    public void onMoreDataBack(List<AssetInfo> assetInfoList, final int subType, boolean fromCache) {
        mAdapter.loadMoreComplete();
        if (!CommonUtils.isEmpty(assetInfoList)) {
            final List<IBaseInfo> data = new ArrayList<>(assetInfoList);
            this.mAdapter.addData(data);
            // Re-matches the stored filter in the grown list without scrolling to it.
            selected(mFilterId, mEffectMode, false);
            updateViewState(subType);
        }
    }

    @Override
    public void onDataError(int subType, boolean isRefresh) {
        // Clears the list, so updateViewState shows the hint rather than the list, then ends
        // paging.
        mAdapter.setNewData(new ArrayList<IBaseInfo>());
        selected(mFilterId, mEffectMode);
        updateViewState(subType);
        mAdapter.loadMoreEnd(true);
    }

    @Override
    public int getItemCount() {
        // Excludes the two fixed entries, e.g. 12 adapter items report 10; an empty adapter
        // reports -2.
        if (mAdapter == null) {
            return 0;
        }
        return mAdapter.getItemCount() - 2; //item个数-空item-"无"
    }

    @Override
    public void onDownloadProgress(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // The seek bar is toggled for every finished download, before checking whether it is the
        // one last requested.
        if (getResources().getString(R.string.top_menu_no).equals(assetInfo.getName())) {
            hideSeekBar();
        } else {
            showSeekBar();
        }
        if (TextUtils.equals(mDownloadTag, assetInfo.getPackageId())) {
            mAdapter.setSelectPosition(position);
            mPresenter.onItemClicked(assetInfo);
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Passing true does not show the row again; the next showSeekBar call does.
     */
    public void setNeedShowSeekBar(boolean needShowSeekBar) {
        this.needShowSeekBar = needShowSeekBar;
        if (!needShowSeekBar) {
            mTopView.setVisibility(INVISIBLE);
        }
    }

    public void setEventListener(BottomEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * The clip whose filter the menu edits.
     */
    public void setVideoClip(MeicamVideoClip videoClip) {
        mPresenter.setVideoClip(videoClip);
    }

    /**
     * The filter clip of the filter and adjust tracks that the menu edits, null for a new one.
     */
    public void setFilterClip(MeicamTimelineVideoFilterAndAdjustClip filterClip) {
        mPresenter.setFilterClip(filterClip);
    }

    public void initListener() {
        mIvConfirm.setOnClickListener(this);
        if (mIvApplyToAllView != null) {
            mIvApplyToAllView.setOnClickListener(this);
        }
        mTvApplyToAllView.setOnClickListener(this);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                boolean needLoadMore = mPresenter.loadMoreData(mCurrentSubType, false);
                if (!needLoadMore) {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The seek bar label is set to the item's name before the item is applied.
                mBaseInfo = mAdapter.getItem(position);
                if (mBaseInfo != null) {
                    mSeekBarView.setName(mBaseInfo.getName());
                    onItemClicked(mBaseInfo, position);
                }

            }
        });
        mSeekBarView.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onStopTrackingTouch(int progress, String id) {
                // The presenter is notified first, then the final value is stored on the item as
                // its strength.
                if (mBaseInfo != null) {
                    mPresenter.onStopTrackingTouch();
                    mBaseInfo.setEffectStrength(progress);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Falls back to the adapter's selected item when the bar moves before any item was
                // clicked.
                if (mBaseInfo == null && mAdapter != null && mAdapter.getSelectPosition() != -1) {
                    mBaseInfo = mAdapter.getItem(mAdapter.getSelectPosition());
                }
                if (mBaseInfo != null) {
                    mPresenter.onProgressChanged(progress, mBaseInfo.getEffectId(), fromUser);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


        });

    }

    private void hide() {
        if (mEventListener != null) {
            mEventListener.onDismiss(true);
        }
    }

    protected void showSeekBar() {
        if (needShowSeekBar) {
            mTopView.setVisibility(View.VISIBLE);
        }
        // Converts the fractional mProgress to bar units, e.g. 0.8 over a range of 0 to 100 gives
        // 80.
        mSeekBarView.setProgress((int) (mProgress * (mSeekBarView.getMaxProgress() - mSeekBarView.getMinProgress())));

    }

    protected void hideSeekBar() {
        // INVISIBLE keeps the row's space, so the list below does not shift when the bar is
        // hidden.
        mTopView.setVisibility(View.INVISIBLE);
    }

    public void setSelection(int position) {
        mAdapter.setSelectPosition(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_confirm) {
            // Dismisses the menu through the listener before the presenter confirms the edit.
            hide();
            mPresenter.confirm();
        } else if (id == R.id.iv_apply_all || id == R.id.tv_apply_all) {
            mPresenter.applyToAll();
        }
    }

    public void setNeedShowApply(boolean needShowApply) {
        mNeedShowApply = needShowApply;
        setApplyAble();
    }

    public BaseSelectAdapter<IBaseInfo> getAdapter() {
        return mAdapter;
    }
}
