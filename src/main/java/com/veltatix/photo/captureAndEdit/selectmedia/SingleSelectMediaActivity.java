/*
 * Lets the user pick one item from an album screen and sends its file path back to the screen that
 * opened it. nativeAlbumForResult opens the screen for a result, passing the AlbumMedia in a
 * Bundle under "Album.Media". initViewDataAndBottomView adds a bottom bar with a next button and
 * keeps a reference to it. The selection listener stores the chosen item and shows or hides that
 * bar. Tapping next returns RESULT_OK with the path under "picturePath".
 */
package com.veltatix.photo.captureAndEdit.selectmedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.album.AlbumMediaFragment;
import com.veltatix.album.BaseAlbumActivity;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.album.presenter.AlbumSinglePresenter;
import com.veltatix.album.view.AlbumBaseMediaView;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.CommonUtils;

public class SingleSelectMediaActivity extends BaseAlbumActivity<AlbumSinglePresenter> {

    private RelativeLayout mBottomLayout;
    /**
     * The chosen item; the listener sets it together with showing the bar and clears it together
     * with hiding the bar.
     */
    private MediaData mSelectMedia;

    /**
     * The result reaches the caller's activity result callback under the given request code.
     */
    public static void nativeAlbumForResult(Activity activity, AlbumMedia albumMedia, int code) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Album.Media", albumMedia);
        AppManager.getInstance().jumpActivityForResult(activity, SingleSelectMediaActivity.class, bundle, code);
    }

    @Override
    protected void initData(Intent intent, AlbumMedia mAlbumMedia, AlbumBaseMediaView albumBaseMediaView) {

    }

    @Override
    protected void initViewDataAndBottomView(Intent intent) {
        // This must run before any selection change, because the listener uses the bar reference
        // that initSelectView stores.
        initSelectView(this, mAlbumMedia.getAlbumStyle(), mSelectMediaLayout);
    }

    @Override
    public void autoFinish() {

    }

    @Override
    public void setMediaChangeListener() {
        mMediaListenerProxy = new AlbumMediaFragment.MediaChangeListener() {

            @Override
            public boolean onMediaChange(MediaData mediaData) {
                switchMediaSelect(mediaData);
                // After switchMediaSelect, a selected item becomes the one to return and shows the
                // bar. Deselecting clears it and hides the bar, so next is hidden whenever nothing
                // is chosen.
                if (mediaData.isState()) {
                    mSelectMedia = mediaData;
                    mBottomLayout.setVisibility(View.VISIBLE);
                } else {
                    mSelectMedia = null;
                    mBottomLayout.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean canSwitchSelectionBySingle() {
                return true;
            }

            @Override
            public void onMediaUpdate(MediaData mediaData) {

            }

            @Override
            public void onMediaView(MediaData mediaData) {

            }
        };
    }

    @Override
    protected AlbumBaseMediaView initSelectView(Activity activity, int albumStyle, RelativeLayout bottomLayout) {
        View selectView = LayoutInflater.from(activity).inflate(R.layout.view_add_segment_next, null);
        View tvNext = selectView.findViewById(R.id.tv_next);
        tvNext.setBackground(CommonUtils.getRadiusDrawable(0, "#FC3E5A", SizeUtils.dp2px(21), "#FC3E5A"));
        tvNext.setOnClickListener(v -> {
            Intent intent = new Intent();
            // mSelectMedia is non-null here because the button is visible only while an item is
            // selected.
            intent.putExtra("picturePath", mSelectMedia.getPath());
            setResult(RESULT_OK, intent);
            AppManager.getInstance().finishActivity();
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width fills the parent, but the height is set to a fixed 140dp instead of wrapping
        // its content.
        layoutParams.height = SizeUtils.dp2px(140);
        selectView.setLayoutParams(layoutParams);
        bottomLayout.addView(selectView);
        mBottomLayout = bottomLayout;
        // The bar stays hidden until the first item is selected.
        bottomLayout.setVisibility(View.GONE);
        return null;
    }

}
