/*
 * Drives a camera screen that previews the live camera, takes photos or records video clips, and
 * hands the collected clips to an editor screen. The activity wires a shared streaming context to
 * a live preview window, and the context reports device capability, recording progress and
 * recording end through callbacks. Three modes (video, photo, story) share one clip list and one
 * running total of recorded microseconds; the record button, the progress ring and the
 * end-of-recording checks are all driven by that total. Optional background music is played in
 * step with recording by a media player, and its position is kept equal to the trim-in point plus
 * the recorded time. Theme and behaviour settings are read once from a module configuration on the
 * first resume, and permissions must be granted before the preview starts.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.SimpleExoPlayer;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dranetro.cutsame.TemplateListActivity;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.asset.AssetsManager;
import com.veltatix.common.dialog.BottomPop;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.presenter.BottomViewModel;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.PathUtils;
import com.veltatix.common.views.PermissionsActivity;
import com.veltatix.common.views.music.MusicControlView;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.NvTimePair;
import com.veltatix.config.theme.custom.NvRecordBtTheme;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.libbase.utils.PermissionsChecker;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.BottomContainer;
import com.veltatix.makeup.entity.Makeup;
import com.veltatix.makeup.fragment.CaptureMakeupHelper;
import com.veltatix.module.EngineWrap;
import com.veltatix.module.NvModuleManager;
import com.veltatix.module.interfaces.ModuleManager;
import com.veltatix.music.view.ChooseMusicView;
import com.veltatix.photo.bean.RangeInfo;
import com.veltatix.photo.captureAndEdit.activity.iview.CaptureView;
import com.veltatix.photo.captureAndEdit.activity.presenter.CapturePresenter;
import com.veltatix.photo.captureAndEdit.selectmedia.SingleSelectMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.OrientationDetector;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.dialog.CaptureBackDialog;
import com.veltatix.photo.dialog.beauty.BaseBeautyHelper;
import com.veltatix.photo.dialog.beauty.CaptureBeautyHelper;
import com.veltatix.photo.dialog.filter.CaptureFilterHelper;
import com.veltatix.photo.dialog.filter.FilterHelper;
import com.veltatix.photo.dialog.filter.FilterListDialog;
import com.veltatix.photo.dialog.props.CapturePropsHelper;
import com.veltatix.photo.dialog.props.PropsHelper;
import com.veltatix.photo.utils.CaptureBottomViewHelper;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.Rotate3dAnimation;
import com.veltatix.photo.utils.TimeDownView;
import com.veltatix.photo.widget.CaptureNoPermissionView;
import com.veltatix.photo.widget.RangeView;
import com.veltatix.photo.widget.RecordButton;
import com.veltatix.photo.widget.SegmentBottomView;
import com.veltatix.photo.widget.SidebarView;
import com.veltatix.photo.widget.SpeedView;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends BaseMvpActivity<CapturePresenter> implements
        CaptureView, NvsStreamingContext.CaptureDeviceCallback,
        GestureDetector.OnGestureListener, NvsStreamingContext.CaptureRecordingDurationCallback,
        NvsStreamingContext.CaptureRecordingStartedCallback {

    private final static String TAG = "CaptureActivity";
    /**
     * Handler message that asks the capture handler to stop the current recording once the total
     * reaches the maximum duration.
     */
    private static final int MESSAGE_STOP_RECORDING = 3;
    /**
     * One second in microseconds; every duration kept in this class (clip lengths, limits, the
     * running total) uses this unit.
     */
    private static final long ONE_SECOND = 1000 * 1000L;
    public static final int CAPTURE_MODE_VIDEO = 0;
    public static final int CAPTURE_MODE_PHOTO = 1;
    public static final int CAPTURE_MODE_STORY = 2;
    private static final int REQUEST_EDIT_CODE = 112;
    private static final int REQUEST_CODE_BACKGROUND_SEG = 113;
    /**
     * Width-to-height ratio of the preview card, equal to 9/16, matching the 9:16 aspect passed
     * when the preview is started.
     */
    private static final float CAPTURE_RATIO = 0.5625f;
    private static final int MESSAGE_UPDATE_MUSIC_TIME = 18;
    private static final int FLING_MIN_DISTANCE = 150;
    private static final int FLING_MIN_VELOCITY = 0;
    private static final int MESSAGE_ONLY_STOP_RECORDING_CONTEXT = 20;
    private static final int MESSAGE_UPDATE_DOWNLOAD_RESOURCE = 1001;
    /**
     * Cached app-wide activity manager, used for navigation and for finishing this screen.
     */
    private final AppManager mAppManager = AppManager.getInstance();

    private Rotate3dAnimation mSwitchCameraAnimation;
    private OrientationDetector mOrientation;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDeterioration;
    private AlphaAnimation mFocusAnimation;

    /**
     * Bottom-menu views tagged with their menu item; handed to the presenter so the configured
     * menu can show or hide each one.
     */
    private final List<View> mCaptureViews = new ArrayList<>();
    private ImageView mAutoFocus;
    private TimeDownView mCountDownView;
    private ImageView mClose;
    private MusicControlView mAddMusic;
    private SidebarView mSideBar;
    private SpeedView mSpeedView;
    private RadioGroup mRgBottomVideo;
    private RadioButton mRbCapturePhoto;
    private RadioButton mRbCaptureVideo;
    private RadioButton mRbCaptureStory;
    private TextView mTvTemplate;
    private RangeView mRecordDurationRangeView;
    private RangeView mStoryRange;
    private LinearLayout mCaptureTimeLayout;
    private TextView mCaptureRecordTime;
    private ImageView mCaptureAlbum;
    private ImageView mCaptureVideoDelete;
    /**
     * Whether the album shortcut may be shown; set from configuration and consulted whenever the
     * clip count changes.
     */
    private boolean isShowCaptureAlbum = true;
    private ImageView mCaptureFinish;
    private RecordButton mCaptureRecord;
    private ConstraintLayout mRlCaptureButtonContainer;
    private View mCaptureRecordView;
    private FrameLayout mFunctionContainer;
    private CardView mCaptureCardView;
    private View mLiveWindow;

    /**
     * Output path of the clip now being recorded; read again by the duration callback to build the
     * clip entry and by the discard message to delete the file.
     */
    private String mCaptureFilePath = null;
    /**
     * Capability of the current capture device; null until the device reports it is ready, and
     * reset to null on every camera switch.
     */
    private NvsStreamingContext.CaptureDeviceCapability mCapability = null;
    /**
     * Index of the capture device to open; index 1 is treated as having no flash throughout this
     * class.
     */
    private int mCaptureDeviceIndex = 1;
    /**
     * Resolution grade passed to the preview start; replaced from configuration when a config is
     * present.
     */
    private int mVideoResGrade = 3;
    /**
     * Zoom currently applied to the device; mZoomValue is the target, and the zoom runnable moves
     * this value toward it.
     */
    private int mRectZoomValue = 0;
    private int mZoomValue = 0;
    private int mMaxZoomValue = 0;
    /**
     * Step derived from the maximum zoom as one tenth of it, with a floor of 1.
     */
    private int mScaleFactor = 0;
    /**
     * Time of the last pinch update or end; single taps and flings within 100 ms of it are ignored
     * so a pinch is not read as a tap or swipe.
     */
    private long mStartTime;
    private long mMaxDuration;
    /**
     * Sum of the durations of every clip in mRecordClipList; it is raised when a photo is added or
     * a recording finishes and lowered when a clip is deleted.
     */
    private long mAllClipDuration = 0;
    private long mMinDuration = ONE_SECOND;
    private long mStoryMinRecordDuration = ONE_SECOND;
    /**
     * Story limits default to 1 s and 15 s and can be replaced from the smart time range in
     * configuration.
     */
    private long mStoryMaxRecordDuration = 15 * ONE_SECOND;
    /**
     * Length given to each photo clip, 3 s by default or the configured image duration.
     */
    private long mImageDuration = 3 * ONE_SECOND;
    private static final long DURATION_15 = 15 * ONE_SECOND;
    /**
     * Remembers whether the speed panel was open, so it can be shown again after recording hides
     * it.
     */
    boolean mSpeedControlVisible = false;
    /**
     * Recording speed chosen in the speed panel; stored on each new clip and used to scale music
     * playback.
     */
    private float mSpeed = 1f;
    /**
     * State of the original-sound toggle; when off, startRecording sets an extra option bit.
     */
    private boolean isOriginalOn = true;
    private boolean mAutoDisablesMic = false;
    /**
     * Clips captured so far, in order, each with file path and duration; a non-empty list means
     * the screen has unsaved work.
     */
    private final ArrayList<BClipInfo> mRecordClipList = new ArrayList<>();

    private int mRecordMode = CAPTURE_MODE_VIDEO;
    /**
     * True when the record button takes a photo rather than starting a video recording; set by the
     * mode changes and by the story photo/video switch.
     */
    private boolean mTakePhotos = true;
    /**
     * Main-thread handler for recording, music and resource messages; it holds the activity only
     * weakly.
     */
    private CaptureHandler mCaptureHandler = new CaptureHandler(CaptureActivity.this);

    /**
     * Font sizes for the unselected and selected bottom menu items; the theme may replace them,
     * and a value of zero or less skips resizing.
     */
    private float mUnSelectFontSize = 15;
    private float mSelectFontSize = 15;
    /**
     * Drawable ids for the record button; the theme may replace them by resource name.
     */
    private int playImageName = R.mipmap.icon_record_start;
    private int pauseImageName = R.mipmap.icon_record_pause;
    private int smartImageName = R.mipmap.icon_capture_story_record_default;
    private NvsStreamingContext mStreamingContext;

    /**
     * Eases the applied zoom toward the target zoom by reposting itself every millisecond until
     * both are equal.
     */
    Runnable mZoomRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRectZoomValue == mZoomValue) {
                return;
            }
            // Shrinks by 10 percent per step: starting at 20 with a target of 10, the values are
            // 18, 16, 14 and so on, then clamped to 10 on the final step.
            if (mRectZoomValue > mZoomValue) {
                mRectZoomValue *= 0.9f;
                if (mRectZoomValue < mZoomValue) {
                    mRectZoomValue = mZoomValue;
                }
            } else {
                // The +1 makes growth start from zero: (int)(0 * 1.1) would stay 0 forever, but
                // this gives 1, then 2, 3, 4, and so on up to the target.
                mRectZoomValue = (int) (mRectZoomValue * 1.1f) + 1;
                if (mRectZoomValue > mZoomValue) {
                    mRectZoomValue = mZoomValue;
                }
            }

            mStreamingContext.setZoom(mRectZoomValue);
            mCaptureHandler.postDelayed(this, 1);
        }
    };

    private ConstraintLayout mClCapture;
    private MusicInfo mSelectedMusic;
    private CaptureBottomViewHelper mBottomViewHelper;
    /**
     * Called when the prefabricated material download finishes; the result is forwarded as a
     * handler message so the UI update runs on the handler thread.
     */
    private final ModuleManager.OnAssetsRequestListener mAssetsRequestListener = new ModuleManager.OnAssetsRequestListener() {
        @Override
        public void onComplete(boolean needUpdate) {
            if (mCaptureHandler != null) {
                mCaptureHandler.sendEmptyMessage(MESSAGE_UPDATE_DOWNLOAD_RESOURCE);
            }
        }
    };

    private CaptureBeautyHelper mBeautyHelper;
    private CaptureMakeupHelper mMakeupHelper;
    private CapturePropsHelper mPropsHelper;
    private CaptureFilterHelper mFilterHelper;
    private PermissionsChecker mPermissionsChecker;
    private boolean mPermissionGranted;
    private BClipInfo mCurrentClipInfo;
    /**
     * True between onResume and onPause; the engine observer reports it as its active state.
     */
    private boolean mIsActive;
    private CaptureBackDialog mCaptureBackDialog;
    private SimpleExoPlayer mExoPlayer;
    /**
     * When false, the next onResume skips the permission check once; it is cleared after the
     * permission screen reports a permanent denial, so the no-permission view is not covered by a
     * new request.
     */
    private boolean mCanCheckPermission = true;
    private BottomContainer mBottomContainer;
    private BasePopupView mAddSegmentPop;
    private String mSelectSegmentPath;
    private SegmentBottomView mSegmentBottomView;
    /**
     * Second weak-reference handler, used only to close the screen once the draft has been cleared
     * on a background thread.
     */
    private CaptureActivityHandler mHandler = new CaptureActivityHandler(this);
    /**
     * Record-button colours read from the capture theme; empty or null values fall back to white
     * or the primary colour.
     */
    private String normalColor;
    private String minimumTrackTintColor;
    private String maximumTrackTintColor;
    private int mPrimaryColor;
    private NvCaptureConfig mCaptureConfig;
    /**
     * Guards initConfig so the theme and configuration are applied only on the first resume.
     */
    private boolean hasConfig = false;

    /**
     * Engine state observer registered in initListener and removed in onDestroy; it only logs
     * state changes and reports whether the screen is in the foreground.
     */
    private final EngineCallbackObserver mEngineCallbackObserver = new EngineCallbackObserver() {

        @Override
        public boolean isActive() {
            return mIsActive;
        }

        @Override
        public void onStreamingEngineStateChanged(int engineState) {
            LogUtils.d("state=" + engineState);
        }
    };

    @Override
    protected int bindLayout() {
        // Keeps the screen on, makes the status bar transparent and gets the streaming context
        // before the layout is inflated, because later setup calls assume a context exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BarUtils.transparentStatusBar(this);
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            // Falls back to creating the engine context when no shared instance exists yet.
            mStreamingContext = EditorEngine.getInstance().initStreamContext();
        }
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        mClCapture = findViewById(R.id.cl_capture);
        mCaptureCardView = findViewById(R.id.capture_card_view);
        // Sizes the preview card to the largest 9:16 box that fits below the status bar and above
        // an 80 dp strip.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCaptureCardView.getLayoutParams();
        layoutParams.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0);
        int maxWidth = ScreenUtils.getScreenWidth();
        int maxHeight = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(80);
        float maxRatio = maxWidth * 1.0f / maxHeight;
        // Example: on a 1080 x 2340 screen with 80 dp at 240 px, maxHeight is 2100 and maxRatio is
        // 0.514; 0.5625 is larger, so the card becomes 1080 wide and 1920 tall, limited by width.
        if (CAPTURE_RATIO > maxRatio) {
            layoutParams.width = maxWidth;
            layoutParams.height = (int) (maxWidth / CAPTURE_RATIO);
        } else {
            layoutParams.width = (int) (maxHeight * CAPTURE_RATIO);
            layoutParams.height = maxHeight;
        }
        mCaptureCardView.setLayoutParams(layoutParams);
        mFunctionContainer = findViewById(R.id.fl_function_container);
        // Some devices use the plain live window and the rest use the extended one; later code
        // checks the runtime type of mLiveWindow before calling either API.
        if (Util.isSpecialDevices()) {
            mLiveWindow = findViewById(R.id.capture_live_window);
        } else {
            mLiveWindow = findViewById(R.id.capture_live_window_ext);
        }
        mLiveWindow.setVisibility(View.VISIBLE);
        mLiveWindow.setLongClickable(true);
        mAutoFocus = findViewById(R.id.capture_auto_focus);
        mCountDownView = findViewById(R.id.capture_count_down);
        mClose = findViewById(R.id.capture_close);
        mAddMusic = findViewById(R.id.capture_add_music);
        mAddMusic.setSourcePage(SourcePage.CAPTURE);
        mSideBar = findViewById(R.id.capture_side_bar);
        mSpeedView = findViewById(R.id.capture_speed);
        mRgBottomVideo = findViewById(R.id.rg_bottom_video);
        mRbCapturePhoto = findViewById(R.id.rb_capture_photo);
        // Each bottom menu view is tagged with its config item and collected, so the presenter can
        // match configured items to views.
        setViewTag(mRbCapturePhoto, NvCaptureConfig.NvCaptureBottomMenuItem.image);
        mRbCaptureVideo = findViewById(R.id.rb_capture_video);
        setViewTag(mRbCaptureVideo, NvCaptureConfig.NvCaptureBottomMenuItem.video);
        mRbCaptureStory = findViewById(R.id.rb_capture_story);
        setViewTag(mRbCaptureStory, NvCaptureConfig.NvCaptureBottomMenuItem.smart);
        mTvTemplate = findViewById(R.id.capture_template);
        setViewTag(mTvTemplate, NvCaptureConfig.NvCaptureBottomMenuItem.template);

        mRecordDurationRangeView = findViewById(R.id.capture_record_duration_range);
        mStoryRange = findViewById(R.id.capture_story_range);
        mCaptureVideoDelete = findViewById(R.id.capture_video_delete);
        mCaptureAlbum = findViewById(R.id.capture_album);
        mCaptureRecord = findViewById(R.id.capture_record);
        // Progress display is switched on so the record button can show recorded time against the
        // maximum duration.
        mCaptureRecord.enableProgress(true);
        mCaptureTimeLayout = findViewById(R.id.capture_record_time_layout);
        mCaptureRecordView = findViewById(R.id.capture_record_view);
        mCaptureRecordTime = findViewById(R.id.capture_record_time);
        mCaptureFinish = findViewById(R.id.capture_record_finish);
        // Half alpha marks the finish button as inactive until at least one clip exists;
        // checkViewAboutClipCount switches it to full alpha.
        mCaptureFinish.setImageAlpha(128);
        mRlCaptureButtonContainer = findViewById(R.id.rl_capture_container);
        mBottomContainer = findViewById(R.id.fl_bottom_container);
        mBottomContainer.setFragmentManager(getSupportFragmentManager());
        mBottomViewHelper = new CaptureBottomViewHelper(new BottomViewModel());
        mBottomViewHelper.attachView(mBottomContainer);

    }

    /**
     * Tags a bottom-menu view with its config item and adds it to mCaptureViews; a null view is
     * skipped and not collected.
     */
    private void setViewTag(View view, Object object) {
        if (view == null) {
            return;
        }
        view.setTag(object);
        mCaptureViews.add(view);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The order matters: views and gesture detectors must exist before the capture callbacks
        // and live window are wired, and the effect helpers must exist before the mode and
        // listeners that use them.
        EngineWrap.getInstance().initModel(this);
        initDataViews();
        initCapture();
        initEffectHelper();
        changeCaptureMode(CAPTURE_MODE_VIDEO);
        initListener();
        if (getIntent() != null) {
            // Music passed in the launching intent is applied at once: echo cancellation follows
            // whether music is set, and the player is loaded at the music start.
            mSelectedMusic = mPresenter.buildMusicInfo(getIntent());
            setAECEnabled();
            if (mSelectedMusic != null) {
                mAddMusic.setText(mSelectedMusic.getTitle());
                resetExoPlayer();
            }
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Starts the cloud resource download after the base data request.
        downloadCloudResource();
    }

    /**
     * Applies one colour state list to every radio button and the template label; a zero colour on
     * either side leaves the colours unchanged.
     */
    private void changeRadioButtonTextColor(int unSelectColor, int selectColor) {
        if (unSelectColor == 0 || selectColor == 0) {
            return;
        }
        // 定义底部按钮在选中和未选中状态下按钮文字颜色
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked},
                new int[]{}};
        // State lists match the first entry that fits, so checked buttons take the selected colour
        // and the empty state set catches all other buttons.
        int[] colors = new int[]{selectColor, unSelectColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        for (int i = 0; i < mRgBottomVideo.getChildCount(); i++) {
            View childAt = mRgBottomVideo.getChildAt(i);
            if (childAt != null && childAt instanceof RadioButton) {
                ((RadioButton) childAt).setTextColor(colorStateList);
            }
        }
        mTvTemplate.setTextColor(colorStateList);
    }

    /**
     * String form of the colour update; returns early when either colour is empty, otherwise
     * parses both and delegates.
     */
    private void changeRadioButtonTextColor(String unSelectColor, String selectColor) {
        if (TextUtils.isEmpty(unSelectColor) || TextUtils.isEmpty(selectColor)) {
            return;
        }
        changeRadioButtonTextColor(Color.parseColor(unSelectColor), Color.parseColor(selectColor));
    }

    /**
     * Makes the item for the given mode large and the other two small, and always gives the
     * template label the unselected size.
     */
    private void changeRadioButtonFontSize(int recordMode) {
        if (mSelectFontSize <= 0 || mUnSelectFontSize <= 0) {

            return;
        }
        if (recordMode == CAPTURE_MODE_VIDEO) {
            mRbCapturePhoto.setTextSize(mUnSelectFontSize);
            mRbCaptureVideo.setTextSize(mSelectFontSize);
            mRbCaptureStory.setTextSize(mUnSelectFontSize);
        } else if (recordMode == CAPTURE_MODE_PHOTO) {
            mRbCapturePhoto.setTextSize(mSelectFontSize);
            mRbCaptureVideo.setTextSize(mUnSelectFontSize);
            mRbCaptureStory.setTextSize(mUnSelectFontSize);
        } else if (recordMode == CAPTURE_MODE_STORY) {
            mRbCapturePhoto.setTextSize(mUnSelectFontSize);
            mRbCaptureVideo.setTextSize(mUnSelectFontSize);
            mRbCaptureStory.setTextSize(mSelectFontSize);
        }
        mTvTemplate.setTextSize(mUnSelectFontSize);
    }

    /**
     * Applies the module configuration once: global background and text colours, per-view themes,
     * bottom-menu colours and sizes, record-button theme, then capture behaviour values.
     */
    private void initConfig() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        if (hasConfig) {
            return;
        }
        hasConfig = true;
        // The first child of the content frame is the inflated root layout, so the global
        // background is applied to the whole screen.
        NvModuleManager.get().setGlobalBackgroundColor(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        mPrimaryColor = NvModuleManager.get().getPrimaryColor();
        changeRadioButtonTextColor(NvModuleManager.get().getGlobalSecondaryTextColor(), NvModuleManager.get().getGlobalTextColor());
        // Maps theme keys to the view and theme class they style, for a single applyConfigTheme
        // call.
        Map map = new HashMap<>();
        map.put("capture_capture_view", new Pair<>(mClCapture, NvViewTheme.class));
        map.put("capture_capture_close_bt", new Pair<>(mClose, NvButtonTheme.class));
        map.put("capture_capture_next_bt", new Pair<>(mCaptureFinish, NvButtonTheme.class));
        map.put("capture_capture_album_bt", new Pair<>(mCaptureAlbum, NvButtonTheme.class));
        map.put("capture_capture_delete_bt", new Pair<>(mCaptureVideoDelete, NvButtonTheme.class));
        map.put("capture_duration_point_view", new Pair<>(mCaptureRecordView, NvViewTheme.class));
        map.put("capture_duration_label", new Pair<>(mCaptureRecordTime, NvLabelTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_capture", map);
        Object o = NvModuleManager.get().findTheme("config_type_capture", "capture_bottom_menu_cell", NvTemplateHomeCellTheme.class);
        String unSelectColor = null;
        String selectColor = null;
        if (o instanceof NvTemplateHomeCellTheme) {
            NvTemplateHomeCellTheme theme = (NvTemplateHomeCellTheme) o;
            if (theme.getTitleLabel() != null) {
                unSelectColor = theme.getTitleLabel().getTextColor();
                if (theme.getTitleLabel().getFontSize() > 0) {
                    mUnSelectFontSize = theme.getTitleLabel().getFontSize();
                }
            }
        }
        o = NvModuleManager.get().findTheme("config_type_capture", "capture_bottom_menu_cell_selected", NvTemplateHomeCellTheme.class);
        if (o instanceof NvTemplateHomeCellTheme) {
            NvTemplateHomeCellTheme theme = (NvTemplateHomeCellTheme) o;
            if (theme.getTitleLabel() != null) {
                selectColor = theme.getTitleLabel().getTextColor();
                if (theme.getTitleLabel().getFontSize() > 0) {
                    mSelectFontSize = theme.getTitleLabel().getFontSize();
                }
            }
        }
        o = NvModuleManager.get().findTheme("config_type_capture", "capture_capture_record_bt_set", NvRecordBtTheme.class);
        if (o instanceof NvRecordBtTheme) {
            NvRecordBtTheme theme = (NvRecordBtTheme) o;
            normalColor = theme.getNormalColor();
            minimumTrackTintColor = theme.getMinimumTrackTintColor();
            maximumTrackTintColor = theme.getMaximumTrackTintColor();
            if (!TextUtils.isEmpty(theme.getPlayImageName())) {
                // Image names from the theme are turned into mipmap resource ids, replacing the
                // defaults only when a name is given.
                playImageName = NvRecordBtTheme.getIdByName(theme.getPlayImageName(),"mipmap");
            }
            if (!TextUtils.isEmpty(theme.getPauseImageName())) {
                pauseImageName = NvRecordBtTheme.getIdByName(theme.getPauseImageName(),"mipmap");
            }
            if (!TextUtils.isEmpty(theme.getSmartImageName())) {
                smartImageName = NvRecordBtTheme.getIdByName(theme.getSmartImageName(),"mipmap");
            }
        }
        changeRadioButtonTextColor(unSelectColor, selectColor);
        // Everything below needs the capture config; without it the screen keeps its built-in
        // defaults.
        mCaptureConfig = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
        if (mCaptureConfig == null) {
            return;
        }
        mSideBar.initConfig(mCaptureConfig.getCaptureMenuItems());
        List<NvCaptureConfig.NvCaptureBottomMenuItem> captureBottomMenuItems = mCaptureConfig.getCaptureBottomMenuItems();
        if (captureBottomMenuItems != null && !captureBottomMenuItems.isEmpty()) {
            // The first configured menu item chooses the starting mode; checking is posted 50 ms
            // later so the radio group listener, not this method, performs the mode change.
            if (captureBottomMenuItems.get(0) == NvCaptureConfig.NvCaptureBottomMenuItem.image) {
                mRgBottomVideo.postDelayed(() -> mRgBottomVideo.check(R.id.rb_capture_photo), 50);
            } else if (captureBottomMenuItems.get(0) == NvCaptureConfig.NvCaptureBottomMenuItem.smart) {
                mRgBottomVideo.postDelayed(() -> mRgBottomVideo.check(R.id.rb_capture_story), 50);
            }
        }
        mPresenter.setCaptureBottomConfig(mCaptureViews, captureBottomMenuItems);
        // The configured camera index is taken only when more than one camera exists; otherwise
        // the index chosen in initCapture stays.
        if (mStreamingContext.getCaptureDeviceCount() > 1) {
            mCaptureDeviceIndex = mCaptureConfig.getCaptureDeviceIndex();
        }
        mVideoResGrade = mPresenter.getResolutionByConfig(mCaptureConfig.getResolution());
        if(mCaptureConfig.getImageDuration() > 0){
            // Config durations are multiplied by 1000 into the microsecond unit used here; a
            // configured value of 0 or less keeps the 3 s default.
            mImageDuration = mCaptureConfig.getImageDuration() * 1000;
        }
        NvTimePair smartTimeRange = mCaptureConfig.getSmartTimeRange();
        if (smartTimeRange != null) {
            // The smart range is used only when its maximum is positive; the minimum is then taken
            // as given.
            if(smartTimeRange.getMaxDuration() > 0) {
                mStoryMaxRecordDuration = smartTimeRange.getMaxDuration() * 1000;
                mStoryMinRecordDuration = smartTimeRange.getMinDuration() * 1000;
            }
        }
        isShowCaptureAlbum = mCaptureConfig.isEnableCaptureAlbum();
        mCaptureAlbum.setVisibility(isShowCaptureAlbum?View.VISIBLE:View.GONE);
        mAutoDisablesMic = mCaptureConfig.isAutoDisablesMic();
    }

    private void initDataViews() {
        // The orientation detector is enabled only when the device can report orientation.
        mOrientation = new OrientationDetector(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (mOrientation.canDetectOrientation()) {
            mOrientation.enable();
        }
        // Gesture callbacks come to this activity itself, which implements OnGestureListener;
        // pinch zoom goes to the inner ScaleGestureListener.
        mGestureDeterioration = new GestureDetector(this, this);
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
        // Focus indicator fades from opaque to invisible over one second and stays hidden
        // afterwards.
        mFocusAnimation = new AlphaAnimation(1, 0);
        mFocusAnimation.setDuration(1000);
        mFocusAnimation.setFillAfter(true);
        mExoPlayer = new SimpleExoPlayer.Builder(this).build();
        // Selecting a duration range changes the maximum and minimum recording length for video
        // and photo modes.
        mRecordDurationRangeView.setRangeData(mPresenter.getRecordDuration(mCaptureConfig), 1, new RangeView.OnRangeListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onRange(RangeInfo rangeInfo) {
                if (rangeInfo == null) {
                    return;
                }
                changeMaxRecordDuration(rangeInfo.getMaxDuration(), rangeInfo.getMinDuration());
            }
        });
        // Story range switching: tapping an option discards the last clip, refreshes the views,
        // and switches story to photo when the first option is tapped or to video otherwise.
        mStoryRange.setRangeData(mPresenter.getStoryMode(this), 0, new RangeView.OnRangeListener() {
            @Override
            public void onClick(int position) {
                deleteClip(mRecordClipList.size() - 1);
                checkViewAfterDeleteRecordClip();
                changeStoryMode(position == 0);
            }

            @Override
            public void onRange(RangeInfo rangeInfo) {
            }
        });
    }

    /**
     * 初始化拍摄
     */
    private void initCapture() {
        // Without a streaming context none of the capture callbacks or preview can be set up.
        if (mStreamingContext == null) {
            return;
        }

        mStreamingContext.setCaptureDeviceCallback(this);
        mStreamingContext.setCaptureRecordingDurationCallback(this);
        mStreamingContext.setCaptureRecordingStartedCallback(this);
        int cameraCount = mStreamingContext.getCaptureDeviceCount();
        // With no camera the preview is never connected, and the side bar switch and flash states
        // are left as they are.
        if (cameraCount == 0) {
            return;
        }
        boolean connectLiveWindow = false;
        if (mLiveWindow instanceof NvsLiveWindow) {
            connectLiveWindow = mStreamingContext.connectCapturePreviewWithLiveWindow((NvsLiveWindow) mLiveWindow);
            ((NvsLiveWindow) mLiveWindow).setFillMode(1);
        } else if (mLiveWindow instanceof NvsLiveWindowExt) {
            ((NvsLiveWindowExt) mLiveWindow).setFillMode(1);
            connectLiveWindow = mStreamingContext.connectCapturePreviewWithLiveWindowExt((NvsLiveWindowExt) mLiveWindow);
        }

        // Setup stops here if the preview cannot be bound to the live window.
        if (!connectLiveWindow) {
            Log.e(TAG, "Failed to connect capture preview with liveWindow!");
            return;
        }

        // A single camera forces index 0 and disables switching; with two, the switch is allowed
        // and the configured or default index stays.
        if (mStreamingContext.getCaptureDeviceCount() > 1) {
            mSideBar.setSwitchEnabled(true);
        } else {
            mSideBar.setSwitchEnabled(false);
            mCaptureDeviceIndex = 0;
        }
        // Flash is offered only when the selected device is not index 1.
        mSideBar.setFlashEnabled(mCaptureDeviceIndex != 1);
        mZoomValue = 0;
        mRectZoomValue = 0;
    }


    /**
     * Creates each effect helper only once, then makes sure the capture beauty and makeup effects
     * exist and are enabled, and attaches listeners that bring the side bar and record area back
     * when a panel closes.
     */
    private void initEffectHelper() {
        if (mBeautyHelper == null) {
            mBeautyHelper = new CaptureBeautyHelper(NvsStreamingContext.getInstance(), true,false);
            mBeautyHelper.checkPreviewResource();
            mBeautyHelper.setSourcePage(SourcePage.CAPTURE);
        }
        if (mMakeupHelper == null) {
            mMakeupHelper = new CaptureMakeupHelper(NvsStreamingContext.getInstance(), true,false);
            mMakeupHelper.setSourcePage(SourcePage.CAPTURE);
            // Makeup that is not a single makeup resets beauty before it is applied and restores
            // beauty when it is removed, so both are not active together.
            mMakeupHelper.setOnEventListener(new CaptureMakeupHelper.OnEventListener() {
                @Override
                public void beforeApplyMakeup(Makeup makeup) {
                    //美妆时仅支持单独的美妆 先关闭美颜
                    if (mBeautyHelper != null && makeup != null) {
                        if (!makeup.isSingleMakeup()) {
                            mBeautyHelper.reset();
                        }
                    }
                }

                @Override
                public void onPostResetMakeup(Makeup makeup) {
                    //关闭美妆后 单独美妆的情况 恢复关闭之前美颜的状态
                    if (makeup != null) {
                        if (!makeup.isSingleMakeup() && mBeautyHelper != null) {
                            mBeautyHelper.restore();
                        }
                    }
                }
            });
        }

        if (mPropsHelper == null) {
            mPropsHelper = new CapturePropsHelper();
            mPropsHelper.setSourcePage(SourcePage.CAPTURE);
        }
        if (mFilterHelper == null) {
            mFilterHelper = new CaptureFilterHelper();
            mFilterHelper.setSourcePage(SourcePage.CAPTURE);
        }
        mBeautyHelper.checkBuildCaptureBeautyFx();
        mBeautyHelper.enableCaptureBeauty(true);
        mBeautyHelper.enableCaptureAdvancedBeauty(true);
        mBeautyHelper.enableCaptureShape(true);
        mBeautyHelper.enableCaptureShapeNew(true);
        mMakeupHelper.checkBuildCaptureArSceneFx();

        mBeautyHelper.setOnBeautyListener(new BaseBeautyHelper.OnBeautyListener() {

            @Override
            public void onBeautyResourceRequest() {
                // A beauty resource request starts the same prefabricated download used at
                // startup.
                downloadCloudResource();
            }

            @Override
            public void onDismiss() {
                setPanelShow(true);
            }
        });
        mMakeupHelper.setOnMakeupListener(() -> setPanelShow(true));

        mPropsHelper.setOnPropListener(new PropsHelper.OnPropListener() {
            @Override
            public void onDismiss() {
                setPanelShow(true);
            }
        });
        mFilterHelper.setOnFilterListener(new FilterHelper.OnFilterListener() {
            @Override
            public void onDismiss(boolean isApply) {
                setPanelShow(true);
            }
        });

    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Registers the engine observer; onDestroy removes it.
        EngineCallbackManager.get().registerCallbackObserver(mEngineCallbackObserver);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the filter list open, close first dismisses it and cancels the filter
                // change instead of leaving the screen.
                Fragment showFragment = mBottomContainer.getShowFragment();
                if (showFragment instanceof FilterListDialog) {
                    mBottomContainer.dismissFragment();
                    setPanelShow(true);
                    mFilterHelper.cancel();
                    return;
                }
                onBackPressed();
            }
        });
        mSideBar.setOnSidebarListener(new SidebarView.OnSidebarListener() {

            @Override
            public void onHideView() {
                setPanelShow(false);
            }

            @Override
            public void onBarSwitch() {
                switchCamera();
            }

            @Override
            public void onBarSpeed() {
                if (mSpeedView.getVisibility() != View.VISIBLE) {
                    mSpeedControlVisible = true;
                    mSpeedView.setVisibility(View.VISIBLE);
                } else {
                    mSpeedControlVisible = false;
                    mSpeedView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBarTimer() {
                // The timer starts a 2-second countdown that hides the controls, disables the
                // record button and the live window, then calls startRecordOrTakePhoto from the
                // countdown listener; it does nothing when the limit is reached or recording is in
                // progress.
                if (durationIsEnough()) {
                    return;
                }
                if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    return;
                }
                enableRecordButton(false);
                changeViewVisibleBeforeRecord();
                mCountDownView.setVisibility(View.VISIBLE);
                mCountDownView.downSecond(2);
                mLiveWindow.setEnabled(false);
            }

            @Override
            public void onBarBeauty() {
                mBeautyHelper.showBeautyPop(CaptureActivity.this);
            }

            @Override
            public void onBarMakeup() {
                mMakeupHelper.showMakeupPop(CaptureActivity.this);
            }

            @Override
            public void onBarProp() {
                mPropsHelper.showPropsPop(CaptureActivity.this);
            }

            @Override
            public void onBarFlash() {
                // Device index 1 always ends with the flash off and the button disabled; on the
                // other device the flash toggles and the switch shows the opposite of the new
                // flash state.
                if (mCaptureDeviceIndex == 1) {
                    if (mStreamingContext.isFlashOn()) {
                        mStreamingContext.toggleFlash(false);
                    }
                    mSideBar.setFlashEnabled(false);
                } else {
                    if (!mStreamingContext.isFlashOn()) {
                        mStreamingContext.toggleFlash(true);
                    } else {
                        mStreamingContext.toggleFlash(false);
                    }
                    mSideBar.setFlashEnabled(true);
                    mSideBar.setFlashSwitch(!mStreamingContext.isFlashOn());
                }
            }

            @Override
            public void onBarFilter() {
                mFilterHelper.showFilterDialog(mBottomContainer, getSupportFragmentManager());
            }

            @Override
            public void onBarPip() {

            }

            @Override
            public void onBarOriginal(boolean isOn) {
                isOriginalOn = isOn;
            }

            @Override
            public void onSegmentChanged(boolean isOn) {
                // Turning segmentation off only starts the resource download here; turning it on
                // applies background segmentation for the current camera and opens the background
                // picker.
                if (!isOn) {
                    downloadCloudResource();
                } else {
                    mPresenter.doBgSeg(mCaptureDeviceIndex, isOn);
                    if (mMakeupHelper != null) {
                        // Adds the segmentation fill effect to the makeup helper's white list by
                        // its effect name.
                        mMakeupHelper.addWhiteListFx("Segmentation Background Fill");
                    }
                    // The background picker pop is built once and shown again on later use;
                    // dismissing it brings the side bar and record area back.
                    if (mAddSegmentPop == null) {
                        mSegmentBottomView = new SegmentBottomView(CaptureActivity.this);
                        mSegmentBottomView.setOnEventListener(new SegmentBottomView.OnEventListener() {

                            @Override
                            public void onDefaultClicked() {
                                mPresenter.removeSegment();
                            }

                            @Override
                            public void onImportClicked() {
                                // Opens the single-media album for a background image; the result
                                // comes back in onActivityResult under
                                // REQUEST_CODE_BACKGROUND_SEG.
                                Bundle bundle = new Bundle();
                                bundle.putInt("select_media_from", 4014);
                                AlbumMedia albumConfig = new AlbumMedia()
                                        .setAlbumType(0)
                                        .setSelectType(17)
                                        .setViewStyle(513)
                                        .setShowView(false)
                                        .builder();
                                SingleSelectMediaActivity.nativeAlbumForResult(AppManager.getInstance().currentActivity(), albumConfig, REQUEST_CODE_BACKGROUND_SEG);
                            }

                            @Override
                            public void onSelectBgClicked(String filePath) {
                                mPresenter.setBgSeg(filePath);
                            }

                            @Override
                            public void onConfirm() {
                                if (mAddSegmentPop != null) {
                                    mAddSegmentPop.dismiss();
                                }
                            }

                            @Override
                            public void onRemove() {
                                mPresenter.doBgSeg(mCaptureDeviceIndex, false);
                                if (mAddSegmentPop != null) {
                                    mAddSegmentPop.dismiss();
                                }
                                if (mSegmentBottomView != null) {
                                    mSegmentBottomView.unSelect();
                                }
                            }
                        });
                        // The picker starts with the last imported background file but with
                        // nothing selected.
                        mSegmentBottomView.setSelectedFile(mSelectSegmentPath).unSelect();
                        mAddSegmentPop = BottomPop.create(CaptureActivity.this, mSegmentBottomView, new SimpleCallback(){
                            @Override
                            public void onDismiss(BasePopupView popupView) {
                                setPanelShow(true);
                            }
                        }).show();
                    } else {
                        mAddSegmentPop.show();
                    }
                }
            }
        });
        mSpeedView.setOnSpeedListener(new SpeedView.OnSpeedListener() {
            @Override
            public void onSpeed(float speed) {
                // A new speed reloads the music so its playback rate follows the recording speed.
                mSpeed = speed;
                if (mExoPlayer != null) {
                    resetExoPlayer();
                }
            }
        });

        mRgBottomVideo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch returns early when the mode is already active, so a repeated check
                // event does not reset the duration limits.
                if (checkedId == R.id.rb_capture_photo) {
                    if (mRecordMode == CAPTURE_MODE_PHOTO) {
                        return;
                    }
                    mSideBar.setVideoImageMode(1);
                    changeCaptureMode(CAPTURE_MODE_PHOTO);
                } else if (checkedId == R.id.rb_capture_video) {
                    if (mRecordMode == CAPTURE_MODE_VIDEO) {
                        return;
                    }
                    mSideBar.setVideoImageMode(2);
                    changeCaptureMode(CAPTURE_MODE_VIDEO);
                } else if (checkedId == R.id.rb_capture_story) {
                    if (mRecordMode == CAPTURE_MODE_STORY) {
                        return;
                    }
                    // Story mode cannot start while clips exist: the previous mode's button is
                    // checked again and a delete dialog is shown; confirming it in
                    // onDeleteClipSure checks story again with an empty list.
                    if (hadRecordClip()) {
                        mRbCapturePhoto.setChecked(mRecordMode == CAPTURE_MODE_PHOTO);
                        mRbCaptureVideo.setChecked(mRecordMode == CAPTURE_MODE_VIDEO);
                        mRbCaptureStory.setChecked(false);
                        mPresenter.showDeleteClipDialog(CaptureActivity.this, CAPTURE_MODE_STORY);
                        return;
                    }
                    mSideBar.setVideoImageMode(mTakePhotos ? 1 : 2);
                    changeCaptureMode(CAPTURE_MODE_STORY);
                }
            }
        });

        mTvTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppManager.jumpActivity(CaptureActivity.this, TemplateListActivity.class);
            }
        });

        mCaptureAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.nativeAlbum(CaptureActivity.this);
            }
        });
        mCaptureRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordOrTakePhoto();
            }
        });
        // 防止点击穿透
        mRlCaptureButtonContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mCaptureFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing with no clips does nothing; otherwise the engine is stopped and its
                // cached resources cleared before the editor opens.
                if (!hadRecordClip()) {
                    return;
                }
                if (mStreamingContext != null) {
                    mStreamingContext.stop();
                    mStreamingContext.clearCachedResources(false);
                }
                jumpToEditActivity();
            }
        });
        mAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music can be changed only while no clip has been recorded, so the music timing
                // matches every clip.
                if (Utils.isFastClick()) {
                    return;
                }
                if (hadRecordClip()) {
                    return;
                }
                showAddMusicDialog();
            }
        });
        mAddMusic.setOnEventChangedListener(new MusicControlView.OnEventChangedListener() {
            @Override
            public void onSelectClicked() {

            }

            @Override
            public boolean onDeleteClicked() {
                // Removing the music clears the shared music data, turns off echo cancellation,
                // and re-enables the original-sound toggle in the on state.
                DataBackup.getInstance().clearMusic();
                mSelectedMusic = null;
                setAECEnabled();
                mSideBar.setOriginalEnabled(true);
                mSideBar.setOriginalSwitch(mSelectedMusic == null );
                return false;
            }
        });
        mCountDownView.setOnTimeDownListener(new TimeDownView.DownTimeWatcher() {
            @Override
            public void onLastTimeFinish(int last) {
                // When the countdown ends the countdown and timer views are hidden and the capture
                // runs as if the record button had been tapped.
                mCountDownView.closeDefaultAnimate();
                mCountDownView.setVisibility(View.INVISIBLE);
                mCaptureTimeLayout.setVisibility(View.GONE);
                startRecordOrTakePhoto();
            }

            @Override
            public void onLastTime(int num) {
            }

            @Override
            public void onTime(int num) {
            }
        });
        mCaptureVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button asks for confirmation and then removes only the last clip.
                mPresenter.showDeleteClipDialog(CaptureActivity.this, CAPTURE_MODE_VIDEO);
            }
        });

        mLiveWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Taps on the preview close an open filter or music panel first and consume the
                // touch, so the same tap does not also focus.
                if (view != mLiveWindow) {
                    return false;
                }
                Fragment showFragment = mBottomContainer.getShowFragment();
                if (showFragment instanceof FilterListDialog) {
                    mBottomContainer.dismissFragment();
                    setPanelShow(true);
                    mFilterHelper.cancel();
                    return true;
                } else if (showFragment instanceof ChooseMusicView) {
                    mBottomContainer.dismissFragment();
                    setPanelShow(true);
                    mSideBar.setOriginalSwitch(mSelectedMusic == null);
                    return true;
                }
                // 多点触控
                if (event.getPointerCount() > 1) {
                    mScaleGestureDetector.onTouchEvent(event);
                    return true;
                }

                // During recording single-finger gestures are ignored, so tapping does not
                // refocus.
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    return false;
                }
                return mGestureDeterioration.onTouchEvent(event);
            }
        });
        mOrientation.setOnOritationChangeListener(new OrientationDetector.OnOritationChangeListener() {
            @Override
            public void onChange(int value) {
            }
        });
    }

    /**
     * Echo cancellation is on exactly when background music is selected.
     */
    private void setAECEnabled() {
        mStreamingContext.setAECEnabled(mSelectedMusic != null);
    }

    /**
     * Runs on the handler after a resource download: refreshes the segmentation icon state and the
     * beauty download state.
     */
    private void updateDownloadResource() {
        if (mSideBar != null) {
            mSideBar.checkSegmentImageState(true);
        }
        if (mBeautyHelper != null) {
            mBeautyHelper.checkDownloadingState();
        }
    }

    private void downloadCloudResource() {
        NvModuleManager.get().downloadPrefabricatedMaterial(this, mAssetsRequestListener);
    }


    /**
     * Loads the selected music into the player, positions it at the point that matches the time
     * already recorded, applies the speed, and leaves it paused until recording starts; any
     * exception is printed and swallowed.
     */
    private void resetExoPlayer() {
        try {
            if (mSelectedMusic == null) {
                return;
            }
            String filePath = mSelectedMusic.getFilePath();
            if (filePath == null) {
                return;
            }
            Uri uri;
            // Rewrites an "assets:/" prefix to the "asset:/" form before the path is parsed as a
            // URI for the player.
            if (filePath.startsWith("assets:/")) {
                filePath = filePath.replaceFirst("assets:/", "asset:/");
            }
            uri = Uri.parse(filePath);
            if (mExoPlayer == null) {
                return;
            }
            MediaItem mediaItem = MediaItem.fromUri(uri);
            mExoPlayer.setMediaItem(mediaItem);
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.prepare();
            // The player seeks in milliseconds, so recorded microseconds are divided by 1000: a
            // trim-in of 2000 with 3,000,000 recorded gives a seek to 5000.
            long seek = mSelectedMusic.getTrimIn() + (mAllClipDuration / 1000);
            if (seek < 0) {
                seek = 0;
            }
            mExoPlayer.seekTo(seek);
            // Playback rate is the inverse of the recording speed: speed 2 gives rate 0.5, speed
            // 0.5 gives rate 2; pitch stays 1.
            float speed = 1 / mSpeed;
            PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1f);
            mExoPlayer.setPlaybackParameters(playbackParameters);
            mExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示音乐弹窗
     */
    private void showAddMusicDialog() {
        // Fills the shared music model from the current selection so the chooser opens with it
        // marked.
        MusicModel musicModel = DataBackup.getInstance().getMusicModel();
        if (mSelectedMusic != null) {
            musicModel.setPath(mSelectedMusic.getFilePath());
            musicModel.setSelectedMusicId(mSelectedMusic.getMusicId());
            musicModel.setMusicTitle(mSelectedMusic.getTitle());
            musicModel.setDuration(mSelectedMusic.getDuration());
            musicModel.setTrimIn(mSelectedMusic.getTrimIn());
            musicModel.setTrimOut(mSelectedMusic.getTrimOut());
            musicModel.setPath(mSelectedMusic.getFilePath());
        }
        // The chooser gets the current maximum duration; applying music reloads the player and
        // enables the original-sound toggle unless the config auto-disables the microphone.
        mBottomViewHelper.showAddMusicView(mMaxDuration, SourcePage.CAPTURE, new ChooseMusicView.OnEventChangeListener() {

            @Override
            public void onApplyMusic(MusicInfo musicInfo) {
                if (musicInfo != null) {
                    //导入音乐
                    mSelectedMusic = musicInfo;
                    setAECEnabled();
                    resetExoPlayer();
                    mAddMusic.setText(musicInfo.getTitle());
                    mSideBar.setOriginalEnabled(!mAutoDisablesMic);
                }
                // The original-sound switch is shown on only when no music was applied.
                mSideBar.setOriginalSwitch(musicInfo == null);
            }
        });
        setPanelShow(false);
        // Cleared to an empty id when no music is selected, so the chooser shows none marked.
        musicModel.setSelectedMusicId(mSelectedMusic != null ? mSelectedMusic.getMusicId() : "");
    }

    /**
     * 显示返回提示弹窗
     */
    private void showCaptureBackDialog() {
        // The dialog is created once: the first action discards all clips and stays on the screen,
        // the second clears the draft and closes the screen.
        if (mCaptureBackDialog == null) {
            mCaptureBackDialog = new CaptureBackDialog();
            mCaptureBackDialog.setEventListener(new CaptureBackDialog.OnEventChangeListener() {
                @Override
                public void onFirstClick() {
                    deleteAllClip();
                    checkViewAfterDeleteRecordClip();
                    mCaptureBackDialog.dismiss();
                }

                @Override
                public void onSecondClick() {
                    clearCurrentDraft();
                }

                @Override
                public void onCancelClick() {
                    mCaptureBackDialog.dismiss();
                }
            });
        }
        mCaptureBackDialog.show(getSupportFragmentManager(), "captureBack");
    }


    /**
     * 开始录制，或者拍照
     */
    private void startRecordOrTakePhoto() {
        // Nothing is captured once the total has reached the selected duration and clips exist.
        if (mAllClipDuration >= getSelectedDuration() && hadRecordClip()) {
            return;
        }
        if (mTakePhotos) {
            // A photo is not taken when the total equals the selected limit exactly, even without
            // clips.
            if (mAllClipDuration == getSelectedDuration()) {
                return;
            }
            // The photo is a screenshot of the live preview, saved as a file and added as a clip
            // lasting mImageDuration.
            Bitmap bitmap = null;
            if (mLiveWindow instanceof NvsLiveWindow) {
                bitmap = ((NvsLiveWindow) mLiveWindow).takeScreenshot();
            } else if (mLiveWindow instanceof NvsLiveWindowExt) {
                bitmap = ((NvsLiveWindowExt) mLiveWindow).takeScreenshot();
            }

            if (bitmap == null) {
                return;
            }

            String imageFilePath = saveToSdcard(bitmap);
            if (TextUtils.isEmpty(imageFilePath)) {
                return;
            }
            BClipInfo imageClipInfo = new BClipInfo();
            imageClipInfo.setFilePath(imageFilePath);
            imageClipInfo.setDuration(mImageDuration);
            mRecordClipList.add(imageClipInfo);
            mAllClipDuration += imageClipInfo.getDuration();
            // In story mode a single photo is the whole result, so the editor opens at once.
            if (mRecordMode == CAPTURE_MODE_STORY && hadRecordClip()) {
                jumpToEditActivity();
                return;
            }
            // Runs the same view sequence as a video clip so the time label, progress and clip
            // buttons update the same way.
            changeViewVisibleBeforeRecord();
            showRecordViewStart();
            changeViewDuringRecording(mAllClipDuration);
            changeViewVisibleAfterRecord();
            checkViewAboutClipCount();
            mCaptureRecord.showPause();
            enableRecordButton(true);
            // Example with 3 s photos and a 15 s limit: the fifth photo brings the total to 15 s
            // and the editor opens.
            if (mAllClipDuration >= getSelectedDuration() && hadRecordClip()) {
                jumpToEditActivity();
            }
        } else {
            setAECEnabled();
            // Video mode toggles: a tap while recording stops it, and otherwise a new clip starts
            // unless the total already reaches the maximum.
            if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                stopRecording();
            } else {
                if (durationIsEnough()) {
                    return;
                }

                if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    startRecording();
                }
            }
        }

    }

    /**
     * Returns the path of the saved image, or null when no photo path is available or the bitmap
     * cannot be written.
     */
    private String saveToSdcard(Bitmap bitmap) {
        String imageFilePath = PathUtils.getPhotoImageFilePath();
        if (TextUtils.isEmpty(imageFilePath)) {
            return null;
        }
        if (!CaptureAndEditUtil.saveBitmapToSD(bitmap, new File(imageFilePath))) {
            return null;
        }
        return imageFilePath;
    }

    private void switchCamera() {
        // Ignored while the switch animation is still running, so rapid taps cannot switch twice
        // mid-flip.
        if (mSwitchCameraAnimation != null && mSwitchCameraAnimation.hasStarted() && !mSwitchCameraAnimation.hasEnded()) {
            return;
        }

        // Switching and recording stay disabled until the second half of the flip animation ends.
        mSideBar.setSwitchEnabled(false);
        if (mCaptureDeviceIndex == 0) {
            mCaptureDeviceIndex = 1;
            mSideBar.setFlashEnabled(false);
            mSideBar.setFlashSwitch(true);
        } else {
            mCaptureDeviceIndex = 0;
            mSideBar.setFlashEnabled(true);
            mSideBar.setFlashSwitch(true);
        }

        enableRecordButton(false);
        // The old device's capability is dropped; the new one arrives through
        // onCaptureDeviceCapsReady after the preview restarts.
        mCapability = null;
        exeSwitchCameraAnimation();
        mPresenter.changeSegmentModel(mCaptureDeviceIndex);
        // Restart is forced because the engine is already previewing the other camera.
        startCapturePreview(true);


    }

    /**
     * Shows or hides the side bar and the record button area together, for use when a panel opens
     * or closes.
     */
    private void setPanelShow(boolean isShow) {
        mSideBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mRlCaptureButtonContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the mode, the photo flag and the duration limits for the chosen mode, then updates
     * fonts, record button style and the duration list.
     */
    private void changeCaptureMode(int recordMode) {
        mRecordMode = recordMode;
        if (recordMode == CAPTURE_MODE_VIDEO) {
            mTakePhotos = false;
            mCaptureFinish.setVisibility(View.VISIBLE);
            mStoryRange.setVisibility(View.GONE);
            changeCaptureButtonRegionVisible(View.VISIBLE);
            // Video and photo share the limits selected in the duration range view.
            changeMaxRecordDuration(getSelectedDuration(), getSelectedMinDuration());
        } else if (recordMode == CAPTURE_MODE_PHOTO) {
            mTakePhotos = true;
            mCaptureFinish.setVisibility(View.VISIBLE);
            mStoryRange.setVisibility(View.GONE);
            changeCaptureButtonRegionVisible(View.VISIBLE);
            changeMaxRecordDuration(getSelectedDuration(), getSelectedMinDuration());
        } else if (recordMode == CAPTURE_MODE_STORY){
            mCaptureFinish.setVisibility(View.GONE);
            changeCaptureButtonRegionVisible(View.VISIBLE);
            // The story range cannot be set before it is laid out; it is made invisible but laid
            // out, and the setup is posted to run after layout with the first option selected.
            if (mStoryRange.getWidth() == 0) {
                mStoryRange.setVisibility(View.INVISIBLE);
                mStoryRange.post(new Runnable() {
                    @Override
                    public void run() {
                        changeStoryMode(true);
                        mStoryRange.setVisibility(View.VISIBLE);
                        mStoryRange.selectRangeView(0);
                        checkViewAboutRecordDurationOptions();
                    }
                });
                changeRecordButtonStyle(CAPTURE_MODE_STORY);
                return;
            }
            mStoryRange.setVisibility(View.VISIBLE);
            changeStoryMode(true);
        }
        changeRadioButtonFontSize(recordMode);
        changeRecordButtonStyle(recordMode);
        checkViewAboutRecordDurationOptions();
    }

    /**
     * Story mode always uses the story maximum with a fixed 1 s minimum and hides the finish
     * button, because reaching the editor is automatic in this mode.
     */
    private void changeStoryMode(boolean isTakePhoto) {
        if (mCaptureFinish.getVisibility() == View.VISIBLE) {
            mCaptureFinish.setVisibility(View.GONE);
        }
        mTakePhotos = isTakePhoto;
        mSideBar.setVideoImageMode(isTakePhoto ? 1 : 2);
        changeMaxRecordDuration(mStoryMaxRecordDuration, ONE_SECOND);
    }

    /**
     * Sets the record button look per mode; story mode uses drawables with a dark ring, video and
     * photo use theme or white colours, and sizes are given in dp.
     */
    private void changeRecordButtonStyle(int recordMode) {
        int buttonStyle = 1;
        int centerSize = 66;
        int progressSize = 66;
        if (recordMode == CAPTURE_MODE_STORY) {
            centerSize = 35;
            progressSize = 77;
            buttonStyle = 0;
            int colorId = getResources().getColor(R.color.color_80212121);
            mCaptureRecord.setOtherBackgroundColor(colorId, colorId);
            mCaptureRecord.setDefaultCenterDrawable(getResources().getDrawable(smartImageName));
            mCaptureRecord.setStartCenterDrawable(getResources().getDrawable(playImageName));
            mCaptureRecord.setPauseCenterDrawable(getResources().getDrawable(pauseImageName));
        } else if (recordMode == CAPTURE_MODE_VIDEO) {
            centerSize = 35;
            progressSize = 66;
            int colorId;
            // Theme colours replace white only when present; the progress colour prefers the
            // theme's maximum track colour, then the primary colour.
            if(TextUtils.isEmpty(minimumTrackTintColor)){
                colorId = getResources().getColor(R.color.white);
            }else{
                colorId = Color.parseColor(minimumTrackTintColor);
            }
            if(TextUtils.isEmpty(normalColor)){
                mCaptureRecord.setDefaultCenterColor(colorId,true);
            }else{
                mCaptureRecord.setDefaultCenterColor(Color.parseColor(normalColor),true);
            }
            mCaptureRecord.setOtherBackgroundColor(colorId, colorId);
            mCaptureRecord.setDefaultBackgroundColor(colorId, colorId);
            mCaptureRecord.setStartCenterDrawable(getResources().getDrawable(playImageName));
            mCaptureRecord.setPauseCenterDrawable(getResources().getDrawable(pauseImageName));

        } else {
            int colorId;
            if(TextUtils.isEmpty(minimumTrackTintColor)){
                colorId = getResources().getColor(R.color.white);
            }else{
                colorId = Color.parseColor(minimumTrackTintColor);
            }
            if(TextUtils.isEmpty(normalColor)){
                mCaptureRecord.setDefaultCenterColor(colorId,true);
                mCaptureRecord.setStartCenterColor(colorId,true);
                mCaptureRecord.setPauseCenterColor(colorId,true);
            }else{
                int normal = Color.parseColor(normalColor);
                mCaptureRecord.setDefaultCenterColor(normal,true);
                mCaptureRecord.setStartCenterColor(normal,true);
                mCaptureRecord.setPauseCenterColor(normal,true);
            }
            mCaptureRecord.setOtherBackgroundColor(colorId, colorId);
            mCaptureRecord.setDefaultBackgroundColor(colorId, colorId);
        }
        if(!TextUtils.isEmpty(maximumTrackTintColor)){
            mCaptureRecord.setProgressColor(Color.parseColor(maximumTrackTintColor));
        }else if(mPrimaryColor != 0){
            mCaptureRecord.setProgressColor(mPrimaryColor);
        }
        mCaptureRecord.setButtonStyle(buttonStyle);
        mCaptureRecord.setCenterIconSize(SizeUtils.dp2px(centerSize), SizeUtils.dp2px(centerSize));
        mCaptureRecord.setDefaultCenterIconSize(SizeUtils.dp2px(progressSize), SizeUtils.dp2px(progressSize));
        mCaptureRecord.updateView();
    }

    /**
     * Maximum length of the selected duration option, or 15 s when nothing is selected or the
     * value is not positive.
     */
    private long getSelectedDuration() {
        RangeInfo selectRange = mRecordDurationRangeView.getSelectRange();
        if (selectRange == null || selectRange.getMaxDuration() <= 0) {
            return DURATION_15;
        }
        return selectRange.getMaxDuration();
    }

    /**
     * Minimum length of the selected duration option, or 1 s when nothing is selected or the value
     * is not positive.
     */
    private long getSelectedMinDuration() {
        RangeInfo selectRange = mRecordDurationRangeView.getSelectRange();
        if (selectRange == null || selectRange.getMinDuration() <= 0) {
            return ONE_SECOND;
        }
        return selectRange.getMinDuration();
    }

    /**
     * Removes one clip and its file and subtracts its duration; an out-of-range index, such as -1
     * for an empty list, does nothing.
     */
    private void deleteClip(int index) {
        if (index < 0 || index >= mRecordClipList.size()) {
            return;
        }
        BClipInfo imageClipInfo = mRecordClipList.get(index);
        if (imageClipInfo != null) {
            CaptureAndEditUtil.deleteFile(imageClipInfo.getFilePath());
            mRecordClipList.remove(index);
            mAllClipDuration -= imageClipInfo.getDuration();
        }
    }

    /**
     * 删除所有片段
     */
    private void deleteAllClip() {
        // Deletes every clip file before emptying the list and zeroing the total.
        for (BClipInfo clipInfo : mRecordClipList) {
            CaptureAndEditUtil.deleteFile(clipInfo.getFilePath());
        }
        mRecordClipList.clear();
        mAllClipDuration = 0;
    }

    /**
     * 删除文件后ui更新
     */
    private void checkViewAfterDeleteRecordClip() {
        // Forces the total to zero when the list is empty, so the views and the music position
        // cannot keep a stale value.
        if (!hadRecordClip()) {
            mAllClipDuration = 0;
        }
        if (mExoPlayer != null && mSelectedMusic != null) {
            // Moves the music back to match the remaining recorded time, using the same
            // millisecond conversion as resetExoPlayer, and keeps it paused.
            long seek = mSelectedMusic.getTrimIn() + (mAllClipDuration / 1000);
            if (seek < 0) {
                seek = 0;
            }
            mExoPlayer.seekTo(seek);
            mExoPlayer.setPlayWhenReady(false);
        }
        changeViewDuringRecording(mAllClipDuration);   //更新进度
        checkViewAboutClipCount();
    }


    /**
     * Flips the preview container in two halves, 0 to 90 degrees and then 270 to 360, so the
     * camera change happens while the view is edge-on; the first half is built once and reused.
     */
    private void exeSwitchCameraAnimation() {
        if (mSwitchCameraAnimation == null) {
            final int centerX = ScreenUtils.getScreenWidth() / 2;
            final int centerY = ScreenUtils.getScreenWidth() / 2;
            mSwitchCameraAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, 400, true);
            mSwitchCameraAnimation.setDuration(400);
            mSwitchCameraAnimation.setFillAfter(true);
            mSwitchCameraAnimation.setInterpolator(new AccelerateInterpolator());
            mSwitchCameraAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(270, 360, centerX, centerY, 400, false);
                    rotate3dAnimation.setDuration(400);
                    rotate3dAnimation.setFillAfter(true);
                    rotate3dAnimation.setInterpolator(new DecelerateInterpolator());
                    mFunctionContainer.clearAnimation();
                    mFunctionContainer.startAnimation(rotate3dAnimation);
                    rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Switching and recording are allowed again only after the second half
                            // finishes.
                            mSideBar.setSwitchEnabled(true);
                            enableRecordButton(true);
                            mFunctionContainer.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        mFunctionContainer.startAnimation(mSwitchCameraAnimation);
    }

    /**
     * Checks camera and storage permissions together and starts the permission screen with request
     * code 111 when any is missing, or goes straight to onPermissionReady.
     */
    private void checkPermission() {
        if (this.mPermissionsChecker == null) {
            this.mPermissionsChecker = new PermissionsChecker(this);
        }
        List<String> permissions;
        List<String> captureList = PermissionUtils.getCapturePermissions();
        List<String> storageList = PermissionUtils.getStorageList();
        List<String> list = new ArrayList<>();
        list.addAll(captureList);
        list.addAll(storageList);
        permissions = this.mPermissionsChecker.checkPermission(list);
        if ((permissions != null) && (!permissions.isEmpty())) {
            // 请求权限
            String[] denyPermissions = new String[list.size()];
            list.toArray(denyPermissions);
            startPermissionsActivity(111, denyPermissions);
        } else {
            onPermissionReady();
        }
    }

    /**
     * Marks permissions as granted before starting the preview, since startCapturePreview does
     * nothing until this flag is set.
     */
    private void onPermissionReady() {
        mPermissionGranted = true;
        DraftUtils.createDraftRelativeDirectory();
        AssetsManager.get().init(true);
        startCapturePreview(false);
        mBottomViewHelper.dismissNoPermissionView();
    }


    /**
     * Stores the new limits and rescales the record button so existing recorded time shows against
     * the new maximum.
     */
    private void changeMaxRecordDuration(long maxDuration, long minDuration) {
        mMaxDuration = maxDuration;
        mMinDuration = minDuration;
        mCaptureRecord.setMaxProgress(maxDuration);
        mCaptureRecord.setProgress(mAllClipDuration);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from the permission screen: 1 checks again, 0 continues as granted, 2 shows
            // the no-permission view and skips the check on the next resume.
            case 111:
                if (resultCode == 1) {
                    checkPermission();
                } else if (resultCode == 0) {
                    onPermissionReady();
                } else if (resultCode == 2) {
                    mCanCheckPermission = false;
                    showNoPermissionView();
                }
                break;
            case 101:
                checkPermission();
                break;
            // Returning from the editor after story capture discards the clips, so each story
            // starts empty.
            case REQUEST_EDIT_CODE:
                if (mRecordMode == CAPTURE_MODE_STORY) {
                    deleteAllClip();
                    checkViewAfterDeleteRecordClip();
                }
                break;
            case REQUEST_CODE_BACKGROUND_SEG:
                if (data != null) {
                    // Applies the picked background image and remembers it, so the picker shows it
                    // as selected when reopened.
                    String picturePath = data.getStringExtra("picturePath");
                    mPresenter.setBgSeg(picturePath);
                    mSelectSegmentPath = picturePath;
                    if(mSegmentBottomView != null){
                        mSegmentBottomView.setSelectedFile(picturePath).select();
                    }
                }
                break;
            default:
        }
    }

    private void showNoPermissionView() {
        CaptureNoPermissionView.PermissionListener permissionListener = new CaptureNoPermissionView.PermissionListener() {
            @Override
            public void onClose() {
                closeActivity();
            }

            @Override
            public void onClickPermission(int type) {
                // 去设置打开
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Returning from the settings screen will run the permission check again on
                // resume.
                mCanCheckPermission = true;
            }
        };
        mBottomViewHelper.showNoPermissionView(this, permissionListener);
    }

    @Override
    public void onBackPressed() {
        // Leaving with clips asks first through the back dialog instead of closing.
        if (hadRecordClip()) {
            showCaptureBackDialog();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 清楚当前草稿
     */
    private void clearCurrentDraft() {
        // Draft files are deleted on a background thread, and the screen is closed via the handler
        // so closing runs on the main thread.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });
    }


    private final static int MESSAGE_QUIT_CLEAR_DATA = 304;

    /**
     * Stops the engine and removes capture video effects before finishing the activity.
     */
    private void closeActivity() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
            mStreamingContext.removeAllCaptureVideoFx();
        }
        mAppManager.finishActivity();
    }

    /**
     * Main-thread handler that closes the screen after draft clearing; the weak reference lets it
     * skip the message if the activity is gone.
     */
    static class CaptureActivityHandler extends Handler {
        WeakReference<CaptureActivity> mWeakReference;

        public CaptureActivityHandler(CaptureActivity communityActivityContext) {
            mWeakReference = new WeakReference<>(communityActivityContext);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity communityActivity = mWeakReference.get();
            if (communityActivity == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_QUIT_CLEAR_DATA:
                    communityActivity.closeActivity();
                    break;

            }
        }
    }

    /**
     * 清空文件草稿区
     */
    private void quitClearDraftDir() {
        DraftUtils.deleteCurrentDraft();
        DraftUtils.clearDraftDirectory();
    }

    /**
     * Leaving the foreground stops preview or recording and pauses the music; a recording is first
     * ended through stopRecording so the zoom and music state are restored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsActive = false;
        int currentEngineState = getCurrentEngineState();
        if (currentEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            mStreamingContext.stop();
        } else if (currentEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
            mStreamingContext.stop();

        }
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
        // Re-enables the record button and hides the countdown in case they were left in countdown
        // state when the screen paused.
        enableRecordButton(true);
        if(mCountDownView != null){
            mCountDownView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Configuration is applied before permissions are checked, so the preview starts with the
        // configured camera index and resolution.
        initConfig();
        if (mCanCheckPermission) {
            checkPermission();
        } else {
            mCanCheckPermission = true;
        }
        mIsActive = true;
        // Posted so the segmentation icon is refreshed after the side bar is laid out.
        mSideBar.post(() -> mSideBar.checkSegmentImageState(false));
    }

    /**
     * Starts the 9:16 preview for the current camera; it returns true without doing anything
     * before permissions are granted or when already previewing and no restart is asked, and false
     * only when the engine refuses to start.
     */
    private boolean startCapturePreview(boolean restart) {
        if (!mPermissionGranted) {
            return true;
        }
        if (!restart && getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            return true;
        }
        if (!mStreamingContext.startCapturePreview(mCaptureDeviceIndex, mVideoResGrade, 44, new NvsRational(9, 16))) {
            Log.e(TAG, "Failed to start capture preview!");
            enableRecordButton(false);
            return false;
        }
        enableRecordButton(true);
        return true;
    }

    /**
     * 获取录制环境
     */
    private int getCurrentEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // The live window is disabled during recording so taps do not reach it; it is enabled
        // again by stopRecording or onRecordingNotStarted.
        mLiveWindow.setEnabled(false);
        mCaptureFilePath = PathUtils.getRecordFilePath();
        if (TextUtils.isEmpty(mCaptureFilePath)) {
            onRecordingNotStarted();
            return;
        }
        changeViewVisibleBeforeRecord();
        Hashtable<String, Object> hashtable = new Hashtable<>();

        // Recording options: a gop size entry in the table, plus option bits set when original
        // sound is off and when the config ignores video rotation.
        hashtable.put("gopsize", 5);
        int option = 0;
        if (!isOriginalOn) {
            option |= 0x10;
        }
        if (mCaptureConfig != null && mCaptureConfig.isIgnoreVideoRotation()) {
            option |= 0x20;
        }
        if (!mStreamingContext.startRecording(mCaptureFilePath, option, hashtable)) {
            onRecordingNotStarted();
            return;
        }
        // Music starts only after the engine accepts the recording, so it is not left playing when
        // recording fails to start.
        if (mExoPlayer != null && mSelectedMusic != null) {
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Gives back the live window, the record button and the views when a recording can't start.
     */
    private void onRecordingNotStarted() {
        mLiveWindow.setEnabled(true);
        enableRecordButton(true);
        changeViewVisibleAfterRecord();
        checkViewAboutClipCount();
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        // If the applied zoom is above the target, the easing runnable is posted to bring it back
        // down.
        if (mRectZoomValue > mZoomValue) {
            mCaptureHandler.post(mZoomRunnable);
        }
        mStreamingContext.stopRecording();
        if (mExoPlayer != null && mSelectedMusic != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
        mLiveWindow.setEnabled(true);
    }

    /**
     * 开始录制按钮
     */
    private void showRecordViewStart() {
        // Hides the finish button, shows the time label and puts the record button in its started
        // state.
        mCaptureFinish.setVisibility(View.GONE);
        mCaptureTimeLayout.setVisibility(View.VISIBLE);
        mCaptureRecord.showStart();
    }

    /**
     * 录制前，先隐藏一切
     */
    private void changeViewVisibleBeforeRecord() {
        // Hides every control that must not be used while capturing and disables the mode radio
        // group.
        mSpeedView.setVisibility(View.GONE);
        mSideBar.setVisibility(View.GONE);
        mRecordDurationRangeView.setVisibility(View.GONE);
        mStoryRange.setVisibility(View.GONE);
        mAddMusic.setVisibility(View.GONE);
        mRgBottomVideo.setVisibility(View.INVISIBLE);
        mRgBottomVideo.setEnabled(false);
        mTvTemplate.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mCaptureVideoDelete.setVisibility(View.GONE);
        mCaptureAlbum.setVisibility(View.GONE);
        mCaptureFinish.setImageAlpha(128);
    }

    /**
     * 录制后，ui改变
     */
    private void changeViewVisibleAfterRecord() {
        // Brings the controls back; the speed panel returns only outside photo mode and only if it
        // was open, and the template item only when configured.
        mSideBar.setVisibility(View.VISIBLE);
        if (mRecordMode != CAPTURE_MODE_PHOTO && mSpeedControlVisible) {
            mSpeedView.setVisibility(View.VISIBLE);
        }
        mAddMusic.setVisibility(View.VISIBLE);
        mRgBottomVideo.setVisibility(View.VISIBLE);
        mRgBottomVideo.setEnabled(true);
        if(checkConfigureBottomMenuVisible(NvCaptureConfig.NvCaptureBottomMenuItem.template)){
            mTvTemplate.setVisibility(View.VISIBLE);
        }
        mClose.setVisibility(View.VISIBLE);
    }

    /**
     * With no config or an empty menu every item counts as visible; otherwise the item must be
     * listed and the menu must have more than one entry.
     */
    private boolean checkConfigureBottomMenuVisible(NvCaptureConfig.NvCaptureBottomMenuItem template) {
        if (mCaptureConfig == null) {
            return true;
        }
        List<NvCaptureConfig.NvCaptureBottomMenuItem> captureBottomMenuItems = mCaptureConfig.getCaptureBottomMenuItems();
        if (captureBottomMenuItems == null || captureBottomMenuItems.isEmpty()) {
            return true;
        }
        return captureBottomMenuItems.size() > 1 && captureBottomMenuItems.contains(template);
    }

    /**
     * 设置拍摄按钮区域的可见性
     */
    private void changeCaptureButtonRegionVisible(int visible) {
        mRlCaptureButtonContainer.setVisibility(visible);
    }


    /**
     * 录制拍摄时间是否展示
     */
    private void checkViewAboutClipCount() {
        // With clips the finish and delete buttons are active and music and album are hidden;
        // without clips the start layout is restored, and in story mode the story range returns
        // and the finish button stays hidden.
        mCaptureFinish.setVisibility(View.VISIBLE);
        if (hadRecordClip()) {
            mAddMusic.setVisibility(View.GONE);
            mCaptureVideoDelete.setVisibility(View.VISIBLE);
            mCaptureAlbum.setVisibility(View.GONE);
            mCaptureFinish.setImageAlpha(255);
        } else {
            mAddMusic.setVisibility(View.VISIBLE);
            mCaptureVideoDelete.setVisibility(View.GONE);
            mCaptureAlbum.setVisibility(isShowCaptureAlbum ? View.VISIBLE : View.GONE);
            mCaptureFinish.setImageAlpha(128);
            mCaptureTimeLayout.setVisibility(View.GONE);
            mCaptureRecord.showDefault();
            checkViewAboutRecordDurationOptions(); //录制分钟列表
            if (mRecordMode == CAPTURE_MODE_STORY) {
                mStoryRange.setVisibility(View.VISIBLE);
                mCaptureFinish.setVisibility(View.GONE);
            }
        }
    }

    private boolean hadRecordClip() {
        return !mRecordClipList.isEmpty();
    }

    /**
     * The duration range list is shown only in video or photo mode and only before the first clip,
     * so the limit cannot change once recording has begun.
     */
    private void checkViewAboutRecordDurationOptions() {
        if (mRecordMode != CAPTURE_MODE_PHOTO && mRecordMode != CAPTURE_MODE_VIDEO) {
            mRecordDurationRangeView.setVisibility(View.GONE);
        } else {
            if (hadRecordClip()) {
                mRecordDurationRangeView.setVisibility(View.GONE);
            } else {
                mRecordDurationRangeView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void changeViewDuringRecording(long duration) {
        // Converts microseconds to whole seconds for the label: 12,500,000 becomes 12, and the
        // progress ring gets the raw value.
        mCaptureRecordTime.setText(FormatUtils.sec2Time((int) (duration / ONE_SECOND)));
        mCaptureRecord.setProgress(duration);
    }

    private void enableRecordButton(boolean enable) {
        mCaptureRecord.setEnabled(enable);
    }

    @Override
    public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
        // Capabilities reported for a device that is no longer selected are ignored.
        if (captureDeviceIndex != mCaptureDeviceIndex) {
            return;
        }

        updateSettingsWithCapability(captureDeviceIndex);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex) {

    }

    @Override
    public void onCaptureDevicePreviewStarted(int captureDeviceIndex) {
    }

    @Override
    public void onCaptureDeviceStopped(int captureDeviceIndex) {

    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded) {

    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {

    }

    /**
     * Reads the device capability and derives the zoom limit and step; devices without zoom keep
     * the previous limit.
     */
    private void updateSettingsWithCapability(int captureDeviceIndex) {
        mCapability = mStreamingContext.getCaptureDeviceCapability(captureDeviceIndex);
        if (mCapability == null) {
            return;
        }
        // 提示是否支持缩放
        if (!mCapability.supportZoom) {
            Log.e(TAG, "该设备不支持缩放");
            return;
        }

        mMaxZoomValue = mCapability.maxZoom;
        // Step is one tenth of the maximum zoom: a maximum of 25 gives 2, and a maximum of 5 gives
        // 0, which is raised to 1.
        mScaleFactor = mMaxZoomValue / 10;
        if (mScaleFactor < 1) {
            mScaleFactor = 1;
        }
    }


    /**
     * Optionally saves photos to the album, then passes the clip list, music and edit mode both in
     * the bundle and in the shared backup, and opens the editor by class name for a result.
     */
    private void jumpToEditActivity() {
        if (mCaptureConfig != null && mCaptureConfig.isAutoSavePhotograph()) {
            //自动保存照片
            mPresenter.saveImageToAlbum(mRecordClipList);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", true);
        bundle.putParcelableArrayList("clip.list", mRecordClipList);
        bundle.putSerializable("sourcePage", SourcePage.CAPTURE);
        EditParamInfo editParamInfo = new EditParamInfo();
        editParamInfo.setMaterialLists(mRecordClipList)
                .setMusicInfo(mSelectedMusic)
                .setEditMode(2);
        DataBackup dataBackup = DataBackup.getInstance();
        dataBackup.setEditParamInfo(editParamInfo);
        try {
            // The editor class is loaded by name at runtime; if it cannot be found the exception
            // is printed and the screen stays.
            Class<?> cls = Class.forName("com.veltatix.edit.view.activity.EditMediaActivity");
            mAppManager.jumpActivityForResult(this, cls, bundle, REQUEST_EDIT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDeleteClipSure(int fromWhere) {
        // Confirmation from the story switch removes all clips and checks story again, which now
        // passes because the list is empty.
        if (fromWhere == CAPTURE_MODE_STORY) {  //录制
            deleteAllClip();
            checkViewAfterDeleteRecordClip();
            mRbCaptureStory.setChecked(true);
            mSideBar.setVideoImageMode(mTakePhotos ? 1 : 2);
        } else {
            deleteClip(mRecordClipList.size() - 1);
            checkViewAfterDeleteRecordClip();
        }
    }

    @Override
    public void onCaptureRecordingStarted(int captureDeviceIndex) {
        LogUtils.d("onCaptureRecordingStarted code=" + captureDeviceIndex);

        showRecordViewStart();
    }

    @Override
    public void onCaptureRecordingFinished(int captureDeviceIndex) {
        // The real clip length is read from the written file and added to the total, rather than
        // using the last duration callback.
        if (mCurrentClipInfo != null) {
            NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(mCurrentClipInfo.getFilePath());
            if (avFileInfo != null) {
                long duration = avFileInfo.getDuration();
                mAllClipDuration += duration;
                mCurrentClipInfo.setDuration(duration);
                changeViewDuringRecording(mAllClipDuration);
            }
        }
        // Cleared so the next recording's first duration callback creates a new clip entry.
        mCurrentClipInfo = null;
        enableRecordButton(true);
        mCaptureRecord.showPause();
        changeViewVisibleAfterRecord();
        checkViewAboutClipCount();
        // A finished story recording goes straight to the editor.
        if (mRecordMode == CAPTURE_MODE_STORY) {
            jumpToEditActivity();
        }
    }

    @Override
    public void onCaptureRecordingError(int captureDeviceIndex) {
        LogUtils.d("onCaptureRecordingError code=" + captureDeviceIndex);
    }

    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long duration) {
        // The first progress callback of a recording creates the clip entry with the current speed
        // and path and adds it to the list.
        if (mCurrentClipInfo == null) {
            mCurrentClipInfo = new BClipInfo();
            mCurrentClipInfo.setSpeed(mSpeed);
            mCurrentClipInfo.setFilePath(mCaptureFilePath);
            mRecordClipList.add(mCurrentClipInfo);
        }
        // The record button is enabled once the clip passes the minimum for the mode, so a stop
        // tap is accepted only after the minimum length.
        if(mRecordMode == CAPTURE_MODE_STORY){
            if(duration > mStoryMinRecordDuration){
                enableRecordButton(true);
            }
        }else{
            if(duration > mMinDuration){
                enableRecordButton(true);
            }
        }
        // Total with the clip in progress: with 10 s already recorded, 5 s in and a 15 s maximum,
        // capT reaches 15 s and a stop is requested through the handler.
        long capT = duration + mAllClipDuration;
        changeViewDuringRecording((capT));
        if (capT >= mMaxDuration) {
            mCaptureHandler.sendEmptyMessage(MESSAGE_STOP_RECORDING);
        }
        // With music selected each progress tick asks the handler to check whether the music has
        // reached its trim-out.
        if (mSelectedMusic != null) {
            mCaptureHandler.sendEmptyMessage(MESSAGE_UPDATE_MUSIC_TIME);
        }
    }

    private void startPermissionsActivity(int code, String... permission) {
        PermissionsActivity.startActivityForResult(this, code, permission);
    }

    /**
     * 已录制时长是否达到上限
     */
    private boolean durationIsEnough() {
        // True once the saved clips fill the current maximum; the clip in progress is not counted.
        return mAllClipDuration >= mMaxDuration;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * 点对焦
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap right after a pinch is not treated as a focus request.
        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }

        if (mCapability == null) {
            return true;
        }
        // Devices with neither autofocus nor auto exposure consume the tap without action.
        if (!mCapability.supportAutoFocus && !mCapability.supportAutoExposure) {
            return true;
        }
        float focusViewW = mAutoFocus.getWidth();
        float pointX = e.getX();
        float pointY = e.getY();
        RectF rectF = new RectF();
        // The focus square is moved and the focus area set only when the square fits inside the
        // preview; otherwise the area stays empty and is still passed to focus and exposure.
        if (pointX - focusViewW / 2 >= 0 && pointX + focusViewW / 2 <= mLiveWindow.getWidth()) {
            if (pointY - focusViewW / 2 >= 0 && pointY + focusViewW / 2 <= mLiveWindow.getHeight()) {
                mAutoFocus.setX(pointX - focusViewW / 2);
                mAutoFocus.setY(pointY - focusViewW / 2);
                float xCenter = mAutoFocus.getX();
                float yCenter = mAutoFocus.getY();
                rectF.set(xCenter, yCenter, xCenter + focusViewW, yCenter + focusViewW);
            }
        }

        if (mCapability.supportAutoFocus) {
            mStreamingContext.startAutoFocus(rectF);
        }
        if (mCapability.supportAutoExposure) {
            mStreamingContext.setAutoExposureRect(rectF);
        }

        mAutoFocus.startAnimation(mFocusAnimation);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored while recording and right after a pinch.
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return false;
        }
        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }

        if (e1 == null) {
            return false;
        }
        // Returns true for a horizontal swipe longer than 150 px in either direction; since the
        // minimum velocity is 0, any nonzero horizontal speed passes.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                || e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {


            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the engine observer, releases the player and clears both handlers, so queued
        // messages and the zoom runnable cannot run after destruction.
        EngineCallbackManager.get().unregisterCallbackObserver(mEngineCallbackObserver);
        if (mOrientation != null) {
            mOrientation.disable();
        }
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mCaptureHandler != null) {
            mCaptureHandler.removeCallbacksAndMessages(null);
            mCaptureHandler = null;
        }
        if (mCountDownView != null) {
            mCountDownView.destroy();
            mCountDownView = null;
        }
        // Removes segmentation and every capture effect, sticker and caption, and detaches the
        // callbacks, since the streaming context is shared and would otherwise keep this activity.
        if(mStreamingContext != null){
            mPresenter.removeSegEffect(mStreamingContext);
            mStreamingContext.removeAllCaptureVideoFx();
            mStreamingContext.removeAllCaptureAnimatedSticker();
            mStreamingContext.removeAllCaptureCaption();
            mStreamingContext.removeAllCaptureCompoundCaption();
            mStreamingContext.setCaptureDeviceCallback(null);
            mStreamingContext.setCaptureRecordingDurationCallback(null);
            mStreamingContext.setCaptureRecordingStartedCallback(null);
        }

    }

    /**
     * Pinch zoom: scales the current zoom by the gesture factor and applies it immediately within
     * 0 and the device maximum.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mCapability == null || !mCapability.supportZoom) {
                return false;
            }
            float scaleFactor = detector.getScaleFactor();
            int targetZoom;
            // Zooming in adds 1 so it can leave zero: zoom 0 at factor 1.2 becomes 1; zooming out
            // truncates, so zoom 5 at factor 0.8 becomes 4.
            if (scaleFactor >= 1) {
                targetZoom = (int) (mZoomValue * scaleFactor) + 1;
            } else {
                targetZoom = (int) (mZoomValue * scaleFactor);
            }
            if (targetZoom <= mMaxZoomValue && targetZoom >= 0) {
                mZoomValue = targetZoom;
                // Target and applied zoom are set equal, so the easing runnable has nothing to do
                // after a pinch.
                mRectZoomValue = targetZoom;
                mStreamingContext.setZoom(mZoomValue);
                mStartTime = System.currentTimeMillis();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Recording the end time starts the 100 ms window in which taps and flings are
            // ignored.
            mStartTime = System.currentTimeMillis();
        }

    }

    /**
     * Handles recording, music and resource messages on the main thread; the weak reference lets
     * messages arriving after the activity is gone be dropped.
     */
    static class CaptureHandler extends Handler {
        WeakReference<CaptureActivity> mWeakReference;

        public CaptureHandler(CaptureActivity communityActivityContext) {
            mWeakReference = new WeakReference<>(communityActivityContext);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity communityActivity = mWeakReference.get();
            if (communityActivity == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_STOP_RECORDING:
                    // The stop is repeated only if the engine is still recording, since several
                    // progress ticks past the limit can each send this message.
                    if (communityActivity.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        communityActivity.stopRecording();
                    }
                    break;
                case MESSAGE_UPDATE_MUSIC_TIME:
                    if (communityActivity.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        // Loops the music: once playback passes a positive trim-out it jumps back
                        // to trim-in and keeps playing.
                        if (communityActivity.mExoPlayer != null && (communityActivity.mExoPlayer.getCurrentPosition() >= communityActivity.mSelectedMusic.getTrimOut()) && communityActivity.mSelectedMusic.getTrimOut() > 0) {
                            communityActivity.mExoPlayer.seekTo((int) communityActivity.mSelectedMusic.getTrimIn());
                            communityActivity.mExoPlayer.setPlayWhenReady(true);
                        }
                    }
                    break;
                case MESSAGE_ONLY_STOP_RECORDING_CONTEXT:
                    // Stops the engine recording directly and deletes the partial file, without
                    // the view and music steps of stopRecording.
                    if (communityActivity.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        communityActivity.mStreamingContext.stopRecording();
                        //删除文件
                        CaptureAndEditUtil.deleteFile(communityActivity.mCaptureFilePath);
                    }
                    break;
                case MESSAGE_UPDATE_DOWNLOAD_RESOURCE:
                    communityActivity.updateDownloadResource();
                    break;
                default:
            }
        }
    }

}
