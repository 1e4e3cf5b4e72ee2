/*
 * Runs a two-window recording screen: the camera preview in an NvsLiveWindow sits beside, above or
 * inside a media3 PlayerView that plays a chosen source video, and each camera clip starts and
 * stops source playback with it. Engine capture callbacks collect clips into mRecordClipsInfo and
 * drive the record button, timer and progress, while CaptureActivityHandler runs the follow-up
 * work: stopping at the limit, compiling, opening the editor and closing. Finishing asks the
 * presenter for a timeline and compiles every clip with the source into one file, which becomes
 * the edit material. Beauty, makeup, filter, prop, layout and background segmentation panels are
 * handled by helper objects and the presenter.
 */
package com.veltatix.photo.captureAndEdit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.android.view.CustomFrameLayout;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.asset.AssetsManager;
import com.veltatix.common.dialog.BottomPop;
import com.veltatix.common.dialog.LoadingPop;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.PathUtils;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.NvDualConfig;
import com.veltatix.config.theme.custom.NvRecordBtTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.TimelineUtil;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.view.BottomContainer;
import com.veltatix.makeup.entity.Makeup;
import com.veltatix.makeup.fragment.CaptureMakeupHelper;
import com.veltatix.module.EngineWrap;
import com.veltatix.module.NvModuleManager;
import com.veltatix.module.interfaces.ModuleManager;
import com.veltatix.photo.captureAndEdit.activity.iview.DualCaptureView;
import com.veltatix.photo.captureAndEdit.activity.presenter.DualCapturePresenter;
import com.veltatix.photo.captureAndEdit.dualcapture.DualVideoPlayer;
import com.veltatix.photo.captureAndEdit.dualcapture.NvDualHelper;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClip;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClipsInfo;
import com.veltatix.photo.captureAndEdit.selectmedia.SingleSelectMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.dialog.beauty.BaseBeautyHelper;
import com.veltatix.photo.dialog.beauty.CaptureBeautyHelper;
import com.veltatix.photo.dialog.filter.CaptureFilterHelper;
import com.veltatix.photo.dialog.filter.FilterHelper;
import com.veltatix.photo.dialog.filter.FilterListDialog;
import com.veltatix.photo.dialog.pip.PipHelper;
import com.veltatix.photo.dialog.props.CapturePropsHelper;
import com.veltatix.photo.dialog.props.PropsHelper;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.DraftUtils;
import com.veltatix.photo.utils.TimeDownView;
import com.veltatix.photo.widget.CaptureNoPermissionView;
import com.veltatix.photo.widget.RecordButton;
import com.veltatix.photo.widget.SegmentBottomView;
import com.veltatix.photo.widget.SidebarView;
import com.veltatix.photo.widget.SpeedView;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 双视频拍摄的Activity
 **/
