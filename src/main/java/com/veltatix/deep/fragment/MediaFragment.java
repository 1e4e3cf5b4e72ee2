/*
 * Displays a four-column grid of media sections of one media type and routes user picks either to
 * a listener or to the presenter. create stores the type and a minimum duration in the arguments.
 * initView passes the duration to the adapter, and initData requests the list, which returns
 * through onMediaBack and replaces the empty-state text. When a listener is set and notification
 * is requested, the listener handles the pick; otherwise the presenter acts on the item and
 * reports changed rows through onItemChange. Callers can also select or deselect an item by
 * thumbnail path and get its row index back.
 */
package com.veltatix.deep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.IView.MediaView;
import com.veltatix.deep.fragment.adapter.MediaSelectAdapter;
import com.veltatix.deep.presenter.MediaPresenter;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaSection;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.third.adpater.decoration.GridSectionAverageGapItemDecoration;

import java.util.List;

/**
 * Function:素材列表
 */
public class MediaFragment extends BaseMvpFragment<MediaPresenter> implements MediaView {
    private RecyclerView mRvMediaList;
    private MediaSelectAdapter mAdapter;
    /**
     *  Need for media type
     */
    private int mMediaType;
    private long minDuration;
    private TextView mTvNothing;
    /**
     * 监听器
     */
    private MediaChangeListener mListener;

    /**
     * Public method for external instantiation
     */
    public static MediaFragment create(int mediaType, MediaChangeListener listener) {
        // A minimum duration of -1 is stored when none is given.
        return create(mediaType, -1, listener);
    }

    public static MediaFragment create(int mediaType, long minDuration, MediaChangeListener listener) {
        MediaFragment fragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("media.type", mediaType);
        bundle.putLong("replace_duration", minDuration);
        fragment.setArguments(bundle);
        fragment.setOnMediaChangeListener(listener);
        return fragment;
    }
    private void setOnMediaChangeListener(MediaChangeListener listener) {
        mListener = listener;
    }

    /**
     * Multimedia list monitoring.
     */
    public interface MediaChangeListener {
        boolean onMediaChange(MediaData mediaData);

        void onMediaPreView(MediaData mediaData);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_template_media;
    }

    @Override
    protected void initView(View inflate) {
        mRvMediaList = inflate.findViewById(R.id.rv_media_list);
        mTvNothing = inflate.findViewById(R.id.tv_nothing);
        int space = SizeUtils.dp2px(6);
        FrameLayout.LayoutParams layoutParams = mRvMediaList.getLayoutParams() == null ? null : (FrameLayout.LayoutParams) mRvMediaList.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = ScreenUtils.getScreenWidth() - space * 4;
        layoutParams.leftMargin = layoutParams.rightMargin = space * 2;
        // This is the same sizing as the material grid: a 1080 px screen with an 18 px space gives
        // a 1008 px list and 238 px cells.
        int imageWidth = (int) ((layoutParams.width - space * 3) / 4 * 1f);
        mRvMediaList.setLayoutParams(layoutParams);
        mRvMediaList.addItemDecoration(new GridSectionAverageGapItemDecoration(6f, 6f, 6f));
        //添加布局管理器，四列分布
        mRvMediaList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (getArguments() != null) {
            // Reads the duration stored under replace_duration; it stays 0 when there are no
            // arguments, and it is handed to the adapter below.
            minDuration = getArguments().getLong("replace_duration");
        }
        mAdapter = new MediaSelectAdapter(imageWidth,minDuration);
        mRvMediaList.setAdapter(mAdapter);
        initListener();
    }

    @Override
    protected void initData() {
        // Defaults to 1 when no arguments were given; onActivityResult compares incoming tag types
        // against this value.
        mMediaType = 1;
        if (getArguments() != null) {
            mMediaType = getArguments().getInt("media.type");
        }
        mPresenter.getMediaList(mMediaType);
    }

    @Override
    protected void onLazyLoad() {

    }
    /**
     * Initialize data monitoring
     */
    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Non-header taps open a preview through the listener.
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
                dealSelectedState(position,true);
            }
        });
    }

    /**
     * Process multiple selected video clips
     */
    public void dealSelectedState(int position,boolean isNeedNofity) {
        if (mAdapter == null)
            return;
        MediaSection mediaSection = (MediaSection) mAdapter.getItem(position);
        if (mediaSection == null) {
            return;
        }
        // A path that fails the timeline white-list check is rejected with a toast; header rows
        // are ignored after that check.
        if (mediaSection.t != null
                && !WhiteList.isInTimelineWhiteList(mediaSection.t.getPath())) {
            ToastUtils.showShort(R.string.error_clip_file_is_invalid);
            return;
        }
        if (mediaSection.isHeader) {
            return;
        }
        // With notification on and a listener present, the listener alone handles the item and the
        // presenter is skipped; the listener's boolean result is not used here. Without a
        // listener, or with notification off, the presenter handles the item.
        if (isNeedNofity) {
            if (mListener != null) {
                mListener.onMediaChange(mediaSection.t);
                return;
            }
        }
        mPresenter.dealSelected(mediaSection.t, position);
    }

    /**
     * Finds the first non-header item with this thumbnail path, selects it through the presenter
     * if its state is not yet set, and returns its adapter index; an empty path or no match
     * returns -1.
     */
    public int dealSelected(String thumbPath) {
        if (!TextUtils.isEmpty(thumbPath)) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                MediaSection mediaSection = mAdapter.getItem(i);
                if (mediaSection == null || mediaSection.isHeader)
                    continue;
                if (thumbPath.equals(mediaSection.t.getThumbPath())){
                    if (!mediaSection.t.isState()){
                        mPresenter.dealSelected(mediaSection.t, i);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Mirrors dealSelected: the same presenter call is made only when the item's state is already
     * set, so it clears the selection; returns the index, or -1.
     */
    public int dealUnSelected(String thumbPath) {
        if (!TextUtils.isEmpty(thumbPath)) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                MediaSection mediaSection = mAdapter.getItem(i);
                if (mediaSection == null || mediaSection.isHeader)
                    continue;
                if (thumbPath.equals(mediaSection.t.getThumbPath())){
                    if (mediaSection.t.isState()){
                        mPresenter.dealSelected(mediaSection.t, i);
                    }
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public void onMediaBack(List<MediaSection> mediaSectionList) {
        // A non-empty list clears and reloads the adapter; the empty-state text is hidden and the
        // list shown only when data exists, so an empty result leaves both views as they were.
        if (mediaSectionList.size() > 0)
            mAdapter.setNewData(null);
        mAdapter.setNewData(mediaSectionList);
        if (mAdapter.getData().size() > 0) {
            mTvNothing.setVisibility(View.INVISIBLE);
            mRvMediaList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemChange(int position) {
        mAdapter.notifyItemChanged(position);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            MediaTag mediaTag = data.getParcelableExtra("media.tag");
            if (mediaTag != null) {
                // Only results tagged with this fragment's media type are applied, at the index
                // the tag carries.
                if (mediaTag.getType() == mMediaType) {
                    dealSelectedState(mediaTag.getIndex(), true);
                }
            }
        }
    }

}
