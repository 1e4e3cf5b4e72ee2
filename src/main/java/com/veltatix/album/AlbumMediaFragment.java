/*
 * Shows one type of media as a four-column grid and turns taps into selection or preview requests.
 * create() supplies the arguments and the MediaChangeListener. initView reads the album settings
 * and builds the grid; it must run before initData, which uses the loading view it finds and asks
 * the presenter for the list. The list comes back through onMediaBack. Taps go through
 * dealSelectedState, which asks the listener before handing an item to the presenter, and the
 * presenter reports each row to redraw through onItemChange. The host can also drive selection by
 * thumbnail path and read the current picks through getSelectData.
 */
package com.veltatix.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.album.presenter.MediaAlbumPresenter;
import com.veltatix.album.presenter.MediaAlbumView;
import com.veltatix.core.R;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediaFragment extends BaseMvpFragment<MediaAlbumPresenter> implements MediaAlbumView {

  private RecyclerView mRvMediaList;
  private GlobalLoadingView mLoadingView;
  private AlbumMediaAdapter mAdapter;
  private AlbumMedia mAlbumMedia;
  private MediaChangeListener mListener;
  /**
   * Only the host sets this flag. In single-select mode it blocks a second pick from cover or
   * checkbox taps.
   */
  private boolean isHasSelectOne = false;
  /**
   * Replaced by a fresh list on each getSelectData call.
   */
  private List<MediaData> mSelectData;

  public AlbumMediaFragment() {

  }

  /**
   * canSwitchSelectionBySingle decides whether a cover tap may select in single mode. The return
   * value of onMediaChange decides whether an unselected item goes to the presenter. onMediaView
   * opens a preview, and onMediaUpdate follows each handled change.
   */
  public interface MediaChangeListener {
    boolean canSwitchSelectionBySingle();;
    boolean onMediaChange(MediaData mediaData);
    void onMediaView(MediaData mediaData);
    void onMediaUpdate(MediaData mediaData);
  }

  /**
   * The listener is kept in a field rather than in the arguments. A fragment rebuilt through the
   * empty constructor therefore has no listener, and every listener call below is skipped.
   */
  public static AlbumMediaFragment create(int type, AlbumMedia albumMedia, MediaChangeListener listener) {
    AlbumMediaFragment albumMediaFragment = new AlbumMediaFragment();
    Bundle args = new Bundle();
    args.putInt("media.type", type);
    args.putParcelable("Album.Media", albumMedia);
    albumMediaFragment.setArguments(args);
    albumMediaFragment.setOnMediaChangeListener(listener);
    return albumMediaFragment;
  }

  private void setOnMediaChangeListener(MediaChangeListener listener) {
    this.mListener = listener;
  }

  @Override
  protected int bindLayout() {
    return R.layout.fragment_album_media;
  }

  @Override
  protected void initView(View rootView) {
    if (getArguments() != null) {
      mAlbumMedia = getArguments().getParcelable("Album.Media");
    }
    mRvMediaList = rootView.findViewById(R.id.rv_media_list);
    mLoadingView = rootView.findViewById(R.id.glv_album);
    int space = SizeUtils.dp2px(5);
    FrameLayout.LayoutParams layoutParams = null;
    // The cast only works when the list's parent is a FrameLayout.
    if (mRvMediaList.getLayoutParams() != null) {
      layoutParams = (FrameLayout.LayoutParams) mRvMediaList.getLayoutParams();
    }
    if (layoutParams == null) {
      layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
    layoutParams.width = ScreenUtils.getScreenWidth();
    mRvMediaList.setLayoutParams(layoutParams);
    // Four cells plus four gaps fill the screen width. For example, a width of 1080 px with 5 dp =
    // 15 px gives (1080 - 60) / 4 = 255 px per cell. The multiply by 1.0f comes after the integer
    // division, so no fraction survives.
    int itemWidth = (int) ((((layoutParams.width) - (space) * 4) / 4) * 1.0f);

    mRvMediaList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(space, true);
    mRvMediaList.addItemDecoration(gridSpaceItemDecoration.setNoShowSpace(0, 0));
    // Style used when no album settings were passed.
    int style = mAlbumMedia == null ? 256 : mAlbumMedia.getAlbumStyle();
    mAdapter = new AlbumMediaAdapter(itemWidth, style);
    mRvMediaList.setAdapter(mAdapter);
    initListener();
  }

  @Override
  protected void initData() {
    // Media type used when the fragment has no arguments.
    int mediaType = 1;
    if (getArguments() != null) {
      mediaType = getArguments().getInt("media.type");
    }
    mLoadingView.showLoading();
    mPresenter.getMediaList(mediaType);
  }

  private void initListener() {
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        dealSelectedState(position, true);
      }
    });

    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.album_media_cover) {
          if (mListener == null) {
            return;
          }
          if (mAdapter == null) {
            return;
          }
          // In single mode a cover tap selects the item instead of opening the preview. It does so
          // only when the listener allows it and nothing is picked yet.
          if (isSingleMode()) {
            if (!mListener.canSwitchSelectionBySingle()) {
              return;
            }
            if (isHasSelectOne()) {
              ToastUtils.showShort(String.format(getActivity().getResources().getString(R.string.album_select_at_most), 1));
              return;
            }
            dealSelectedState(position, true);
            return;
          }
          MediaData mediaData = mAdapter.getItem(position);
          mListener.onMediaView(mediaData);
        } else if (id == R.id.album_media_selected) {
          MediaData tappedItem = mAdapter.getItem(position);
          // Blocks checking a second item while one is picked. Tapping the picked item itself
          // still passes, so it can be unchecked; a null item is blocked too.
          if (isSingleMode() && isHasSelectOne() && (tappedItem == null || !tappedItem.isState())) {
            ToastUtils.showShort(String.format(getActivity().getResources().getString(R.string.album_select_at_most), 1));
            return;
          }
          dealSelectedState(position, true);
        }
      }
    });
  }

  private boolean isSingleMode() {
    return mAlbumMedia != null && mAlbumMedia.getSelectType() == 17;
  }

  /**
   * change true means a user tap, which needs listener approval; false means a host call that goes
   * straight to the presenter. Items rejected by the whitelist only raise a toast. onMediaUpdate
   * runs after every handled item except an already-selected one tapped with change true.
   */
  public void dealSelectedState(int position, boolean change) {
    if (mAdapter == null) {
      return;
    }
    MediaData mediaData = (MediaData) mAdapter.getItem(position);
    if (mediaData != null && !WhiteList.isInTimelineWhiteList(mediaData.getPath())) {
      ToastUtils.showShort(R.string.album_error_clip_file_is_invalid);
      return;
    }
    if (mediaData != null) {
      // For an item that is already selected, only the listener hears about it. Neither the
      // presenter nor onMediaUpdate is called.
      if (change && mediaData.isState()) {
        if (mListener != null) {
          mListener.onMediaChange(mediaData);
        }
        return;
      }
      if (change && mListener != null && mListener.onMediaChange(mediaData)) {
        if (!mediaData.isState()) {
          mPresenter.dealSelected(mediaData, position);
        }
      } else if (!change) {
        mPresenter.dealSelected(mediaData, position);
      }
      if (mListener != null) {
        mListener.onMediaUpdate(mediaData);
      }
    }
  }

  /**
   * Returns the index of the first item whose thumbnail path matches, and hands that item to the
   * presenter only if it is not yet selected. An empty path or no match returns -1.
   */
  public int dealSelected(String thumbPath) {
    if (!TextUtils.isEmpty(thumbPath)) {
      for (int i = 0; i < mAdapter.getData().size(); i++) {
        MediaData mediaData = mAdapter.getItem(i);
        if (mediaData == null) {
          continue;
        }
        String path = mediaData.getThumbPath();
        if (thumbPath.equals(path)) {
          if (!mediaData.isState()) {
            mPresenter.dealSelected(mediaData, i);
          }
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Every selected item with a different thumbnail goes to the presenter, and so does every
   * matching item whatever its state. The host calls this to move the selection onto one
   * thumbnail.
   */
  public void switchSelected(String thumbPath) {
    for (int i = 0; i < mAdapter.getData().size(); i++) {
      MediaData mediaData = mAdapter.getItem(i);
      if (mediaData == null) {
        continue;
      }
      // TextUtils.equals treats two nulls as equal, so a null path matches items that have no
      // thumbnail.
      if (!TextUtils.equals(thumbPath, mediaData.getThumbPath())) {
        if (mediaData.isState()) {
          mPresenter.dealSelected(mediaData, i);
        }
      } else {
        mPresenter.dealSelected(mediaData, i);
      }
    }
  }

  @Override
  protected void onLazyLoad() {

  }

  @Override
  public void onMediaBack(List<MediaData> mediaDataList) {
    mLoadingView.hideGlobalView();
    // A non-empty result first clears the adapter. An empty one goes straight in and ends with the
    // empty view.
    if (!mediaDataList.isEmpty()) {
      mAdapter.setNewData(null);
    }
    mAdapter.setNewData(mediaDataList);
    if (!mAdapter.getData().isEmpty()) {
      mRvMediaList.setVisibility(View.VISIBLE);
    } else {
      mLoadingView.showEmpty();
    }
  }

  public boolean isHasSelectOne() {
    return isHasSelectOne;
  }

  public void setHasSelectOne(boolean hasSelectOne) {
    isHasSelectOne = hasSelectOne;
  }

  @Override
  public void onItemChange(int currentIndex) {
    mAdapter.notifyItemChanged(currentIndex);
  }

  /**
   * Walks the adapter data in grid order. Each call builds a new list, so an earlier returned list
   * is not updated afterwards.
   */
  public List<MediaData> getSelectData() {
    mSelectData = new ArrayList<>();
    for (MediaData mediaData : mAdapter.getData()) {
      if (mediaData.isState()) {
        mSelectData.add(mediaData);
      }
    }
    return mSelectData;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled result for request 111 reloads the grid from the presenter.
    if (requestCode == 111 && resultCode == Activity.RESULT_CANCELED) {
      initData();
    }
  }
}
