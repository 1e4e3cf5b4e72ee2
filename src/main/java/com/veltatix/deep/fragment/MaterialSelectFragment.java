/*
 * Shows a four-column grid of media sections that the presenter loads, and tracks which items the
 * user picks. Arguments set in create are read in two places. initView reads the preview flag to
 * choose between the preview adapter and the plain adapter. initData reads the tag type, filter
 * and selection type, then asks the presenter for the list, which arrives through onMediaBack.
 * Child-view taps, results from another screen and lookups by thumbnail path all lead to one
 * selection step: it uses the adapter directly when the selection type is 1, and otherwise the
 * presenter, which reports changed rows through onItemChange.
 */
package com.veltatix.deep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.IView.MediaView;
import com.veltatix.deep.fragment.adapter.BaseSelectAdapter;
import com.veltatix.deep.fragment.adapter.MaterialSelectAdapter;
import com.veltatix.deep.fragment.adapter.MaterialSelectPreviewAdapter;
import com.veltatix.deep.presenter.MediaPresenter;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaSection;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.third.adpater.decoration.GridSectionAverageGapItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 *  Manage multimedia materials
 */
public class MaterialSelectFragment extends BaseMvpFragment<MediaPresenter> implements MediaView {
    /**
     * 视频集合
     */
    private RecyclerView mRvMediaList;
    /**
     * 视频列表适配器
     */
    private BaseSelectAdapter mAdapter;
    /**
     * tag 的类型
     */
    private int mMediaTagType;
    /**
     * 监听器
     */
    private MediaChangeListener mListener;
    /**
     * 多媒体类型过滤器。
     */
    private ArrayList<String> mMediaFilter;
    /**
     * 多媒体选择类型。
     */
    private int mSelectedType;


    /**
     * 是否需要预览界面
     */
    private boolean mNeedPreview;

    public static MaterialSelectFragment create(int mediaType, int selectedType, boolean needPreview, MediaChangeListener listener) {
        return create(mediaType, null, selectedType, needPreview, listener);
    }

    /**
     * Every option is packed into the arguments bundle under the keys that initView and initData
     * read back; the listener is kept only in a field, not in the bundle. A null filter is stored
     * as is and later yields a null filter array.
     */
    public static MaterialSelectFragment create(int mediaType, ArrayList<String> filter, int selectedType, boolean needPreview, MediaChangeListener listener) {
        MaterialSelectFragment fragment = new MaterialSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("media.type", mediaType);
        bundle.putStringArrayList("media.filter", filter);
        bundle.putInt("selected.type", selectedType);
        bundle.putBoolean("selected.needPreview", needPreview);
        bundle.putBoolean("selected.needPreview", needPreview);
        fragment.setArguments(bundle);
        fragment.setOnMediaChangeListener(listener);
        return fragment;
    }

