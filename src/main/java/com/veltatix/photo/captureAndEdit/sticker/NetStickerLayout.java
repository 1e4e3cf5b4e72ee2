/*
 * Grid of assets for one face type, shown four per row inside a pull-to-refresh layout. The
 * constructor inflates the layout, finds the refresh layout and the list, builds an AssetAdapter
 * for the face type's asset type, and then registers refresh, load-more and item-child-click
 * handlers. This order is required because each step uses views or the adapter created by the step
 * before. The first load and every pull reset the page counter to 1 through loadHttpData(true).
 * Load-more turns off pulling and calls loadHttpData(false), which keeps the counter. Tapping an
 * item whose download state is 2 and that is not flagged for update selects it and passes it to
 * the OnPropListener.
 */
package com.veltatix.photo.captureAndEdit.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.asset.bean.BaseAsset;
import com.veltatix.asset.ui.AssetAdapter;
import com.veltatix.core.R;
import com.veltatix.edit.model.FaceType;
import com.veltatix.photo.captureAndEdit.utils.NVDraftPropInfo;

import java.util.ArrayList;

public class NetStickerLayout extends RelativeLayout {
    private final String TAG = this.getClass().getCanonicalName();
    private Context mContext;
    private AssetAdapter assetAdapter;
    private NVDraftPropInfo m_draftInfo;
    private OnPropListener mListener;
    private RecyclerView m_sticker_recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FaceType mFaceType;
    /**
     * pageNum is the page counter; it is reset to 1 whenever loading restarts from the top.
     */
    private int pageNum = 1, pageSize = 20;

    /**
     * faceType must be non-null because initData reads its asset type.
     */
    public NetStickerLayout(Context context, AttributeSet attrs, FaceType faceType) {
        super(context, attrs);
        this.mContext = context;
        this.mFaceType = faceType;
        LayoutInflater.from(context).inflate(R.layout.nv_net_sticker_layout, this);
        initView();
        initData();
        setControlListener();
    }

    public void setPropListener(OnPropListener listener) {
        this.mListener = listener;
    }

    private void getFaceListFromHttp() {
        // Shows the refresh spinner before the first load, which starts from page 1.
        refreshLayout.setRefreshing(true);
        loadHttpData(true);
    }

    private void loadHttpData(boolean isFlush) {
        if (isFlush) {
            pageNum = 1;
        }

    }

    private void initView() {
        refreshLayout = findViewById(R.id.sticker_refresh);
        m_sticker_recyclerView = findViewById(R.id.sticker_recyclerView);
    }

    private void initData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHttpData(true);
            }
        });
        m_sticker_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        m_sticker_recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext,
                R.drawable.divider_bg));
        assetAdapter = new AssetAdapter(new ArrayList<>(), mFaceType.getAssetType());
        // bindToRecyclerView sets this adapter on the list, which load-more relies on.
        assetAdapter.bindToRecyclerView(m_sticker_recyclerView);
        assetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                               @Override
                                               public void onLoadMoreRequested() {
                                                   // Pulling is turned off while more items are
                                                   // requested, so a pull cannot reset the page counter
                                                   // during a load-more.
                                                   refreshLayout.setEnabled(false);
                                                   loadHttpData(false);
                                               }
                                           }
        );
        getFaceListFromHttp();

    }

    private void setControlListener() {
        assetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset data = assetAdapter.getItem(position);
                int downloadState = data.getDownloadState();
                // Only taps on the child with id item_main count.
                if (view.getId() == R.id.item_main) {
                    // State 1 passes this test but the inner check leaves it unused. State 2 acts
                    // only when isUpdate is false, so state 2 with an update pending is ignored.
                    if (downloadState == 1 || (!data.isUpdate() && downloadState == 2)) {
                        if (downloadState == 2) {
                            assetAdapter.setSelectPos(position);
                            setPropToVideo(data, position);
                        }
                    }
                }
            }
        });

    }

    /**
     * 通知监听者设置道具
     *
     * @param data：道具信息对象
     * @param position：道具的索引
     */
    private void setPropToVideo(BaseAsset data, int position) {
        if (mListener != null) {
            mListener.setProp(this, data, position);
        }
    }

    public interface OnPropListener {
        void setProp(NetStickerLayout view, BaseAsset data, int position);
    }
}
