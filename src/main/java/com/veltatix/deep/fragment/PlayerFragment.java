/*
 * Hosts a live preview window for a timeline and forwards playback events from the engine's
 * callback manager to one PlayEventListener. The timeline and streaming context are shared through
 * the NvsBackupData singleton: setTimelineAndContext stores them there and in fields,
 * onViewCreated reads them back, and onDestroy drops the singleton. Once the view exists, initView
 * sizes the window to the timeline's aspect ratio and initData connects the timeline to the
 * window. Play and seek do nothing when either the timeline or the context is missing, while stop
 * and isPlaying check only the context.
 */
package com.veltatix.deep.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.manager.AppManager;

public class PlayerFragment extends BaseFragment {
    /**
     * 播放控件 SDK的控件
     */
    private NvsLiveWindowExt mLiveWindow;
    /**
     * 监听器
     */
    private PlayEventListener mPlayerListener;
    /**
     * 监听
     */
    private EngineCallbackObserver mCallbackObserver;
    /**
     * 时间线
     */
    private MeicamTimeline mTimeline;
    /**
     * 窗口环境
     */
    private NvsStreamingContext mStreamingContext;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static PlayerFragment create() {
        return new PlayerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is kept in a field so that onDestroy can unregister the same instance.
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver = new EngineCallbackObserver() {

            @Override
            public boolean isActive() {
                // The observer counts as active only while this fragment is visible and its
                // activity is the foreground one, so a hidden or background player is not treated
                // as active.
                Activity foregroundActivity = AppManager.getInstance().currentActivity();
                return isVisible() &&
                        getActivity() != null && getActivity().equals(foregroundActivity);
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                // Each callback is forwarded only if a listener has been set; events that arrive
                // before setPlayListener are dropped.
                if (mPlayerListener != null) {
                    mPlayerListener.playStopped(nvsTimeline);
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                if (mPlayerListener != null) {
                    mPlayerListener.playBackEOF(nvsTimeline);
                }
            }

            @Override
            public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long l) {
                if (mPlayerListener != null) {
                    mPlayerListener.playbackTimelinePosition(nvsTimeline, l);
                }
            }

            @Override
            public void onStreamingEngineStateChanged(int stateCode) {
                if (mPlayerListener != null) {
                    mPlayerListener.streamingEngineStateChanged(stateCode);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fields are filled from the shared holder before the base call, so they already hold
        // whatever setTimelineAndContext stored; both stay null if nothing was stored.
        mTimeline = NvsBackupData.get().getTimeline();
        mStreamingContext = NvsBackupData.get().getStreamingContext();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 设置监听。
     *
     * @param listener
     */
    public void setPlayListener(PlayEventListener listener) {
        mPlayerListener = listener;
    }

    /**
     * 播放窗口监听
     */
    public interface PlayEventListener {
        /**
         * 背景播放的前准备
         */
        void onPlayBackPrepare();

        /**
         * 播放停止
         *
         * @param nvsTimeline
         */
        void playStopped(NvsTimeline nvsTimeline);

        /**
         * 播放到终点
         *
         * @param nvsTimeline
         */
        void playBackEOF(NvsTimeline nvsTimeline);

        /**
         * 播放进度的监听
         *
         * @param nvsTimeline
         * @param currentPos
         */
        void playbackTimelinePosition(NvsTimeline nvsTimeline, long currentPos);

        /**
         * 播放引擎状态监听
         */
        void streamingEngineStateChanged(int stateCode);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_palyer;
    }

    @Override
    protected void initView(View inflate) {
        mLiveWindow = inflate.findViewById(R.id.live_window);
        // 1: preserve aspect fit
        mLiveWindow.setFillMode(1);
        // Without a timeline, the window keeps its layout size.
        if (mTimeline != null) {
            setLiveWindowRatio(mTimeline.getVideoResolution());
        }
    }

    @Override
    protected void initData() {
        // The timeline is connected to the window before the listener is told to prepare playback.
        connectTimeline();
        if (mPlayerListener != null) {
            mPlayerListener.onPlayBackPrepare();
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    public void setLiveWindowRatio(final NvsVideoResolution videoEditResolution) {
        // Does nothing until isInitView is set.
        if (!isInitView) {
            return;
        }
        // A window that has not been measured yet reports 0 by 0, so sizing is posted to run after
        // layout; if only one side is 0, sizing proceeds at once.
        if (mLiveWindow.getWidth() == 0 && mLiveWindow.getHeight() == 0) {
            mLiveWindow.post(new Runnable() {
                @Override
                public void run() {
                    setLiveWindowSize(videoEditResolution);
                }
            });
        } else {
            setLiveWindowSize(videoEditResolution);
        }
    }

    private void setLiveWindowSize(NvsVideoResolution videoEditResolution) {
        if (videoEditResolution == null) {
            return;
        }
        int viewWidth = mLiveWindow.getWidth();
        int viewHeight = mLiveWindow.getHeight();
        // Fits the video inside the current window while keeping its ratio. Example: 1920x1080
        // (ratio 1.78) in a 1000x1000 window is wider than the view, so the width stays 1000 and
        // the height becomes 562; 1080x1920 (ratio 0.5625) keeps the height at 1000 and the width
        // becomes 562.
        float editRatio = (float) videoEditResolution.imageWidth / (float) videoEditResolution.imageHeight;
        float viewRatio = (float) viewWidth / (float) viewHeight;
        ViewGroup.LayoutParams layoutParams = mLiveWindow.getLayoutParams();
        if (editRatio > viewRatio) {
            layoutParams.width = viewWidth;
            layoutParams.height = (int) ((float) layoutParams.width / editRatio);
        } else {
            layoutParams.height = viewHeight;
            layoutParams.width = (int) ((float) layoutParams.height * editRatio);
        }
        mLiveWindow.setLayoutParams(layoutParams);
    }

    /**
     * 播放预览窗口连接时间线。
     */
    public void connectTimeline() {
        EditorEngine.getInstance().connectTimeline(mTimeline, mLiveWindow);
    }

    /**
     * 从当前位置播放时间线。
     *
     * @param playBackListMode 播放标志。
     */
    public void playVideo(int playBackListMode) {
        if (mStreamingContext != null && mTimeline != null) {
            // Plays from the timeline's current position to its end.
            playVideo(mTimeline.getCurrentPosition(), mTimeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, playBackListMode);
        }
    }

    /**
     * 从特定的时间开始播放时间线。
     *
     * @param startTime 启始时间。
     */
    public void playVideo(long startTime, long endTime,int playBackListMode) {
        playVideo(startTime, endTime, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, playBackListMode);
    }

    /**
     * 从特定的时间开始播放时间线。
     *
     * @param startTime 启始时间。
     * @param videoSize 视频SIZE。
     */
    public void playVideo(long startTime, long endTime, int videoSize, int playbackListMode) {
        // Only the start and end times reach the timeline's playback call.
        if (mTimeline == null || mStreamingContext == null) {
            return;
        }
        mTimeline.playBack(mStreamingContext, startTime, endTime);
    }

    public boolean isPlaying(){
        // True only while the streaming engine reports the playback state.
        return mStreamingContext != null && mStreamingContext.getStreamingEngineState()==NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }
    /**
     * 把时间线拖动到对应位置。
     *
     * @param playbackListMode
     */
    public void seekTimeline(int playbackListMode) {
        if (mStreamingContext != null && mTimeline != null) {
            // Seeks to the position the timeline already holds.
            seekTimeline(mTimeline.getCurrentPosition(), playbackListMode);
        }
    }

    /**
     * 把时间线拖动到对应位置。
     *
     * @param timeStamp 要拖动的所指的时间位置。
     */
    public void seekTimeline(long timeStamp, int playbackListMode) {
        seekTimeline(timeStamp, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, playbackListMode);
    }

    /**
     * 把时间线拖动到对应位置。
     *
     * @param timeStamp 要拖动的所指的时间位置。
     * @param videoSize 预览大小。
     */
    public void seekTimeline(long timeStamp, int videoSize, int playbackListMode) {
        if (mStreamingContext != null && mTimeline != null) {
            // The timestamp and the mode flag go to the timeline's seek.
            mTimeline.seekTimeline(mStreamingContext, timeStamp, playbackListMode);
        }
    }

    /**
     * 停止播放时间线。
     */
    public void stopVideo() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing nulls the singleton, so the next get() builds an empty holder and a new player
        // must be given its timeline again; the observer is then unregistered so no further events
        // reach the listener.
        NvsBackupData.release();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }

    /**
     * 统一处理时间线与流数据的类
     */
    public static class NvsBackupData {


        /**
         * 时间线数据承载类
         */
        private MeicamTimeline timeline;
        /**
         * 流数据承载类
         */
        private NvsStreamingContext mStreamingContext;

        /**
         * 单例
         */
        public static NvsBackupData sBackupData;

        private NvsBackupData() {
        }

        /**
         * Lazily creates the single holder with a double-checked lock; after release, the next
         * call creates a fresh, empty one.
         */
        public static NvsBackupData get() {
            if (sBackupData == null) {
                synchronized (NvsBackupData.class) {
                    if (sBackupData == null) {
                        sBackupData = new NvsBackupData();
                    }
                }
            }
            return sBackupData;
        }

        public MeicamTimeline getTimeline() {
            return timeline;
        }

        public void setTimeline(MeicamTimeline timeline) {
            this.timeline = timeline;
        }

        public NvsStreamingContext getStreamingContext() {
            return mStreamingContext;
        }

        public void setStreamingContext(NvsStreamingContext streamingContext) {
            this.mStreamingContext = streamingContext;
        }

        public static void release() {
            // Only drops the reference; the timeline and context are not stopped here.
            sBackupData = null;
        }
    }

    /**
     * 设置时间线与流上下文
     *
     * @param timeline
     * @param streamingContext
     */
    public void setTimelineAndContext(MeicamTimeline timeline, NvsStreamingContext streamingContext) {
        // Writes to both the shared holder and the fields, so a fragment whose view is created
        // later picks up the same pair in onViewCreated.
        NvsBackupData.get().setTimeline(timeline);
        mTimeline = timeline;
        NvsBackupData.get().setStreamingContext(streamingContext);
        mStreamingContext = streamingContext;
    }
}
