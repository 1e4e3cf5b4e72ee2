/*
 * Adds a bottom selection view, created by the subclass, to the album screen. It installs a proxy
 * listener that caps how many items can be picked and passes accepted changes to that view. It
 * also connects the view's callbacks back to the base class's cross-tab index handling. The view
 * is built in initViewDataAndBottomView, which the base initView calls before initListener, so the
 * wiring in initListener can find it.
 */
package com.veltatix.album;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.album.view.AlbumBaseMediaView;
import com.veltatix.core.R;
import com.veltatix.libbase.base.IPresenter;
import com.veltatix.libbase.bean.MediaData;

public abstract class BaseAlbumWithBottomActivity<P extends IPresenter> extends BaseAlbumActivity<P> {

    /**
     * This is null when initSelectView returns null; then changes are accepted with no cap and no
     * bottom callbacks are wired.
     */
    protected AlbumBaseMediaView mAlbumBaseMediaView;

    @Override
    protected void setMediaChangeListener() {
        mMediaListenerProxy = new AlbumMediaFragment.MediaChangeListener() {
            @Override
            public boolean onMediaChange(final MediaData mediaData) {
                if (mAlbumBaseMediaView == null) {
                    return true;
                }
                // A max count of 0 or less means no limit. For example, with max 9 and 9 items
                // already picked, a new pick is refused and a toast is shown; a selected item can
                // still be taken off, except under style 257, where tapping it picks it again.
                boolean unselect = mediaData.isState() && mAlbumMedia.getAlbumStyle() != 257;
                if (!unselect && mAlbumMedia.getMaxCount() > 0 && totalCount() >= mAlbumMedia.getMaxCount()) {
                    ToastUtils.showShort(String.format(getResources().getString(R.string.album_select_at_most), mAlbumMedia.getMaxCount()));
                    return false;
                }
                // Whether an allowed change goes through is decided by the bottom view.
                return mAlbumBaseMediaView.onMediaChange(mediaData);
            }

            @Override
            public void onMediaView(MediaData mediaData) {
                if (mAlbumMedia != null && mediaData != null && !TextUtils.isEmpty(mediaData.getPath()) && mAlbumMedia.getAlbumStyle() == 256) {
                    AlbumPreviewActivity.goAlbumPreview(BaseAlbumWithBottomActivity.this, mediaData);
                }
            }

            @Override
            public void onMediaUpdate(MediaData mediaData) {
                // Takes the same single-selection path as the base default.
                dealOnlySingleMediaData(mediaData);
            }

            @Override
            public boolean canSwitchSelectionBySingle() {
                return false;
            }
        };
    }

    @Override
    protected void initViewDataAndBottomView(Intent intent) {
        // The view is placed in the base class's selected-media layout, and initData runs only
        // when a view was created.
        mAlbumBaseMediaView = initSelectView(this, mAlbumMedia.getAlbumStyle(), mSelectMediaLayout);
        if (mAlbumBaseMediaView != null) {
            mAlbumBaseMediaView.setAlbumMedia(mAlbumMedia);
            initData(intent, mAlbumMedia, mAlbumBaseMediaView);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Select and unselect events from the bottom view go back through the base class, so every
        // tab's mark for the item stays in step.
        if (mAlbumBaseMediaView != null) {
            mAlbumBaseMediaView.setMediaViewListener(new AlbumBaseMediaView.OnMediaViewListener() {
                @Override
                public int[] onDealMediaSelect(int[] mediaIndexArray, MediaData mediaData) {
                    return dealMediaSelect(mediaIndexArray, mediaData);
                }

                @Override
                public void onDealMediaUnselected(int[] mediaIndexArray) {
                    dealMediaUnselected(mediaIndexArray);
                }
            });
        }
    }
}
