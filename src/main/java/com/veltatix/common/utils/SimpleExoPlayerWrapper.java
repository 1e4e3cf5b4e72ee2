package com.veltatix.common.utils;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;

/**
 * description 视频播放器: a media3 ExoPlayer playing one local file at a time.
 */
public class SimpleExoPlayerWrapper {
    private ExoPlayer mPlayer;

    public SimpleExoPlayerWrapper(Context context) {
        mPlayer = new ExoPlayer.Builder(context).build();
    }

    /**
     * The player, to hand to a PlayerView; null after {@link #destroyPlayer()}.
     */
    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Replaces what is played by the file at path and prepares it, without starting.
     */
    public void resetPlayer(String path) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        mPlayer.prepare();
    }

    /**
     * @param repeatMode a Player.REPEAT_MODE_* value (0 off, 1 one, 2 all)
     */
    public void setRepeatMode(int repeatMode) {
        if (mPlayer != null) {
            mPlayer.setRepeatMode(repeatMode);
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Releases the player; the wrapper does nothing afterwards.
     */
    public void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
