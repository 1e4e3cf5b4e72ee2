/*
 * Plays the EditorEngine's current timeline full screen, with a play/pause button, a seek bar and
 * elapsed and total time labels. prepareData reads the start time, takes the current timeline
 * (throwing if there is none) and switches to landscape for wide video. initView fills the labels
 * and seek bar, then adds the player fragment and seeks it to the start time. The engine works in
 * microseconds and the seek bar in milliseconds, so every transfer between them multiplies or
 * divides by 1000. The play listener moves the bar from playback positions except while the user
 * is dragging it.
 */
package com.veltatix.deep.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.core.R;
import com.veltatix.deep.fragment.PlayerFragment;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.utils.FormatUtils;

public class FullScreenPreviewActivity extends BaseActivity implements View.OnClickListener {

    private SeekBar mPlaySeekBar;
    private PlayerFragment mPlayerFragment;
    private FrameLayout mFlFragmentContainer;
    private ImageView mIvPlay;
    private ImageView mIvClose;
    private TextView mTvPlayTime;

    /**
     * Start position in microseconds from the "start.time" extra; getLong yields 0 when the key is
     * absent.
     */
    private long startTime;
    /**
     * True while the thumb is being dragged, so playback position updates do not pull it away from
     * the user's finger.
     */
    private boolean mTouchToChangeProgress = false;
    private EditorEngine mEditorEngine;
    private MeicamTimeline mTimeline;


    @Override
    protected int bindLayout() {
        return R.layout.activity_full_preview;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            startTime = getIntent().getExtras().getLong("start.time");
        }
        //初始化Engine
        mEditorEngine = EditorEngine.getInstance();
        //拿到时间线示例
        mTimeline = mEditorEngine.getCurrentTimeline();
        // Every later step reads the timeline, so it fails at once here instead of later.
        if (mTimeline == null) {
            throw new NullPointerException("FullScreenPreviewActivity mTimeline==null");
        }
        NvsVideoResolution videoRes = mTimeline.getVideoResolution();

        LogUtils.d("startTime=" + startTime + ",width=" + videoRes.imageWidth + ",height=" + videoRes.imageHeight);

        // Only strictly wider video turns landscape; square or tall video keeps the current
        // orientation.
        if (videoRes.imageWidth - videoRes.imageHeight > 0) {
            //宽大于高，横屏模式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void initView() {
        mFlFragmentContainer = findViewById(R.id.fl_fragment_container);
        mIvPlay = findViewById(R.id.iv_play);
        mIvClose = findViewById(R.id.iv_close);
        mTvPlayTime = findViewById(R.id.tv_play_time);
        TextView tvPlayDuration = findViewById(R.id.tv_play_duration);
        mPlaySeekBar = findViewById(R.id.seek_bar);

        mTvPlayTime.setText(FormatUtils.microsecond2Time(startTime));
        tvPlayDuration.setText(FormatUtils.microsecond2Time(mTimeline.getDuration()));
        // The bar counts milliseconds: a 90,000,000 µs timeline gives a max of 90,000.
        mPlaySeekBar.setMax((int) (mTimeline.getDuration() / 1000));
        mPlaySeekBar.setProgress((int) (startTime / 1000));

        //加载预览Fragment
        initVideoFragment();
        //初始化监听事件
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayerFragment != null) {
            // Sets the listener again each time the screen returns to the foreground, in addition
            // to when the fragment is created.
            mPlayerFragment.setPlayListener(listener);
        }
    }

    private void initVideoFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mPlayerFragment = PlayerFragment.create();
        mPlayerFragment.setTimelineAndContext(mTimeline, mEditorEngine.getStreamingContext());
        mPlayerFragment.setPlayListener(listener);
        fm.beginTransaction().add(R.id.fl_fragment_container, mPlayerFragment).commitAllowingStateLoss();
        fm.beginTransaction().show(mPlayerFragment);

        mFlFragmentContainer.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the seek to the start time runs after the asynchronous fragment
                // commit.
                mPlayerFragment.seekTimeline(startTime, 0);
            }
        });
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        mIvPlay.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls arrive with fromUser false, so playback updates
                // do not trigger seeks. A drag to 12,345 ms seeks to 12,345,000 µs.
                if (fromUser) {
                    mEditorEngine.seekTimeline((long) progress * 1000, 0);
                    mTvPlayTime.setText(FormatUtils.millisecond2Time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback stops when a drag begins, so the seek bar, not playback, sets the
                // position.
                mEditorEngine.stop();
                mTouchToChangeProgress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchToChangeProgress = false;
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Relies on initView having created the fragment.
        mPlayerFragment.stopVideo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            // The toggle is decided by the global streaming engine state, not by anything this
            // activity tracks.
            if (NvsStreamingContext.getInstance().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                mPlayerFragment.stopVideo();
            } else {
                long currentVideoPosition = mTimeline.getCurrentPosition();
                // At the very end, play restarts from 0 and runs to the full duration.
                if (currentVideoPosition == mTimeline.getDuration()) {
                    currentVideoPosition = 0;
                }
                mPlayerFragment.playVideo(currentVideoPosition, mTimeline.getDuration(), 0);
            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    private final PlayerFragment.PlayEventListener listener = new PlayerFragment.PlayEventListener() {


        @Override
        public void onPlayBackPrepare() {

        }

        @Override
        public void playBackEOF(NvsTimeline timeline) {
            // Resets both the bar and the engine to 0, so the next play starts from the beginning.
            mPlaySeekBar.setProgress(0);
            mEditorEngine.seekTimeline(0, 0);
        }

        @Override
        public void playbackTimelinePosition(NvsTimeline timeline, long stamp) {
            // The time label follows playback even during a drag; only the bar waits until the
            // drag ends.
            mTvPlayTime.setText(FormatUtils.microsecond2Time(stamp));
            if (!mTouchToChangeProgress) {
                mPlaySeekBar.setProgress((int) (stamp / 1000));
            }
        }

        @Override
        public void streamingEngineStateChanged(int state) {
            // Shows the pause icon while playing and the play icon in every other state.
            if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                mIvPlay.setImageResource(R.mipmap.control_bar_ic_pause);
            } else {
                mIvPlay.setImageResource(R.mipmap.control_bar_ic_play);
            }
        }

        @Override
        public void playStopped(NvsTimeline timeline) {

        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
