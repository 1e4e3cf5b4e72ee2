/*
 * Shows a horizontal, paged list of canvas style assets, lets the user pick one, and reports each
 * pick to a BottomEventListener. The BackGroundPresenter loads pages and downloads assets, and its
 * callbacks feed the nested adapter, which holds the selected row index. The selected package id
 * is also kept in mSelectTag, so every data callback can reapply it through selected(String) and a
 * selection survives reloads. An item that needs a file is first looked up on disk; when downloads
 * finish, only the one started last (mDownloadTag) gets selected.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.deep.view.interf.BackgroundView;
import com.veltatix.deep.view.presenter.BackGroundPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.base.BaseMvpView;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Canvas Style Selection Panel
 */
public class MYCanvasStyle extends BaseMvpView<BackGroundPresenter> implements BackgroundView {

    private RecyclerView mRecyclerView;
    private CanvasStyleAdapter mAdapter;
    /**
     * Package id of the selected asset, reapplied to the adapter after each data load so the
     * highlight follows the asset rather than the row index.
     */
    private String mSelectTag;
    private BottomEventListener mEventListener;
    private ImageView mIvConfirm;
    private TextView mTvApplyAll;
    private ImageView mIvApplyAll;
    /**
     * Package id of the download started last; onDownloadFinish selects only the asset that
     * matches it.
     */
    private CharSequence mDownloadTag;

    public MYCanvasStyle(Context context) {
        this(context, null);
    }

