/*
 * Reads the medium, its tag and whether it can be selected from the intent extras. It then shows
 * either a picture or a looping video player, with a toggle that only flips a local flag. Going
 * back compares that flag with the medium's state at opening and sets the tag as the OK result
 * only when they differ. The player lives from initData to onDestroy: it is paused in onPause and
 * released in onDestroy.
 */
package com.veltatix.deep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.veltatix.common.utils.SimpleExoPlayerWrapper;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.utils.ImageLoader;

/**
 * Full-screen preview of one medium of the material pages: a picture, or a video that plays in a
 * loop (a tap pauses and resumes it). With "media.maxNum" above 0 a toggle selects or deselects the
 * medium; when the selection was changed, going back returns the medium's "media.tag", and the
 * page that opened the preview flips the item at the tag's index.
 */
public class MaterialPreviewActivity extends BaseActivity {
    public static final String MEDIA_MAX_NUM = "media.maxNum";
    public static final String MEDIA_DATA = "media.data";
    public static final String MEDIA_TAG = "media.tag";
    private MediaData mMediaData;
    private MediaTag mMediaTag;
    /**
     * True only when the caller passed a maximum above 0; a missing extra reads as 0, so the
     * toggle stays hidden.
     */
    private boolean mSelectable;
    /**
     * The medium's state when the preview opened; onBackPressed compares mSelected against it.
     */
    private boolean mInitialState;
    /**
     * Starts equal to mInitialState and flips on each tap, so toggling twice returns to the start
     * and sends no result.
     */
    private boolean mSelected;
    private TextView mTvSelect;
    private SimpleExoPlayerWrapper mPlayer;

    @Override
    protected int bindLayout() {
        return R.layout.activity_material_preview;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMediaData = bundle.getParcelable(MEDIA_DATA);
            mMediaTag = bundle.getParcelable(MEDIA_TAG);
            mSelectable = bundle.getInt(MEDIA_MAX_NUM, 0) > 0;
        }
        if (mMediaData != null) {
            mInitialState = mMediaData.isState();
            mSelected = mInitialState;
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvSelect = findViewById(R.id.tv_select);
        // Also hidden without a medium, since initData then closes the screen at once.
        mTvSelect.setVisibility(mSelectable && mMediaData != null ? View.VISIBLE : View.GONE);
        mTvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = !mSelected;
                showSelection();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a medium there is nothing to show, so the screen closes before any view or
        // player is touched.
        if (mMediaData == null) {
            finish();
            return;
        }
        // Needs mTvSelect, which initView assigns, so the label matches the state at opening.
        showSelection();
        ImageView image = findViewById(R.id.iv_image);
        PlayerView video = findViewById(R.id.player_view);
        // Type 2 is a picture; anything else plays as a video.
        if (mMediaData.getType() == 2) {
            video.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(this, mMediaData.getPath(), image);
            return;
        }
        image.setVisibility(View.GONE);
        video.setVisibility(View.VISIBLE);
        // Created only for videos; for pictures mPlayer stays null, which is why onPause and
        // onDestroy check it.
        mPlayer = new SimpleExoPlayerWrapper(this);
        video.setPlayer(mPlayer.getPlayer());
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        mPlayer.resetPlayer(mMediaData.getPath());
        mPlayer.start();
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        });
    }

    private void showSelection() {
        mTvSelect.setSelected(mSelected);
        mTvSelect.setText(mSelected ? R.string.material_preview_selected : R.string.material_preview_select);
    }

    @Override
    public void onBackPressed() {
        // For example, a medium that was selected on opening and toggled once gives false against
        // true, so the tag goes back. Without a tag there is nothing to report, and the default
        // cancelled result stands.
        if (mSelected != mInitialState && mMediaTag != null) {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_TAG, mMediaTag);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Cleared after release so a later null check sees no player.
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
    }
}