    private void setOnMediaChangeListener(MediaChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            MediaTag mediaTag = data.getParcelableExtra("media.tag");
            // Only a tag whose type matches this fragment's tag type is applied, so a result for
            // another media type is ignored; the tag's index is used as the adapter position and
            // the listener is notified.
            if (mediaTag != null && mediaTag.getType() == mMediaTagType)
                dealSelectedState(mediaTag.getIndex(),true);
        }
    }


    /**
     * 多媒体列表监听。
     */
    public interface MediaChangeListener {

        void onMediaChange(MediaData mediaData);

        void onMediaPreView(MediaData mediaData);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_material_media;
    }

    @Override
    protected void initView(View inflate) {
        mRvMediaList = inflate.findViewById(R.id.rv_media_list_material);
        int space = SizeUtils.dp2px(6);
        // The cast assumes the list sits in a FrameLayout; when no params exist yet, full-size
        // params are created and then overwritten below.
        FrameLayout.LayoutParams layoutParams = mRvMediaList.getLayoutParams() == null ? null : (FrameLayout.LayoutParams) mRvMediaList.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // The list is narrowed by two gaps on each side. Example: a 1080 px screen with an 18 px
        // space gives a width of 1008 and margins of 36; taking away three 18 px gaps between four
        // columns gives imageWidth = (1008 - 54) / 4 = 238, because the integer division truncates
        // before the float multiply.
        layoutParams.width = ScreenUtils.getScreenWidth() - space * 4;
        layoutParams.leftMargin = layoutParams.rightMargin = space * 2;
        int imageWidth = (int) ((layoutParams.width - space * 3) / 4 * 1f);
        mRvMediaList.setLayoutParams(layoutParams);
        mRvMediaList.addItemDecoration(new GridSectionAverageGapItemDecoration(6f, 6f, 6f));
        //添加布局管理器，四列分布
        mRvMediaList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The preview flag must be read here rather than in initData because it decides which
        // adapter class is built below.
        if (getArguments() != null) {
            mNeedPreview = getArguments().getBoolean("selected.needPreview");
        }
        if (mNeedPreview) {
            mAdapter = new MaterialSelectPreviewAdapter(imageWidth);
        } else {
            mAdapter = new MaterialSelectAdapter(imageWidth);
        }
        mRvMediaList.setAdapter(mAdapter);
        // Listeners are attached only after mAdapter is assigned, since initListener dereferences
        // it.
        initListener();
    }

    @Override
    protected void initData() {
        // Defaults to 1 when no arguments were given; the selection type then stays 0, which takes
        // the presenter path.
        mMediaTagType = 1;
        if (getArguments() != null) {
            mMediaTagType = getArguments().getInt("media.type");
            mMediaFilter = getArguments().getStringArrayList("media.filter");
            mSelectedType = getArguments().getInt("selected.type");
        }
        String[] filters = null;
        // The filter list is copied into an array only when it is non-empty; otherwise null is
        // passed to the presenter.
        if (!CommonUtils.isEmpty(mMediaFilter)) {
            filters = new String[mMediaFilter.size()];
            for (int i = 0; i < mMediaFilter.size(); i++)
                filters[i] = mMediaFilter.get(i);
        }
        mPresenter.getMediaList(mMediaTagType, filters);
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain tap opens a preview of real items only; header rows and a missing
                // listener do nothing.
                MediaSection mediaSection = (MediaSection) mAdapter.getItem(position);
                if (mediaSection == null)
                    return;
                if (mListener != null && !mediaSection.isHeader) {
                    mListener.onMediaPreView(mediaSection.t);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a child view runs the selection step and notifies the listener.
                dealSelectedState(position,true);
            }
        });
    }

    /**
     * Update the selected quantity
     * @param position Location
     * @param count number
     */
    public void updateSelectedNumber(int position, int count) {
        // Applies only when the selection type is not 1: it stores count in the item's position
        // field and redraws that one row; header rows and positions with no item are ignored.
        if (mSelectedType != 1) {
            MediaSection mediaSection = mAdapter.getItem(position);
            if (mediaSection == null|| mediaSection.isHeader)
                return;
            mediaSection.t.setPosition(count);
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Process multiple selected video clips
     */
    public void dealSelectedState(int position,boolean isNeedNotify) {
        if (mAdapter == null)
            return;
        MediaSection mediaSection = (MediaSection) mAdapter.getItem(position);
        if (mediaSection == null) {
            return;
        }
        // An item whose path fails the timeline white-list check is refused with a toast before
        // any selection change.
        if (mediaSection.t != null
                && !WhiteList.isInTimelineWhiteList(mediaSection.t.getPath())) {
            ToastUtils.showShort(R.string.error_clip_file_is_invalid);
            return;
        }
        if (!mediaSection.isHeader) {
            // Type 1 selects through the adapter itself; any other type hands the item and its
            // position to the presenter.
            if (mSelectedType == 1)
                mAdapter.select(position, mediaSection.t);
            else
                mPresenter.dealSelected(mediaSection.t, position,false);
            if (isNeedNotify&&mListener != null)
                mListener.onMediaChange(mediaSection.t);
        }
    }

    public MediaTag dealSelected(String thumbPath) {
        // Scans linearly for the first non-header item with the given thumbnail path. If that item
        // is not yet selected, the presenter selects it; an item that is already selected is left
        // as is, and its tag is returned either way. Selection type 1, an empty path or no match
        // each return a new empty MediaTag.
        if (mSelectedType != 1 &&!TextUtils.isEmpty(thumbPath)) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                MediaSection mediaSection = mAdapter.getItem(i);
                if (mediaSection == null || mediaSection.isHeader)
                    continue;
                if (thumbPath.equals(mediaSection.t.getThumbPath())){
                    if (!mediaSection.t.isState()){
                        mPresenter.dealSelected(mediaSection.t, i,false);
                    }
                    return (MediaTag) mediaSection.t.getTag();
                }
            }
        }
        return new MediaTag();
    }

    @Override
    public void onMediaBack(List<MediaSection> mediaSectionList) {
        // A non-empty result first clears the adapter and then loads the new list; the list is
        // shown only when the adapter holds data, so an empty result leaves visibility unchanged.
        if (mediaSectionList.size() > 0)
            mAdapter.setNewData(null);
        mAdapter.setNewData(mediaSectionList);
        if (mAdapter.getData().size() > 0)
            mRvMediaList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemChange(int position) {
        mAdapter.notifyItemChanged(position);
    }
}
