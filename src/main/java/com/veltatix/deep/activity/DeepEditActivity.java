package com.veltatix.deep.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsLiveWindowExt;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.libbase.base.BaseActivity;

/**
 * The pro (multi-track) editor, opened from the simple editor with "from_page" and an optional
 * "show.type" ("effect" to edit effects on several tracks, "record.voice" to record a voice-over).
 * For now it shows the editor's current timeline in a live window connected through EditorEngine;
 * a tap plays or stops it and the back button returns. The multi-track panels (timeline tracks,
 * menus, effect and recording panels that show.type asks for) are not joined yet.
 */
public class DeepEditActivity extends BaseActivity {
    private NvsLiveWindowExt mLiveWindow;
    private EditorEngine mEditorEngine;
    private MeicamTimeline mTimeline;
    private int mFromPage;
    private String mShowType;

    @Override
    protected int bindLayout() {
        return R.layout.activity_deep_edit;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            mFromPage = extras.getInt(PagerConstants.FROM_PAGE);
            mShowType = extras.getString(PagerConstants.SHOW_TYPE);
        }
        mEditorEngine = EditorEngine.getInstance();
        mTimeline = mEditorEngine.getCurrentTimeline();
        LogUtils.d("fromPage=" + mFromPage + ",showType=" + mShowType);
    }

    @Override
    protected void initView() {
        mLiveWindow = findViewById(R.id.live_window);
        // 1: preserve aspect fit, as in the player fragment
        mLiveWindow.setFillMode(1);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorEngine.isPlaying()) {
                    mEditorEngine.stop();
                } else if (mTimeline != null) {
                    // From the very end playback would stop at once, so it starts again from 0.
                    long position = mTimeline.getCurrentPosition();
                    mEditorEngine.playVideo(position >= mTimeline.getDuration() ? 0 : position, -1);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple editor takes the timeline back to its own window when it resumes, so it is
        // connected here again each time this screen comes to the front.
        mEditorEngine.connectTimeline(mTimeline, mLiveWindow);
        mEditorEngine.seekTimeline(mTimeline, mEditorEngine.getCurrentTimelinePosition(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mEditorEngine.stop();
    }
}
