/*
 * A fragment that shows the editing engine's preview inside a rounded card and sizes that card to
 * the timeline's aspect ratio. Tapping the preview toggles playback, and the engine's playback
 * callbacks are passed on to an optional listener. newInstance stores the play-button flag and
 * source page as arguments. initView binds the views, connects the timeline to the live window and
 * sizes the card, and initData reads the arguments, hides the button and applies the theme. The
 * callback observer is registered in onCreate and unregistered in onDestroy.
 */
package com.dranetro.cutsame.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.core.R;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class TemplateVideoFragment extends BaseFragment {
    protected NvsLiveWindowExt mNvsLiveWindow;
    protected VideoFragmentListenerWithClick mVideoFragmentListener;
    protected RelativeLayout mPlayerLayout;
    public static final String SHOW_BUTTON = "showButton";
    private ImageView mFragmentBaseButton;
    /**
     * Starts false, so changePlayButtonState does nothing unless the arguments enable the button.
     */
    private boolean mIsShowButton = false;
    private CardView mCardVideoView;
    /**
     * Replaced by the "sourcePage" argument in initData whenever arguments are present; the value
     * selects which theme key config uses.
     */
    private SourcePage mSourcePage = SourcePage.AUTO_TEMPLATE;

    /**
     * The keys written here must match the ones initData reads, which are SHOW_BUTTON and
     * "sourcePage".
     */
    public static TemplateVideoFragment newInstance(boolean isShowButton, SourcePage sourcePage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_BUTTON, isShowButton);
        bundle.putSerializable("sourcePage", sourcePage);
        TemplateVideoFragment fragment = new TemplateVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_template_video;
    }

    @Override
    protected void initView(View mRootView) {
        mPlayerLayout = (RelativeLayout) mRootView.findViewById(R.id.fragment_base_parent);
        mCardVideoView = mRootView.findViewById(R.id.cv_template_video);
        mNvsLiveWindow = (NvsLiveWindowExt) mRootView.findViewById(R.id.fragment_base_live_window);
        mNvsLiveWindow.setBackgroundColor(0, 0, 0);
        mFragmentBaseButton = (ImageView) mRootView.findViewById(R.id.fragment_base_button);
        // The listener gets the first chance at a tap and consumes it by returning true; otherwise
        // the tap stops playback if the engine is playing and starts it if not.
        mNvsLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoFragmentListener != null) {
                    if (mVideoFragmentListener.clickLiveWindowByOthers()) {
                        return;
                    }
                }
                if (!EditorController.getInstance().isPlaying()) {
                    EditorController.getInstance().playNow();
                } else {
                    EditorController.getInstance().stop();
                }
            }
        });
        // Connects the window here, while the views are first bound, so the preview is attached
        // before sizing and repainting.
        EditorController.getInstance().connectTimelineWithLiveWindow(mNvsLiveWindow);
        setLiveWindowRatio();
    }

    /**
     * Does nothing unless the module manager allows configuration. Each source page maps the play
     * button to its own theme key, and any other page applies an empty map.
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        Map<String, Pair<View, Class>> themeMap = new HashMap<>();
        switch (mSourcePage) {

            case AUTO_TEMPLATE:
                themeMap.put("template_autoCut_homePlay_bt", new Pair<View, Class>(mFragmentBaseButton, NvButtonTheme.class));
                break;
            case TEMPLATE_CUT:
                themeMap.put("template_editClip_play_bt", new Pair<View, Class>(mFragmentBaseButton, NvButtonTheme.class));
                break;
            case TEMPLATE_EDITOR:
                themeMap.put("template_edit_play_bt", new Pair<View, Class>(mFragmentBaseButton, NvButtonTheme.class));
                break;
            default:
                break;
        }

        NvModuleManager.get().applyConfigTheme("config_type_template", themeMap);

    }

    /**
     * Lets callers such as the listener reattach the live window, then calls seekTimeline.
     */
    public void connectTimelineWithLiveWindow() {
        EditorController.getInstance().connectTimelineWithLiveWindow(mNvsLiveWindow);
        EditorController.getInstance().seekTimeline();
    }

    /**
     * Returns early if there is no timeline or resolution. seekTimeline runs only after sizing,
     * whether the sizing runs now or later.
     */
    public void setLiveWindowRatio() {
        MeicamTimeline nvsTimeline = EditorController.getInstance().getNvsTimeline();
        if (nvsTimeline == null) {
            LogUtils.e("timeline is null!");
            return;
        }
        NvsVideoResolution videoRes = nvsTimeline.getVideoResolution();
        if (videoRes == null) {
            return;
        }
        // A width and height of both 0 means the parent has not been laid out, so sizing is posted
        // to run after layout, when measured sizes exist. If only one side is 0, sizing runs
        // immediately.
        if (mPlayerLayout.getWidth() == 0 && mPlayerLayout.getHeight() == 0) {
            mPlayerLayout.post(new Runnable() {
                @Override
                public void run() {
                    setLiveWindowRatio(videoRes);
                    EditorController.getInstance().seekTimeline();
                }
            });
        } else {
            setLiveWindowRatio(videoRes);
            EditorController.getInstance().seekTimeline();
        }
    }

    /**
     * Fits the card inside the parent at the video's aspect ratio. Example: with a 1080x1920
     * parent (scale 0.5625) and a 1920x1080 video (1.778), the video is wider, so the card fills
     * the width and gets height 1080/1.778 = 607 with the dp_px_30 radius. A 720x1280 video
     * (0.5625) is not wider, so the card gets width 1920*0.5625 = 1080, fills the height and takes
     * the dp_px_57 radius.
     */
    public void setLiveWindowRatio(NvsVideoResolution videoRes) {
        // Forces the parent to the full screen width. The measured sizes read below still come
        // from the last layout pass, not from these new params.
        ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayerLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams cardLayoutParams = mCardVideoView.getLayoutParams();
        int parentWidth = mPlayerLayout.getMeasuredWidth();
        int parentHeight = mPlayerLayout.getMeasuredHeight();
        float parentScale = parentWidth * 1.0f / parentHeight;
        float realScale = videoRes.imageWidth * 1.0f / videoRes.imageHeight;
        if (realScale > parentScale) {
            cardLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cardLayoutParams.height = (int) (parentWidth / realScale);
            mCardVideoView.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_px_30));
        } else {
            cardLayoutParams.width = (int) (parentHeight * realScale);
            cardLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mCardVideoView.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_px_57));
        }
        mCardVideoView.setLayoutParams(cardLayoutParams);
        // Redraws the current frame so the preview matches the resized card without waiting for
        // playback.
        mNvsLiveWindow.repaintVideoFrame();
    }

    public View getPlayerContainer() {
        return mCardVideoView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One observer per fragment instance, kept in mCallbackObserver so onDestroy can
        // unregister the same object.
        mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }

            @Override
            public boolean isActive() {
                // Counts as active only when the fragment is visible and its host activity is the
                // one AppManager reports as current.
                Activity activity = AppManager.getInstance().currentActivity();
                return isVisible() && getActivity() != null && getActivity().equals(activity);
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playStopped(nvsTimeline);
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playBackEOF(nvsTimeline);
                }
            }

            @Override
            public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long stamp) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.onSeekingTimelinePosition(nvsTimeline, stamp);
                }
            }

            @Override
            public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long stamp) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playbackTimelinePosition(nvsTimeline, stamp);
                }
            }

            // Shows the play button whenever the engine is not playing and hides it while playing,
            // then forwards the raw state.
            @Override
            public void onStreamingEngineStateChanged(int state) {
                boolean isPlaying = EditorController.getInstance().isPlaying();
                changePlayButtonState(!isPlaying);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.streamingEngineStateChanged(state);
                }
            }
        };
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);

    }

    @Override
    protected void initData() {
        // Without arguments the defaults stay, so the button stays disabled and the source page
        // stays AUTO_TEMPLATE.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsShowButton = arguments.getBoolean(SHOW_BUTTON);
            mSourcePage = (SourcePage) arguments.getSerializable("sourcePage");
        }

        if (mVideoFragmentListener != null) {
            mVideoFragmentListener.connectTimelineWithLiveWindow();
        }
        // Hides the button initially; later engine state changes decide its visibility.
        changePlayButtonState(false);
        config();
    }

    public void setVideoFragmentListener(VideoFragmentListenerWithClick videoFragmentListener) {
        mVideoFragmentListener = videoFragmentListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped on pause so the engine does not keep playing while the fragment is
        // off screen, and the listener can stop its own controller too.
        EditorController.getInstance().stop();
        if (mVideoFragmentListener != null) {
            mVideoFragmentListener.stopEditorController();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }


    /**
     * Passing true shows the button and false removes it from layout (GONE). Nothing changes
     * unless the button was enabled through the arguments and has been bound.
     */
    public void changePlayButtonState(boolean isPlay) {
        if (mIsShowButton && mFragmentBaseButton != null) {
            mFragmentBaseButton.setVisibility(isPlay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Triggers whatever click listener is set on the button; no listener is attached in this
     * class.
     */
    protected void clickPlayButton() {
        if (mFragmentBaseButton != null) {
            mFragmentBaseButton.performClick();
        }
    }
    /**
     * Assigned in onCreate and used again in onDestroy.
     */
    private EngineCallbackObserver mCallbackObserver;
}
