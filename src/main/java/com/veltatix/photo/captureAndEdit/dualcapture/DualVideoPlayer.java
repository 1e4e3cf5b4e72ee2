/*
 * Plays one media file described by a MusicInfo through an ExoPlayer and reports its position
 * every 100 ms. setDualVideoInfo stores the info and calls resetExoPlayer, which loads the file,
 * applies mSpeed and leaves the player paused. startPlay then plays and starts a Timer whose task
 * posts UPDATE_TIME to PlayHandler. The handler runs on the looper of the thread that built this
 * object, forwards the position to OnPlayListener and jumps back to the trim-in point at the end
 * of the file. stopPlay and destroyPlayer cancel the timer and drop queued messages; after
 * destroyPlayer the player is null.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.veltatix.common.model.MusicInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DualVideoPlayer {
    private static final String TAG = "DualVideoPlayer";
    /**
     * Message code PlayHandler acts on; any other what value is ignored.
     */
    private static final int UPDATE_TIME = 0;
    /**
     * Source of the file path and trim-in point; startPlay does nothing until setDualVideoInfo has
     * set it.
     */
    private MusicInfo mMusicInfo;
    private SimpleExoPlayer mExoPlayer;
    private Context mContext;
    private PlayHandler mPlayHandler;
    /**
     * Playback rate handed to ExoPlayer only in resetExoPlayer and resetExoPlayerForVideo, so
     * setSpeed alone does not change a player that is already running.
     */
    private float mSpeed;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private OnPlayListener mListener;
    private OnVideoLoadingListener mLoadingListener;
    /**
     * Only onLoadingChanged does work: each change to not-loading fires onLoadingComplete, so it
     * can fire again after every later load finishes.
     */
    private AnalyticsListener mAnalyticsListener = new AnalyticsListener() {

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
            Log.d(TAG, "onLoadingChanged = " + isLoading);
            if (!isLoading && mLoadingListener != null) {
                mLoadingListener.onLoadingComplete();
            }
        }

        @Override
        public void onTimelineChanged(EventTime eventTime, int reason) {

        }

        @Override
        public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {

        }

        @Override
        public void onPositionDiscontinuity(EventTime eventTime, int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekStarted(EventTime eventTime) {

        }

        @Override
        public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {

        }


        @Override
        public void onMetadata(EventTime eventTime, Metadata metadata) {

        }


        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {

        }

        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {

        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }


        @Override
        public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

        }


        @Override
        public void onDrmKeysLoaded(EventTime eventTime) {

        }

        @Override
        public void onDrmSessionManagerError(EventTime eventTime, Exception error) {

        }

        @Override
        public void onDrmKeysRestored(EventTime eventTime) {

        }

        @Override
        public void onDrmKeysRemoved(EventTime eventTime) {

        }
    };

    public DualVideoPlayer(Context context) {
        mContext = context;
        // The handler uses the no-argument Handler constructor, so it binds to the looper of the
        // thread calling this constructor, and timer ticks are handled there.
        mPlayHandler = new PlayHandler(this);
        mSpeed = 1.0f;
        mExoPlayer = new SimpleExoPlayer.Builder(mContext).build();
        mExoPlayer.addAnalyticsListener(mAnalyticsListener);
    }

    public void setPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public SimpleExoPlayer getExoPlayer() {
        return mExoPlayer;
    }


    /**
     * Returns at once when already destroyed, so a second call does nothing.
     */
    public void destroyPlayer() {
        if (mExoPlayer == null) {
            return;
        }
        stopMusicTimer();
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.removeAnalyticsListener(mAnalyticsListener);
            mExoPlayer.release();
            mExoPlayer = null;
        }
        // Drops ticks the timer already queued so none reaches the listener after release.
        mPlayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels any previous timer first, so a repeated call, including the one PlayHandler makes at
     * the end of the file, still leaves a single timer running.
     */
    public void startPlay() {
        stopMusicTimer();
        if (mExoPlayer == null) {
            return;
        }

        if (mMusicInfo == null) {
            return;
        }
        mExoPlayer.setPlayWhenReady(true);
        startMusicTimer();
        if (mListener != null) {
            mListener.onVideoPlay();
        }
    }


    public void stopPlay() {
        if (mExoPlayer != null) {
            stopMusicTimer();
            // Clears ticks already posted so no position update arrives after onVideoStop.
            mPlayHandler.removeCallbacksAndMessages(null);
            mExoPlayer.setPlayWhenReady(false);
            if (mListener != null) {
                mListener.onVideoStop();
            }
        }
    }

    /**
     * Reports the play-when-ready flag, not whether frames are moving, so it is true while
     * buffering after startPlay. It reads mExoPlayer without a null check, so it must be called
     * before destroyPlayer.
     */
    public boolean isPlaying() {
        return mExoPlayer.getPlayWhenReady();
    }


    /**
     * A null argument leaves the current info and player state unchanged.
     */
    public void setDualVideoInfo(MusicInfo VideoInfo) {
        if (VideoInfo == null) {
            return;
        }
        mMusicInfo = VideoInfo;
        resetExoPlayer();
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }


    public void seekPosition(long playPos) {
        if (mExoPlayer != null) {
            mExoPlayer.seekTo(playPos);
        }
    }

    public long getExoPlayerPos() {
        return mExoPlayer.getCurrentPosition();
    }


    public void resetExoPlayer() {
        stopMusicTimer();
        try {
            if (mMusicInfo == null) {
                return;
            }
            String musicFilePath = mMusicInfo.getFilePath();
            if (TextUtils.isEmpty(musicFilePath)) {
                return;
            }
            // ExoPlayer's asset data source expects the asset:/ scheme, so a stored path such as
            // assets:/music/a.mp3 becomes asset:/music/a.mp3.
            if (musicFilePath.startsWith("assets:/")) {
                musicFilePath = musicFilePath.replaceFirst("assets:/", "asset:/");
            }
            MediaItem audioItem = MediaItem.fromUri(Uri.parse(musicFilePath));
            mExoPlayer.setMediaItem(audioItem);
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.prepare();
            // Pitch stays at 1 while speed changes, e.g. an mSpeed of 2.0 plays twice as fast
            // without raising the pitch.
            PlaybackParameters parameters = new PlaybackParameters(mSpeed, 1f);
            mExoPlayer.setPlaybackParameters(parameters);
            // Leaves the player prepared but paused; playback begins only in startPlay.
            mExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            Log.d(TAG, "mExoPlayer", e);
        }
    }

    /**
     * Reapplies mSpeed and pauses without reloading the media item, so a speed change takes effect
     * on what is already loaded.
     */
    public void resetExoPlayerForVideo() {
        stopMusicTimer();
        try {
            PlaybackParameters parameters = new PlaybackParameters(mSpeed, 1f);
            mExoPlayer.setPlaybackParameters(parameters);
            mExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            Log.d(TAG, "mExoPlayer", e);
        }
    }

    /**
     * The task runs on the Timer's own thread, so it only posts a message and the handler reads
     * the player on its looper thread. Ticks start at once and repeat every 100 ms.
     */
    private void startMusicTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mExoPlayer != null) {
                    mPlayHandler.sendEmptyMessage(UPDATE_TIME);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Cancelling both the task and the timer ends the timer thread; the null checks turn repeated
     * calls into no-ops.
     */
    private void stopMusicTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    static class PlayHandler extends Handler {
        /**
         * Weak, so queued ticks do not keep a discarded player alive; once it is cleared the
         * message is dropped.
         */
        WeakReference<DualVideoPlayer> mWeakReference;

        public PlayHandler(DualVideoPlayer musicManager) {
            mWeakReference = new WeakReference<>(musicManager);
        }

        @Override
        public void handleMessage(Message msg) {
            DualVideoPlayer musicManager = mWeakReference.get();
            if (musicManager == null) {
                return;
            }
            // Ticks are ignored while paused, so a tick queued before stopPlay has no effect.
            if (msg.what == UPDATE_TIME && musicManager.mExoPlayer != null && musicManager.mExoPlayer.getPlayWhenReady()) {
                long position = musicManager.getExoPlayerPos();
                long duration = musicManager.mExoPlayer.getDuration();
                // End of file needs a known, positive duration. getTrimIn is divided by 1000 for
                // seekTo, which takes milliseconds, e.g. a trim-in of 3,000,000 restarts at 3,000
                // ms; startPlay then replaces the timer.
                if (duration > 0 && position >= duration) {
                    musicManager.mExoPlayer.seekTo(musicManager.mMusicInfo.getTrimIn() / 1000);
                    musicManager.startPlay();
                }
                long time = position;
                // An unknown (negative) duration or a position past the end suppresses the
                // callback for this tick, e.g. duration 10,000 and position 10,050 loop back
                // without reporting.
                if (time <= duration) {
                    musicManager.sendCurrentPos(position);
                }
            }
        }
    }

    private void sendCurrentPos(long pos) {
        if (mListener != null) {
            mListener.onGetCurrentPos(pos);
        }
    }

    public void setLoadingListener(OnVideoLoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public interface OnPlayListener {
        void onGetCurrentPos(long pos);

        void onVideoPlay();

        void onVideoStop();
    }


    public interface OnVideoLoadingListener {
        void onStartLoading();

        void onLoadingComplete();
    }
}
