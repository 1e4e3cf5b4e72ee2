/*
 * Lets the user choose where a fixed-length window starts inside one video, and returns that start
 * time to the caller. prepareData reads the path and limit, builds a one-track timeline and hands
 * it to the shared EditorController. initView then adds the player fragment and the scrubbing
 * TailorView, so prepareData must run first. Scrolling converts the pixel offset into a start time
 * and seeks to it. When scrolling stops, and again at each end of playback, the window plays
 * again. Confirming returns the last start time.
 */
package com.veltatix.deep.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.dranetro.cutsame.bean.TailorClip;
import com.dranetro.cutsame.view.MultiThumbnailSequenceView2;
import com.veltatix.core.R;
import com.veltatix.deep.fragment.PlayerFragment;
import com.veltatix.deep.view.TailorView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimeline.TimelineBuilder;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.utils.CommonUtils;

public class ClipReplaceActivity extends BaseActivity implements PlayerFragment.PlayEventListener {
    /**
     * Window length in microseconds, as the "S" label divides it by 1,000,000.
     */
    public static final String VIDEO_LIMIT = "videoLimit";
    public static final String VIDEO_PATH = "videoPath";
    /**
     * Result extra key carrying the chosen start time in microseconds.
     */
    public static final String INTENT_TRAM = "intentTrim";
    private EditorController mEditorController;
    private TailorView mTailorView;
    private String mVideoPath;
    private long mVideoLimit;
    private TailorClip mTailorClip;
    private MeicamTimeline mTimeline;
    private PlayerFragment mPlayerFragment;
    private LinearLayout mActivityTailorFragmentContainer;
    private int mState = -1;
    /**
     * Start of the chosen window in timeline microseconds; stays 0 if the user never scrolls, so
     * confirming without scrolling returns 0.
     */
    private long mNowStartTime = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_clip_replace;
    }

    @Override
    protected void initView() {
        mActivityTailorFragmentContainer = findViewById(R.id.activity_tailor_fragment_container);
        addVideoFragment();
        ImageView activityTailorBack = findViewById(R.id.activity_tailor_back);
        activityTailorBack.setOnClickListener(v -> onBackPressed());
        Button activityTailorSure = findViewById(R.id.activity_tailor_sure);
        activityTailorSure.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(INTENT_TRAM, mNowStartTime);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        activityTailorSure.setBackground(CommonUtils.getRadiusDrawable(Color.WHITE, Color.WHITE, getResources().getDimensionPixelOffset(R.dimen.dp_px_150), getResources().getColor(R.color.activity_tailor_button_background)));
        mTailorView = findViewById(R.id.activity_tailor_view);
        mTailorView.setOnScrollListener(new MultiThumbnailSequenceView2.OnScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int dx) {
                // The scroll offset in pixels is the window start, converted with the view's
                // pixel-per-microsecond scale.
                long timelineTime = mEditorController.lengthToDuration(scrollX, mTailorView.getPixelPerMicrosecond());
                mNowStartTime = timelineTime;
                mEditorController.seekTimeline(timelineTime, 0);
            }

            @Override
            public void onSeekingTimeline() {
                // Playback is stopped while the user drags, so only the seeks drive the preview.
                mEditorController.stop();
            }

            @Override
            public void onScrollStopped() {
                // Passes the current time plus the limit; at 3,000,000 µs with a 5,000,000 µs
                // limit that is 8,000,000.
                mEditorController.playNow(mEditorController.nowTime() + mVideoLimit);
            }
        });
        mTailorView.setTailorClip(mTailorClip);
        TextView tailorTextLimit = findViewById(R.id.activity_tailor_text_limit);
        // Integer division drops the fraction, so 15,500,000 µs shows as "15S".
        tailorTextLimit.setText(mVideoLimit / 1000000L + "S");
    }

    private void addVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mPlayerFragment = PlayerFragment.create();
        mPlayerFragment.setPlayListener(this);
        mPlayerFragment.setTimelineAndContext(mTimeline, mEditorController.getStreamingContext());
        fragmentManager.beginTransaction().add(R.id.activity_tailor_fragment_container, mPlayerFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction().show(mPlayerFragment);
        // Posted to the container's queue so the first seek runs after the asynchronous fragment
        // commit, not before the fragment is attached.
        mActivityTailorFragmentContainer.post(() -> mPlayerFragment.seekTimeline(0));
    }


    @Override
    protected void prepareData(Bundle savedInstanceState) {
        mEditorController = EditorController.getInstance();
        Bundle bundle = getIntent().getExtras();
        // Without extras the path stays null and the limit stays 0.
        if (bundle != null) {
            mVideoPath = bundle.getString(VIDEO_PATH);
            mVideoLimit = bundle.getLong(VIDEO_LIMIT);
        }
        TimelineBuilder timelineBuilder = new TimelineBuilder(mEditorController.getStreamingContext(), 0);
        NvsVideoResolution videoEditResolution = EditorEngine.getVideoEditResolution(mVideoPath);
        mTimeline = timelineBuilder.setVideoResolution(videoEditResolution).build();
        // Installs the timeline on the shared controller; onDestroy removes it again.
        mEditorController.setMeicamTimeNoEngine(mTimeline);
        dealPath();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 读取素材时长，创建裁剪片段并添加到时间线
     */
    private void dealPath() {
        // Stays -1 when file info cannot be read, and that value goes to both the clip and the
        // track.
        long duration = -1;
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(mVideoPath);
        if (avFileInfo != null) {
            duration = avFileInfo.getDuration();
        }
        mTailorClip = new TailorClip(mVideoPath, mVideoLimit, 0, duration);
        // The whole file goes onto a new track starting at timeline time 0.
        mTimeline.appendVideoTrack().addVideoClip(mVideoPath, 0, 0, duration);
    }

    @Override
    public void onPlayBackPrepare() {

    }

    @Override
    public void playBackEOF(NvsTimeline timeline) {
        // At the end of playback the selected window loops, from mNowStartTime to mNowStartTime
        // plus the limit.
        mEditorController.playNow(mNowStartTime, (mNowStartTime + mVideoLimit));
    }

    @Override
    public void playbackTimelinePosition(NvsTimeline timeline, long stamp) {
        mState = 0;
        mTailorView.seekToPosition(stamp, 0, mNowStartTime);
    }

    @Override
    public void streamingEngineStateChanged(int state) {
        // Ignores the passed state and asks the controller: the view gets state 0 while playing
        // and 1 otherwise.
        if (mEditorController.isPlaying()) {
            mState = 0;
            mTailorView.setState(0);
        } else {
            mTailorView.setState(1);
        }
    }

    @Override
    public void playStopped(NvsTimeline timeline) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen's timeline from the shared controller so it does not remain
        // installed after the screen is gone.
        mEditorController.removeTimeline();
    }
}
