/*
 * Plays one selected MusicInfo track through a lazily created MediaPlayer, loops it between the
 * track's trim-in and trim-out points, and reports play, stop and position events to a single
 * listener. setSelectedMusic resets the player and prepares it asynchronously. The prepared
 * callback seeks to trim-in and starts playback when auto-play is on and the app is not in the
 * background. While playing, a Timer task posts a message every 100 ms to a Handler. The Handler
 * reads the position, jumps back to trim-in once trim-out is reached, and forwards the position.
 * Every timer creation is preceded by stopping the old one, so at most one runs.
 */
package com.veltatix.music.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.common.model.MusicInfo;
import com.veltatix.libbase.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    private static final int UPDATE_TIME = 0;
    private MediaPlayer m_mediaPlayer;
    private final PlayHandler m_handler = new PlayHandler(this);
    private Context m_context;

    private OnPlayListener mListener;

    /**
     * The Handler holds the player only weakly, so queued messages do not keep a discarded player
     * reachable. A message is dropped when the player is gone or its MediaPlayer has been
     * released.
     */
    static class PlayHandler extends Handler {

        WeakReference<MusicPlayer> mWeakReference;
        public PlayHandler(MusicPlayer player) {
            mWeakReference = new WeakReference<MusicPlayer>(player);
        }
        @Override
        public void handleMessage(Message msg) {
            MusicPlayer player = mWeakReference.get();
            if (null == player) {
                return;
            }
            if (msg.what == UPDATE_TIME) {
                if (null == player.m_mediaPlayer) {
                    return;
                }
                int currentposition = player.m_mediaPlayer.getCurrentPosition();
                // A trim-out of zero or less means there is no end point, so the track plays
                // through. Otherwise, reaching trim-out restarts at trim-in. For example, with a
                // trim of 2000 to 5000 and a position of 5010, the player seeks back to 2000.
                if (currentposition >= player.m_selectedMusic.getTrimOut()
                        && player.m_selectedMusic.getTrimOut() > 0) {
                    player.m_mediaPlayer.seekTo((int) player.m_selectedMusic.getTrimIn());
                    player.startPlay();
                }
                // The position read before any seek is the one reported.
                player.sendCurrentPos(currentposition);
            }
        }
    }

    private MusicInfo m_selectedMusic;

    private Timer m_musicTimer;

    private TimerTask m_musicTimerTask;

    private boolean m_autoPlay = true;

    public MusicPlayer (Context context) {
        m_context = context;
        m_selectedMusic = null;
    }

    /**
     * The task runs on the Timer's own thread, so it only posts to the handler instead of calling
     * listeners. While paused it posts nothing.
     */
    private void startMusicTimer() {
        m_musicTimer = new Timer();
        m_musicTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (m_mediaPlayer != null && m_mediaPlayer.isPlaying()) {
                    m_handler.sendEmptyMessage(UPDATE_TIME);
                }
            }
        };
        // No initial delay, then a tick every 100 ms.
        m_musicTimer.schedule(m_musicTimerTask, 0, 100);
    }

    private void stopMusicTimer() {
        if (m_musicTimerTask != null) {
            m_musicTimerTask.cancel();
            m_musicTimerTask = null;
        }
        if (m_musicTimer != null) {
            m_musicTimer.cancel();
            m_musicTimer.purge();
            m_musicTimer = null;
        }
    }

    public void startPlay() {
        // Clearing any old timer first keeps repeated start calls from stacking timers.
        stopMusicTimer();
        if (null == m_selectedMusic) {
            return;
        }
        // onMusicPlay is sent whenever a track is selected, whether or not a MediaPlayer exists
        // yet.
        if (m_mediaPlayer != null) {
            m_mediaPlayer.start();
            startMusicTimer();
        }
        if (mListener != null) {
            mListener.onMusicPlay();
        }
    }

    public void stopPlay() {
        if (null != m_mediaPlayer) {
            // onMusicStop is sent only when playback was running, so stopping an already paused
            // player stays silent.
            if (null != mListener && m_mediaPlayer.isPlaying()) {
                mListener.onMusicStop();
            }
            // Pausing rather than stopping keeps the player prepared, so startPlay can resume it
            // without a new prepare.
            m_mediaPlayer.pause();
            stopMusicTimer();
        }
    }

    private void sendCurrentPos(int time) {
        if (mListener != null) {
            mListener.onGetCurrentPos(time);
        }
    }

    public void changeMediaPlayerState() {
        if (m_mediaPlayer != null) {
            if (m_mediaPlayer.isPlaying()) {
                stopPlay();
            } else {
                startPlay();
            }
        }
    }

    private boolean checkSelectedMusicValid() {
        return m_selectedMusic != null && !TextUtils.isEmpty(m_selectedMusic.getFilePath());
    }

    /**
     * The argument is used directly as milliseconds. Values below zero, or at or past the
     * duration, are ignored.
     */
    public void seekTo(int sec) {
        if (m_mediaPlayer == null) {
            return;
        }
        int toMs = sec;
        if (toMs >= m_mediaPlayer.getDuration()) {
            return;
        }
        if (toMs < 0) {
            return;
        }
        m_mediaPlayer.seekTo(toMs);
    }

    public boolean isPlaying() {
        return null != m_mediaPlayer && m_mediaPlayer.isPlaying();
    }

    public void setAutoPlay(boolean flag) {
        m_autoPlay = flag;
    }

    /**
     * Without a valid selection (null, or an empty file path) the player is torn down. Otherwise
     * it is created once with its listeners, then reset and prepared again for the current source.
     */
    public void resetMediaPlayer() {
        stopMusicTimer();
        if (!checkSelectedMusicValid()) {
            if (null == m_mediaPlayer) {
                return;
            }
            m_mediaPlayer.stop();
            m_mediaPlayer.release();
            m_mediaPlayer = null;
            return;
        }

        if (null == m_mediaPlayer) {
            m_mediaPlayer = new MediaPlayer();
            //setOnCompletionListener是当音频播放完成时调用
            m_mediaPlayer.setOnCompletionListener(
                    completionListener);
            //setOnPreparedListener音频准备好后调用
            m_mediaPlayer.setOnPreparedListener(preparedListener);
        }

        // reset returns the player to the idle state, which setDataSource needs before taking a
        // new source.
        m_mediaPlayer.reset();
        try {
            // Local tracks use the file path and the music stream type. Remote tracks use the URL;
            // a null URL leaves the player reset and unprepared.
            if (m_selectedMusic.isLocal()) {
                m_mediaPlayer.setDataSource(m_selectedMusic.getFilePath());
                m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                m_mediaPlayer.prepareAsync();
            } else {
                String url = m_selectedMusic.getMusicUrl();
                if (url != null) {
                    m_mediaPlayer.setDataSource(url);
                    m_mediaPlayer.prepareAsync();
                }
            }
        } catch (IOException e) {
            // A failed data source is only logged, and the player is left without a prepared
            // source.
            Log.e(TAG, "fail to resetMediaPlayer", e);
        }
    }

    public void setSelectedMusic(MusicInfo info) {
        m_selectedMusic = info;
        resetMediaPlayer();
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (m_selectedMusic != null) {
                m_mediaPlayer.seekTo((int) m_selectedMusic.getTrimIn());
            }
            // Auto-play is skipped while the app is in the background, which leaves the prepared
            // player idle at trim-in.
            if (m_autoPlay && !Utils.isBackground(m_context)) {
                startPlay();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (m_selectedMusic != null) {
                // A trim-in of zero skips the seek, because a completed MediaPlayer that is
                // started again plays from the beginning.
                int trim = (int) m_selectedMusic.getTrimIn();
                if (trim > 0) {
                    m_mediaPlayer.seekTo(trim);
                }
                if (m_autoPlay && !Utils.isBackground(m_context)) {
                    startPlay();
                }
            }
        }
    };

    public void setVolume(float left, float right) {
        if (m_selectedMusic != null && m_mediaPlayer != null) {
            m_mediaPlayer.setVolume(left, right);
        }
    }

    public void pause() {
        stopMusicTimer();
        if (null != m_mediaPlayer) {
            m_mediaPlayer.pause();
        }
    }

    /**
     * Re-prepares the current track only when auto-play is on; the prepared callback then starts
     * it.
     */
    public void restart() {
        if (m_autoPlay) {
            resetMediaPlayer();
        }
    }

    public void destroy() {
        stopMusicTimer();
        if (null != m_mediaPlayer) {
            m_mediaPlayer.stop();
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        // Pending position messages are removed as well, so no update arrives after release.
        m_handler.removeCallbacksAndMessages(null);
    }

    public void setPlayListener(OnPlayListener l) {
        mListener = l;
    }

    public interface OnPlayListener {
        void onMusicPlay();
        void onMusicStop();
        /**
         * Receives milliseconds taken from MediaPlayer.getCurrentPosition.
         */
        void onGetCurrentPos(int pos);
    }
}
