/*
 * One tab page of the props dialog: a five-column grid backed by PropsAdapter for the asset type
 * passed under PROPS_TYPE. Item clicks move the adapter highlight and report asset, type and
 * position to the OnFilterEventListener set by PropsListDialog, while the dialog pushes its cached
 * selection back through setSelectPosition.
 */
package com.veltatix.photo.dialog.props;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.BaseAsset;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.view.decoration.ItemDecoration;

/**
 * 道具列表
 */
public class PropsListFragment extends BaseFragment {
    public static String PROPS_TYPE = "props.type";
    private RecyclerView mRvAssetList;
    private PropsAdapter mAssetAdapter;
    /**
     * -1 until initData runs; initData sets it to 1, and setSelectPosition uses its sign to tell
     * whether data loading has started.
     */
    private int mPageNum = -1;
    private final int PAGE_SIZE = 30;

    /**
     * Last position pushed by the dialog; -1 means no highlight.
     */
    private int mSelectedPosition = -1;
    private OnFilterEventListener mListener;
    private AssetType mAssetType;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_props_list;
    }

    @Override
    protected void initView(View rootView) {
        mRvAssetList = rootView.findViewById(R.id.rv_list);
        mAssetAdapter = new PropsAdapter();
        mRvAssetList.setAdapter(mAssetAdapter);
        mRvAssetList.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        // Spacing is converted from dp so gaps look the same on different screen densities.
        int dp8 = SizeUtils.dp2px(8);
        int dp9 = SizeUtils.dp2px(9);

        mRvAssetList.addItemDecoration(new ItemDecoration(dp8, dp9, dp8, dp9));

        initListener();
    }

    private void initListener() {
        mAssetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click moves the highlight in the adapter and notifies the listener.
                mAssetAdapter.setSelected(position);
                // The listener is read into a local once, so the null check and the call use the
                // same reference.
                OnFilterEventListener listener = mListener;
                if (listener != null) {
                    listener.onItemClick((BaseAsset) adapter.getItem(position), mAssetType, position);
                }
            }
        });
        // The load-more listener is tied to the RecyclerView so scrolling to the end calls
        // requestDate.
        mAssetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestDate();
            }
        }, mRvAssetList);

        mAssetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    public void setEventListener(OnFilterEventListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initData() {
        // The asset type comes from arguments set by PropsListDialog; without arguments it stays
        // null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAssetType = (AssetType) arguments.getSerializable(PROPS_TYPE);
        }
        // The guard keeps a repeated initData from requesting the first page again.
        if (mPageNum != 1) {
            mPageNum = 1;
            requestDate();
        }
    }

    /**
     * 更新选中效果
     *
     * @param position 列表位置
     */
    public void setSelectPosition(int position) {
        mSelectedPosition = position;
        // When isInitView is false or mPageNum is still -1, only the field is updated and the
        // adapter is left alone.
        if (isInitView && mPageNum >= 0) {
            mAssetAdapter.setSelected(mSelectedPosition);
        }
    }

    private void requestDate() {
    }

    /**
     * 比较所属分类
     *
     * @param currentType 需要比较的对象
     * @return true 同一分类
     */
    public boolean sameAssetType(AssetType currentType) {
        return false;
    }

    public interface OnFilterEventListener {
        void onItemClick(BaseAsset assetInfo, AssetType assetType, int position);

        void onDateReady(AssetType assetType);
    }
}
