/*
 * Shows a timeline in a live preview window and passes playback engine events on to one listener.
 * The timeline and streaming context are held in the NvsBackupData singleton, which must be filled
 * before the view is created. onViewCreated copies both values into fields. initView then sizes
 * the window to the video's aspect ratio, and initData connects the timeline and signals that
 * playback is ready. The play, seek and stop calls do nothing while the streaming context is null.
 * onDestroy clears the singleton and removes the observer that onCreate registered.
 */
package com.dranetro.cutsame.fragment;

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

/**
 * 视频播放
 */
public class PlayerFragment extends BaseFragment {
    /**
     * Set through setPlayListener. Each engine callback is forwarded only when this is non-null,
     * so events that arrive before it is set are dropped.
     */
    private PlayEventListener mPlayerListener;
    /**
     * Kept as a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private EngineCallbackObserver mCallbackObserver;
    private NvsLiveWindowExt mLiveWindow;
    private NvsStreamingContext mStreamingContext;
    /**
     * Filled from NvsBackupData in onViewCreated or by setTimelineAndContext. It may be null, so
     * most callers check it first.
     */
    private MeicamTimeline mTimeline;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static PlayerFragment create() {
        PlayerFragment fragment = new PlayerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public boolean isActive() {
                Activity activity = AppManager.getInstance().currentActivity();
                // Reports active only while this fragment is visible and its host activity is the
                // one AppManager gives as current.
                return isVisible() && getActivity() != null && getActivity().equals(activity);
            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {
                if (mPlayerListener != null) {
                    mPlayerListener.playStopped(timeline);
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline timeline) {
                if (mPlayerListener != null) {
                    mPlayerListener.playBackEOF(timeline);
                }
            }

            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
                if (mPlayerListener != null) {
                    mPlayerListener.playbackTimelinePosition(timeline, stamp);
                }
            }

            @Override
            public void onStreamingEngineStateChanged(int state) {
                if (mPlayerListener != null) {
                    mPlayerListener.streamingEngineStateChanged(state);
                }
            }
        };
        // This registration is paired with the unregister call in onDestroy.
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
    }

    /**
     * 这里的时间线和 streamingContext 需要在创建fragment 之前 放到 {@link NvsBackupData}
     * 中去维护
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The fields are filled before the base class is called, so anything it triggers can
        // already see the timeline and context.
        mTimeline = NvsBackupData.get().getTimeline();
        mStreamingContext = NvsBackupData.get().getStreamingContext();
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * @param listener
     */
    public void setPlayListener(PlayEventListener listener) {
        mPlayerListener = listener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_palyer;
    }

    @Override
    protected void initView(View rootView) {
        mLiveWindow = (NvsLiveWindowExt) rootView.findViewById(R.id.live_window);
        mLiveWindow.setFillMode(1);
        // The ratio is applied here only if a timeline already exists. Otherwise
        // setLiveWindowRatio can be called later.
        if (mTimeline != null) {
            setLiveWindowRatio(mTimeline.getVideoResolution());
        }
    }

    @Override
    protected void initData() {
        connectTimeline();
        if (mPlayerListener != null) {
            mPlayerListener.onPlayBackPrepare();
        }
    }

    public void setLiveWindowRatio(final NvsVideoResolution videoEditRes) {
        // Does nothing until the base class marks the view as initialized, because mLiveWindow is
        // only assigned in initView.
        if (isInitView) {
            //在View还没初始化完成的时候让它初始化好
            if (mLiveWindow.getWidth() == 0 && mLiveWindow.getHeight() == 0) {
                // A view of size zero has not been laid out yet. Posting defers the sizing until
                // the queued layout has run.
                mLiveWindow.post(new Runnable() {
                    @Override
                    public void run() {
                        setLiveWindowSize(videoEditRes);
                    }
                });
            } else {
                setLiveWindowSize(videoEditRes);
            }
        }
    }

    private void setLiveWindowSize(NvsVideoResolution videoEditRes) {
        if (videoEditRes == null) {
            return;
        }
        int liveWindowWidth = mLiveWindow.getWidth();
        int liveWindowHeight = mLiveWindow.getHeight();
        // Fits the video inside the current window size. Example: a 1920x1080 video (ratio 1.78)
        // in a 1080x1920 window (ratio 0.5625) is wider, so the width stays 1080 and the height
        // becomes 1080/1.78, which is about 607.
        float videoRatio = videoEditRes.imageWidth * 1.f / videoEditRes.imageHeight;
        float liveWindowRatio = liveWindowWidth * 1.f / liveWindowHeight;
        ViewGroup.LayoutParams layoutParams = mLiveWindow.getLayoutParams();
        if (videoRatio > liveWindowRatio) {
            layoutParams.width = liveWindowWidth;
            float scale = liveWindowWidth / videoRatio;
            layoutParams.height = (int) scale;
        } else {
            layoutParams.height = liveWindowHeight;
            layoutParams.width = (int) (liveWindowHeight * videoRatio);
        }
        mLiveWindow.setLayoutParams(layoutParams);
    }

