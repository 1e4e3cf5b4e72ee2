/*
 * Keeps one lazily created MusicPlayer for the app and fans its events out to any number of
 * registered listeners. The constructor installs a single listener on the player, which loops over
 * a copy-on-write list. Most methods forward to the player only after a null check, because
 * destroy clears the player, the listener list and the static instance. The next getInstance call
 * then builds a fresh holder and player.
 */
package com.veltatix.music.utils;

import com.veltatix.common.model.MusicInfo;
import com.veltatix.libbase.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicPlayerHolder {

    private MusicPlayer mMusicPlayer;
    private static MusicPlayerHolder sMusicPlayerHolder;
    /**
     * Copy-on-write iteration walks a snapshot, so a listener that removes itself during dispatch
     * does not disturb the loop.
     */
    private List<MusicPlayer.OnPlayListener> mPlayerListenerList = new CopyOnWriteArrayList<>();
    private MusicPlayerHolder() {
        mMusicPlayer = new MusicPlayer(Utils.getApp());
        mMusicPlayer.setPlayListener(new MusicPlayer.OnPlayListener() {
            @Override
            public void onMusicPlay() {
                for (MusicPlayer.OnPlayListener onPlayListener : mPlayerListenerList) {
                    onPlayListener.onMusicPlay();
                }
            }

            @Override
            public void onMusicStop() {
                for (MusicPlayer.OnPlayListener onPlayListener : mPlayerListenerList) {
                    onPlayListener.onMusicStop();
                }
            }

            @Override
            public void onGetCurrentPos(int curPos) {
                for (MusicPlayer.OnPlayListener onPlayListener : mPlayerListenerList) {
                    onPlayListener.onGetCurrentPos(curPos);
                }
            }
        });
    }

    /**
     * Creates the holder on first use, and again after destroy has cleared it.
     */
    public static MusicPlayerHolder getInstance() {
        if (sMusicPlayerHolder == null) {
            sMusicPlayerHolder = new MusicPlayerHolder();
        }
        return sMusicPlayerHolder;
    }

    public MusicPlayer getMusicPlayer() {
        return mMusicPlayer;
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice for each event.
     */
    public void addPlayerListener(MusicPlayer.OnPlayListener onPlayListener) {
        mPlayerListenerList.add(onPlayListener);
    }

    public void removePlayerListener(MusicPlayer.OnPlayListener onPlayListener) {
        if (onPlayListener != null) {
            mPlayerListenerList.remove(onPlayListener);
        }
    }

    public boolean isPlaying() {
        if (null != mMusicPlayer) {
            return mMusicPlayer.isPlaying();
        }
        return false;
    }

    public void setAutoPlay(boolean autoPlay) {
        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(autoPlay);
        }
    }

    public void stopPlay() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
    }

    /**
     * A null track is ignored. Otherwise the current track is stopped, and auto-play is set before
     * the new track is prepared, because the prepared callback reads it to decide whether to
     * start.
     */
    public void setCurrentMusic(MusicInfo musicInfo, boolean autoPlay) {
        if (null == musicInfo) {
            return;
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(autoPlay);
            mMusicPlayer.stopPlay();
            mMusicPlayer.setSelectedMusic(musicInfo);
        }
    }

    public void setVolume(float volume) {
        if (mMusicPlayer != null) {
            mMusicPlayer.setVolume(volume, volume);
        }
    }

    public void changeMediaPlayerState() {
        if (mMusicPlayer != null) {
            if (mMusicPlayer.isPlaying()) {
                mMusicPlayer.stopPlay();
            } else {
                mMusicPlayer.startPlay();
            }
        }
    }

    public void startPlay() {
        if (mMusicPlayer != null) {
            mMusicPlayer.startPlay();
        }
    }

    /**
     * Seeks, then starts. When the in point is negative or past the duration, seekTo ignores it
     * and playback resumes from the current position.
     */
    public void startPlay(long inPoint) {
        if (mMusicPlayer != null) {
            mMusicPlayer.seekTo((int)inPoint);
            mMusicPlayer.startPlay();
        }
    }

    /**
     * Holders obtained before this call keep a null player, which is why the other methods check
     * for it.
     */
    public void destroy() {
        if (mMusicPlayer != null) {
            mMusicPlayer.destroy();
            mMusicPlayer = null;
        }
        mPlayerListenerList.clear();
        sMusicPlayerHolder = null;
    }
}