public class DualCaptureActivity extends BaseMvpActivity<DualCapturePresenter> implements DualCaptureView,
        NvsStreamingContext.CaptureDeviceCallback, NvsStreamingContext.CaptureRecordingDurationCallback,
        NvsStreamingContext.CaptureRecordingStartedCallback {
    private static final String TAG = "DualCaptureActivity";
    /**
     * Request code for the album pick of a background image; onActivityResult matches it to apply
     * the chosen picture as the segmentation background and mark it selected in the segment popup.
     */
    private static final int REQUEST_CODE_BACKGROUND_SEG = 305;

    private final AppManager mAppManager = AppManager.getInstance();
    /**
     * Message codes handled by CaptureActivityHandler; engine, download and background-thread
     * callbacks post these instead of acting directly, so the follow-up runs on the handler's
     * looper.
     */
    private static final int MESSAGE_UPDATE_DOWNLOAD_RESOURCE = 1001;
    private static final int MESSAGE_RECORD_FINISH = 300;
    private static final int MESSAGE_STOP_RECORDING = 301;
    private static final int MESSAGE_COMPILE_FINISHED = 302;
    private static final int MESSAGE_DELETE_CANCEL_VIDEO = 303;
    private static final int MESSAGE_QUIT_CLEAR_DATA = 304;
    /**
     * Shortest total recording that enables the finish button. Durations here are divided by
     * 1,000,000 to get the seconds shown in the timer, so this is 3 seconds and the default
     * maximum below is 60 seconds.
     */
    private final static long MIN_RECORD_DURATION = 3000000;
    private long mMaxRecordDuration = 60000000;//最大时长,从素材时长获取
    /**
     * Camera index passed to startCapturePreview; onBarSwitch flips it between 0 and 1,
     * initCapture forces 0 when only one device exists, and initConfig may replace it from the
     * capture config.
     */
    private int mDeviceIndex = 1;
    /**
     * Resolution grade passed to startCapturePreview; initConfig replaces it with the presenter's
     * mapping of the configured resolution.
     */
    private int mVideoResGrade = 3;
    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mLiveWindow;
    private CardView mCardCapture;
    private CardView mCardExoPlayer;
    private DualVideoPlayer mDualVideoPlayer;
    private NvsTimeline mTimeline;

    /**
     * Output file of the clip being recorded; a fresh path is taken in startRecording and
     * onCaptureRecordingFinished reads its duration for the new NvRecordClip.
     */
    private String mCaptureFilePath = "";

    private ConstraintLayout mClDualCapture;
    private ImageView mDualClose;
    private ImageView mDualVideoDelete;
    private ImageView mDualCaptureFinish;
    private View mRecordView;
    private SidebarView mSideBar;
    private ConstraintLayout mDualCaptureContainer;
    private RecordButton mDualRecord;
    private TimeDownView mDualCountDown;
    private SpeedView mDualSpeed;
    private TextView mRecordTime;
    private LinearLayout mRecordTimeLayout;


    private String mDualVideoPath;
    /**
     * Source description for the player; the started and finished recording callbacks only drive
     * the player when it is set, and setupMediaPlayer sets it during initData.
     */
    private MusicInfo mDualVideoInfo;
    private long mHasRecordVideoDuration = 0;//当前已经录制的时长
    /**
     * Recorded clips in recording order: created in initData, appended in
     * onCaptureRecordingFinished, shortened by deleteVideo and nulled in onDestroy. Its summed
     * duration is the base that the running clip is added to while recording.
     */
    private NvRecordClipsInfo mRecordClipsInfo;
    private long mStartPlayDuration; //开始播放时，画面所处的时间戳
    /**
     * Speed chosen in SpeedView; the source player runs at its reciprocal, and each finished clip
     * stores the value in effect.
     */
    private float mSpeed = 1f;//当前速度
    /**
     * When false, startRecording adds 16 to the flags passed to the engine; initConfig can force
     * it off and lock the switch.
     */
    private boolean isOriginalOn = true;//原声开关，默认打开
    /**
     * Remembers whether the speed bar was open so updateRecordView can bring it back after a
     * recording ends.
     */
    private boolean mSpeedControlVisible = false;
    //合帧信息
    private int mCurrentStyle = 0;//默认1:1
    /**
     * Source width and height from its AV file info. A portrait source (x below y) picks the FILL
     * player mode, the 2/1 default capture ratio and a tall picture-in-picture window.
     */
    private PointF mVideoFileSize;//素材大小
    private PlayerView mPlayerWindow;
    private LoadingPop mLoadingPop;
    private BasePopupView mAddSegmentPop;
    /**
     * Built during construction with the no-argument Handler constructor, so messages run on the
     * looper of the thread creating the activity; onDestroy clears pending messages and nulls it.
     */
    private CaptureActivityHandler mHandler = new CaptureActivityHandler(this);
    /**
     * True between onResume and onPause; the engine observer reports it through isActive.
     */
    private boolean mIsActive;
    private CaptureBeautyHelper mBeautyHelper;
    private CaptureFilterHelper mFilterHelper;
    private CaptureMakeupHelper mMakeupHelper;
    private CapturePropsHelper mPropsHelper;
    private PipHelper mPipHelper;
    /**
     * Compile target, generated on the first finish and reused by later attempts;
     * MESSAGE_COMPILE_FINISHED hands it to the editor and MESSAGE_DELETE_CANCEL_VIDEO deletes it.
     */
    private String mCompileVideoPath;

    private CustomFrameLayout mDualWindowRoot;
    /**
     * True while the two cards are drawn swapped; changeCombinedLayout stores its reverse argument
     * here and the pip switch passes the negation.
     */
    private boolean mSwitchLayoutPosition;
    private BottomContainer mBottomContainer;
    /**
     * Path of the picture picked for background segmentation; a non-blank value makes
     * closeActivity remove the segmentation effect.
     */
    private String mSelectSegmentPath;
    private SegmentBottomView mSegmentBottomView;
    private NvCaptureConfig mCaptureConfig;
    /**
     * Capture ratio, created lazily by changeCombinedLayout as 1/2, or 2/1 for a portrait source;
     * changePlayerRatio treats num as width and den as height.
     */
    private NvsRational mCaptureRational;
    private NvsAVFileInfo mVideoFileInfo;
    /**
     * Any completion, successful or not, posts a resource refresh; the null check skips it once
     * onDestroy has dropped the handler.
     */
    private final ModuleManager.OnAssetsRequestListener mAssetsRequestListener = new ModuleManager.OnAssetsRequestListener() {
        @Override
        public void onComplete(boolean isSuccess) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_DOWNLOAD_RESOURCE);
            }
        }
    };
    /**
     * When false, the next onResume skips one permission check and sets the flag back to true;
     * onActivityResult clears it when request 111 returns result code 2 and the no-permission view
     * is shown.
     */
    private boolean mCanCheckPermission = true;
    /**
     * Layout description handed to compileVideo. changeCombinedLayout creates it with margins and
     * window width as fractions of screen width and records the swap flag, and changePlayerRatio
     * records the fill choice, so changeCombinedLayout must run before changePlayerRatio.
     */
    private NvDualHelper.VideoStyleInfo mVideoStyleInfo;

    /**
     * Receives compile events from EngineCallbackManager from initListener until onDestroy
     * unregisters it.
     */
    private final EngineCallbackObserver mEngineCallbackObserver = new EngineCallbackObserver() {
        @Override
        public boolean isActive() {
            return mIsActive;
        }

        @Override
        public void onCompileFinished(NvsTimeline timeline) {
            if (mLoadingPop != null) {
                mLoadingPop.dismiss();
            }
        }

        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            if (mLoadingPop != null) {
                mLoadingPop.dismiss();
            }
        }

        // Both outcomes go through the handler: success builds the edit material and opens the
        // editor, cancel deletes the output file and releases the timeline.
        @Override
        public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
            mLoadingPop.dismiss();
            if (!isCanceled) {
                mHandler.sendEmptyMessage(MESSAGE_COMPILE_FINISHED);
            } else {
                mHandler.sendEmptyMessage(MESSAGE_DELETE_CANCEL_VIDEO);
            }
        }
    };

    /**
     * 启动合拍Activity
     *
     * @param context   启动界面
     * @param videoPath 素材路径
     */
    public static void nativeDualCapture(Context context, String videoPath) {
        // A null context or empty path opens nothing; initData would otherwise finish the new
        // screen at once for lack of a source.
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Key read back in initData; both sides must use the same string.
        bundle.putString("dual.capture.path", videoPath);
        AppManager.getInstance().jumpActivity(context, DualCaptureActivity.class, bundle);
        // After the jump, AppManager is asked to finish the activity it tracks as current.
        AppManager.getInstance().finishActivity();
    }

    @Override
    protected int bindLayout() {
        // Keeps the display awake for the whole capture session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reuses the shared streaming context when it exists, otherwise the editor engine creates
        // one; the rest of the activity uses mStreamingContext without further null checks in most
        // paths.
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            mStreamingContext = EditorEngine.getInstance().initStreamContext();
        }
        // Registers this screen among AppManager's edit activities; closeActivity later calls
        // finishEditActivity.
        AppManager.getInstance().addEditActivity(this);
        return R.layout.activity_dual_capture;
    }

    @Override
    protected void initView() {
        mClDualCapture = findViewById(R.id.cl_dual_capture);
        mDualWindowRoot = findViewById(R.id.dual_window_root);
        mCardCapture = findViewById(R.id.dual_capture_card);
        mLiveWindow = findViewById(R.id.dual_live_window);
        mCardExoPlayer = findViewById(R.id.dual_player_card);
        mPlayerWindow = findViewById(R.id.dual_player_window);
        // Playback is driven by DualVideoPlayer in step with recording, so the view's own controls
        // are turned off.
        mPlayerWindow.setUseController(false);
        mDualClose = findViewById(R.id.dual_capture_close);
        mDualCountDown = findViewById(R.id.dual_count_down);
        mSideBar = findViewById(R.id.dual_side_bar);
        mSideBar.setPipVisibility(true);
        mDualSpeed = findViewById(R.id.dual_speed);
        mDualCaptureContainer = findViewById(R.id.cl_dual_capture_container);
        mDualRecord = findViewById(R.id.dual_capture_record);
        // Applies the built-in record button look before progress is enabled; initConfig may
        // override colors and icons on each resume.
        setButtonStyle();
        mDualRecord.enableProgress(true);
        mDualVideoDelete = findViewById(R.id.dual_capture_video_delete);
        mRecordTimeLayout = findViewById(R.id.dual_capture_record_time_layout);
        mRecordView = findViewById(R.id.dual_capture_record_view);
        mRecordTime = findViewById(R.id.dual_capture_record_time);
        mDualCaptureFinish = findViewById(R.id.dual_capture_record_finish);
        // Nothing is recorded yet, so the finish button appears but stays disabled at half alpha.
        updateFinishView(true);

        // Shown while the compile runs; compile callbacks and back press dismiss it.
        mLoadingPop = LoadingPop.create(this, LoadingPop.LOADING_STYLE_COMMON);

        mBottomContainer = findViewById(R.id.fl_bottom_container);
        mBottomContainer.setFragmentManager(getSupportFragmentManager());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without the path extra set by nativeDualCapture the screen finishes before any engine or
        // player setup.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mDualVideoPath = bundle.getString("dual.capture.path");
            }
        }
        if (TextUtils.isEmpty(mDualVideoPath)) {
            finish();
            return;
        }
        EngineWrap.getInstance().initModel(this);
        // The source file info feeds both the resolution used for layout and the duration that
        // setupMediaPlayer turns into the recording limit.
        mVideoFileInfo = mStreamingContext.getAVFileInfo(mDualVideoPath);
        mVideoFileSize = TimelineUtil.getFileResolution(mVideoFileInfo);
        mRecordClipsInfo = new NvRecordClipsInfo();
        initCapture();
        initEffectHelper();
        setupMediaPlayer();
        initListener();
        // Builds the first layout unswapped, which creates mCaptureRational and mVideoStyleInfo;
        // the ratio update that reads them is posted so it runs later on the main thread, after
        // initEffectHelper has already built mPipHelper.
        changeCombinedLayout(mCurrentStyle, false);
        mPlayerWindow.post(new Runnable() {
            @Override
            public void run() {
                // 初始化播放器比例
                changePlayerRatio(mPipHelper.isFillOriginal());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Config is reapplied on every resume, so theme, camera index, resolution and default
        // style follow the current module config.
        initConfig();
        mIsActive = true;
        // One check is skipped right after request 111 returned result code 2, which shows the
        // no-permission view instead.
        if (mCanCheckPermission) {
            mPresenter.checkPermission(this);
        } else {
            mCanCheckPermission = true;
        }
        // Starts preview only when the engine is not already previewing; onPause stopped the
        // engine, so a normal resume restarts it.
        startCapturePreview(false);
        if (mDualVideoPlayer != null) {
            // Rebuilds source playback after onPause stopped it.
            mDualVideoPlayer.resetExoPlayerForVideo();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Requests prefabricated assets; completion arrives through mAssetsRequestListener and the
        // handler.
        downloadCloudResource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the observer inactive, hides a running countdown, stops the engine, ending preview
        // or recording, and stops source playback.
        mIsActive = false;
        if (mDualCountDown != null) {
            mDualCountDown.setVisibility(View.GONE);
        }
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
        if (mDualVideoPlayer != null) {
            mDualVideoPlayer.stopPlay();
        }
    }

    /**
     * 读取配置，更新页面
     */
    private void initConfig() {
        // Without configurability the screen keeps the setButtonStyle look and the field defaults
        // for camera, resolution and style.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        NvModuleManager.get().setGlobalBackgroundColor(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // Progress color starts as the primary color and is replaced by the record theme's maximum
        // track tint when set; a zero result leaves the button's own progress color.
        int finishColor = NvModuleManager.get().getPrimaryColor();
        // Maps each capture theme key to the view it styles and the theme type to read for it.
        Map<String, Pair<View, Class<? extends NvViewTheme>>> themeMap = new HashMap<>();
        themeMap.put("capture_capture_view", new Pair<>(mClDualCapture, NvViewTheme.class));
        themeMap.put("capture_capture_close_bt", new Pair<>(mDualClose, NvButtonTheme.class));
        themeMap.put("capture_capture_next_bt", new Pair<>(mDualCaptureFinish, NvButtonTheme.class));
        themeMap.put("capture_capture_delete_bt", new Pair<>(mDualVideoDelete, NvButtonTheme.class));
        themeMap.put("capture_duration_point_view", new Pair<>(mRecordView, NvViewTheme.class));
        themeMap.put("capture_duration_label", new Pair<>(mRecordTime, NvLabelTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_capture", themeMap);

        Object theme = NvModuleManager.get().findTheme("config_type_capture", "capture_capture_record_bt_set", NvRecordBtTheme.class);
        if (theme instanceof NvRecordBtTheme) {
            NvRecordBtTheme recordBtTheme = (NvRecordBtTheme) theme;
            // Theme strings must be parseable by Color.parseColor, which throws
            // IllegalArgumentException otherwise; empty strings fall back to white or to the
            // progress color.
            String buttonColor = recordBtTheme.getNormalColor();
            String progressColor = recordBtTheme.getMinimumTrackTintColor();
            if (!TextUtils.isEmpty(recordBtTheme.getMaximumTrackTintColor())) {
                finishColor = Color.parseColor(recordBtTheme.getMaximumTrackTintColor());
            }
            if (!TextUtils.isEmpty(recordBtTheme.getPlayImageName())) {
                mDualRecord.setStartCenterDrawable(getResources().getDrawable(NvRecordBtTheme.getIdByName(recordBtTheme.getPlayImageName(), "mipmap")));
            }
            if (!TextUtils.isEmpty(recordBtTheme.getPauseImageName())) {
                mDualRecord.setPauseCenterDrawable(getResources().getDrawable(NvRecordBtTheme.getIdByName(recordBtTheme.getPauseImageName(), "mipmap")));
            }
            // Example: a progress color set with an empty button color gives that one color to the
            // center and to both background pairs.
            int color = TextUtils.isEmpty(progressColor) ? getResources().getColor(R.color.white) : Color.parseColor(progressColor);
            if (TextUtils.isEmpty(buttonColor)) {
                mDualRecord.setDefaultCenterColor(color, true);
            } else {
                mDualRecord.setDefaultCenterColor(Color.parseColor(buttonColor), true);
            }
            mDualRecord.setOtherBackgroundColor(color, color);
            mDualRecord.setDefaultBackgroundColor(color, color);
        }
        if (finishColor != 0) {
            mDualRecord.setProgressColor(finishColor);
        }
        mDualRecord.updateView();
        mCaptureConfig = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
        if (mCaptureConfig == null) {
            return;
        }
        // The side bar shows the dual menu items listed in the capture config.
        mSideBar.initConfig(mCaptureConfig.getDualMenuItems());
        //配置中的设置，相机ID、分辨率等
        mDeviceIndex = mCaptureConfig.getCaptureDeviceIndex();
        mVideoResGrade = mPresenter.getResolutionByConfig(mCaptureConfig.getResolution());
        // 初始化合帧比例信息。
        NvDualConfig dualConfig = mCaptureConfig.getDualConfig();
        // With a dual config, its default type picks mCurrentStyle through the presenter;
        // auto-disabling the mic turns original sound off and locks the side bar switch.
        if (dualConfig != null) {
            NvDualConfig.NvDualType type = dualConfig.getDefaultType();
            mCurrentStyle = mPresenter.getDefaultStyle(type);
            // 是否关闭原音
            if (dualConfig.isAutoDisablesMic()) {
                isOriginalOn = false;
                mSideBar.setOriginalSwitch(false);
                mSideBar.setOriginalEnabled(false);
            }
        }
    }

    /**
     * 初始化视频采集流程
     */
    private void initCapture() {
        if (mStreamingContext == null) {
            return;
        }
        // The three engine callbacks set here are detached again in clearResource.
        mStreamingContext.setCaptureDeviceCallback(this);
        //设置采集录制过程中的回调
        mStreamingContext.setCaptureRecordingDurationCallback(this);
        // 视频录制开始时调用
        mStreamingContext.setCaptureRecordingStartedCallback(this);
        // With a single device the switch is disabled and index 0 is used whatever the config
        // said.
        int count = mStreamingContext.getCaptureDeviceCount();
        if (count > 1) {
            mSideBar.setSwitchEnabled(true);
        } else {
            mSideBar.setSwitchEnabled(false);
            mDeviceIndex = 0;
        }
        //只有后置开闪光灯
        mSideBar.setFlashEnabled(mDeviceIndex != 1);
        // A failed connection is only logged; the permission check and later preview start still
        // proceed.
        if (!mStreamingContext.connectCapturePreviewWithLiveWindow(mLiveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with live window!");
        }
        mPresenter.checkPermission(this);
    }

    /**
     * 初始化合拍特效
     */
    private void initEffectHelper() {
        // Each helper is created only once, so calling this again keeps existing helpers and just
        // re-attaches listeners.
        if (mBeautyHelper == null) {
            mBeautyHelper = new CaptureBeautyHelper(mStreamingContext, true, false);
            mBeautyHelper.checkPreviewResource();
            mBeautyHelper.setSourcePage(SourcePage.CAPTURE);
        }
        if (mMakeupHelper == null) {
            mMakeupHelper = new CaptureMakeupHelper(mStreamingContext, true, false);
            mMakeupHelper.setSourcePage(SourcePage.CAPTURE);
            // A combined makeup resets beauty before it is applied, and resetting makeup restores
            // the beauty that was in place.
            mMakeupHelper.setOnEventListener(new CaptureMakeupHelper.OnEventListener() {
                @Override
                public void beforeApplyMakeup(Makeup makeup) {
                    if (mBeautyHelper != null && makeup != null && !makeup.isSingleMakeup()) {
                        // 如果是组合妆，则重置美颜
                        mBeautyHelper.reset();
                    }
                }

                @Override
                public void onPostResetMakeup(Makeup makeup) {
                    if (mBeautyHelper != null) {
                        // 还原美颜
                        mBeautyHelper.restore();
                    }
                }
            });
        }
        if (mFilterHelper == null) {
            mFilterHelper = new CaptureFilterHelper();
            mFilterHelper.setSourcePage(SourcePage.CAPTURE);
        }
        if (mPropsHelper == null) {
            mPropsHelper = new CapturePropsHelper();
            mPropsHelper.setSourcePage(SourcePage.CAPTURE);
        }
        if (mPipHelper == null) {
            mPipHelper = new PipHelper();
        }
        // 开启相机高级美颜渲染
        mBeautyHelper.checkBuildCaptureBeautyFx();
        mBeautyHelper.checkBuildCaptureBeautyFx();
        // Every beauty and shape stage is switched on before any panel opens, and the makeup AR
        // scene effect is built next.
        mBeautyHelper.enableCaptureBeauty(true);
        mBeautyHelper.enableCaptureAdvancedBeauty(true);
        mBeautyHelper.enableCaptureShape(true);
        mBeautyHelper.enableCaptureShapeNew(true);
        // 开启相机妆容渲染
        mMakeupHelper.checkBuildCaptureArSceneFx();
        // Each panel's dismiss restores the controls that onHideView hid through
        // setPanelShow(false).
        mBeautyHelper.setOnBeautyListener(new BaseBeautyHelper.OnBeautyListener() {
            @Override
            public void onBeautyResourceRequest() {
                downloadCloudResource();
            }

            @Override
            public void onDismiss() {
                setPanelShow(true);
            }
        });
        mFilterHelper.setOnFilterListener(new FilterHelper.OnFilterListener() {
            @Override
            public void onDismiss(boolean isConfirm) {
                setPanelShow(true);
            }
        });
        mPropsHelper.setOnPropListener(new PropsHelper.OnPropListener() {
            @Override
            public void onDismiss() {
                setPanelShow(true);
            }
        });
        // Seeds the pip panel with the same mCurrentStyle value used for the initial layout.
        mPipHelper.setPipStyle(mCurrentStyle);
        mPipHelper.setOnPipStyleListener(new PipHelper.OnPipStyleListener() {
            @Override
            public void onDismiss() {
                setPanelShow(true);
            }

            // Toggles the swap flag while keeping the current pip style, then re-derives the
            // player resize mode.
            @Override
            public void onPipSwitch() {
                //交换主次画面的位置
                changeCombinedLayout(mPipHelper.getPipStyle(), !mSwitchLayoutPosition);
                changePlayerRatio(mPipHelper.isFillOriginal());
            }

            @Override
            public void onPipGravity(boolean isOriginal) {
                //修改原素材和拍摄画布比例关系
                changePlayerRatio(isOriginal);
            }

            // Choosing a style also drops any swap, because the layout is rebuilt with reverse
            // false.
            @Override
            public void onPipStyle(int styleIndex) {
                //修改合帧比例
                mCurrentStyle = mPipHelper.getPipStyle();
                //修改样式
                changeCombinedLayout(styleIndex, false);
                //修改原素材和拍摄画布比例关系
                changePlayerRatio(mPipHelper.isFillOriginal());
            }
        });
        mMakeupHelper.setOnMakeupListener(() -> setPanelShow(true));
    }

    /**
     * 初始化播放器
     */
    private void setupMediaPlayer() {
        // Portrait sources fill the player view, landscape ones fit inside it; changePlayerRatio
        // later replaces this mode.
        if (mVideoFileSize.x < mVideoFileSize.y) {
            mPlayerWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        } else {
            mPlayerWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        mDualVideoPlayer = new DualVideoPlayer(DualCaptureActivity.this);
        mPlayerWindow.setPlayer(mDualVideoPlayer.getExoPlayer());
        mDualVideoInfo = new MusicInfo();
        mDualVideoInfo.setFilePath(mDualVideoPath);
        // Only a file with a video stream sets the limit: mMaxRecordDuration becomes the source
        // duration, the trim covers the whole file and the button's progress tops out there;
        // otherwise the 60-second default stays.
        if (mVideoFileInfo != null && mVideoFileInfo.getVideoStreamCount() > 0) {
            mMaxRecordDuration = mVideoFileInfo.getDuration();
            mDualVideoInfo.setTrimIn(0);
            mDualVideoInfo.setTrimOut(mMaxRecordDuration);
            mDualRecord.setMaxProgress(mMaxRecordDuration);
        }
        mDualVideoPlayer.setDualVideoInfo(mDualVideoInfo);
        // Seeks to trim-in plus what is already recorded; both are 0 here, so the player waits at
        // the source start.
        long index = mDualVideoInfo.getTrimIn() + mHasRecordVideoDuration;
        mDualVideoPlayer.seekPosition(index);
    }

    private void initListener() {
        // Hooks engine callbacks into EngineCallbackManager before registering this screen's
        // observer.
        EngineCallbackManager.get().initStreamingContextCallback();
        EngineCallbackManager.get().registerCallbackObserver(mEngineCallbackObserver);
        mDualClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close is ignored during compile; onBackPressed handles cancelling there.
                if (isCompiling()) {
                    // 正在编译的时候不可点击
                    return;
                }
                // With the filter list open, close cancels the filter panel and restores the
                // controls instead of leaving.
                if (mBottomContainer.getShowFragment() instanceof FilterListDialog) {
                    mBottomContainer.dismissFragment();
                    setPanelShow(true);
                    mFilterHelper.cancel();
                } else {
                    onBackPressed();
                }
            }
        });

        mSideBar.setOnSidebarListener(new SidebarView.OnSidebarListener() {
            @Override
            public void onHideView() {
                setPanelShow(false);
            }

            @Override
            public void onBarSwitch() {
                // Flips between cameras 0 and 1 and forces a restart, because the engine is
                // already previewing and a plain start would be skipped.
                if (mDeviceIndex == 0) {
                    mDeviceIndex = 1;
                    mSideBar.setFlashEnabled(false);
                    mSideBar.setFlashSwitch(true);
                } else {
                    mDeviceIndex = 0;
                    mSideBar.setFlashEnabled(true);
                    mSideBar.setFlashSwitch(true);
                }
                startCapturePreview(true);
            }

            @Override
            public void onBarSpeed() {
                if (mDualSpeed.getVisibility() != View.VISIBLE) {
                    mSpeedControlVisible = true;
                    mDualSpeed.setVisibility(View.VISIBLE);
                } else {
                    mSpeedControlVisible = false;
                    mDualSpeed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBarTimer() {
                // The timer is ignored while recording or while a countdown is already on screen.
                if (isCaptureRecording()) {
                    return;
                }
                if (mDualCountDown.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Counts down from 2 with the record button disabled; onLastTimeFinish starts
                // recording.
                mDualRecord.setEnabled(false);
                mDualCountDown.setVisibility(View.VISIBLE);
                mDualCountDown.downSecond(2);
            }

            @Override
            public void onBarBeauty() {
                mBeautyHelper.showBeautyPop(DualCaptureActivity.this);
            }

            @Override
            public void onBarMakeup() {
                mMakeupHelper.showMakeupPop(DualCaptureActivity.this);
            }

            @Override
            public void onBarProp() {
                mPropsHelper.showPropsPop(DualCaptureActivity.this);
            }

            @Override
            public void onBarFlash() {
                // Toggles from the engine's current flash state, then sets the side bar switch
                // from the state read after the toggle.
                mStreamingContext.toggleFlash(!mStreamingContext.isFlashOn());
                mSideBar.setFlashEnabled(true);
                mSideBar.setFlashSwitch(!mStreamingContext.isFlashOn());
            }

            @Override
            public void onBarFilter() {
                mFilterHelper.showFilterDialog(mBottomContainer, getSupportFragmentManager());
            }

            @Override
            public void onBarOriginal(boolean isOriginalOn) {
                DualCaptureActivity.this.isOriginalOn = isOriginalOn;
            }

            @Override
            public void onBarPip() {
                mPipHelper.showPipDialog(getSupportFragmentManager());
            }

            @Override
            public void onSegmentChanged(boolean isAdd) {
                // Removing segmentation only refreshes resources; adding it applies background
                // segmentation on the current camera and puts the fill effect on the makeup
                // helper's white list.
                if (!isAdd) {
                    downloadCloudResource();
                } else {
                    mPresenter.doBgSeg(mDeviceIndex, isAdd);
                    if (mMakeupHelper != null) {
                        mMakeupHelper.addWhiteListFx("Segmentation Background Fill");
                    }
                    // The bottom popup and its view are built once and reused; later additions
                    // only show it again.
                    if (mAddSegmentPop == null) {
                        mSegmentBottomView = new SegmentBottomView(DualCaptureActivity.this);
                        mSegmentBottomView.setOnEventListener(
                                new SegmentBottomView.OnEventListener() {
                                    @Override
                                    public void onDefaultClicked() {
                                        mPresenter.removeSegment();
                                    }

                                    @Override
                                    public void onImportClicked() {
                                        // Opens the album for a single pick; the result returns
                                        // through onActivityResult under
                                        // REQUEST_CODE_BACKGROUND_SEG.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("select_media_from", 4014);
                                        AlbumMedia albumMedia = new AlbumMedia()
                                                .setAlbumType(0)
                                                .setSelectType(17)
                                                .setViewStyle(513)
                                                .setShowView(false).builder();
                                        SingleSelectMediaActivity.nativeAlbumForResult(AppManager.getInstance().currentActivity(),
                                                albumMedia, REQUEST_CODE_BACKGROUND_SEG);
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
                                        // Turns segmentation off on the current camera, closes the
                                        // popup and clears the view's selection.
                                        mPresenter.doBgSeg(mDeviceIndex, false);
                                        if (mAddSegmentPop != null) {
                                            mAddSegmentPop.dismiss();
                                        }
                                        if (mSegmentBottomView != null) {
                                            mSegmentBottomView.unSelect();
                                        }
                                    }
                                }
                        );
                        // Starts with the remembered picture, if any, but unselected.
                        mSegmentBottomView.setSelectedFile(mSelectSegmentPath).unSelect();
                        mAddSegmentPop = BottomPop.create(DualCaptureActivity.this, mSegmentBottomView, new SimpleCallback() {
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
        mDualCountDown.setOnTimeDownListener(new TimeDownView.DownTimeWatcher() {
            @Override
            public void onTime(int num) {

            }

            @Override
            public void onLastTime(int num) {

            }

            // When the countdown ends, the timer row is shown, recording starts and the record
            // button is enabled again.
            @Override
            public void onLastTimeFinish(int num) {
                mDualCountDown.closeDefaultAnimate();
                mDualCountDown.setVisibility(View.GONE);
                mRecordTimeLayout.setVisibility(View.VISIBLE);
                startRecording();
                mDualRecord.setEnabled(true);
            }
        });
        mDualSpeed.setOnSpeedListener(new SpeedView.OnSpeedListener() {
            @Override
            public void onSpeed(float speed) {
                // The new speed applies to the next clip; the player is reset so the source runs
                // at the reciprocal.
                mSpeed = speed;
                updateVideoPlayer();
            }
        });
        mDualRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button starts and stops, choosing by the live engine state rather than a
                // stored flag.
                if (isCaptureRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        mDualVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false asks the presenter for the delete-last-clip prompt; confirming calls
                // onDualDialogSure(false).
                mPresenter.showDualDialog(DualCaptureActivity.this, false);
            }
        });
        mDualCaptureFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDualCapture();
            }
        });
    }

    /**
     * Refreshes the segmentation icon and the beauty panel's download state after an asset request
     * completes.
     */
    private void updateDownloadResource() {
        if (mSideBar != null) {
            mSideBar.checkSegmentImageState(true);
        }
        if (mBeautyHelper != null) {
            mBeautyHelper.checkDownloadingState();
        }
    }

    /**
     * 下载云端资源
     */
    private void downloadCloudResource() {
        NvModuleManager.get().downloadPrefabricatedMaterial(this, mAssetsRequestListener);
    }

    /**
     * 开启摄像头采集
     *
     * @param needRestart 是否需要重新开启预览
     */
    private boolean startCapturePreview(boolean needRestart) {
        // needRestart true always restarts; false restarts only when the engine is not in capture
        // preview, so repeated resumes leave a live preview alone. A failed start leaves the
        // record button disabled and returns false.
        if (needRestart || getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            if (!mStreamingContext.startCapturePreview(mDeviceIndex, mVideoResGrade, 44, NvDualHelper.rationalForDualType())) {
                LogUtils.e("Failed to start capture preview!");
                mDualRecord.setEnabled(false);
                return false;
            }
            mDualRecord.setEnabled(true);
        }
        return true;
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // No new clip starts once the recorded total has reached the limit.
        if (mHasRecordVideoDuration >= mMaxRecordDuration) {
            return;
        }
        // Each clip records to a new file; an empty path aborts before the button is touched.
        mCaptureFilePath = PathUtils.getRecordFilePath();
        if (TextUtils.isEmpty(mCaptureFilePath)) {
            return;
        }
        int flags = 0x20;
        if (!isOriginalOn) {
            // 关闭原声时不录制采集的声音
            flags |= 16;
        }
        // The button stays disabled until the engine reports duration, finish or error, or until
        // starting fails.
        mDualRecord.setEnabled(false);
        if (!mStreamingContext.startRecording(mCaptureFilePath, flags)) {
            mDualRecord.setEnabled(true);
            return;
        }
        // Switches the screen to recording mode right away; source playback starts later in
        // onCaptureRecordingStarted.
        updateRecordView(true);
    }

    /**
     * 结束录制
     */
    private void stopRecording() {
        // Asks the engine to stop only when its state is non-zero; the clip itself is stored in
        // onCaptureRecordingFinished.
        if (getCurrentEngineState() != 0) {
            mStreamingContext.stopRecording();
        }
    }

    /**
     * 修改播放视频的位置，显示模式，比例
     *
     * @param isOriginal true为按原视频比例显示，false为默认适配
     */
    private void changePlayerRatio(boolean isOriginal) {
        // Stores the choice for compiling first. Example: a 1080x1920 source with the 2/1 ratio
        // compares 0.5625 with 2.0 and picks RESIZE_MODE_FIXED_WIDTH; 1920x1080 with 1/2 compares
        // about 1.78 with 0.5 and picks RESIZE_MODE_FIXED_HEIGHT.
        mVideoStyleInfo.fillOriginal = isOriginal;
        if (!isOriginal) {
            // Mode changes are posted to the view's queue, so they land after work already queued
            // there.
            mPlayerWindow.post(new Runnable() {
                @Override
                public void run() {
                    mPlayerWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
            });
            return;
        }
        // 素材宽高
        int srcWidth = (int) mVideoFileSize.x;
        int srcHeight = (int) mVideoFileSize.y;
        // 播放器宽高
        int displayWidth = mCaptureRational.num;
        int displayHeight = mCaptureRational.den;
        int resizeMode = (1f * srcWidth) / srcHeight > (1f * displayWidth) / displayHeight ?
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT : AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
        mPlayerWindow.post(new Runnable() {
            @Override
            public void run() {
                mPlayerWindow.setResizeMode(resizeMode);
            }
        });
    }

    /**
     * Builds FrameLayout params for the capture card and the player card for one of five styles,
     * applies them with reverse swapping which card gets which set, fixes drawing order for
     * overlay styles, and records margins, width and swap in mVideoStyleInfo for compiling.
     */
    private void changeCombinedLayout(int style, boolean reverse) {
        int screenWidth = ScreenUtils.getScreenWidth();
        // 子窗口的边距和宽度按屏幕宽度的比例计算
        double topRatio = SizeUtils.dp2px(20) * 1f / screenWidth;
        double leftRatio = SizeUtils.dp2px(20) * 1f / screenWidth;
        double widthRatio = SizeUtils.dp2px(100) * 1f / screenWidth;
        // Pixels are rebuilt from the fractions, which can truncate one pixel. Example: on a
        // 1080-pixel screen where dp2px(100) is 300, widthRatio is about 0.278 and uiPlayerWidth
        // about 300.
        int uiTopMargin = (int) (topRatio * screenWidth);
        int uiLeftMargin = (int) (leftRatio * screenWidth);
        int uiPlayerWidth = (int) (widthRatio * screenWidth);
        // 9:16的高度
        int uiDstHeight = screenWidth * 16 / 9;
        // Integer math: a 1080-wide screen gives 1920, the area every style lays out against.
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(0, 0);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(0, 0);
        float leftRadius = 0.f;
        float rightRadius = 0.f;

        // Created on the first call only; later calls keep that ratio.
        if (mCaptureRational == null) {
            mCaptureRational = new NvsRational(1, 2);
            if (mVideoFileSize.x < mVideoFileSize.y) {
                mCaptureRational = new NvsRational(2, 1);
            }
        }
        // Defaults from the dp sizes are set once; positive config values below replace them on
        // every call.
        if (mVideoStyleInfo == null) {
            mVideoStyleInfo = new NvDualHelper.VideoStyleInfo();
            mVideoStyleInfo.top = topRatio;
            mVideoStyleInfo.left = leftRatio;
            mVideoStyleInfo.limitWidth = widthRatio;
        }
        // 如果配置了配置文件，则优先用配置文件里的内容。
        if (mCaptureConfig != null && mCaptureConfig.getDualConfig() != null) {
            NvDualConfig dualConfig = mCaptureConfig.getDualConfig();
            if (dualConfig != null) {
                if (dualConfig.getTop() > 0) {
                    mVideoStyleInfo.top = dualConfig.getTop();
                    uiTopMargin = (int) (dualConfig.getTop() * screenWidth);
                }
                if (dualConfig.getLeft() > 0) {
                    mVideoStyleInfo.left = dualConfig.getLeft();
                    uiLeftMargin = (int) (dualConfig.getLeft() * screenWidth);
                }

                if (dualConfig.getLimitWidth() > 0) {
                    mVideoStyleInfo.limitWidth = dualConfig.getLimitWidth();
                    uiPlayerWidth = (int) (dualConfig.getLimitWidth() * screenWidth);
                }
            }
        }
        switch (style) {
            // Style 1: two full-width halves of the 9:16 area. On 1080 wide each card is 1080x960,
            // the second with top margin 960.
            case 1://上下-全屏幕9:16
            {
                leftParams.width = screenWidth;
                leftParams.height = uiDstHeight / 2;
                leftParams.gravity = Gravity.TOP;
                rightParams.width = leftParams.width;
                rightParams.height = leftParams.height;
                rightParams.gravity = Gravity.TOP;
                rightParams.topMargin = leftParams.height;
            }
            break;
            // Style 2: full 9:16 main card plus a small window whose short side is uiPlayerWidth
            // and long side follows the source ratio. Example with 300: a 1080x1920 source gives
            // 300x533, a 1920x1080 source 533x300; unknown size or a swap uses 300x533.
            case 2://画中画-矩形子窗口
            {
                leftParams.width = screenWidth;
                leftParams.height = uiDstHeight;
                leftParams.gravity = Gravity.TOP;
                if (mVideoFileSize.x <= 0 || mVideoFileSize.y <= 0 || reverse) {
                    //当做9：16处理
                    rightParams.width = uiPlayerWidth;
                    rightParams.height = uiPlayerWidth * 16 / 9;
                } else {
                    if (mVideoFileSize.x < mVideoFileSize.y) {
                        rightParams.width = uiPlayerWidth;
                        rightParams.height = (int) (uiPlayerWidth * mVideoFileSize.y / mVideoFileSize.x);
                    } else {
                        rightParams.width = (int) (uiPlayerWidth * mVideoFileSize.x / mVideoFileSize.y);
                        rightParams.height = uiPlayerWidth;
                    }
                }
                // A window larger than the 9:16 area falls back to a screen-wide square.
                if (rightParams.width > screenWidth || rightParams.height > uiDstHeight) {
                    //当做1：1处理
                    rightParams.width = screenWidth;
                    rightParams.height = screenWidth;
                }
                rightParams.gravity = Gravity.TOP | Gravity.START;
                rightParams.topMargin = uiTopMargin;
                rightParams.leftMargin = uiLeftMargin;
            }
            break;
            // Style 3: a square window of uiPlayerWidth, turned into a circle by a radius of half
            // its width on whichever card holds it; swapping moves the radius to the capture card.
            case 3: //画中画 圆形 ----代码创建圆角
            {
                leftParams.width = screenWidth;
                leftParams.height = uiDstHeight;
                leftParams.gravity = Gravity.TOP;
                rightParams.width = uiPlayerWidth;
                rightParams.height = uiPlayerWidth;
                if (rightParams.width > screenWidth || rightParams.height > uiDstHeight) {
                    //当做1：1处理
                    rightParams.width = screenWidth;
                    rightParams.height = screenWidth;
                }
                rightParams.gravity = Gravity.TOP | Gravity.START;
                rightParams.topMargin = uiTopMargin;
                rightParams.leftMargin = uiLeftMargin;
                leftRadius = reverse ? uiPlayerWidth / 2f : 0;
                rightRadius = reverse ? 0 : uiPlayerWidth / 2f;
            }
            break;
            // Style 4: capture is a square of half the 9:16 height centered at the top with a
            // full-circle radius, the player fills the lower half, and reverse swaps the two top
            // margins. Example on 1080 wide: a 960x960 circle over a 1080x960 player at 960.
            case 4: //上方圆形拍摄画面 ----代码创建圆角
            {
                leftParams.height = uiDstHeight / 2;
                leftParams.width = uiDstHeight / 2;
                leftParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                leftParams.topMargin = 0;

                rightParams.width = screenWidth;
                rightParams.height = leftParams.height;
                rightParams.gravity = Gravity.TOP;
                rightParams.topMargin = leftParams.height;

                if (reverse) {
                    leftParams.topMargin = leftParams.height;
                    rightParams.topMargin = 0;
                }

                leftRadius = leftParams.width / 2f;
            }
            break;
            // Style 0 and any unknown value: side by side halves. Example on 1080 wide: both cards
            // 540x960 with top margin (1920-960)/2 = 480.
            case 0:
            default: //默认为1:1
            {
                leftParams.width = screenWidth / 2;
                leftParams.height = screenWidth * 8 / 9;
                leftParams.gravity = Gravity.START;
                leftParams.topMargin = (uiDstHeight - leftParams.height) / 2;
                rightParams.width = leftParams.width;
                rightParams.height = leftParams.height;
                rightParams.gravity = Gravity.END;
                rightParams.topMargin = leftParams.topMargin;
            }
            break;
        }
        // Radii follow the capture and player cards; except for style 4, reverse then gives the
        // capture card the second param set and the player the first.
        mCardCapture.setRadius(leftRadius);
        mCardExoPlayer.setRadius(rightRadius);

        //根据需求，切换高度值,切换左右层次关系
        if (reverse && style != 4) {
            mCardCapture.setLayoutParams(rightParams);
            mCardExoPlayer.setLayoutParams(leftParams);
        } else {
            mCardCapture.setLayoutParams(leftParams);
            mCardExoPlayer.setLayoutParams(rightParams);
        }
        // For overlay styles the narrower card must be drawn above the other; when it holds the
        // lower child index, the root switches the two cards.
        if (3 == style || 2 == style) {
            ViewGroup.LayoutParams captureParams = mCardCapture.getLayoutParams();
            ViewGroup.LayoutParams exoParams = mCardExoPlayer.getLayoutParams();
            int captureIndex = mDualWindowRoot.indexOfChild(mCardCapture);
            int exoIndex = mDualWindowRoot.indexOfChild(mCardExoPlayer);
            boolean change = (captureParams.width < exoParams.width && captureIndex < exoIndex) ||
                    (captureParams.width > exoParams.width && captureIndex > exoIndex);
            if (change) {
                mDualWindowRoot.switchChildIndex(mCardExoPlayer, mCardCapture);
            }
        }
        // Records the swap for the pip switch and for compiling.
        mSwitchLayoutPosition = reverse;
        mVideoStyleInfo.switchPosition = reverse;
    }

    /**
     * Camera device events other than recording ones are not acted on.
     */
    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean result) {
    }

    /**
     * 摄像头工作状态回调，这里为开始预览状态
     */
    @Override
    public void onCaptureDevicePreviewStarted(int captureDeviceIndex) {
    }

    /**
     * 预览分辨率准备完成
     */
    @Override
    public void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex) {

    }

    /**
     * 摄像头支持的能力
     */
    @Override
    public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int error) {
    }

    @Override
    public void onCaptureDeviceStopped(int captureDeviceIndex) {
    }

    /**
     * 录制完成回调
     */
    @Override
    public void onCaptureRecordingFinished(int captureDeviceIndex) {
        // Re-enables the button disabled by startRecording and stops source playback together with
        // the camera.
        mDualRecord.setEnabled(true);
        mDualRecord.showPause();
        // 停止录制时播放器停止播放
        if (mDualVideoInfo != null) {
            mDualVideoPlayer.stopPlay();
        }
        // The clip length comes from the written file, 0 when its info cannot be read.
        NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(mCaptureFilePath);
        long duration = 0;
        if (avFileInfo != null) {
            duration = avFileInfo.getDuration();
        }
        // Each clip keeps its file, trim-in 0, its length, the speed in use and the source
        // position at which playback started.
        NvRecordClip recordClip = new NvRecordClip(mCaptureFilePath, 0, duration, mSpeed, mStartPlayDuration);
        // 记录当前片段的合帧样式
        recordClip.setVideoLayoutStyle(mPipHelper.getPipStyle());
        //加入当前片段的相关信息
        mRecordClipsInfo.addClip(recordClip);
        //更新UI
        updateRecordView(false);
        // Reaching the limit compiles automatically through the handler.
        if (mRecordClipsInfo.getClipsDuration() >= mMaxRecordDuration) {
            //录制时长达到最大时长，进行合拍
            mHandler.sendEmptyMessage(MESSAGE_RECORD_FINISH);
        }

    }

    @Override
    public void onCaptureRecordingError(int captureDeviceIndex) {
        // On error the button is re-enabled and no clip is added.
        mDualRecord.setEnabled(true);
        mDualRecord.showPause();
    }

    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long duration) {
        mDualRecord.setEnabled(true);
        mDualRecord.showStart();
        // Progress is the saved clips plus the running clip. Example: 5,000,000 saved and
        // 2,500,000 reported give 7,500,000, shown as 7 seconds; reaching mMaxRecordDuration posts
        // the stop message.
        mHasRecordVideoDuration = mRecordClipsInfo.getClipsDuration() + duration;
        mDualRecord.setProgress(mHasRecordVideoDuration);
        mRecordTime.setText(FormatUtils.sec2Time((int) (mHasRecordVideoDuration / 1000000)));
        if (mHasRecordVideoDuration >= mMaxRecordDuration) {
            mHandler.sendEmptyMessage(MESSAGE_STOP_RECORDING);
        }
    }

    /**
     * 视频录制开始时调用
     */
    @Override
    public void onCaptureRecordingStarted(int captureDeviceIndex) {
        // 开始录制时播放器开始播放
        if (mDualVideoInfo != null) {
            // Remembers where the source stood when this clip began; onCaptureRecordingFinished
            // stores it in the clip.
            mStartPlayDuration = mDualVideoPlayer.getExoPlayerPos();
            mDualVideoPlayer.startPlay();
        }

    }

    /**
     * 更新速度
     */
    private void updateVideoPlayer() {
        // Example: recording at speed 2 plays the source at 0.5.
        mDualVideoPlayer.setSpeed(1 / mSpeed);
        mDualVideoPlayer.resetExoPlayerForVideo();
    }

    /**
     * 预览界面转合拍编辑界面
     */
    private void finishDualCapture() {
        // A running recording is stopped first; its clip is added by the finished callback, not
        // here.
        if (isCaptureRecording()) {
            stopRecording();
        }
        if (mRecordClipsInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mCompileVideoPath)) {
            mCompileVideoPath = PathUtils.getRecordFilePath();
        }

        LogUtils.d("dual capture compile video path:" + mCompileVideoPath);
        // Preview stops before the timeline is built; a null timeline hides loading and restarts
        // preview so recording can go on.
        mStreamingContext.stop();
        mLoadingPop.show();
        mTimeline = mPresenter.createTimeline(mCurrentStyle, mCaptureConfig);
        if (mTimeline == null) {
            LogUtils.e("dual capture compile timeline is null!");
            mLoadingPop.dismiss();
            startCapturePreview(false);
            return;
        }
        // The result arrives through mEngineCallbackObserver, which posts MESSAGE_COMPILE_FINISHED
        // or MESSAGE_DELETE_CANCEL_VIDEO.
        mPresenter.compileVideo(mStreamingContext, mTimeline, mRecordClipsInfo.getClipList(),
                mDualVideoPath, mCompileVideoPath, mPipHelper.getPipStyle(), mVideoStyleInfo);
    }

    @Override
    public void onBackPressed() {
        // During compile, back stops the engine and hides loading instead of leaving; with no
        // clips it clears drafts and closes; otherwise the presenter shows the close prompt.
        if (isCompiling()) {
            if (mStreamingContext != null) {
                mStreamingContext.stop();
            }
            mLoadingPop.dismiss();
        } else if (mRecordClipsInfo == null
                || mRecordClipsInfo.getClipList() == null
                || mRecordClipsInfo.getClipList().isEmpty()) {
            clearDataAndFinish();
        } else {
            mPresenter.showDualDialog(this, true);
        }
    }

    /**
     * 关闭合拍二次提问弹窗点了确定
     */
    @Override
    public void onDualDialogSure(boolean bClose) {
        // The close path empties the clip list and duration before clearing drafts; the other path
        // deletes only the last clip.
        if (bClose) {
            //当做是关闭界面
            mHasRecordVideoDuration = 0;
            if (mRecordClipsInfo != null) {
                mRecordClipsInfo.removeAllClip();
            }
            clearDataAndFinish();
        } else {
            deleteVideo();
        }
    }

    /**
     * 删除最后录制的一段视频,并更新界面
     */
    private void deleteVideo() {
        // Seeks the source to the removed clip's stored music start position.
        if (mRecordClipsInfo.getClipList().size() > 0) {
            NvRecordClip deleteClip = mRecordClipsInfo.removeLastClip(false);
            mDualVideoPlayer.seekPosition(deleteClip.getMusicStartPos());
        }
        // Example: clips of 4,000,000 and 3,000,000, minus the last, leave 4,000,000, shown as 4
        // seconds, and finish stays enabled because it is above 3,000,000.
        mHasRecordVideoDuration = mRecordClipsInfo.getClipsDuration();
        int videoNum = mRecordClipsInfo.getClipList().size();
        mDualRecord.setProgress(mHasRecordVideoDuration);
        mRecordTime.setText(FormatUtils.sec2Time((int) (mHasRecordVideoDuration / 1000000)));
        if (videoNum > 0) {
            mDualVideoDelete.setVisibility(View.VISIBLE);
            mSideBar.setPipVisibility(false);
        } else {
            // With no clips left the screen returns to its first state and the layout option
            // reappears, since updateRecordView hides it once a clip exists.
            mDualVideoDelete.setVisibility(View.GONE);
            mSideBar.setPipVisibility(true);
            mDualRecord.showDefault();
            mRecordTimeLayout.setVisibility(View.GONE);
        }
        updateFinishView(true);
    }

    /**
     * 显示或隐藏操作面板
     */
    private void setPanelShow(boolean show) {
        // Close, side bar and bottom controls are hidden or shown together while a panel is open.
        mDualClose.setVisibility(show ? View.VISIBLE : View.GONE);
        mSideBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mDualCaptureContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始录制界面和暂停录制界面切换
     */
    private void updateRecordView(boolean isStartRecord) {
        // true hides everything but the timer, including the finish button; false restores the
        // controls and shows finish, enabled only above the minimum.
        if (isStartRecord) {
            mSideBar.setVisibility(View.GONE);
            mDualClose.setVisibility(View.GONE);
            mDualSpeed.setVisibility(View.GONE);
            if (mDualVideoDelete.getVisibility() == View.VISIBLE) {
                mDualVideoDelete.setVisibility(View.GONE);
            }
            mRecordTimeLayout.setVisibility(View.VISIBLE);
            updateFinishView(false);
        } else {
            mSideBar.setVisibility(View.VISIBLE);
            mSideBar.setPipVisibility(false);
            mDualClose.setVisibility(View.VISIBLE);
            // The speed bar comes back only if it was open before recording.
            if (mSpeedControlVisible) {
                mDualSpeed.setVisibility(View.VISIBLE);
            }
            if (mHasRecordVideoDuration > 0 && mDualVideoDelete.getVisibility() != View.VISIBLE) {
                mDualVideoDelete.setVisibility(View.VISIBLE);
            }
            updateFinishView(true);
        }
    }

    /**
     * 更新Finish按钮状态
     */
    private void updateFinishView(boolean visible) {
        // Strictly greater: exactly 3,000,000 keeps the button disabled at alpha 128.
        boolean isEnable = mHasRecordVideoDuration > MIN_RECORD_DURATION;
        mDualCaptureFinish.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDualCaptureFinish.setImageAlpha(isEnable ? 255 : 128);
        mDualCaptureFinish.setEnabled(isEnable);
    }

    /**
     * 获取当前引擎的状态
     *
     * @return 当前引擎状态值
     */
    private int getCurrentEngineState() {
        // Relies on mStreamingContext set in bindLayout.
        return mStreamingContext.getStreamingEngineState();
    }

    /**
     * 判断正在录制状态，目前是处于此状态
     *
     * @return true为是，false为否
     */
    private boolean isCaptureRecording() {
        // Compares the engine state with 2; the record button, timer and finish action branch on
        // this result.
        return getCurrentEngineState() == 2;
    }

    /**
     * 判断正在合成状态，目前是处于此状态
     *
     * @return true为是，false为否
     */
    private boolean isCompiling() {
        return getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_COMPILE;
    }

    /**
     * Runs deferred work on the activity's looper. The weak reference only gates handling: once
     * the activity is collected nothing runs, otherwise the cases use this activity's members.
     */
    class CaptureActivityHandler extends Handler {

        //对当前整个Activity的弱引用
        WeakReference<DualCaptureActivity> mWeakReference;

        public CaptureActivityHandler(DualCaptureActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DualCaptureActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_RECORD_FINISH: //录制时间完成，开始合并
                    finishDualCapture();
                    break;
                case MESSAGE_STOP_RECORDING:
                    stopRecording();
                    break;
                case MESSAGE_COMPILE_FINISHED:
                    //合成完成，进入编辑
                    BClipInfo bClipInfo = new BClipInfo();
                    // The compiled file becomes the single edit material, from 0 to the timeline
                    // duration at speed 1, stored in DataBackup before the editor opens.
                    bClipInfo.setFilePath(mCompileVideoPath);
                    bClipInfo.setSpeed(1.0f);
                    bClipInfo.changeTrimIn(0);
                    bClipInfo.changeTrimOut(mTimeline.getDuration());
                    ArrayList<BClipInfo> list = new ArrayList<>();
                    list.add(bClipInfo);
                    DataBackup.getInstance().setEditParamInfo(new EditParamInfo().setMaterialLists(list).setEditMode(3));
                    jumpToEditActivity();
                    break;
                case MESSAGE_DELETE_CANCEL_VIDEO:
                    // A cancelled compile has its output file deleted and its timeline released.
                    PathUtils.deleteFile(mCompileVideoPath);
                    activity.removeTimeline();
                    break;
                case MESSAGE_QUIT_CLEAR_DATA:
                    activity.closeActivity();
                    break;
                case MESSAGE_UPDATE_DOWNLOAD_RESOURCE:
                    activity.updateDownloadResource();
                    break;
                default:
                    break;
            }
        }
    }

    private void setButtonStyle() {
        // Default button look: white backgrounds and center, 35dp icons for the start and pause
        // states and 66dp for the default state.
        int iconSize = SizeUtils.dp2px(35);
        int defaultIconSize = SizeUtils.dp2px(66);
        int backgroundColor = getResources().getColor(R.color.white);
        mDualRecord.setOtherBackgroundColor(backgroundColor, backgroundColor);
        mDualRecord.setDefaultBackgroundColor(backgroundColor, backgroundColor);
        mDualRecord.setDefaultCenterColor(backgroundColor, true);
        mDualRecord.setStartCenterDrawable(getResources().getDrawable(R.mipmap.icon_record_start));
        mDualRecord.setPauseCenterDrawable(getResources().getDrawable(R.mipmap.icon_record_pause));
        mDualRecord.setButtonStyle(1);
        mDualRecord.setCenterIconSize(iconSize, iconSize);
        mDualRecord.setDefaultCenterIconSize(defaultIconSize, defaultIconSize);
        mDualRecord.updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 111, result 1 re-checks, 0 calls onPermissionReady, and 2 shows the
        // no-permission view and skips the next resume check; request 101 always re-checks.
        switch (requestCode) {
            case 111:
                if (resultCode == 1) {
                    mPresenter.checkPermission(this);
                } else if (resultCode == 0) {
                    onPermissionReady();
                } else if (resultCode == 2) {
                    mCanCheckPermission = false;
                    showNoPermissionView();
                }
                break;
            case 101:
                mPresenter.checkPermission(this);
                break;
            case REQUEST_CODE_BACKGROUND_SEG:
                //背景替换的图
                if (data != null) {
                    // A null intent changes nothing; otherwise the picture path is applied,
                    // remembered for the popup and closeActivity, and marked selected.
                    String filePath = data.getStringExtra("picturePath");
                    mPresenter.setBgSeg(filePath);
                    mSelectSegmentPath = filePath;
                    if (mSegmentBottomView != null) {
                        mSegmentBottomView.setSelectedFile(mSelectSegmentPath).select();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示无权限提示窗
     */
    private void showNoPermissionView() {
        // At most one prompt is shown in the bottom container at a time.
        if (mBottomContainer.getShowView() instanceof CaptureNoPermissionView) {
            return;
        }
        CaptureNoPermissionView permissionView = new CaptureNoPermissionView(this);
        permissionView.setPermissionListener(new CaptureNoPermissionView.PermissionListener() {
            @Override
            public void onClose() {
                closeActivity();
            }

            @Override
            public void onClickPermission(int requestPermission) {
                //打开应用详情权限开启界面
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                //从系统设置返回后重新检测权限
                mCanCheckPermission = true;
            }
        });
        mBottomContainer.showView(permissionView);
    }

    /**
     * 隐藏无权限提示窗
     */
    public void dismissNoPermissionView() {
        if (mBottomContainer.getShowView() instanceof CaptureNoPermissionView) {
            mBottomContainer.dismissView();
        }
    }

    /**
     * Creates draft directories and initialises assets before starting preview, then removes the
     * no-permission prompt.
     */
    @Override
    public void onPermissionReady() {
        // 创建相关的草稿目录
        DraftUtils.createDraftRelativeDirectory();
        AssetsManager.get().init(true);
        startCapturePreview(false);
        dismissNoPermissionView();
    }

    /**
     * 清理草稿后关闭页面
     */
    private void clearDataAndFinish() {
        // Draft cleanup runs on a single background thread; closing is posted back so
        // closeActivity runs on the handler's looper.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                DraftUtils.deleteCurrentDraft();
                DraftUtils.clearDraftDirectory();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });
    }

    /**
     * 进入编辑界面
     */
    private void jumpToEditActivity() {
        // With the permission flag set, the editor is loaded by class name with flags marking a
        // dual capture, and a missing class means nothing opens; otherwise the publish screen
        // opens.
        if (SettingUtils.checkPermission(1048576)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromDualCapture", true);
            bundle.putBoolean("fromCapture", true);
            try {
                Class clazz = Class.forName("com.veltatix.edit.view.activity.EditMediaActivity");
                mAppManager.jumpActivity(this, clazz, bundle);
            } catch (ClassNotFoundException e) {

            }
        } else {
            PublishUtils.startPublishActivity(this, true, true, true);
        }
    }

    /**
     * 关闭合拍页面
     */
    private void closeActivity() {
        // Removes the segmentation effect only when a background picture was chosen, then stops
        // the engine and calls finishEditActivity unless already finishing.
        if (mSelectSegmentPath != null && !mSelectSegmentPath.isBlank()) {
            mPresenter.removeSegEffect(mStreamingContext);
        }
        mStreamingContext.stop();
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister the observer, drop pending messages and null the handler so
        // late asset callbacks are skipped, release the player, then the engine resources.
        EngineCallbackManager.get().unregisterCallbackObserver(mEngineCallbackObserver);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDualVideoPlayer != null) {
            mDualVideoPlayer.stopPlay();
            mDualVideoPlayer.setPlayListener(null);
            mDualVideoPlayer.destroyPlayer();
        }
        clearResource();
        mHasRecordVideoDuration = 0;
        mRecordClipsInfo = null;
        super.onDestroy();
    }

    /**
     * 释放资源
     */
    private void clearResource() {
        if (mStreamingContext != null) {
            // Detaches the three callbacks set in initCapture, removes capture effects and the
            // timeline, then clears the engine cache.
            mStreamingContext.setCaptureDeviceCallback(null);
            mStreamingContext.setCaptureRecordingDurationCallback(null);
            mStreamingContext.setCaptureRecordingStartedCallback(null);
            //移除所有采集特效
            mStreamingContext.removeAllCaptureVideoFx();
            removeTimeline();
            mStreamingContext.clearCachedResources(false);
        }
    }

    /**
     * 清理工程资源
     */
    private void removeTimeline() {
        // Does nothing without a timeline; nulling it makes repeated calls from the cancel message
        // and clearResource harmless.
        if (mStreamingContext != null && mTimeline != null) {
            mStreamingContext.removeTimeline(mTimeline);
            mTimeline = null;
        }
    }
}