    public MYCanvasStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MYCanvasStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor and uses mIvConfirm, mTvApplyAll, mIvApplyAll and
        // mAdapter, so those must already be assigned by initView at this point, or these calls
        // fail.
        initListener();
    }

    @Override
    protected BackGroundPresenter createPresenter() {
        return new BackGroundPresenter();
    }

    @Override
    public void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_canvas_style, this);
        mRecyclerView = root.findViewById(R.id.recyclerView);
        mIvConfirm = root.findViewById(R.id.iv_confirm);
        mIvApplyAll = root.findViewById(R.id.iv_apply_all);
        mTvApplyAll = root.findViewById(R.id.tv_apply_all);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CanvasStyleAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(3f), SizeUtils.dp2px(12)));
    }

    @Override
    protected void initData() {
        // Asks the presenter for the first page; results come back through onNewDataBack or
        // onDataError.
        mPresenter.loadData(true);
    }


    public void initListener() {
        mIvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onDismiss(true);
                }
            }
        });
        // The apply-all text and the apply-all icon do the same thing: resend the current
        // selection with the flag set to true, and do nothing while no item is selected.
        mTvApplyAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IBaseInfo item = mAdapter.getSelected();
                if (mEventListener != null && item != null) {
                    mEventListener.onItemClick(item, true);
                }
            }
        });
        mIvApplyAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IBaseInfo item = mAdapter.getSelected();
                if (mEventListener != null && item != null) {
                    mEventListener.onItemClick(item, true);
                }
            }
        });
        // When the presenter reports that no further page can be loaded, paging ends at once.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                boolean status = mPresenter.loadMoreData(false);
                if (!status) {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecyclerView);
        // A direct row tap selects the row and reports it with the flag false; unlike
        // onItemClicked, it does no download check.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdapter.selected(position);
                if (mEventListener != null) {
                    mEventListener.onItemClick(mAdapter.getItem(position), false);
                }
            }
        });
    }


    /**
     * Routes a pick by whether the asset's file is available: the first two positions and assets
     * with a stored path are selected at once, a file found on disk is stored and then selected,
     * and otherwise a download starts. An asset at position 2 or later with an empty download URL
     * is ignored.
     */
    protected void onItemClicked(IBaseInfo iBaseInfo, int position) {
        AssetInfo assetInfo = (AssetInfo) iBaseInfo;
        if (assetInfo == null) {
            return;
        }
        String downloadUrl = assetInfo.getDownloadUrl();
        if (position < 2) {
            // Filter the first two positions that do not require downloads.
            onFileDownloaded(position);
        } else if (!TextUtils.isEmpty(downloadUrl)) {
            if (TextUtils.isEmpty(assetInfo.getAssetPath())) {
                // The file name is the last URL segment; for example "a/b/c.png" gives "c.png".
                String[] array = downloadUrl.split("/");
                String fileName = array[array.length - 1];
                // Looks first under the background directory in a subfolder named by package id,
                // then in the cloud draft footage folder by file name only.
                File file = new File(PathUtils.getBackgroundDir() + File.separator + assetInfo.getPackageId() + File.separator + fileName);
                String path = null;
                if (file.exists()) {
                    path = file.getAbsolutePath();
                }
                if (TextUtils.isEmpty(path)) {
                    file = new File(PathUtils.getCloudDraftFootageFileFolder() + File.separator + fileName);
                    if (file.exists()) {
                        path = file.getAbsolutePath();
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    assetInfo.setAssetPath(path);
                    onFileDownloaded(position);
                } else {
                    downloadAssets(assetInfo, position);
                }
            } else {
                onFileDownloaded(position);
            }
        }
    }


    /**
     * Shared end point of an immediate pick and a finished download: it updates the highlight and
     * mSelectTag, then notifies the listener.
     */
    private void onFileDownloaded(int position) {
        setSelection(position);
        if (mEventListener != null) {
            mEventListener.onItemClick(mAdapter.getItem(position), false);
        }
    }

    /**
     * Keeps mSelectTag in step with the adapter; a position with no item stores "" instead of
     * null.
     */
    public void setSelection(int position) {
        mAdapter.selected(position);
        IBaseInfo item = mAdapter.getSelected();
        mSelectTag = item == null ? "" : item.getPackageId();
    }

    /**
     * Resets progress to 0 and marks the asset as not downloaded before the row refresh, so
     * convert shows the downloading indicator right away.
     */
    private void downloadAssets(AssetInfo assetInfo, int position) {
        assetInfo.setDownloadProgress(0);
        assetInfo.setHadDownloaded(false);
        mAdapter.notifyItemChanged(position);
        mDownloadTag = assetInfo.getPackageId();
        mPresenter.downloadAsset(assetInfo, position);
    }


    public void setListener(BottomEventListener listener) {
        mEventListener = listener;
    }


    /**
     * Stores the id even when the adapter is not yet created, so a later data load can still apply
     * it.
     */
    public void selected(final String packageId) {
        mSelectTag = packageId;
        if (mAdapter != null) {
            mAdapter.selected(packageId);
        }
    }

    @Override
    public boolean isActive() {
        return isShown();
    }

    @Override
    public void onNewDataBack(final List<AssetInfo> list, int subType, boolean needUpdate) {
        // Posts the update to the view's message queue so the adapter is changed on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.loadMoreComplete();
                if (!CommonUtils.isEmpty(list)) {
                    // Replaces the data with a copy of the list; an empty or null list keeps the
                    // old data but still completes loading and disables paging.
                    mAdapter.setNewData(new ArrayList<AssetInfo>(list));
                    selected(mSelectTag);
                }
                updateViewState();
            }
        });
    }

    @Override
    public void onMoreDataBack(final List<AssetInfo> list, int subType, boolean needUpdate) {
        // Appends a page to the existing rows, then reapplies the stored selection, which may now
        // fall inside the new rows.
        mAdapter.loadMoreComplete();
        if (!CommonUtils.isEmpty(list)) {
            Log.e("tell", "onNewDataBack: -----------------------------");
            for (AssetInfo assetInfo : list) {
                Log.e("tell", "onNewDataBack: assetInfo = " + assetInfo.getName() + ", url = " + assetInfo.getDownloadUrl());
            }
            mAdapter.addData(new ArrayList<AssetInfo>(list));
            selected(mSelectTag);
            updateViewState();
        }
    }

    @Override
    public void onDataError(int subType, boolean needUpdate) {
        // On error the list is cleared, the stored selection is reapplied (and finds no row), and
        // paging is ended.
        mAdapter.setNewData(new ArrayList<AssetInfo>());
        selected(mSelectTag);
        updateViewState();
        mAdapter.loadMoreEnd(true);
    }

    @Override
    public int getItemCount() {
        // Leaves the first two adapter entries out of the count; for example, 10 rows give 8.
        return mAdapter == null ? 0 : mAdapter.getItemCount() - 2;
    }

    @Override
    public void onDownloadProgress(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // A finished download becomes the selection only if it is the one started last; any other
        // finished download just refreshes its row.
        if (TextUtils.equals(mDownloadTag, assetInfo.getPackageId())) {
            onFileDownloaded(position);
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadError(int position) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Turns off load-more after every data callback, so after a load the list stops asking for
     * further pages.
     */
    private void updateViewState(){
        mAdapter.setEnableLoadMore(false);
    }

    private static class CanvasStyleAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {

        /**
         * -1 means no row is selected.
         */
        private int mSelectedPosition = -1;
        /**
         * Thumbnails are center-cropped with rounded corners, skip the memory cache and show
         * without animation.
         */
        private ImageLoader.Options mOptions = new ImageLoader.Options().centerCrop()
                .roundedCorners(4)
                .skipMemoryCache(true).dontAnimate();

        private CanvasStyleAdapter() {
            super(R.layout.item_canvas_style);
        }


        /**
         * Selects the first row whose package id matches; an empty id or an id with no match
         * leaves the current selection unchanged.
         */
        public void selected(String packageId) {
            if (!TextUtils.isEmpty(packageId)) {
                int size = getData().size();
                for (int i = 0; i < size; i++) {
                    if (packageId.equals(getData().get(i).getPackageId())) {
                        selected(i);
                        return;
                    }
                }
            }
        }

        /**
         * Refreshes the old row to clear its border and the new one to draw it; a position outside
         * the data is stored but refreshes no row.
         */
        public void selected(int position) {
            if (mSelectedPosition >= 0) {
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = position;
            if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
                notifyItemChanged(mSelectedPosition);
            }
        }

        /**
         * Can return null when nothing is selected; the apply-all handlers skip that case.
         */
        public IBaseInfo getSelected() {
            return getItem(mSelectedPosition);
        }


        @Override
        protected void convert(BaseViewHolder helper, AssetInfo item) {
            ImageView ivPicture = helper.getView(R.id.iv_picture);
            ImageLoader.loadUrl(mContext, item.getCoverPath(), ivPicture, mOptions);
            // Only the row at mSelectedPosition gets the border drawable; every other row clears
            // its background, because recycled views would otherwise keep a stale border.
            if (helper.getAdapterPosition() == mSelectedPosition) {
                Drawable background = CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 6, Color.WHITE);
                ivPicture.setBackground(background);
            } else {
                ivPicture.setBackgroundResource(0);
            }

            ImageView ivDownloading = helper.getView(R.id.iv_downloading);
            // A downloaded asset that needs no update always shows its picture; in every other
            // case the progress value decides.
            if (item.isHadDownloaded() && !item.needUpdate()) {
                ivDownloading.setVisibility(GONE);
                ivPicture.setVisibility(VISIBLE);
            } else {
                ImageLoader.loadUrl(mContext,R.mipmap.downloading, ivDownloading);
                int progress = item.getDownloadProgress();
                // Progress from 0 to 99 shows the downloading indicator in place of the picture;
                // for example 40 shows the indicator, while 100 or a negative value shows the
                // picture.
                if (progress >= 0 && progress < 100) {
                    ivDownloading.setVisibility(VISIBLE);
                    ivPicture.setVisibility(GONE);
                } else {
                    ivDownloading.setVisibility(GONE);
                    ivPicture.setVisibility(VISIBLE);
                }
            }
        }
    }

}