    public void connectTimeline() {
        // Needs both mTimeline and mLiveWindow, so it is called from initData after initView has
        // run.
        EditorEngine.getInstance().connectTimeline(mTimeline, mLiveWindow);
    }

    /**
     * 从当前位置播放到时间线结尾
     *
     * @param vvAsset
     */
    public void playVideo(int vvAsset) {
        if (mStreamingContext != null) {
            if (mTimeline != null) {
                // Plays from the timeline's current position to its full duration.
                playVideo(mTimeline.getCurrentPosition(), mTimeline.getDuration(),
                        1,
                        vvAsset);
            }
        }
    }

    /**
     * 播放方法
     *
     * @param startTime
     * @param endTime
     */
    public void playVideo(long startTime, long endTime, int vvAsset) {
        playVideo(startTime, endTime, 1, vvAsset);
    }

    /**
     * 播放方法
     *
     * @param startTime
     * @param endTime
     * @param size      视频播放模式（未使用）
     */
    public void playVideo(long startTime, long endTime, int size, int vvAsset) {
        if (mTimeline != null && mStreamingContext != null) {
            // Passes the time range straight to the timeline's playBack on the shared context.
            mTimeline.playBack(mStreamingContext, startTime, endTime);
        }
    }

    public boolean isPlaying() {
        // Returns false when there is no context. Otherwise it compares the engine state to a
        // fixed code.
        return mStreamingContext != null && mStreamingContext.getStreamingEngineState() == 3;
    }

    public void seekTimeline(int vvAsset) {
        if (mStreamingContext == null) {
            return;
        }
        // Seeks again to the position the timeline already holds.
        seekTimeline(mTimeline.getCurrentPosition(), vvAsset);
    }


    public void seekTimeline(long stamp, int vvAsset) {
        seekTimeline(stamp, 1, vvAsset);
    }

    public void seekTimeline(long stamp, int size, int vvAsset) {
        if (mStreamingContext != null && mTimeline != null) {
            // vvAsset is passed to the timeline seek as its third argument.
            mTimeline.seekTimeline(mStreamingContext, stamp, vvAsset);
        }
    }

    public void stopVideo() {
        if (mStreamingContext != null) {
            // Stops the streaming context itself, which is the one shared through NvsBackupData.
            mStreamingContext.stop();
        }
    }


    /**
     * Receives the forwarded engine callbacks. onPlayBackPrepare is called from initData once the
     * timeline is connected.
     */
    public interface PlayEventListener {
        void streamingEngineStateChanged(int state);

        void playStopped(NvsTimeline timeline);

        void playBackEOF(NvsTimeline timeline);

        void playbackTimelinePosition(NvsTimeline timeline, long stamp);

        void onPlayBackPrepare();
    }


    /**
     * 数据 备份
     */
    public static class NvsBackupData {

        /**
         * Set to null by release, so the next get builds a new, empty instance.
         */
        public static NvsBackupData sBackupData;

        private MeicamTimeline timeline;

        private NvsStreamingContext mStreamingContext;

        private NvsBackupData() {
        }

        /**
         * Creates the instance lazily, and the class lock prevents two threads from each building
         * one.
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
            mStreamingContext = streamingContext;
        }

        /**
         * Code that still holds the old instance keeps its values, but later get calls return an
         * empty one that must be filled again.
         */
        public static void release() {
            sBackupData = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, a new PlayerFragment finds no timeline or context unless they are set again.
        NvsBackupData.release();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }

    /**
     * Stores the values both in the singleton, which onViewCreated reads, and in the fields, so
     * calls made before or after the view exists use the same pair.
     */
    public void setTimelineAndContext(MeicamTimeline timeline, NvsStreamingContext streamingContext) {
        NvsBackupData.get().setTimeline(timeline);
        mTimeline = timeline;
        NvsBackupData.get().setStreamingContext(streamingContext);
        mStreamingContext = streamingContext;
    }
}
