/*
 * Full-screen preview of picked media, started for a result with request code 100 and given either
 * a list or a single item. In list mode the AlbumMediaView strip shows the list, its clicks switch
 * the main view, and closing returns the possibly edited list with an action flag and type. In
 * single mode the strip is hidden and closing only finishes. Items of type 2 load into an
 * ImageView and any other type plays in one player created in initView. That player pauses on each
 * switch and in onPause, restarts in onResume unless the user paused it, and is released in
 * onDestroy.
 */
package com.veltatix.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.media3.ui.PlayerView;

import com.veltatix.album.presenter.AlbumPreviewPresenter;
import com.veltatix.album.presenter.AlbumPreviewView;
import com.veltatix.album.view.AlbumMediaView;
import com.veltatix.common.utils.SimpleExoPlayerWrapper;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends BaseMvpActivity<AlbumPreviewPresenter> implements AlbumPreviewView {

  private List<MediaData> mMediaDataList;
  private ImageView mAlbumBack;
  private ImageView mAlbumImage;
  private ImageView mAlbumVideoPlay;
  private PlayerView mAlbumVideo;
  private SimpleExoPlayerWrapper mExoPlayer;
  private RelativeLayout mAlbumVideoLayout;
  private AlbumMediaView mAlbumMediaView;
  private MediaData mMediaData;

  public static void goAlbumPreview(Context context, List<MediaData> mediaDataList) {
    Bundle args = new Bundle();
    // The caller must pass an ArrayList and an Activity context; both are cast without checks.
    args.putParcelableArrayList("album.preview.data", (ArrayList<MediaData>) mediaDataList);
    AppManager.getInstance().jumpActivityForResult((Activity) context, AlbumPreviewActivity.class, args, 100);
  }

  public static void goAlbumPreview(Context context, MediaData mediaData) {
    Bundle args = new Bundle();
    args.putParcelable("album.preview.media.path", mediaData);
    AppManager.getInstance().jumpActivityForResult((Activity) context, AlbumPreviewActivity.class, args, 100);
  }

  @Override
  protected int bindLayout() {
    return R.layout.activity_album_preview;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    // A non-empty list selects list mode and shows its first item.
    mMediaDataList = intent.getParcelableArrayListExtra("album.preview.data");
    if (mMediaDataList != null && !mMediaDataList.isEmpty()) {
      mAlbumMediaView.setSelectMediaData(mMediaDataList);
      showMedia(0);
    } else {
      // Single mode. If this extra is also missing, nothing is shown and only the hidden strip
      // changes.
      mMediaData = intent.getParcelableExtra("album.preview.media.path");
      showMedia(mMediaData);
      mAlbumMediaView.setVisibility(View.GONE);
    }
  }

  @Override
  public void close() {

  }

  @Override
  protected void initView() {
    mAlbumBack = findViewById(R.id.album_preview_back);
    mAlbumImage = findViewById(R.id.album_preview_image);
    mAlbumVideoLayout = findViewById(R.id.album_preview_video_layout);
    mAlbumVideoPlay = findViewById(R.id.album_preview_video_play);
    mAlbumVideo = findViewById(R.id.album_preview_video);
    mAlbumMediaView = findViewById(R.id.album_preview_select);
    initializePlayer();
    initListener();
  }

  private void initListener() {
    mAlbumBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeAlbumPreview(false, 512);
      }
    });

    mAlbumVideo.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Each press toggles playback. A visible play icon marks a pause made by the user, which
        // onResume respects.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (mExoPlayer != null && mExoPlayer.isPlaying()) {
            mExoPlayer.pause();
            mAlbumVideoPlay.setVisibility(View.VISIBLE);
          } else {
            playVideo();
            mAlbumVideoPlay.setVisibility(View.GONE);
          }
        }
        // Returning false leaves the event unconsumed, so the player view still receives it.
        return false;
      }
    });

    mAlbumMediaView.setOnAlbumMediaListener(new AlbumMediaView.OnAlbumMediaListener() {
      @Override
      public void onAlbumMediaItemClick(int position) {
        showMedia(position);
      }

      @Override
      public void onAlbumMediaChange(List<MediaData> mediaDataList) {
        // Keeps the strip's edited list so closeAlbumPreview returns it.
        mMediaDataList = mediaDataList;
        if (mMediaDataList.isEmpty()) {
          // INVISIBLE hides the strip but keeps its space in the layout.
          mAlbumMediaView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onMediaFinish(List<MediaData> mediaDataList) {
        closeAlbumPreview(true, 512);
      }

      @Override
      public void onMediaAutoCut(List<MediaData> mediaDataList) {
        closeAlbumPreview(true, 513);
      }
    });
  }

  /**
   * action is false for the back button and true for the strip's finish and auto-cut. type
   * separates finish (512) from auto-cut (513) for the caller.
   */
  private void closeAlbumPreview(boolean action, int type) {
    // Single mode sets no result, so the caller receives Activity.RESULT_CANCELED by default.
    if (mMediaData != null && mMediaDataList == null) {
      finish();
    } else {
      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("album.preview.data", (ArrayList<MediaData>) mMediaDataList);
      intent.putExtra("album.preview.action", action);
      intent.putExtra("album.preview.action.type", type);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  private void initializePlayer() {
    mExoPlayer = new SimpleExoPlayerWrapper(this);
    mAlbumVideo.setPlayer(mExoPlayer.getPlayer());
  }

  /**
   * Pauses whatever is playing before switching, so an old video does not keep playing behind an
   * image.
   */
  private void showMedia(int position) {
    if (mMediaDataList == null || mMediaDataList.isEmpty()) {
      return;
    }
    if (mExoPlayer != null) {
      mExoPlayer.pause();
    }
    MediaData mediaData = mMediaDataList.get(position);
    // Type 2 goes to the image view; every other type is treated as video.
    if (mediaData.getType() == 2) {
      mAlbumImage.setVisibility(View.VISIBLE);
      mAlbumVideoLayout.setVisibility(View.INVISIBLE);
      ImageLoader.loadUrl(this, mediaData.getPath(), mAlbumImage);
    } else {
      mAlbumImage.setVisibility(View.INVISIBLE);
      mAlbumVideoLayout.setVisibility(View.VISIBLE);
      playVideo(mediaData.getPath());
    }
  }

  private void showMedia(MediaData mediaData) {
    if (mediaData == null) {
      return;
    }
    if (mExoPlayer != null) {
      mExoPlayer.pause();
    }
    if (mediaData.getType() == 2) {
      mAlbumImage.setVisibility(View.VISIBLE);
      mAlbumVideoLayout.setVisibility(View.INVISIBLE);
      ImageLoader.loadUrl(this, mediaData.getPath(), mAlbumImage);
    } else {
      mAlbumImage.setVisibility(View.INVISIBLE);
      mAlbumVideoLayout.setVisibility(View.VISIBLE);
      playVideo(mediaData.getPath());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mExoPlayer != null) {
      mExoPlayer.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restarts only a visible video that is not playing and that the user did not pause.
    if (mExoPlayer != null && !mExoPlayer.isPlaying() && mAlbumVideoPlay.getVisibility() != View.VISIBLE
        && mAlbumVideoLayout.getVisibility() == View.VISIBLE) {
      playVideo();
    }
  }

  private void playVideo(String videoPath) {
    // Starts after 100 ms on the UI thread. The null check runs inside the Runnable because
    // onDestroy may clear the player before it fires.
    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(videoPath) && mExoPlayer != null) {
          mExoPlayer.setRepeatMode(2);
          mExoPlayer.resetPlayer(videoPath);
          mExoPlayer.start();
        }
      }
    }, 100);
  }

  private void playVideo() {
    if (mExoPlayer != null) {
      mExoPlayer.start();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mExoPlayer != null) {
      mExoPlayer.destroyPlayer();
      // Nulling the player makes pending delayed starts and later lifecycle callbacks skip it.
      mExoPlayer = null;
    }
  }
}
