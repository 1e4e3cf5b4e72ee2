/*
 * Lists watermark images (an add entry, one bundled image, then type 24 entries from the asset
 * database) and sets the chosen image's path on the current timeline's watermark. The add entry
 * only notifies the listener, throttled by isFastClick. The chosen path comes back through
 * addWaterMark, which stores it in the database, appends it and selects it. updateSelected maps
 * the timeline's watermark path back to a list position. The adapter never highlights or refreshes
 * position 0.
 */
package com.veltatix.deep.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.IAssetsManager;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamWaterMark;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WaterFragment extends BaseFragment {
    private BottomEventListener mEventListener;
    private WaterAdapter mAdapter;
    private View confirmView;

    /**
     * Puts the listener straight on the field; each use checks it for null.
     */
    public static WaterFragment getInstance(BottomEventListener eventListener) {
        WaterFragment fragment = new WaterFragment();
        fragment.mEventListener = eventListener;
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_water_mark;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        confirmView = view.findViewById(R.id.iv_confirm);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(R.string.fragment_menu_water);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new WaterAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(5), SizeUtils.dp2px(12), SizeUtils.dp2px(5), 0));
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the add entry and is not marked as selected.
                if (position != 0) {
                    mAdapter.selected(position);
                }
                IBaseInfo item = (IBaseInfo) mAdapter.getItem(position);
                if (null != item) {
                    // The add entry is recognised by its name matching the localized add string,
                    // not by its position.
                    if (getResources().getString(R.string.add).equals(item.getName())) {
                        //添加项不设置水印
                        if (!Utils.isFastClick() && mEventListener != null) {
                            // This uses the one-argument onItemClick, unlike the two-argument call
                            // for real watermarks.
                            mEventListener.onItemClick(item);
                        }
                        return;
                    }
                    // An entry with no asset path and type 0 is ignored, so nothing reaches the
                    // timeline.
                    if (TextUtils.isEmpty(item.getAssetPath()) && item.getType() == 0) {
                        //去掉没有水印的情况
                        return;
                    }
                    onWaterMarkItemClick(item);

                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onDismiss(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Index 0 is the add entry and index 1 the bundled image; updateSelected relies on both
        // positions.
        List<IBaseInfo> waterMarkInfoList = new ArrayList<>();
        IBaseInfo info1 = new AssetInfo();
        info1.setName(getString(R.string.add));
        waterMarkInfoList.add(info1);


        IBaseInfo info2 = new AssetInfo();
        // The cover is loaded through a file URL, while the asset path uses the assets:/ form that
        // is written to the timeline watermark.
        info2.setCoverPath("file:///android_asset/water_mark/pic_meiying.png");
        info2.setAssetPath("assets:/water_mark/water_mark_meiying.png");
        info2.setType(24);
        waterMarkInfoList.add(info2);

        // The adapter receives the list once the database load finishes, and updateSelected
        // runs only after that.
        AssetsManager.get().getDatabaseAssetList(24, new IAssetsManager.AssetCallback() {
            @Override
            public void onSuccess(List<AssetInfo> assetInfos) {
                // A null or empty result leaves just the two fixed entries.
                if (assetInfos != null && assetInfos.size() > 0) {
                    waterMarkInfoList.addAll(assetInfos);
                }
                mAdapter.setNewData(waterMarkInfoList);
                updateSelected();
            }

            @Override
            public void onFailure() {
                // On failure the two fixed entries are still shown and the selection is still
                // synced.
                mAdapter.setNewData(waterMarkInfoList);
                updateSelected();
            }
        });
    }

    public void addWaterMark(String path) {
        // Does nothing until initView has created the adapter, or when the path is already listed.
        if (mAdapter == null || isAdd(path)) {
            return;
        }
        AssetInfo info3 = new AssetInfo();
        info3.setId(UUID.randomUUID().toString());
        info3.setType(24);
        info3.setCoverPath(path);
        info3.setAssetPath(path);
        // The entry is written to the asset database before it is appended to the list.
        AssetsManager.get().updateDatabase(info3, false);
        mAdapter.addData(info3);
        List<IBaseInfo> data = mAdapter.getData();
        // isAdd has just ruled out any earlier entry with this path, so the match is the newly
        // appended entry, which is then selected and applied.
        for (int i = 0; i < data.size(); i++) {
            if (path.equals(((AssetInfo) data.get(i)).getAssetPath())) {
                mAdapter.selected(i);
                onWaterMarkItemClick(info3);
                break;
            }
        }
    }

    /**
     * The path goes to the timeline only when one exists, but the listener is notified either way.
     */
    private void onWaterMarkItemClick(IBaseInfo info) {
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (null != currentTimeline) {
            currentTimeline.getMeicamWaterMark().setWatermarkFilePath(info.getAssetPath());
        }
        if (mEventListener != null) {
            mEventListener.onItemClick(info, false);
        }
    }

    /**
     * Compares paths exactly and stops at the first match.
     */
    private boolean isAdd(String path) {
        List<IBaseInfo> data = mAdapter.getData();
        boolean isExit = false;
        for (IBaseInfo info : data) {
            if (path.equals(info.getAssetPath())) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * -1 clears the highlight without changing the timeline watermark.
     */
    public void unselected() {
        if (mAdapter != null) {
            mAdapter.selected(-1);
        }
    }

    public void updateSelected() {
        MeicamTimeline mTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (mTimeline == null) {
            return;
        }
        MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();
        if (meicamWaterMark != null && mAdapter != null) {
            String waterMarkFilePath = meicamWaterMark.getWatermarkFilePath();
            if (TextUtils.isEmpty(waterMarkFilePath)) {
                // An empty or null watermark path leaves nothing selected.
                mAdapter.selected(-1);

            } else {
                // Starts at 1 to skip the add entry.
                for (int i = 1; i < mAdapter.getData().size(); i++) {
                    String path = mAdapter.getData().get(i).getAssetPath();
                    // The bundled image is matched with contains, so a stored path that includes
                    // its assets:/ path selects index 1; if not, the exact check below still
                    // applies.
                    if (i == 1 && waterMarkFilePath.contains(mAdapter.getData().get(i).getAssetPath())) {
                        mAdapter.selected(1);
                        break;
                    }
                    if (waterMarkFilePath.equals(path)) {
                        mAdapter.selected(i);
                        break;
                    }
                }
            }
        }
    }


    private static class WaterAdapter extends BaseQuickAdapter<IBaseInfo, BaseViewHolder> {
        private int mSelectedPosition = -1;

        private WaterAdapter() {
            super(R.layout.item_water_mark_);
        }

        public void selected(int position) {
            // Uses > 0 rather than >= 0, so the add entry at position 0 is never refreshed for
            // selection.
            if (mSelectedPosition > 0) {
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = position;
            if (mSelectedPosition > 0 && mSelectedPosition < getData().size()) {
                notifyItemChanged(mSelectedPosition);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, IBaseInfo item) {
            FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.fl_add);
            ImageView ivCover = (ImageView) helper.getView(R.id.iv_cover);
            View maskView = helper.getView(R.id.v_mask);
            // The add entry shows its add frame in place of a cover image.
            if (mContext.getResources().getString(R.string.add).equals(item.getName())) {
                frameLayout.setVisibility(View.VISIBLE);
                ivCover.setVisibility(View.GONE);
            } else {
                // Visibility is switched back only when a recycled holder last showed the add
                // frame.
                if (ivCover.getVisibility() != View.VISIBLE) {
                    frameLayout.setVisibility(View.GONE);
                    ivCover.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadUrl(mContext, item.getCoverPath(), ivCover);

            }

            //选中
            if (helper.getAdapterPosition() == mSelectedPosition) {
                // A selected row gets a rounded drawable built from the accent colour and white on
                // its mask view.
                maskView.setBackground(CommonUtils.getRadiusDrawable(SizeUtils.dp2px(2), mContext.getResources().getColor(R.color.color_fffc2b55), SizeUtils.dp2px(4), Color.WHITE));
            } else {
                maskView.setBackgroundResource(0);
            }
        }
    }

    @Override
    protected void onLazyLoad() {

    }
}
