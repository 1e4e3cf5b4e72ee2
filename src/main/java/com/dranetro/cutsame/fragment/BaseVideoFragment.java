package com.dranetro.cutsame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.core.R;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.base.BaseFragment;

/**
 * Base of the template previews that draw over the video: the controller's timeline plays in a
 * live window fitted to its aspect ratio inside the player layout, and the subclass's layout
 * (bindLayout) lies on top of it, in the player layout's coordinates. An optional play button
 * (argument "showButton") shows while playback is stopped; tapping it or the video toggles
 * playback. onLiveWindowSizeChanged follows each fit of the live window.
 */
public abstract class BaseVideoFragment extends BaseFragment {
    protected NvsLiveWindowExt mNvsLiveWindow;
    protected RelativeLayout mPlayerLayout;
    private ImageView mPlayButton;
    private boolean mIsShowButton;
    private final EngineCallbackObserver mCallbackObserver = new EngineCallbackObserver() {
        @Override
        public boolean isActive() {
            return isVisible();
        }

        @Override
        public void onStreamingEngineStateChanged(int state) {
            changePlayButtonState(!EditorController.getInstance().isPlaying());
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_video, container, false);
        inflater.inflate(bindLayout(), (ViewGroup) rootView, true);
        initView(rootView);
        isInitView = true;
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsShowButton = getArguments().getBoolean("showButton");
        }
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
    }

    /**
     * Subclasses call this first from their own initView.
     */
    @Override
    protected void initView(View rootView) {
        mPlayerLayout = rootView.findViewById(R.id.fragment_base_parent);
        mNvsLiveWindow = rootView.findViewById(R.id.fragment_base_live_window);
        mPlayButton = rootView.findViewById(R.id.fragment_base_button);
        mPlayButton.setOnClickListener(v -> togglePlay());
        mNvsLiveWindow.setOnClickListener(v -> togglePlay());
        EditorController.getInstance().connectTimelineWithLiveWindow(mNvsLiveWindow);
        mPlayerLayout.post(this::fitLiveWindow);
    }

    @Override
    protected void initData() {
        changePlayButtonState(!EditorController.getInstance().isPlaying());
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onPause() {
        super.onPause();
        EditorController.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }

    /**
     * Called once the live window has its size for the current timeline.
     */
    protected void onLiveWindowSizeChanged() {
    }

    /**
     * True shows the play button (playback stopped); only when the fragment has one.
     */
    public void changePlayButtonState(boolean isPlay) {
        if (mIsShowButton && mPlayButton != null) {
            mPlayButton.setVisibility(isPlay ? View.VISIBLE : View.GONE);
        }
    }

    protected void clickPlayButton() {
        togglePlay();
    }

    private void togglePlay() {
        EditorController controller = EditorController.getInstance();
        if (controller.isPlaying()) {
            controller.stop();
            changePlayButtonState(true);
        } else {
            controller.playNow();
            changePlayButtonState(false);
        }
    }

    /**
     * Sizes the live window to the timeline's aspect ratio, as large as fits the player layout.
     */
    private void fitLiveWindow() {
        MeicamTimeline timeline = EditorController.getInstance().getNvsTimeline();
        NvsVideoResolution resolution = timeline == null ? null : timeline.getVideoResolution();
        int width = mPlayerLayout.getWidth();
        int height = mPlayerLayout.getHeight();
        if (resolution == null || width == 0 || height == 0) {
            return;
        }
        float ratio = resolution.imageWidth * 1f / resolution.imageHeight;
        ViewGroup.LayoutParams params = mNvsLiveWindow.getLayoutParams();
        if (ratio > width * 1f / height) {
            params.width = width;
            params.height = (int) (width / ratio);
        } else {
            params.width = (int) (height * ratio);
            params.height = height;
        }
        mNvsLiveWindow.setLayoutParams(params);
        mNvsLiveWindow.post(this::onLiveWindowSizeChanged);
    }
}
