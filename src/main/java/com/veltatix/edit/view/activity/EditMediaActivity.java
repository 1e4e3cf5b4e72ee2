/*
 * Runs the main editing screen. It builds a MeicamTimeline from a draft JSON string or from the
 * material list in EditParamInfo, fits the live window to the timeline resolution, and drives
 * playback through NvsStreamingContext and EditorEngine. Side menu buttons open panels in
 * BottomContainer or dialogs, or hand off to DeepEditActivity; opening a panel shrinks the preview
 * with whenShowDialog, and cancel, confirm or back restore it with whenHideDialog. Touches on
 * DrawRect select, drag, scale, rotate or delete the sticker or caption held in
 * mCurStickerOrCaption, while engine callbacks refresh play icons, the seek bar and panel cursors.
 * onCreate must run initView, initData and initListener in that order, because initData writes to
 * views and createTimeline reads the edit config that configView stored.
 */
package com.veltatix.edit.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.album.AlbumActivity;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.autocaption.VoiceDictationHelperWrapper;
import com.veltatix.autocaption.dialog.CaptionHelper;
import com.veltatix.autocaption.dialog.VoiceRecognizerPop;
import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.autocaption.model.RecognizeFinalResult;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.autocaption.utils.AutoCaptionHelper;
import com.veltatix.autocaption.view.CaptionStyleMenuView;
import com.veltatix.common.dialog.CompilePop;
import com.veltatix.common.dialog.IosDialog;
import com.veltatix.common.dialog.LoadingPop;
import com.veltatix.common.dialog.SaveOptionsPop;
import com.veltatix.common.dialog.SelectionFragment;
import com.veltatix.common.model.AudioFxInfo;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.presenter.BottomViewModel;
import com.veltatix.common.utils.AudioHelper;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.TimelineAudioHelper;
import com.veltatix.common.utils.TimelineEffectHelper;
import com.veltatix.common.utils.TimelineHelper;
import com.veltatix.common.utils.ViewHelper;
import com.veltatix.common.utils.undoredo.manager.CommandOperateManager;
import com.veltatix.common.views.AnimationWrap;
import com.veltatix.common.views.CaptionIndicate;
import com.veltatix.common.views.DrawRect;
import com.veltatix.common.views.DrawRectIndicate;
import com.veltatix.common.views.InnerRoundAnimationWrap;
import com.veltatix.common.views.NvBaseActivity;
import com.veltatix.common.views.music.MusicControlView;
import com.veltatix.config.BaseConfig;
import com.veltatix.config.NvAlbumConfig;
import com.veltatix.config.NvBubbleConfig;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.config.NvEditConfig;
import com.veltatix.config.NvVideoConfig;
import com.veltatix.config.NvWatermarkConfig;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvSliderTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.deep.activity.DeepEditActivity;
import com.veltatix.draft.DraftManager;
import com.veltatix.edit.utils.EditBottomViewHelper;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.edit.view.DurationSettingView;
import com.veltatix.edit.view.TimelineTrimEditView;
import com.veltatix.edit.view.fragment.CaptionFragment;
import com.veltatix.edit.view.fragment.EffectFragment;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.CaptionInfos;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.CommandUtil;
import com.veltatix.engine.local.LMeicamVideoTrack;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.TimelineUtil;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.BottomContainer;
import com.veltatix.libbase.view.RoundBoundView;
import com.veltatix.module.NvModuleManager;
import com.veltatix.module.interfaces.ModuleManager;
import com.veltatix.music.utils.MusicPlayerHolder;
import com.veltatix.music.view.ChooseMusicView;
import com.veltatix.music.view.MusicFxFragment;
import com.veltatix.music.view.MusicRecordView;
import com.veltatix.music.view.MusicVolumeView;
import com.veltatix.photo.dialog.filter.FilterHelper;
import com.veltatix.photo.dialog.filter.FilterListDialog;
import com.veltatix.photo.dialog.filter.TimelineFilterHelper;
import com.veltatix.photo.dialog.sticker.StickerHelper;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;
import com.veltatix.track.bean.ITrackClip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @describe 剪辑页面
 */
public class EditMediaActivity extends NvBaseActivity implements DrawRect.OnTouchListener, View.OnClickListener {

    /**
     * Message codes handled by EditHandler. Play-state and seek messages are posted from
     * onPlaybackEOF, the dual-video message after capture files are deleted on a pool thread, and
     * the download message from the asset download callback.
     */
    private static final int MESSAGE_UPDATE_PLAY_STATE = 1;
    private static final int MESSAGE_UPDATE_DOWNLOAD_RESOURCE = 1001;
    private static final int MESSAGE_SEEKTIMELINE = 4;
    private static final int MESSAGE_DELETE_DUAL_VIDEO = 5;
    /**
     * Request code for the album picker opened from the trim panel's add button; onActivityResult
     * only inserts clips for results carrying this code.
     */
    private static final int REQUEST_CODE_ADD_CLIP = 100;
    private ConstraintLayout mRoot;
    /**
     * Column of side menu buttons; it is hidden whenever a panel, dialog or sticker drag takes
     * over the screen and shown again by the matching close path.
     */
    private View mRightLayout;
    /**
     * Cancel and confirm are shown only while an editing panel is open, and they replace the back
     * button; hideCancelAndConfirmView and showCancelAndConfirmView swap the three.
     */
    private View mCancelView;
    private View mConfirmView;
    private View mLiveWindowLayout;
    /**
     * Preview surface. onResume connects the timeline to it, setLiveWindowRatio sizes it to the
     * timeline resolution, and AnimationWrap animates its height and top margin when panels open
     * or close.
     */
    private NvsLiveWindowExt mLiveWindow;
    /**
     * Host for bottom panels. Cancel, confirm, touch and playback handlers ask getShowFragment or
     * getShowView what is open and branch on its type.
     */
    private BottomContainer mBottomContainer;
    /**
     * Rounded frame around the preview whose inner inset animates from 0 to 13 dp when a panel
     * opens and back to 0 when it closes.
     */
    private RoundBoundView mRoundBoundView;
    /**
     * 退出按钮
     */
    private ImageButton mBackBtn;

    /**
     * 下载
     */
    private View mDownloadView;
    /**
     * 下一步按钮
     */
    private View mNextBtn;
    /**
     * 播放状态按钮
     */
    private ImageView mPlayStateView;

    /**
     * Play or pause icon under the preview; it is hidden while the seek bar is being dragged so
     * the time labels can take its place.
     */
    private ImageView mBottomPlayStateView;
    /**
     * Progress is the timeline position divided by 1000, and the same factor converts it back when
     * seeking, so a 15000000 timeline duration gives a maximum of 15000.
     */
    private SeekBar mPlaySeekBar;
    private ImageView mSplitImageView;
    private TextView mSeekTimeText;
    private TextView mDurationText;
    /**
     * Current-time label container, visible only between onStartTrackingTouch and
     * onStopTrackingTouch.
     */
    private View mSeekTimeLayout;
    /**
     * 添加音乐按钮
     */
    private MusicControlView mSelMusicBtn;
    /**
     * 特效按钮
     */
    private View mEffectBtn;
    /**
     * 音频按钮
     */
    private View mAudioBtn;
    /**
     * 贴纸按钮
     */
    private View mStickerBtn;
    /**
     * 字幕下载状态
     */
    private ImageView mCaptionLoadingBtn;
    /**
     * 字幕按钮
     */
    private View mCaptionBtn;
    /**
     * 录制画外音按钮
     */
    private View mIvRecord;
    /**
     * 滤镜按钮
     */
    private View mFilterBtn;
    /**
     * 识别字幕
     */
    private View mAutoCaptionBtn;
    /**
     * 剪辑按钮
     */
    private View mTrimEditView;
    /**
     * 贴纸编辑工具
     */
    private DrawRect mDrawRect;
    /**
     * 贴纸编辑状态框
     */
    private DrawRectIndicate mIndicateView;
    /**
     * 字幕编辑状态框
     */
    private CaptionIndicate mCaptionIndicateView;
    /**
     * 在DrawRect中的移除区域四个角的坐标（像素）
     */
    private Rect mCaptionStickerRemoveRect;
    /**
     * 移除时红色的mipmap view
     */
    private View mImageViewCaptionStickerRemoveSelected;
    /**
     * 移除时白色未选中文字背景view
     */
    private View mTextViewCaptionStickerRemoveUnSelected;
    /**
     * 移除时白色未选中mipmap view
     */
    private View mImageViewCaptionStickerRemoveUnSelected;
    /**
     * 移除时背景view
     */
    private View mImageViewCaptionStickerRemoveRectView;
    /**
     * 删除片段按钮 image
     */
    private View mDeleteClipImageView;
    /**
     * 删除片段按钮 text
     */
    private View mDeleteClipTextView;
    /**
     * 编辑时间线对象
     */
    private MeicamTimeline mTimeline;
    /**
     * Engine context used for state queries, stopping and playback; onCreate falls back to
     * EditorEngine when the singleton is not yet created.
     */
    private NvsStreamingContext mStreamingContext;

    /**
     * Holds the dialog currently built so its own button listener can dismiss it; the time-effect
     * warning and the discard dialog both reuse this field.
     */
    private IosDialog dialog;
    /**
     * Shared timeline data singleton; initData reads the aspect ratio from it and closeActivity
     * clears its edit and clip info.
     */
    private TimelineData mTimelineData = TimelineData.instance();

    /** 当前操作的贴纸或字幕 */
    private ClipInfo<?> mCurStickerOrCaption = null;
    /**
     * Created lazily by checkTimelineHelper before each use in trim, delete and clip insertion.
     */
    private TimelineHelper mTimelineHelper;
    /**
     * Created lazily by checkAutoHelper with the timeline and live window present at that first
     * call.
     */
    private AutoCaptionHelper mAutoCaptionHelper;
    /**
     * Parameters for this edit session from DataBackup; initData replaces a missing value with an
     * empty EditParamInfo, so it is non-null from then on, and its edit mode decides draft and
     * close behaviour.
     */
    private EditParamInfo mEditParamInfo;
    /**
     * Defaults to 4 but is overwritten from TimelineData in initData and, for drafts, from the
     * recovered timeline; new timelines get it written back through setMakeRatio.
     */
    private int mAspectRatio = 4;
    /**
     * Value of the "front.activity" extra, handed to finishEditActivityWidthOut when leaving
     * without a callback.
     */
    private String mFrontActivity;
    /**
     * 当前编辑状态
     */
    private int mViewMode = 3;
    /**
     * Handler created on the activity's thread; background work and download callbacks post
     * messages through it to run activity methods there.
     */
    private EditHandler mHandler = new EditHandler(this);
    /**
     * Play and pause icon ids read from the theme in configView; 0 means no theme image, and
     * onStreamingEngineStateChanged then uses the built-in mipmaps.
     */
    private int playImg;
    private int pauseImg;
    private int bottomPlayImg;
    private int bottomPauseImg;
    /**
     * Both animation wrappers are created on first use in whenShowDialog or whenHideDialog and
     * reused afterwards.
     */
    private AnimationWrap mAnimationWarp;
    private InnerRoundAnimationWrap mAnimationWarp1;
    /**
     * True when a touch selected a sticker or caption while nothing was selected; onTouchUp then
     * stops playback and keeps the selection, whereas drags and scale gestures clear it so release
     * deselects and resumes.
     */
    private boolean mIsNewSelected = true;
    private EditBottomViewHelper mBottomViewHelper;
    /**
     * Built once in showAutoCaptions and reused; cancel, confirm, playback and speech callbacks
     * check it for null because it exists only after the auto-caption button was used.
     */
    private VoiceRecognizerPop mVoiceRecognizerPop;
    private StickerHelper mStickerHelper;
    private CaptionHelper mCaptionHelper;
    private TimelineFilterHelper mFilterHelper;
    /**
     * Set when publishing starts so onPause does not stop the engine again; onResume resets it.
     */
    private boolean clickNextBtn = false;
    private AudioHelper mAudioHelper;
    private SourcePage mSourcePage;
    /**
     * Returned by the engine observer's isActive; true between onResume and onPause.
     */
    private boolean mIsActive;
    private CaptionFragment mCaptionFragment;
    private LoadingPop mLoadingPop;

    /**
     * While true the playback position callback leaves the seek bar alone, so the bar does not
     * jump under the user's finger.
     */
    private boolean mTouchToChangeProgress = false;
    /**
     * Whether the engine was playing when the drag began, so onStopTrackingTouch can resume
     * playback.
     */
    private boolean mIsPlayingBeforeTouch = false;

    /**
     * Kept so the volume panel's cancel can reopen the music effect panel with the same listener.
     */
    private MusicFxFragment.OnEventChangeListener mMusicFxListener;
    /**
     * Rebuilt from the material list on every createTimeline call and passed to
     * EditorEngine.createTimeline.
     */
    private ArrayList<MediaData> mediaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window resize for the keyboard used by caption editing, and keeps the keyboard
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getInstance can return null when the engine has not been set up yet;
        // EditorEngine.initStreamContext then creates the context.
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            mStreamingContext = EditorEngine.getInstance().initStreamContext();
        }
        // Views must exist before initData sets the seek bar and duration text, and listeners
        // reference both views and the created timeline.
        initView();
        initData();
        initListener();
    }

    @Override
    protected int bindLayout() {
        return R.layout.nv_activity_editmedia;
    }

    @Override
    protected void onDestroy() {
        // The observer is removed and pending messages cleared before teardown, so no engine
        // callback or queued message reaches this activity after it is destroyed.
        EngineCallbackManager.get().unregisterCallbackObserver(mEngineCallbackObserver);
        mHandler.removeCallbacksAndMessages(null);
        MusicPlayerHolder.getInstance().destroy();
        DataBackup.getInstance().reset();
        VoiceDictationHelperWrapper.get().release();
        super.onDestroy();
    }

    /**
     * Binds views, attaches both bottom containers to the fragment manager, applies module
     * configuration, and starts the caption resource download when the caption button was disabled
     * for a missing path.
     */
    private void initView() {
        mRoot = findViewById(R.id.root);
        mRoot.setBackgroundColor(Color.parseColor("#030303"));
        mRightLayout = findViewById(R.id.rightLayout);
        mLiveWindowLayout = findViewById(R.id.fl_live_window);
        mLiveWindow = findViewById(R.id.liveWindow);
        mLiveWindow.setFillMode(1);
        mLiveWindow.setBackgroundColor(0.09411765f, 0.10980392f, 0.14117648f);
        mBackBtn = findViewById(R.id.backBtn);
        mNextBtn = findViewById(R.id.iv_publish);
        mPlayStateView = findViewById(R.id.playState);
        mBottomPlayStateView = findViewById(R.id.bottom_play_state);
        mSplitImageView = findViewById(R.id.iv_time_split_line);
        mPlaySeekBar = findViewById(R.id.play_progress_seek_bar);
        mSeekTimeText = findViewById(R.id.tv_seek_time);
        mDurationText = findViewById(R.id.tv_total_time);
        mSeekTimeLayout = findViewById(R.id.layout_seek_time_container);
        mSelMusicBtn = findViewById(R.id.ic_add_music);
        mAudioBtn = findViewById(R.id.iv_audio);
        mEffectBtn = findViewById(R.id.iv_effect);
        mStickerBtn = findViewById(R.id.iv_sticker);
        mCaptionBtn = findViewById(R.id.iv_caption);
        mCaptionLoadingBtn = findViewById(R.id.iv_caption_loading);
        mAutoCaptionBtn = findViewById(R.id.iv_auto_caption);
        mIvRecord = findViewById(R.id.iv_record);
        mDrawRect = findViewById(R.id.draw_rect_view);
        mDownloadView = findViewById(R.id.iv_download);
        mFilterBtn = findViewById(R.id.iv_filter);
        mRoundBoundView = findViewById(R.id.round_bound_view);
        mCancelView = findViewById(R.id.iv_cancel);
        mConfirmView = findViewById(R.id.iv_confirm);
        mBottomContainer = findViewById(R.id.fl_bottom_container);
        mBottomContainerBack = findViewById(R.id.fl_bottom_container_back);
        mIndicateView = findViewById(R.id.indicator_view);
        mCaptionIndicateView = findViewById(R.id.caption_indicator_view);
        mImageViewCaptionStickerRemoveSelected = findViewById(R.id.iv_remove_caption_sticker_selected);
        mTextViewCaptionStickerRemoveUnSelected = findViewById(R.id.tv_remove_caption_sticker_unselected);
        mImageViewCaptionStickerRemoveUnSelected = findViewById(R.id.iv_remove_caption_sticker_unselected);
        mImageViewCaptionStickerRemoveRectView = findViewById(R.id.iv_remove_caption_sticker_rect);
        mDeleteClipImageView = findViewById(R.id.iv_clip_delete);
        mDeleteClipTextView = findViewById(R.id.tv_clip_delete);
        // Both containers need the fragment manager before any panel is shown; the second one
        // hosts the voice recognizer popup.
        mBottomContainer.setFragmentManager(getSupportFragmentManager());
        mBottomContainerBack.setFragmentManager(getSupportFragmentManager());
        mBottomViewHelper = new EditBottomViewHelper(new BottomViewModel());
        mBottomViewHelper.attachView(mBottomContainer);
        mTrimEditView = findViewById(R.id.iv_trim_edit);
        // configView runs first because it may hide the caption button, and checkCaptionResource
        // only acts while that button is visible.
        configView();
        checkCaptionResource();
        // The loading icon is visible only when checkCaptionResource found no caption sticker
        // path, so a download is started right away.
        if (mCaptionLoadingBtn.getVisibility() == View.VISIBLE){
            //如果字幕资源未下载需要进入之后下载
            downloadCloudResource();
        }

    }

    /**
     * Enables the caption button only when the module manager reports a non-empty caption animated
     * sticker path; otherwise the button is disabled, dimmed to 0.2 alpha and the download icon is
     * shown. The handler calls this again after a download finishes.
     */
    private void checkCaptionResource(){
        if (mCaptionBtn != null
                && mCaptionBtn.getVisibility() == View.VISIBLE){
            String captionStickerPath = NvModuleManager.get().getCaptionAnimatedStickerPath();
            if (TextUtils.isEmpty(captionStickerPath)){
                mCaptionBtn.setEnabled(false);
                mCaptionBtn.setAlpha(0.2f);
                mCaptionLoadingBtn.setImageResource(R.mipmap.icon_to_downloading);
                mCaptionLoadingBtn.setVisibility(View.VISIBLE);

            } else {
                mCaptionBtn.setEnabled(true);
                mCaptionBtn.setAlpha(1f);
                mCaptionLoadingBtn.setVisibility(View.GONE);
            }
        }

    }
    /**
     *<p>模块化样式为false时不对项目进行配置</>
     */
    private void configView(){
        // When configuration is disabled the stored edit config is cleared, so createTimeline
        // later falls back to its defaults and no menu or theme change is made.
        NvModuleManager moduleManager = NvModuleManager.get();
        if (!moduleManager.canConfig()){
            DataBackup.getInstance().setEditConfig(null);
            return;
        }
        TextView tvEdit = findViewById(R.id.tv_trim_edit);
        TextView tvCaption = findViewById(R.id.tv_caption);
        TextView tvSticker = findViewById(R.id.tv_sticker);
        TextView tvEffect = findViewById(R.id.tv_effect);
        TextView tvFilter = findViewById(R.id.tv_filter);
        TextView tvAudio = findViewById(R.id.tv_audio);
        TextView tvAutoCaption = findViewById(R.id.tv_auto_caption);
        TextView tvVoiceCommentary = findViewById(R.id.tv_record);
        TextView tvPublish = findViewById(R.id.tv_publish);
        TextView tvDownload = findViewById(R.id.tv_download);
        int backgroundColor = moduleManager.getGlobalBackgroundColor();
        // A color of 0 is treated as not configured, leaving the frame's own color.
        if (backgroundColor != 0){
            mRoundBoundView.setBoundColor(backgroundColor);
        }
        moduleManager.setGlobalBackgroundColor(mRoot);
        moduleManager.setGlobalTextColor(tvPublish, tvDownload, tvEdit, tvCaption, tvSticker, tvEffect
                , tvFilter, tvAudio);
        // The edit config stored here is read back by createTimeline during initData, so
        // configView must run first.
        BaseConfig config = moduleManager.getConfigByKey("config_type_edit");
        if (config instanceof NvEditConfig){
            //编辑模块化配置
            DataBackup.getInstance().setEditConfig((NvEditConfig) config);
            NvEditConfig editConfig = (NvEditConfig) config;
            List<NvEditConfig.NvEditMenuItem> items = editConfig.getEditMenuItems();
            // A null or empty item list leaves the layout's visibility untouched. Otherwise every
            // menu view and label is collapsed and only listed items are shown again; unknown
            // items are ignored and duplicates simply set VISIBLE twice.
            if (items != null && !items.isEmpty()){
                //移除全部未在模块化列表里面的view
                goneViews(mNextBtn, mDownloadView, mTrimEditView, mCaptionBtn, mStickerBtn, mEffectBtn
                        , mFilterBtn, mAudioBtn, mAutoCaptionBtn, mIvRecord);
                goneViews(tvPublish, tvDownload, tvEdit, tvCaption, tvSticker, tvEffect
                        , tvFilter, tvAudio, tvAutoCaption, tvVoiceCommentary);
                for (int i = 0; i < items.size(); i++) {
                    NvEditConfig.NvEditMenuItem item = items.get(i);
                    if (NvEditConfig.NvEditMenuItem.release.equals(item)){
                        mNextBtn.setVisibility(View.VISIBLE);
                        tvPublish.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.download.equals(item)){
                        mDownloadView.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.edit.equals(item)){
                        mTrimEditView.setVisibility(View.VISIBLE);
                        tvEdit.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.text.equals(item)){
                        mCaptionBtn.setVisibility(View.VISIBLE);
                        tvCaption.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.sticker.equals(item)){
                        mStickerBtn.setVisibility(View.VISIBLE);
                        tvSticker.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.effect.equals(item)){
                        mEffectBtn.setVisibility(View.VISIBLE);
                        tvEffect.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.filter.equals(item)){
                        mFilterBtn.setVisibility(View.VISIBLE);
                        tvFilter.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.audio.equals(item)){
                        mAudioBtn.setVisibility(View.VISIBLE);
                        tvAudio.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.caption.equals(item)){
                        mAutoCaptionBtn.setVisibility(View.VISIBLE);
                        tvAutoCaption.setVisibility(View.VISIBLE);
                    } else if (NvEditConfig.NvEditMenuItem.record.equals(item)){
                        mIvRecord.setVisibility(View.VISIBLE);
                        tvVoiceCommentary.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Maps each theme key to a pair of target view or view holder and theme class, which
        // applyConfigTheme uses to style the matching view.
        Map map = new HashMap<>();
        //编辑页主题修改
        map.put("edit_edit_vc_back_bt", new Pair<>(mBackBtn, NvButtonTheme.class));
        //视频显示窗口
        map.put("edit_edit_vc_view", new Pair<>(mLiveWindowLayout, NvViewTheme.class));
        //发布按钮
        map.put("edit_left_menu_release_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                // Menu button holders cast the plain View fields to ImageView, so those layout ids
                // must be ImageViews for theming to work.
                return (ImageView) mNextBtn;
            }

            @Override
            public TextView getTextView() {
                return tvPublish;
            }
        }, NvButtonTheme.class));
        //外站下载按钮
        map.put("edit_left_menu_download_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mDownloadView;
            }

            @Override
            public TextView getTextView() {
                return tvDownload;
            }
        }, NvButtonTheme.class));
        //编辑按钮
        map.put("edit_left_menu_edit_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mTrimEditView;
            }

            @Override
            public TextView getTextView() {
                return tvEdit;
            }
        }, NvButtonTheme.class));
        //字幕按钮
        map.put("edit_left_menu_caption_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mCaptionBtn;
            }

            @Override
            public TextView getTextView() {
                return tvCaption;
            }
        }, NvButtonTheme.class));
        //贴纸按钮
        map.put("edit_left_menu_sticker_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mStickerBtn;
            }

            @Override
            public TextView getTextView() {
                return tvSticker;
            }
        }, NvButtonTheme.class));
        //特效按钮
        map.put("edit_left_menu_effect_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mEffectBtn;
            }

            @Override
            public TextView getTextView() {
                return tvEffect;
            }
        }, NvButtonTheme.class));
        //滤镜按钮
        map.put("edit_left_menu_filter_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mFilterBtn;
            }

            @Override
            public TextView getTextView() {
                return tvFilter;
            }
        }, NvButtonTheme.class));
        //声音特效按钮
        map.put("edit_left_menu_audioeffect_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mAudioBtn;
            }

            @Override
            public TextView getTextView() {
                return tvAudio;
            }
        }, NvButtonTheme.class));
        //识别字幕按钮
        map.put("edit_left_menu_recognition_caption_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mAutoCaptionBtn;
            }

            @Override
            public TextView getTextView() {
                return tvAutoCaption;
            }
        }, NvButtonTheme.class));
        //录制画外音按钮
        map.put("edit_left_menu_record_audio_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public ImageView getImageView() {
                return (ImageView) mIvRecord;
            }

            @Override
            public TextView getTextView() {
                return tvVoiceCommentary;
            }
        }, NvButtonTheme.class));
        //取消按钮
        map.put("edit_effect_vc_back_bt", new Pair<>(mCancelView, NvButtonTheme.class));
        //确认按钮
        map.put("edit_effect_vc_done_bt", new Pair<>(mConfirmView, NvButtonTheme.class));
        //删除按钮
        map.put("edit_pro_edit_vc_delete_bt", new Pair<>(
                (View)findViewById(R.id.cl_clip_delete), NvButtonTheme.class));
        //视频控制播放按钮
        map.put("edit_vc_play_bt", new Pair<>(mBottomPlayStateView, NvButtonTheme.class));
        //视频时间轴
        map.put("edit_vc_slider", new Pair<>(new NvSliderTheme.ConfigViewHolder() {
            @Override
            public void setMinimumTrackColor(int color) {
                // The slider holder tints the progress and background layers of the seek bar,
                // which requires its progress drawable to be a LayerDrawable with those layer ids.
                LayerDrawable layerDrawable = (LayerDrawable) mPlaySeekBar.getProgressDrawable();
                layerDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void setMaxTrackColor(int color) {
                LayerDrawable layerDrawable = (LayerDrawable) mPlaySeekBar.getProgressDrawable();
                layerDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }, NvSliderTheme.class));
        //视频时间轴当前label
        map.put("edit_vc_current_label", new Pair<>(mSeekTimeText, NvLabelTheme.class));
        //视频时间轴总时间label
        map.put("edit_vc_duration_label", new Pair<>(mDurationText, NvLabelTheme.class));
        //时间轴上icon分割线
        map.put("edit_vc_split_image_view", new Pair<>(mSplitImageView, NvImageViewTheme.class));
        //解析主题配置
        moduleManager.applyConfigTheme("config_type_edit", map);
        //在查找主题
        Object theme = moduleManager.findTheme("config_type_edit", "edit_vc_play_bt", NvButtonTheme.class);
        // Image names of the bottom play button are read back from the theme and resolved to
        // mipmap ids, which onStreamingEngineStateChanged uses for the play and pause states.
        if (theme instanceof NvButtonTheme){
            NvButtonTheme buttonTheme = (NvButtonTheme) theme;
            //重新获取主题名称
            if (!TextUtils.isEmpty(buttonTheme.getImageName())){
                bottomPlayImg = NvButtonTheme.getIdByName(buttonTheme.getImageName(), "mipmap");
            }
            if (!TextUtils.isEmpty(buttonTheme.getSelectedImageName())){
                bottomPauseImg = NvButtonTheme.getIdByName(buttonTheme.getSelectedImageName(), "mipmap");
            }
        }
        //在查找主题
        theme = moduleManager.findTheme("config_type_edit", "edit_effect_vc_play_bt", NvButtonTheme.class);
        // The same lookup for the overlay play button fills playImg and pauseImg.
        if (theme instanceof NvButtonTheme){
            NvButtonTheme buttonTheme = (NvButtonTheme) theme;
            //重新获取主题名称
            if (!TextUtils.isEmpty(buttonTheme.getImageName())){
                playImg = NvButtonTheme.getIdByName(buttonTheme.getImageName(), "mipmap");
            }
            if (!TextUtils.isEmpty(buttonTheme.getSelectedImageName())){
                pauseImg = NvButtonTheme.getIdByName(buttonTheme.getSelectedImageName(), "mipmap");
            }
        }
        // Bubble settings style the sticker indicator's edit and duration icons, title text and
        // background.
        NvBubbleConfig bubbleConfig = moduleManager.getConfig().getEditConfig().getBubbleConfig();
        if (bubbleConfig != null){
            bubbleConfig.config(new NvBubbleConfig.ConfigViewHolder() {
                @Override
                public void setEditImageResource(int resId) {
                    mIndicateView.setEditImageResource(resId);
                }

                @Override
                public void setDurationImageResource(int resId) {
                    mIndicateView.setDurationImageResource(resId);
                }

                @Override
                public void setTitleTheme(String color, float size) {
                    mIndicateView.setTitleTheme(color, size);
                }

                @Override
                public void setBackgroundColor(int color) {
                    mIndicateView.setBubbleBackgroundColor(color);
                }
            });
        }
    }
    /**
     * Loads edit parameters and launch extras, creates the timeline, and finishes the activity
     * when creation fails. It then sets the seek bar range and duration text, resets DataBackup,
     * clears the current draft unless the edit mode is 4, and refreshes UI data unless the edit
     * mode is 1.
     */
    private void initData() {
        mEditParamInfo = DataBackup.getInstance().getEditParamInfo();
        // Missing parameters are logged and replaced with an empty object so later calls on it do
        // not need null checks.
        if (mEditParamInfo == null) {
            mEditParamInfo = new EditParamInfo();
            LogUtils.e("The edit param is null !");
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mFrontActivity = bundle.getString("front.activity");
                mSourcePage = (SourcePage) bundle.getSerializable("sourcePage");
            }
        }
        // A draft timeline overwrites this value inside createTimeline; new timelines keep it and
        // have it written back.
        mAspectRatio = mTimelineData.getAspectRatio();
        // Returning right after finish keeps the remaining setup from touching a missing timeline.
        if (!createTimeline()) {
            finish();
            return;
        }
        if (mTimeline != null) {
            // Example: a timeline duration of 15000000 gives 15000 as the bar maximum and the text
            // formatted from 15000.
            long duration = mTimeline.getDuration() / 1000;
            mPlaySeekBar.setMax((int) duration);
            String durationTime = FormatUtils.millisecond2Time(duration);
            mDurationText.setText(durationTime);
        }
        // Runs after createTimeline has already read the edit config and parameters held in
        // DataBackup.
        DataBackup.getInstance().reset();
        // isFromDraft is true only for edit mode 4; any other mode starts without a current draft.
        if (!isFromDraft()) {
            DraftManager.getInstance().setCurrentDraft(null);
        }
        if (mEditParamInfo.getEditMode() != 1) {
            updateUIData();
        }

    }

    private void updateUIData() {
        TimelineHelper.updateUiData();
    }

    private void initListener() {
        EngineCallbackManager.get().registerCallbackObserver(mEngineCallbackObserver);
        mDrawRect.SetOnTouchListener(this);
        mPlayStateView.setOnClickListener(this);
        mBottomPlayStateView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes seek; the setProgress calls from playback callbacks
                // report fromUser false, which avoids a seek loop.
                if (fromUser) {
                    mSeekTimeText.setText(FormatUtils.millisecond2Time(progress));
                    // The long multiplication converts back to timeline units without int
                    // overflow.
                    seekTimeline(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records whether the engine was playing before the drag so playback can resume
                // afterwards.
                int state = mStreamingContext.getStreamingEngineState();
                mIsPlayingBeforeTouch = state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
                mTouchToChangeProgress = true;
                mSeekTimeLayout.setVisibility(View.VISIBLE);
                mBottomPlayStateView.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchToChangeProgress = false;
                mSeekTimeLayout.setVisibility(View.GONE);
                mBottomPlayStateView.setVisibility(View.VISIBLE);
                // Resumes from wherever the drag left the timeline, or 0 when there is no
                // timeline.
                if (mIsPlayingBeforeTouch) {
                    playVideo(mTimeline == null ? 0L : mTimeline.getCurrentPosition());
                }
            }
        });

        // Shared by the delete icon and label. The helper refuses to delete the last material,
        // showing a toast, and a successful delete refreshes the trim panel if it is the open
        // view.
        mClipDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTimelineHelper();
                if (!mTimelineHelper.canDelete()) {
                    ToastUtil.showToast(EditMediaActivity.this, R.string.toast_least_one_material);
                    return;
                }
                boolean b = mTimelineHelper.deleteClip();
                if (b) {
                    View showView = mBottomContainer.getShowView();
                    if (showView instanceof TimelineTrimEditView) {
                        ((TimelineTrimEditView) showView).updateView();
                    }
                }
            }
        };
        mDeleteClipTextView.setOnClickListener(mClipDeleteListener);
        mDeleteClipImageView.setOnClickListener(mClipDeleteListener);
        mTrimEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no timeline nothing can be trimmed, so the click is ignored.
                if (mTimeline == null) {
                    return;
                }
                // Without a time effect the trim button opens DeepEditActivity with from_page 7.
                // With a time effect it asks for confirmation, removes the effect and then opens
                // the inline trim panel instead.
                if (mTimeline.getTimeEffectId() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 7);
                    AppManager.getInstance().jumpActivity(EditMediaActivity.this, DeepEditActivity.class, bundle);
                } else {
                    Resources resources = Utils.getApp().getResources();
                    dialog = new IosDialog.DialogBuilder(EditMediaActivity.this).setText(resources.getString(R.string.dialog_delete_time_fx_hit))
                            .setCancelText(resources.getString(R.string.cancel))
                            .setAsureText(resources.getString(R.string.edit_confirm))
                            .setButtonAsureTextColor(resources.getColor(R.color.color_ffa0a0a0))
                            .addListener(new IosDialog.OnButtonClickListener() {
                                @Override
                                public void onAsureClick() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // The time effect is removed before showTimelineTrimView so
                                    // the trim panel works on the timeline without it.
                                    TimelineEffectHelper.removeTimeEffect(mTimeline);
                                    showTimelineTrimView();
                                }

                                @Override
                                public void onCancelClick() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).create();
                    dialog.show();
                }
            }
        });
        // The sticker bubble's duration action opens the in/out point panel, and its edit action
        // opens the caption image fragment for the selected sticker.
        mIndicateView.setOnEventListener(new DrawRectIndicate.OnEventListener() {
            @Override
            public void onDurationEdit() {
                // 出点入点编辑
                showDurationEditView();
            }

            @Override
            public void onEdit() {
                // 编辑
                hideCaptionStickerRectView();
                initCaptionFragment();
            }
        });

        // For recognized captions, edit reopens the recognizer popup and delete removes every auto
        // caption and restarts playback from the current position.
        mCaptionIndicateView.setOnEventListener(new CaptionIndicate.OnEventListener() {
            @Override
            public void onEdit() {
                mCaptionIndicateView.setVisibility(View.INVISIBLE);
                mDrawRect.setDrawRect(null);
                showAutoCaptions();
            }

            @Override
            public void onDelete() {
                // 字幕删除
                if (mTimeline == null) {
                    return;
                }
                // Removes all auto captions at once rather than only the tapped one.
                checkAutoHelper().removeAllAutoCaption();
                playVideoNow(mTimeline.getCurrentPosition());
                mDrawRect.setDrawRect(null);
                mCaptionIndicateView.setVisibility(View.INVISIBLE);
            }
        });

        // Tapping the preview hides the effect fragment's span, and closes the music chooser or
        // filter list while restoring the side controls; other panels ignore the tap.
        mLiveWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the fragment currently shown in the bottom container decides what a tap
                // does.
                Fragment fragment = mBottomContainer.getShowFragment();
                if (fragment instanceof EffectFragment) {
                    ((EffectFragment) fragment).hideSpan();
                } else if (fragment instanceof ChooseMusicView){
                    //选择音乐时点击了预览窗口
                    mBottomContainer.dismissAll();
                    showViews(true, mRightLayout, mSelMusicBtn, mBackBtn);
                    showViews(false, mCancelView, mConfirmView);
                } else if (fragment instanceof FilterListDialog){
                    mBottomContainer.dismissAll();
                    showViews(true, mRightLayout, mSelMusicBtn, mBackBtn);
                    showViews(false, mCancelView, mConfirmView);
                }
            }
        });

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recognizer popup is handled first. On its caption list page cancel asks for
                // confirmation and returns, leaving other panels untouched; on other pages the
                // popup is simply dismissed and the normal cancel path continues.
                if (mVoiceRecognizerPop != null && mVoiceRecognizerPop.isShowing()) { //自动识别字幕弹层
                    if (mVoiceRecognizerPop.isRecognizerCaption()) { //识别字幕页
                        mVoiceRecognizerPop.showExitEditDialog(EditMediaActivity.this, new VoiceRecognizerPop.DialogCallback() {
                            @Override
                            public void onConfirm() { //取消编辑
                                // Captions that were newly recognized are all removed, while edits
                                // to existing captions are rolled back to the snapshot taken by
                                // backupStartTrack.
                                if (checkAutoHelper().isNewAdded()) { //新增，删除所有字幕
                                    checkAutoHelper().removeAllAutoCaption();//删除所有字幕
                                } else { //编辑，恢复之前的字幕
                                    checkAutoHelper().recoverStartData();
                                }
                                mVoiceRecognizerPop.dismiss();//关闭识别字幕弹窗
                                whenHideDialog(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideCancelAndConfirmView();
                                        playVideoNow(0L);
                                    }
                                });

                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        // Returning here means the exit dialog's onConfirm does the collapse
                        // animation instead of the code below.
                        return;
                    } else {
                        mVoiceRecognizerPop.dismiss();
                    }

                }
                // Clears the flag that showEffectView set to true.
                CommandUtil.NEED_SAVE_RECORD = false;
                Fragment fragment = mBottomContainer.getShowFragment();
                if (fragment instanceof MusicFxFragment) {
                    checkAudioHelper();
                    mAudioHelper.cancel();
                    mBottomContainer.dismissAll();
                }
                if (fragment instanceof EffectFragment) {
                    ((EffectFragment) fragment).cancel();
                    mBottomContainer.dismissAll();
                }
                if (fragment instanceof FilterListDialog) {
                    mBottomContainer.dismissAll();
                    showViews(true, mRightLayout, mSelMusicBtn, mBackBtn);
                    showViews(false, mCancelView, mConfirmView);
                    // mFilterHelper is non-null here because the filter list is only opened from
                    // the filter button, which creates the helper.
                    mFilterHelper.cancel();
                    playVideo(0L);
                }
                View bottomV = mBottomContainer.getShowView();
                if (bottomV instanceof MusicRecordView || bottomV instanceof MusicVolumeView) {
                    checkAudioHelper();
                    mAudioHelper.cancel();
                    mBottomContainer.dismissAll();
                }
                // Whatever panel was open, the preview is animated back to full size and playback
                // restarts from 0 once the animation ends.
                whenHideDialog(new Runnable() {
                    @Override
                    public void run() {
                        hideCancelAndConfirmView();
                        playVideoNow(0L);
                    }
                });
            }
        });
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm keeps the changes: no helper cancel is called, and for effects the undo
                // command history is destroyed.
                CommandUtil.NEED_SAVE_RECORD = false;
                Fragment fragment = mBottomContainer.getShowFragment();
                if (fragment instanceof MusicFxFragment) {
                    mBottomContainer.dismissAll();
                }
                if (fragment instanceof EffectFragment) {
                    // Destroying the command manager drops the effect panel's undo history once
                    // its changes are accepted.
                    CommandOperateManager.get().destroy();
                    mBottomContainer.dismissAll();
                }

                View bottomV = mBottomContainer.getShowView();
                if (bottomV instanceof MusicRecordView || bottomV instanceof MusicVolumeView) {
                    checkAudioHelper();
                    mBottomContainer.dismissAll();
                }
                if(mVoiceRecognizerPop != null) {
                    mVoiceRecognizerPop.dismiss();
                }
                whenHideDialog(new Runnable() {
                    @Override
                    public void run() {
                        hideCancelAndConfirmView();
                        playVideoNow(0L);
                    }
                });
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first closes an open trim panel and hides its delete buttons; only
                // otherwise does it fall through to the discard or draft dialog.
                View bottomV = mBottomContainer.getShowView();
                if (bottomV instanceof TimelineTrimEditView) {
                    //编辑的时候
                    mBottomContainer.dismissView();
                    mDeleteClipTextView.setVisibility(View.GONE);
                    mDeleteClipImageView.setVisibility(View.GONE);
                    whenHideDialog(new Runnable() {
                        @Override
                        public void run() {
                            hideCancelAndConfirmView();
                        }
                    });
                    playVideo(0);
                } else {
                    onBackPressed();
                }

            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onResume so repeated taps cannot start several publishes.
                mNextBtn.setClickable(false);
                clickNextBtn = true;
                // Playback stops and cached resources are cleared before publishing, and
                // clickNextBtn keeps onPause from stopping the engine again.
                if (mStreamingContext != null) {
                    mStreamingContext.stop();
                    mStreamingContext.clearCachedResources(false);
                }
                NvModuleManager.get().publishWithInfo(EditMediaActivity.this
                         ,true,true,true, null);
            }
        });

        mEffectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //多条特效轨道时跳转到深度编辑页
                if (mTimeline.getTimelineFxTrackCount() > 1){
                    // With more than one effect track the click goes to DeepEditActivity with the
                    // "effect" show type; otherwise the inline effect panel opens.
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 7);
                    bundle.putString("show.type", "effect");
                    AppManager.getInstance().jumpActivity(EditMediaActivity.this, DeepEditActivity.class, bundle);
                } else {
                    hideCaptionStickerRectView();
                    showEffectView();
                }


            }
        });
        mStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any selection box and indicators and hides the side controls;
                // StickerHelper's onDismiss shows them again and restarts playback.
                hideIndicate();
                mDrawRect.setDrawRect(null);
                checkStickerHelper();
                showViews(false, mBackBtn, mSelMusicBtn, mRightLayout);
                mStickerHelper.showStickerDialog(getSupportFragmentManager());
            }
        });
        mCaptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCaptionStickerRectView();
                initCaptionFragment();
            }
        });

        mCaptionLoadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying shows the loading drawable; checkCaptionResource replaces it once the
                // download reports completion.
                mCaptionLoadingBtn.setImageResource(R.drawable.nv_loading);
                downloadCloudResource();
            }
        });
        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCaptionStickerRectView();
                // The filter helper and its listener are created once. A dismiss without
                // confirmation reverts the filter, and every dismiss restores the side controls.
                if (mFilterHelper == null) {
                    mFilterHelper = new TimelineFilterHelper();
                    mFilterHelper.setOnFilterListener(new FilterHelper.OnFilterListener() {
                        @Override
                        public void onDismiss(boolean isConfirm) {
                            if (!isConfirm) {
                                mFilterHelper.cancel();
                            }
                            showViews(true, mRightLayout, mSelMusicBtn, mBackBtn);
                            showViews(false, mCancelView, mConfirmView);
                        }
                    });
                }
                // Only cancel is offered while the filter list is open; confirm stays hidden.
                showViews(false, mRightLayout, mSelMusicBtn, mConfirmView, mBackBtn);
                showViews(true, mCancelView);
                mFilterHelper.showFilterDialog(mBottomContainer, getSupportFragmentManager());
            }
        });
        mAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCaptionStickerRectView();
                showMusicFxDialog();
            }
        });

        mAutoCaptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoCaptions();
            }
        });
        // Recording a voice-over is done in DeepEditActivity with the "record.voice" show type.
        mIvRecord.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("from_page", 7);
            bundle.putString("show.type", "record.voice");
            AppManager.getInstance().jumpActivity(EditMediaActivity.this, DeepEditActivity.class, bundle);
        });
        // The music button can be selected to pick music or deleted to remove the current track.
        mSelMusicBtn.setSelectAble(true);
        mSelMusicBtn.setOnEventChangedListener(new MusicControlView.OnEventChangedListener() {
            @Override
            public void onSelectClicked() {
                //添加音乐
                showAddMusicDialog();
            }

            @Override
            public boolean onDeleteClicked() {
                // Deleting music also clears the selection in the music chooser if it is open.
                checkAudioHelper();
                mAudioHelper.deleteMusic();
                Fragment fragment = mBottomContainer.getShowFragment();
                if (fragment instanceof ChooseMusicView) {
                    ((ChooseMusicView) fragment).setSelectMusicInfo(null);
                }
                return false;
            }
        });
    }

    /**
     * The result arrives through mAssetsRequestListener.
     */
    private void downloadCloudResource(){
        NvModuleManager.get().downloadPrefabricatedMaterial(this, mAssetsRequestListener);
    }

    /**
     * Completion is passed to the handler so checkCaptionResource runs on the handler's thread;
     * the success flag is not read, the caption path is checked again instead.
     */
    private final ModuleManager.OnAssetsRequestListener mAssetsRequestListener = new ModuleManager.OnAssetsRequestListener() {
        @Override
        public void onComplete(boolean success) {
            // The handler is created with the field initializer, so this check only matters if the
            // callback arrives very early.
            if (mHandler != null ) {
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_DOWNLOAD_RESOURCE);
            }
        }
    };
    private View.OnClickListener mClipDeleteListener;

    /**
     * Seeks to the start, hides side controls and the selection box, opens the trim panel, and
     * shows the overlay play button once the preview has shrunk for a 295 dp panel.
     */
    private void showTimelineTrimView() {
        seekTimeline(0);
        showViews(false, mRightLayout, mSelMusicBtn, mDrawRect);
        mBottomViewHelper.showTimelineTrimView(new TimelineTrimEditView.OnEventListener() {
            @Override
            public void onAddThumbnailClick() {//添加视频
                // Fast repeated taps are dropped so the album picker opens only once.
                if (Utils.isFastClick()) {
                    return;
                }
                if (mTimeline == null) {
                    return;
                }
                // Without an album config both values stay 0 and are passed on as they are.
                int albumType = 0;
                int maxSelectCount = 0;
                NvAlbumConfig albumConfig = (NvAlbumConfig) NvModuleManager.get().getConfigByKey("config_type_album");
                if (albumConfig != null){
                    albumType = albumConfig.getType();
                    maxSelectCount = albumConfig.getMaxSelectCount();
                }
                AlbumMedia builder = new AlbumMedia().setAlbumType(albumType)
                        .setMaxCount(maxSelectCount)
                        .setSelectType(259)
                        .builder();
                // Selected media come back in onActivityResult under REQUEST_CODE_ADD_CLIP.
                AlbumActivity.nativeAlbumForResult(EditMediaActivity.this, builder, REQUEST_CODE_ADD_CLIP);
            }

            @Override
            public void onSelectedChanged(ITrackClip clip, boolean selected) {
                // A null clip maps to index 0; the index is only used when the clip is reported as
                // selected.
                int clipIndex = clip != null ? clip.getIndexInTrack() : 0;
                if (selected) {
                    checkTimelineHelper();
                    // Delete buttons appear only when the index resolves to a clip in the main
                    // track; deselection or a failed lookup hides them.
                    MeicamVideoClip videoClip = mTimelineHelper.findClipInMain(clipIndex);
                    mTimelineHelper.setSelectVideoClip(videoClip);
                    if (videoClip != null) { //显示删除按钮
                        mDeleteClipTextView.setVisibility(View.VISIBLE);
                        mDeleteClipImageView.setVisibility(View.VISIBLE);
                    } else {
                        mDeleteClipTextView.setVisibility(View.GONE);
                        mDeleteClipImageView.setVisibility(View.GONE);
                    }
                } else {
                    mDeleteClipTextView.setVisibility(View.GONE);
                    mDeleteClipImageView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onThumbnailTrimComplete(ITrackClip clip, boolean leftTrimmer, long inPoint, long outPoint, long offsetPoint) {
                // The clip's current in, out and trim values are passed with the trimmer side, new
                // out point and offset, and the helper applies the trim.
                checkTimelineHelper();
                boolean isImage = clip.getType().equals("image");
                int index = clip.getIndexInTrack();
                long in = clip.getInPoint();
                long out = clip.getOutPoint();
                long trimIn = clip.getTrimIn();
                long trimOut = clip.getTrimOut();
                // isImage lets the helper treat image clips differently from video clips.
                mTimelineHelper.dealClipTrim(in, out, trimIn, trimOut, isImage, index, leftTrimmer, outPoint, offsetPoint);
            }
        });
        // 295 dp is the panel height the preview shrinks to make room for.
        whenShowDialog(SizeUtils.dp2px(295), new Runnable() {
            @Override
            public void run() {
                mPlayStateView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void checkTimelineHelper() {
        if (mTimelineHelper == null) {
            mTimelineHelper = new TimelineHelper();
        }
    }

    /**
     * Opens the in/out point panel for the selected sticker or caption. Both points are clamped to
     * the timeline duration: with in 12000000, out 20000000 and duration 15000000, the panel opens
     * at 12000000 to 15000000 and the timeline seeks to 12000000.
     */
    private void showDurationEditView() {
        if (mCurStickerOrCaption == null) {
            return;
        }
        if (mTimeline == null) {
            return;
        }
        hideIndicate();
        mDrawRect.setDrawRect(null);
        // Clamping keeps the panel from receiving points past the end of the timeline.
        long duration = mTimeline.getDuration();
        long inPoint = mCurStickerOrCaption.getInPoint();
        inPoint = inPoint > duration ? duration : inPoint;
        seekTimeline(inPoint);
        long outPoint = mCurStickerOrCaption.getOutPoint();
        outPoint = outPoint > duration ? duration : outPoint;
        showViews(false, mRightLayout, mSelMusicBtn, mBackBtn, mDrawRect);
        // onReady and onPointChanged loop playback over the chosen range, with onPointChanged also
        // writing the points to the clip; onConfirm closes the panel, clears the selection and
        // loops the whole timeline.
        mBottomViewHelper.showDurationEditView(inPoint, outPoint, duration, new DurationSettingView.OnEventListener() {
            @Override
            public void onReady(long inPoint, long outPoint) {
                EditorEngine.getInstance().playVideoLoop(inPoint, outPoint);
            }

            @Override
            public void onConfirm(long inPoint, long outPoint) {
                mBottomContainer.dismissAll();
                hideIndicate();
                hideRemoveView();
                mCurStickerOrCaption = null;
                mDrawRect.setDrawRect(null);
                // Restores looping over the whole timeline, or over 0 to 0 when no timeline
                // remains.
                EditorEngine.getInstance().playVideoLoop(0, mTimeline == null ? 0 : mTimeline.getDuration());
                showViews(true, mRightLayout, mSelMusicBtn, mBackBtn, mDrawRect);
            }

            @Override
            public void onPointChanged(long inPoint, long outPoint) {
                // Points are written straight to the clip on every change, so there is nothing to
                // roll back when the panel closes.
                mCurStickerOrCaption.setOutPoint(outPoint);
                mCurStickerOrCaption.setInPoint(inPoint);
                EditorEngine.getInstance().playVideoLoop(inPoint, outPoint);
            }
        });
    }

    /**
     * Returns early when the effect panel is already open. Otherwise it seeks to 0, sets record
     * mode, raises NEED_SAVE_RECORD (cancel and confirm lower it), and after the 330 dp shrink
     * animation loads the fragment's data and shows cancel and confirm.
     */
    private void showEffectView() {
        Fragment fragment = mBottomContainer.getShowFragment();
        if (fragment instanceof EffectFragment) {
            return;
        }
        // Effects are edited from the start of the timeline.
        seekTimeline(0);
        showViews(false, mRightLayout, mSelMusicBtn, mDrawRect);
        // Record mode is set true here and for the music effect panel, and false for the music
        // chooser.
        DataBackup.getInstance().getMusicModel().setRecordMode(true);
        CommandUtil.NEED_SAVE_RECORD = true;
        mBottomViewHelper.showEffectView();
        // Data is loaded only after the animation, once the fragment is the one shown.
        whenShowDialog(SizeUtils.dp2px(330), new Runnable() {
            @Override
            public void run() {
                Fragment bottomF = mBottomContainer.getShowFragment();
                if (bottomF instanceof EffectFragment) {
                    ((EffectFragment) bottomF).loadData();
                }
                showCancelAndConfirmView();
                mPlayStateView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Opens the music chooser for the timeline duration. Each callback delegates to the audio
     * helper; unchecking music deletes it and clears the button label, and dismiss restores the
     * side controls and restarts playback.
     */
    private void showAddMusicDialog() {
        if (mTimeline == null) {
            return;
        }
        // The music chooser runs with record mode off.
        DataBackup.getInstance().getMusicModel().setRecordMode(false);
        mBottomViewHelper.showAddMusicView(mTimeline.getDuration(), false, mSourcePage, new ChooseMusicView.OnEventChangeListener() {

            @Override
            public void onApplyMusic(MusicInfo applyInfo) {
                if (applyInfo != null) {
                    checkAudioHelper();
                    mAudioHelper.addMusic(applyInfo);
                    mSelMusicBtn.setText(applyInfo.getTitle());
                }
            }

            @Override
            public void onTrimChanged(MusicInfo musicInfo) {
                checkAudioHelper();
                mAudioHelper.updateMusic(musicInfo);
            }

            @Override
            public void onLoopChanged(boolean isLoop) {
                checkAudioHelper();
                mAudioHelper.changeLoopState(isLoop);
            }

            @Override
            public void onMusicVolumeChanged(int volume) {
                checkAudioHelper();
                mAudioHelper.changeMusicVolume(volume);
            }

            @Override
            public void onOriginalVolumeChanged(int volume) {
                checkAudioHelper();
                mAudioHelper.changeOriginalVolume(volume);
            }

            @Override
            public void onShowVolume() {
                showViews(false, mRightLayout, mCancelView, mConfirmView, mBackBtn, mSelMusicBtn);
            }

            @Override
            public void onHideTrimView(boolean prePlay) {
                whenHideMusicTrimOrVolume();
            }

            @Override
            public void onShowTrimView() {
                showViews(false, mRightLayout, mCancelView, mConfirmView, mBackBtn, mSelMusicBtn);
            }

            @Override
            public void onHideVolumeView() {
                whenHideMusicTrimOrVolume();
            }

            @Override
            public void onOriginalCheckChanged(boolean check) {
                checkAudioHelper();
                mAudioHelper.changeOriginalChecked(check);
            }

            @Override
            public void onMusicCheckChanged(boolean check) {
                // Only unchecking acts here; checking again is handled through onApplyMusic when
                // music is chosen.
                if (!check) {
                    checkAudioHelper();
                    mAudioHelper.deleteMusic();
                    mSelMusicBtn.setText(null);
                }

            }

            @Override
            public void onDismiss() {
                // Dismiss restores the controls hidden by onShowVolume and onShowTrimView.
                showViews(true, mSelMusicBtn, mRightLayout, mBackBtn);
                playVideo(0);
                mBottomContainer.dismissFragment();
            }
        });
    }

    private void whenHideMusicTrimOrVolume() {
        showViews(true, mSelMusicBtn, mRightLayout, mBackBtn);
    }

    /**
     * Opens the audio effect panel unless it is already shown, stopping playback first. Recording
     * needs RECORD_AUDIO; volume changes open a volume panel whose cancel returns to this panel,
     * and dismiss animates the preview back and restarts playback.
     */
    private void showMusicFxDialog() {
        Fragment fragment = mBottomContainer.getShowFragment();
        if (fragment instanceof MusicFxFragment) {
            return;
        }
        showViews(false, mRightLayout, mSelMusicBtn, mDrawRect);
        // Playback stays stopped while the audio effect panel opens.
        stopPlay();
        DataBackup.getInstance().getMusicModel().setRecordMode(true);
        mBottomViewHelper.showMusicFxView(mMusicFxListener = new MusicFxFragment.OnEventChangeListener() {
            @Override
            public void onRecord() {
                // With the permission already granted the record panel opens at once; otherwise
                // the microphone group is requested and the same steps run on grant.
                if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    mBottomViewHelper.dismissFragment();
                    seekTimeline(0);
                    mBottomViewHelper.showRecordView(mRecordListener);
                } else {
                    PermissionUtils.permission("MICROPHONE").callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            mBottomViewHelper.dismissFragment();
                            seekTimeline(0);
                            mBottomViewHelper.showRecordView(mRecordListener);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // Only a permanent denial shows the toast; an ordinary denial closes
                            // the request silently.
                            if (!permissionsDeniedForever.isEmpty()) {
                                ToastUtils.showLong(R.string.lack_of_record);
                            }
                        }
                    }).request();
                }

            }

            @Override
            public void onChangeVolume() {
                // The effect panel is closed before the volume panel opens; cancelling the volume
                // panel reopens it through mMusicFxListener.
                mBottomViewHelper.dismissFragment();
                mBottomViewHelper.showChangeVolumeView(new MusicVolumeView.OnEventChangeListener() {
                    @Override
                    public void onCancel() {
                        mBottomViewHelper.showMusicFxView(mMusicFxListener);
                    }

                    @Override
                    public void onOriginalVolumeChanged(int progress) {
                        checkAudioHelper();
                        mAudioHelper.changeOriginalVolume(progress);
                    }

                    @Override
                    public void onMusicVolumeChanged(int progress) {
                        checkAudioHelper();
                        mAudioHelper.changeRecordVolume(progress);
                    }
                });
            }

            @Override
            public void onAudioFxSelected(AudioFxInfo info) {
                checkAudioHelper();
                // A null selection passes a null effect id to the helper.
                mAudioHelper.addAudioFx(info != null ? info.getEffectId() : null);
            }

            @Override
            public void onDismiss() {
                // Collapse animation first, then cancel and confirm are hidden and playback
                // restarts from 0.
                whenHideDialog(new Runnable() {
                    @Override
                    public void run() {
                        hideCancelAndConfirmView();
                        playVideo(0L);
                    }
                });
            }
        });
        whenShowDialog(SizeUtils.dp2px(295), new Runnable() {
            @Override
            public void run() {
                showCancelAndConfirmView();
                mPlayStateView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Lazily creates the helper; later calls reuse it, bound to the timeline and live window given
     * the first time.
     */
    private AutoCaptionHelper checkAutoHelper() {
        if (mAutoCaptionHelper == null) {
            mAutoCaptionHelper = new AutoCaptionHelper(mTimeline, mLiveWindow);
        }
        return mAutoCaptionHelper;
    }

    /**
     * Clears the selection, snapshots the caption track for cancel to restore, and opens the
     * recognizer popup in the back container, creating the popup and its listener on first use.
     */
    private void showAutoCaptions() {
        hideIndicate();
        mDrawRect.setDrawRect(null);
        // This snapshot is what cancel's recoverStartData restores when the captions were not
        // newly added.
        checkAutoHelper().backupStartTrack();
        showViews(false, mRightLayout, mSelMusicBtn, mDrawRect, mBackBtn);
        // The recognizer and its popup are created once and reused.
        if (mVoiceRecognizerPop == null) {
            // Recognizer setup runs only with the first popup creation.
            AutoCaptionHelper.setUpRecognizer();
            mVoiceRecognizerPop = new VoiceRecognizerPop();
            mVoiceRecognizerPop.setOnVoiceRecognizerPopListener(new VoiceRecognizerPop.OnVoiceRecognizerPopListener() {
                @Override
                public void onScroll(boolean scroll, CaptionItem captionItem) { //字幕滚动更新
                    // Playback stops while the caption list scrolls and restarts from the settled
                    // item's start, multiplied by 1000 into timeline units.
                    if (scroll) {
                        stopPlay();
                    } else {
                        // Example: an item starting at 2500 plays from 2500000.
                        playVideoNow(captionItem.startPoint * 1000L);
                    }
                }

                @Override
                public void onEdit(List<CaptionItem> captionList,  int editIndex) {//编辑字幕
                    mVoiceRecognizerPop.dismiss();
                    stopPlay();
                    // The track is backed up before content editing so CaptionHelper can restore
                    // it through recoverData when the edit produces no list.
                    checkAutoHelper().backupTrack();
                    checkCaptionHelper();
                    mCaptionHelper.setCaptionData(captionList);
                    mCaptionHelper.setSelectPosition(editIndex);
                    mCaptionHelper.showCaptionDialog(getSupportFragmentManager());
                }

                @Override
                public void onStyleEdit() { //编辑字幕样式
                    // Cancel and confirm are hidden while the style menu is open and shown again
                    // by its confirm and cancel.
                    showViews(false, mCancelView, mConfirmView);
                    mVoiceRecognizerPop.dismiss(false);
                    checkAutoHelper().backupTrack();
                    mBottomViewHelper.showAutoCaptionStyleView(EditMediaActivity.this, new CaptionStyleMenuView.OnEventListener() {
                        @Override
                        public void onConfirm(CaptionInfos captionInfos) {
                            mBottomContainer.dismissView();
                            // Confirm closes the style menu, reopens the recognizer list with the
                            // current caption data and stores the chosen caption infos.
                            mVoiceRecognizerPop.showRecognizerPop(mBottomContainerBack, checkAutoHelper().getCaptionViewData(), checkAutoHelper()); //相当于重新打开识别字幕列表页
                            showViews(true, mCancelView, mConfirmView);
                            playVideoNow(0L);
                            // The accepted style is saved in DataBackup after playback restarts.
                            DataBackup.getInstance().setCurrentAutoCaptionInfo(captionInfos);
                        }

                        @Override
                        public void onCancel() {
                            showViews(true, mCancelView, mConfirmView);
                            mBottomContainer.dismissView();
                            mVoiceRecognizerPop.showRecognizerPop(mBottomContainerBack, checkAutoHelper().getCaptionViewData(), checkAutoHelper()); //相当于重新打开识别字幕列表页
                            checkAutoHelper().recoverData();
                            playVideoNow(0L);
                        }

                        @Override
                        public void onCaptionInfoChanged(CaptionInfos captionInfos) { //不是拖动宿主view，需要自己刷新预览
                            checkAutoHelper().applyCaptionInfo(captionInfos);
                            // Style changes do not move the captions, so the preview is refreshed
                            // by hand: restart playback from the current position when playing, or
                            // seek there when paused.
                            int state = mStreamingContext.getStreamingEngineState();
                            long curPos = mTimeline.getCurrentPosition();
                            if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                                mTimeline.playBack(mStreamingContext, curPos, mTimeline.getDuration(), 0);
                            } else {
                                seekTimeline(curPos);
                            }
                        }
                    });

                }

                @Override
                public void onViewReady() {
                    // Recognition starts only once the popup view is ready; results arrive through
                    // mSpeechListener.
                    checkAutoHelper().startVoiceRecognizer(mTimeline, mSpeechListener);
                }

                @Override
                public void dismiss() {
                    whenHideDialog(new Runnable() {
                        @Override
                        public void run() {
                            hideCancelAndConfirmView();
                            playVideoNow(0L);
                        }
                    });

                }

                @Override
                public void onCaptionListAdded() {//字幕列表生成，打开 确认按钮
                    // Cancel and confirm appear once a caption list exists.
                    showCancelAndConfirmView();
                }

                @Override
                public void onRetry() {//重试
                    checkAutoHelper().startVoiceRecognizer(mTimeline, mSpeechListener);
                }

                @Override
                public void onDeleteCaption() {//删除自动字幕
                    checkAutoHelper().removeAllAutoCaption();
                    whenHideDialog(new Runnable() {
                        @Override
                        public void run() {
                            hideCancelAndConfirmView();
                            playVideoNow(0L);
                        }
                    });
                }
            });
        }
        // Runs on every call, first or repeated, with the helper's current caption data.
        mVoiceRecognizerPop.showRecognizerPop(mBottomContainerBack, checkAutoHelper().getCaptionViewData(), checkAutoHelper());
        whenShowDialog(SizeUtils.dp2px(295), new Runnable() {
            @Override
            public void run() {
                mPlayStateView.setVisibility(View.VISIBLE);
            }
        });

    }


    private void checkAudioHelper() {
        if (mAudioHelper == null) {
            mAudioHelper = new TimelineAudioHelper();
        }
    }

    /**
     * Recording hides the overlay play button, and a finished recording is added to the timeline
     * and brings it back.
     */
    private MusicRecordView.OnEventListener mRecordListener = new MusicRecordView.OnEventListener() {
        @Override
        public void onRecordFinish(RecordAudioInfo recordAudioInfo) {
            checkAudioHelper();
            mAudioHelper.addRecordMusic(recordAudioInfo);
            showViews(true, mPlayStateView);
        }

        @Override
        public void onDeleteRecord(RecordAudioInfo recordAudioInfo) {
            checkAudioHelper();
            mAudioHelper.removeRecordMusic(recordAudioInfo);
        }

        @Override
        public void onStartRecord() {
            showViews(false, mPlayStateView);
        }

        @Override
        public void onOriginalAudioCheckChanged(boolean isChecked) {
            checkAudioHelper();
            mAudioHelper.changeOriginalChecked(isChecked);
        }
    };
    /**
     * Relays recognizer progress, results and errors to the popup and the auto-caption helper;
     * onPrepare returns null and onBeginOfSpeech does nothing.
     */
    private final VoiceDictationHelperWrapper.SpeechWrapListener mSpeechListener = new VoiceDictationHelperWrapper.SpeechWrapListener() {
        @Override
        public List<List<VoiceParam>> onPrepare(int totalSampleTime) {
            return null;
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onProgress(int progress) {
            if (mVoiceRecognizerPop != null) {
                mVoiceRecognizerPop.setRecognizerProgress(progress);
            }
        }

        @Override
        public void onSampleResult(List<List<RecognizeFinalResult>> result) {
            AutoCaptionHelper helper = checkAutoHelper();
            // Only a non-empty result marks the captions as newly added, which makes cancel delete
            // them all instead of restoring.
            if (result != null && !result.isEmpty()) {
                helper.setIsNewAdded(true);
            }
            //语音识别处理结果。
            helper.handleResult(result);
            if (mVoiceRecognizerPop != null) {
                mVoiceRecognizerPop.fillCaptionResult(helper.getCaptionViewData());
            }
            // The start snapshot is taken again after results are applied, so later restores
            // return to the recognized captions.
            helper.backupStartTrack();
            playVideoNow(0L);

        }

        @Override
        public void onError(String error) {
            // The popup shows its error view; retry restarts recognition through onRetry.
            if (mVoiceRecognizerPop != null) {
                mVoiceRecognizerPop.showErrorView();
            }
        }
    };

    /**
     * Restores the idle layout: back visible, cancel, confirm and the overlay play button gone,
     * side controls, music button and selection box visible.
     */
    private void hideCancelAndConfirmView() {
        mCancelView.setVisibility(View.GONE);
        mConfirmView.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
        mPlayStateView.setVisibility(View.GONE);
        showViews(true, mRightLayout, mSelMusicBtn, mDrawRect);
    }

    private void showCancelAndConfirmView() {
        mCancelView.setVisibility(View.VISIBLE);
        mConfirmView.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);
    }

    /**
     * Uses INVISIBLE, which keeps each view's layout space, unlike goneViews.
     */
    private void showViews(boolean show, View ... views) {
        for (View view: views) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Uses GONE so hidden menu items leave no gap; configView uses this for items absent from the
     * configured list.
     */
    private void goneViews(View ... views) {
        for (View view: views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Animates three properties together for 350 ms: the preview height to the fitted height above
     * a dialog of dialogHeight, the frame inset from 0 to 13 dp, and the top margin that centres
     * the smaller preview in the remaining space. postAction runs when the set ends.
     */
    private void whenShowDialog(int dialogHeight, final Runnable postAction) {
        //先缩小
        if (mAnimationWarp == null) {
            mAnimationWarp = new AnimationWrap(mLiveWindow);
        }
        if (mAnimationWarp1 == null) {
            mAnimationWarp1 = new InnerRoundAnimationWrap(mRoundBoundView);
        }
        // Starts from the preview's current height, so opening a panel while another is open still
        // animates smoothly.
        int fromHeight = mAnimationWarp.getHeight();
        int playWindowHeight = getAnimHeight(dialogHeight);
        int liveWindowLayoutHeight = mLiveWindowLayout.getHeight();
        AnimatorSet set = new AnimatorSet();
        float liveTopMargin = ((ConstraintLayout.LayoutParams)mLiveWindow.getLayoutParams()).topMargin;
        // Example: layout height 1600, dialog 600 and fitted height 500 give a top margin of (1600
        // - 600 - 500) / 2 = 250.
        float afterScaleTopMargin = (liveWindowLayoutHeight - dialogHeight - playWindowHeight) / 2f;
        ObjectAnimator anim1 = ObjectAnimator.ofInt(mAnimationWarp, "height", fromHeight, playWindowHeight);
        // The inset always starts at 0, matching the collapsed state left by whenHideDialog.
        ObjectAnimator anim2 = ObjectAnimator.ofInt(mAnimationWarp1, "inner", 0, SizeUtils.dp2px(13));
        ObjectAnimator anim3 = ObjectAnimator.ofInt(mAnimationWarp, "topMargin", (int) liveTopMargin, (int) afterScaleTopMargin);
        set.playTogether(anim1, anim2, anim3);
        // whenHideDialog uses the same duration so opening and closing match.
        set.setDuration(350);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (postAction != null) {
                    postAction.run();
                }
            }
        });
        set.start();
    }

    /**
     * Fits the timeline resolution into the layout width and its height minus dialogHeight, and
     * returns the fitted height; 0 when there is no timeline. A dialogHeight of 0 gives the
     * full-size height.
     */
    private int getAnimHeight(int dialogHeight) {
        if (mTimeline == null) {
            return 0;
        }
        int liveWidth = mLiveWindowLayout.getWidth();
        int liveHeight = mLiveWindowLayout.getHeight() - dialogHeight;
        NvsVideoResolution resolution = mTimeline.getVideoResolution();
        int[] parent = new int[] {liveWidth, liveHeight};
        int[] child = new int[] {resolution.imageWidth, resolution.imageHeight};
        // Index 1 of the fitted size is the height.
        return ViewHelper.getSizeInView(parent, child)[1];
    }

    /**
     * Reverses whenShowDialog: the height returns to the full fitted height, the inset goes from
     * 13 dp to 0, and the top margin centres the preview in the whole layout.
     */
    private void whenHideDialog(final Runnable postAction) {
        if (mAnimationWarp == null) {
            mAnimationWarp = new AnimationWrap(mLiveWindow);
        }
        if (mAnimationWarp1 == null) {
            mAnimationWarp1 = new InnerRoundAnimationWrap(mRoundBoundView);
        }
        int playWindowHeight = getAnimHeight(0);
        float currentTopMargin = ((ConstraintLayout.LayoutParams)mLiveWindow.getLayoutParams()).topMargin;
        int liveWindowLayoutHeight = mLiveWindowLayout.getHeight();
        // Example: layout height 1600 and fitted height 1400 give a target margin of 100.
        float targetTopMargin = (liveWindowLayoutHeight - playWindowHeight) / 2f;
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofInt(mAnimationWarp, "height", mAnimationWarp.getHeight(), playWindowHeight);
        ObjectAnimator anim2 = ObjectAnimator.ofInt(mAnimationWarp1, "inner", SizeUtils.dp2px(13), 0);
        ObjectAnimator anim3 = ObjectAnimator.ofInt(mAnimationWarp, "topMargin", (int) currentTopMargin, (int) targetTopMargin);
        set.playTogether(anim1, anim2, anim3);
        set.setDuration(350);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (postAction != null) {
                    postAction.run();
                }
            }
        });
        set.start();
    }

    /**
     * Creates the sticker helper once; its onDismiss restarts playback from 0 and restores the
     * controls the sticker button hid.
     */
    private void checkStickerHelper() {
        if (mStickerHelper == null) {
            mStickerHelper = new StickerHelper(new StickerHelper.OnEventListener() {
                @Override
                public void onDismiss() {
                    playVideo(0);
                    showViews(true, mBackBtn, mSelMusicBtn, mRightLayout);
                }
            });
        }
    }

    /**
     * Creates the caption content helper once. Its onDismiss reopens the recognizer popup, so it
     * must only be used after showAutoCaptions created that popup.
     */
    private void checkCaptionHelper() {
        if (mCaptionHelper == null) {
            mCaptionHelper = new CaptionHelper(new CaptionHelper.OnEventListener() {
                @Override
                public void onDismiss() {
                    // Reopening the popup with fresh data returns the user to the caption list
                    // after editing.
                    mVoiceRecognizerPop.showRecognizerPop(mBottomContainerBack, checkAutoHelper().getCaptionViewData(), checkAutoHelper()); //相当于重新打开识别字幕列表页
                }

                @Override
                public void onContentEditClose() {
                    playVideo(mTimeline.getCurrentPosition());
                }

                @Override
                public void onCaptionContentChanged(List<CaptionItem> captionItemList) {
                    // A null list restores the track backed up before editing; otherwise the
                    // changed items are applied. Either way playback resumes from the current
                    // position.
                    if (captionItemList == null) {
                        checkAutoHelper().recoverData();
                    } else {
                        checkAutoHelper().onCaptionContentChanged(captionItemList);
                    }
                    playVideo(mTimeline.getCurrentPosition());
                }

                @Override
                public void onClickItem(CaptionItem captionItem) {
                    if (captionItem == null) {
                        return;
                    }
                    // Example: startPoint 2000 and duration 1500 play back from 2000000 to
                    // 3500000.
                    long inPoint = captionItem.startPoint * 1000L;
                    long outPoint = inPoint + captionItem.duration * 1000L;
                    EditorEngine.getInstance().playVideoRollBack(inPoint, outPoint);

                }
            });

        }
    }
    /**
     * Runs on a tap. A caption clip gets the caption indicator; a sticker gets the bubble in edit
     * mode when it carries caption infos and without it otherwise; with nothing selected the
     * indicators and remove hints are hidden.
     */
    private void selectCaption(PointF point) {
        if (mCurStickerOrCaption instanceof MeicamCaptionClip) {
            mDrawRect.setCanDraw(true);
            showCaptionIndicate(mDrawRect.getListPointF());
            return;
        }
        if (mCurStickerOrCaption instanceof MeicamStickerClip) {
            //显示编辑
            MeicamStickerClip clip = (MeicamStickerClip) mCurStickerOrCaption;
            mDrawRect.setCanDraw(true);
            if (clip.getCaptionInfos() != null) {
                mIndicateView.openEditMode();
                // Positioning is posted so showIndicate reads the indicator's height after the
                // mode just set has been applied.
                mIndicateView.post(new Runnable() {
                    @Override
                    public void run() {
                        showIndicate(mDrawRect.getListPointF());
                    }
                });
            } else {
                mIndicateView.closeEditMode();
                mIndicateView.post(new Runnable() {
                    @Override
                    public void run() {
                        showIndicate(mDrawRect.getListPointF());
                    }
                });
            }
            return;
        }
        // Reached only when the current item is neither a caption nor a sticker, including when it
        // is null.
        hideIndicate();
        hideRemoveView();
    }
    /**
     * White hint shown while dragging outside the remove area; both remove states hide the music
     * button that shares the space.
     */
    private void showRemoveViewUnselected() {
        mImageViewCaptionStickerRemoveUnSelected.setVisibility(View.VISIBLE);
        mTextViewCaptionStickerRemoveUnSelected.setVisibility(View.VISIBLE);
        mImageViewCaptionStickerRemoveSelected.setVisibility(View.INVISIBLE);
        mSelMusicBtn.setVisibility(View.GONE);
    }

    /**
     * Red hint shown while the drag point is inside the remove area.
     */
    private void showRemoveViewSelected() {
        mImageViewCaptionStickerRemoveUnSelected.setVisibility(View.INVISIBLE);
        mTextViewCaptionStickerRemoveUnSelected.setVisibility(View.INVISIBLE);
        mImageViewCaptionStickerRemoveSelected.setVisibility(View.VISIBLE);
        mSelMusicBtn.setVisibility(View.GONE);
    }

    private void hideRemoveView() {
        mImageViewCaptionStickerRemoveUnSelected.setVisibility(View.INVISIBLE);
        mTextViewCaptionStickerRemoveUnSelected.setVisibility(View.INVISIBLE);
        mImageViewCaptionStickerRemoveSelected.setVisibility(View.INVISIBLE);
        mSelMusicBtn.setVisibility(View.VISIBLE);
    }

    private void hideIndicate() {
        mIndicateView.setVisibility(View.INVISIBLE);
        hideCaptionIndicate();
    }

    private void hideCaptionIndicate() {
        mCaptionIndicateView.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the sticker bubble from the four points in the order top-left, top-right,
     * bottom-left, bottom-right. Under 45 degrees it sits above the box centre; otherwise it sits
     * on the top edge midpoint for positive angles or the bottom edge midpoint for negative ones.
     * The current item must be a MeicamStickerClip.
     */
    private void showIndicate(List<PointF> pointFList) {
        if (pointFList == null) {
            return;
        }
        float rotation = ((MeicamStickerClip)mCurStickerOrCaption).getRotation();
        PointF topLeft = pointFList.get(0);
        PointF topRight = pointFList.get(1);
        PointF bottomLeft = pointFList.get(2);
        PointF bottomRight = pointFList.get(3);
        PointF centerPointF = new PointF();
        int indicateHeight = mIndicateView.getHeight();
        centerPointF.set((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);
        // Java's % keeps the sign: 400 becomes 40 and -30 stays -30.
        float absRotation = rotation % 360;
        float newTop;
        float newLeft;
        float lenOfdx = mDrawRect.getWidth() / 2f;
        // Example: rotation 30 takes the horizontal branch, rotation 90 the top edge and -90 the
        // bottom edge.
        if (Math.abs(absRotation) < 45) {
            newTop = (topLeft.y + bottomRight.y) / 2;
            newLeft = (topLeft.x + bottomRight.x) / 2;
            //贴着水平线
            mIndicateView.setIsBottom();
            // Translation is measured from the DrawRect centre, so half the DrawRect height and
            // half the bubble height are subtracted.
            newTop = newTop - mDrawRect.getHeight() / 2f - indicateHeight / 2f;

        } else {
            //贴着垂直线
            if (absRotation > 0) {
                newTop = (topLeft.y + topRight.y) / 2;
                newLeft = (topLeft.x + topRight.x) / 2;
            } else {
                newTop = (bottomLeft.y + bottomRight.y) / 2;
                newLeft = (bottomLeft.x + bottomRight.x) / 2;
            }
            mIndicateView.setIsTop();
            // In the vertical case half the bubble height is added instead of subtracted.
            newTop = newTop - mDrawRect.getHeight() / 2f + indicateHeight / 2f;
        }
        // Horizontal translation is measured from the DrawRect's horizontal centre.
        mIndicateView.setTranslationY(newTop);
        mIndicateView.setTranslationX(newLeft - lenOfdx);
        mIndicateView.setVisibility(View.VISIBLE);
    }

    /**
     * Same geometry as showIndicate for a caption clip, without switching the bubble between top
     * and bottom styles; the current item must be a MeicamCaptionClip.
     */
    private void showCaptionIndicate(List<PointF> pointFList) {
        if (pointFList == null) {
            return;
        }
        float rotation = ((MeicamCaptionClip)mCurStickerOrCaption).getRotation();
        PointF topLeft = pointFList.get(0);
        PointF topRight = pointFList.get(1);
        PointF bottomLeft = pointFList.get(2);
        PointF bottomRight = pointFList.get(3);
        PointF centerPointF = new PointF();
        int indicateHeight = mCaptionIndicateView.getHeight();
        centerPointF.set((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);
        float absRotation = rotation % 360;
        float newTop;
        float newLeft;
        float lenOfDX = mDrawRect.getWidth() / 2f;
        if (Math.abs(absRotation) < 45) {
            //贴着水平线
            newTop = (topLeft.y + bottomRight.y) / 2;
            newLeft = (topLeft.x + bottomRight.x) / 2;
            newTop = newTop - mDrawRect.getHeight() / 2f - indicateHeight / 2f;
        } else {
            //贴着垂直线
            if (absRotation > 0) {
                newTop = (topLeft.y + topRight.y) / 2;
                newLeft = (topLeft.x + topRight.x) / 2;
            } else {
                newTop = (bottomLeft.y + bottomRight.y) / 2;
                newLeft = (bottomLeft.x + bottomRight.x) / 2;
            }
            newTop = newTop - mDrawRect.getHeight() / 2f + indicateHeight / 2f;
        }
        mCaptionIndicateView.setTranslationY(newTop);
        mCaptionIndicateView.setTranslationX(newLeft - lenOfDX);
        mCaptionIndicateView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the add-clip request are handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_ADD_CLIP == requestCode) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        // The picker returns a raw list under "data", passed as-is to insertClips;
                        // the trim panel is refreshed only when insertion succeeds.
                        ArrayList inputList = b.getParcelableArrayList("data");
                        checkTimelineHelper();
                        boolean result = mTimelineHelper.insertClips(inputList);
                        if (result) {
                            View showView = mBottomContainer.getShowView();
                            if (showView instanceof TimelineTrimEditView) {
                                ((TimelineTrimEditView) showView).updateView();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Gets the current item's bounding vertices in canonical timeline space, maps each to live
     * window view coordinates and hands them to DrawRect. Anything that is not a sticker is cast
     * to a caption clip. A null item is ignored.
     */
    private void updateStickerOriCoordinate(final ClipInfo<?> stickerInfo) {
        if (stickerInfo == null) {
            return;
        }
        List<PointF> points;
        if (stickerInfo instanceof MeicamStickerClip) {
            points = ((MeicamStickerClip) stickerInfo).getBoundingRectangleVertices();
        } else {
            // Non-sticker items are assumed to be MeicamCaptionClip instances.
            points = ((MeicamCaptionClip) stickerInfo).getBoundingRectangleVertices();
        }
        List<PointF> viewPoints = new ArrayList<>();
        PointF tmp;
        for (PointF point : points) {
            tmp = mLiveWindow.mapCanonicalToView(point);
            viewPoints.add(tmp);
        }
        mDrawRect.setDrawRect(viewPoints);
    }
    /**
     * Every seek made from this screen passes flag 4, except the onResume seek, which passes 0.
     */
    private void seekTimeline(long time) {
        EditorEngine.getInstance().seekTimeline(time, 4);
    }

    /**
     * Re-seeks to the current position to redraw the frame after a change; uses 0 without a
     * timeline.
     */
    private void seekCurrentTimeline() {
        seekTimeline(mTimeline == null ? 0 : mTimeline.getCurrentPosition());
    }

    /**
     * Drafts (edit mode 4) get a two-option sheet: keep the draft and close, or delete it with a
     * progress popup and close when deletion finishes. Other modes get a discard dialog that stops
     * playback, closes, and in edit mode 3 also deletes the dual capture files.
     */
    private void showBackPressDialog() {
        if (isFromDraft()) {
            //从草稿箱进来的的编辑
            Resources resources = Utils.getApp().getResources();
            // Position 0 keeps the draft; any other position deletes it.
            mBottomViewHelper.showSelectionDialog(new String[]{resources.getString(R.string.dialog_back_edit_cancel_edit_draft),
                    resources.getString(R.string.dialog_back_edit_delete_edit_draft)}, new SelectionFragment.OnEventListener() {
                @Override
                public void onItemClicked(int position) {
                    if (position == 0) {
                        closeActivity();
                    } else {
                        showProgress();
                        DraftManager.getInstance().deleteDraft(DraftManager.getInstance().getCurrentDraftData(), () -> {
                                    hideProgress();
                                    closeActivity();
                                }
                        );
                    }
                    // The sheet closes right away, before the asynchronous draft deletion
                    // finishes.
                    mBottomContainer.dismissFragment();
                }

                @Override
                public void onCancel() {
                    mBottomContainer.dismissFragment();
                }
            });

        } else {
            // Keep closes only the dialog; discard ends the editing session.
            dialog = new IosDialog.DialogBuilder(this).setTitle(getResources().getString(R.string.discard_edits))
                    .setTextColor(getResources().getColor(R.color.color_ffa0a0a0))
                    .setText(getResources().getString(R.string.delete_all_use_clip))
                    .setCancelText(getResources().getString(R.string.keep))
                    .setAsureText(getResources().getString(R.string.discard))
                    .setSourcePage(mSourcePage)
                    .addListener(new IosDialog.OnButtonClickListener() {
                        @Override
                        public void onAsureClick() {
                            stopPlay();
                            dialog.dismiss();
                            closeActivity();
                            // closeActivity does not remove the timeline in mode 3; the handler
                            // does that after the capture files are deleted.
                            if (mEditParamInfo.getEditMode() == 3) {
                                deleteDualCaptureVideo();
                            }
                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Back always leads to showBackPressDialog because checkIsBackPress returns true.
     */
    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        showBackPressDialog();
    }

    private boolean checkIsBackPress() {
        return true;
    }

    @Override
    protected void onPause() {
        // Playback stops when the screen is left, except when publishing, where the Next button
        // already stopped the engine.
        if (mStreamingContext != null && !clickNextBtn) {
            mStreamingContext.stop();
        }
        mIsActive = false;
        super.onPause();
    }

    /**
     * Reconnects the timeline to the preview, updates the music label, seeks to the current
     * position and refreshes the duration, which may have changed in another screen. It then
     * resumes playback when mViewMode is 3 and re-enables the Next and effect buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsActive = true;
        clickNextBtn = false;
        if (mStreamingContext != null && mTimeline != null) {
            // Another screen may have used the engine, so the timeline is attached to this live
            // window again.
            mTimeline.connectToLiveWindow(mStreamingContext, mLiveWindow);
            //音乐状态更新
            MeicamAudioClip clip = EditorEngine.getInstance().getAudioClip(0, 0);
            // The label shows the first audio clip's draw text only for audio type 3 with
            // non-empty text; otherwise it is cleared.
            if (clip != null && clip.getAudioType() == 3 && !TextUtils.isEmpty(clip.getDrawText())) {
                mSelMusicBtn.setText(clip.getDrawText());
            } else {
                mSelMusicBtn.setText(null);
            }
            // This seek uses flag 0, unlike the other seeks on this screen.
            EditorEngine.getInstance().seekTimeline(mTimeline.getCurrentPosition(), 0);
            // Same seek bar setup as initData, in timeline units divided by 1000.
            long duration = mTimeline.getDuration() / 1000;
            mPlaySeekBar.setMax((int) duration);
            String durationTime = FormatUtils.millisecond2Time(duration);
            mDurationText.setText(durationTime);
            if (mViewMode == 3) {
                playVideo(mTimeline.getCurrentPosition());
            }
            // Undoes the setClickable(false) done when Next was tapped.
            mNextBtn.setClickable(true);
            mEffectBtn.setClickable(true);
        }
    }

    /**
     * Clears TimelineData and stops the engine. Edit modes 3 and 2 finish through the callback
     * path and keep the timeline; other modes remove the timeline and finish back toward
     * mFrontActivity.
     */
    private void closeActivity() {
        mTimelineData.clearEditInfo();
        mTimelineData.clearClipInfos();
        // The stop call passes flag 7, unlike the flagless stops elsewhere.
        mStreamingContext.stop(7);
        if (mEditParamInfo.getEditMode() == 3 || mEditParamInfo.getEditMode() == 2) {
            AppManager.getInstance().finishActivityByCallBack(new Intent(), this, new Bundle());
        } else {
            removeTimeline();
            AppManager.getInstance().finishEditActivityWidthOut(mFrontActivity);
        }
    }

    /**
     * Edit mode 4 is the draft mode everywhere on this screen.
     */
    private boolean isFromDraft() {
        return mEditParamInfo.getEditMode() == 4;
    }

    /**
     * Stops playback before removing the timeline, nulls the field so later null checks skip their
     * work, then clears cached resources.
     */
    private void removeTimeline() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
            if (mTimeline != null) {
                mTimeline.removeTimeline(mStreamingContext);
                mTimeline = null;
            }
            mStreamingContext.clearCachedResources(false);
        }
    }

    private void deleteDualCaptureVideo() {
        // Files are deleted on a single-thread pool; null entries are skipped and a null list
        // deletes nothing.
        ThreadUtils.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BClipInfo> dualList = mTimelineData.getDualCompileClipInfos();
                if (dualList != null) {
                    for (BClipInfo clipInfo : dualList) {
                        if (clipInfo != null) {
                            FileUtils.delete(clipInfo.getFilePath());
                        }
                    }
                }
                // Timeline removal is sent back through the handler after the deletes have run.
                mHandler.sendEmptyMessage(MESSAGE_DELETE_DUAL_VIDEO);
            }
        });
    }

    /**
     * Does nothing while already playing, so repeated calls do not restart playback. A start
     * outside [0, duration) becomes 0: with duration 10000000, a start of 10000000 plays from 0.
     * Playback runs to the end.
     */
    private void playVideo(long startPoint) {
        // This check comes first and relies on mStreamingContext being non-null, which onCreate
        // ensures.
        if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            return;
        }
        if (mTimeline == null) {
            return;
        }
        // Out-of-range starts, including the end itself, restart from the beginning.
        if (startPoint < 0 || startPoint >= mTimeline.getDuration()) {
            startPoint = 0;
        }
        mTimeline.playBack(mStreamingContext, startPoint, mTimeline.getDuration(), 0);
    }

    /**
     * Like playVideo but restarts even while playing; caption and style changes use it so the
     * preview shows the new content at once.
     */
    private void playVideoNow(long startPoint) {
        if (mTimeline == null) {
            return;
        }
        if (startPoint < 0 || startPoint >= mTimeline.getDuration()) {
            startPoint = 0;
        }
        mTimeline.playBack(mStreamingContext, startPoint, mTimeline.getDuration(), 0);
    }

    /**
     * Range variant with the same start rule; an end before the start or at or past the duration
     * is replaced with -1 before being passed to playBack.
     */
    private void playVideo(long startPoint, long endPoint) {
        if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            return;
        }
        if (mTimeline == null) {
            return;
        }
        if (startPoint < 0 || startPoint >= mTimeline.getDuration()) {
            startPoint = 0;
        }
        if (startPoint > endPoint || endPoint >= mTimeline.getDuration()) {
            endPoint = -1;
        }
        mTimeline.playBack(mStreamingContext, startPoint, endPoint, 0);
    }

    /**
     * Stops the engine without checking its state.
     */
    public void stopPlay() {
        mStreamingContext.stop();
    }
    /**
     * Second bottom container, used as the host for the voice recognizer popup.
     */
    private BottomContainer mBottomContainerBack;

    /**
     * Copies the edit config into CommonData globals, then either recovers the timeline from the
     * draft JSON or builds it from the material list, choosing the resolution from the config's
     * edit mode. Returns false when there is no context, recovery or creation fails, or the
     * material list is empty, and initData then finishes the activity.
     */
    private boolean createTimeline() {
        if (mStreamingContext == null) {
            return false;
        }
        NvsVideoResolution videoEditResolution = null;
        NvEditConfig editConfig = DataBackup.getInstance().getEditConfig();
        List<NvEditConfig.NvEditMode> editModeList = null;
        NvEditConfig.NvEditModeSource editModeSource = NvEditConfig.NvEditModeSource.firstAsset;
        NvEditConfig.NvEditMode editMode = null;
        // Without an edit config the CommonData values stay as they were and the mode source stays
        // firstAsset with no mode list.
        if (editConfig != null){
            long duration = editConfig.getMinEffectDuration();
            if (duration > 0){
                // Config durations are multiplied by 1000 before storing, so 2 becomes 2000; zero
                // or negative values leave the defaults.
                CommonData.MAIN_EFFECT_DURATION = (int) (duration * 1000);
            }
            duration = editConfig.getMinAudioDuration();
            if (duration > 0){
                CommonData.MAIN_AUDIO_DURATION = (int) (duration * 1000);
            }
            int timelineFps = editConfig.getFps();
            editModeSource = editConfig.getEditModeSource();
            editMode = editConfig.getEditMode();
            editModeList = editConfig.getSupportedEditModes();
            NvCompileConfig.NvVideoPreviewResolution previewResolution = editConfig.getResolution();
            int timelineResolution = 1080;
            // Only an explicit 720 preview setting gives 720; any other value, including null,
            // keeps 1080.
            if (NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_1080 != previewResolution
                    && NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_720 == previewResolution){
                timelineResolution = 720;
            }
            CommonData.ENABLE_LOCAL_MUSIC = NvModuleManager.get().getConfig().isEnableLocalMusic();
            CommonData.DISABLE_TIME_EFFECT = editConfig.getDisableTimeEffect();
            float filterDefaultValue = editConfig.getFilterDefaultValue();
            // The filter default is accepted only within 0 to 1 and the maximum volume only when
            // positive.
            if (filterDefaultValue >= 0 && filterDefaultValue <= 1){
                CommonData.FILTER_DEFAULT_VALUER = filterDefaultValue;
            }
            float maxVolume = editConfig.getMaxVolume();
            if (maxVolume > 0){
                CommonData.VOLUME_MAX_VALUER = maxVolume;
            }
            // Written before getVideoEditResolution reads it below.
            CommonData.TIMELINE_RESOLUTION_VALUE = timelineResolution;
            CommonData.DEFAULT_TIMELINE_FPS = timelineFps;
        }
        // A non-empty draft JSON takes priority and the material list, size and edit mode are not
        // used.
        String timelineDraft = mEditParamInfo.getDraftJson();
        if (!TextUtils.isEmpty(timelineDraft)) //从草稿箱进来进入
        {
            // A failed recovery returns false so initData finishes the activity.
            mTimeline = EditorEngine.getInstance().recoverTimeline(timelineDraft);
            if (mTimeline == null) {
                return false;
            }
            EditorEngine.getInstance().setCurrentTimeline(mTimeline);
            mAspectRatio = mTimeline.getMakeRatio();
        } else {
            int width = mEditParamInfo.getWidth();
            int height = mEditParamInfo.getHeight();
            // Width and height from the parameters give a starting resolution, which the edit-mode
            // branches below can replace; without them the resolution stays null.
            if (width > 0 && height > 0) {
                videoEditResolution = new NvsVideoResolution();
                videoEditResolution.imagePAR = new NvsRational(1, 1);
                videoEditResolution.imageWidth = width;
                videoEditResolution.imageHeight = height;
            }
            ArrayList<BClipInfo> clipInfoList = mEditParamInfo.getMaterialLists();
            // An empty material list stops creation instead of building an empty timeline.
            if (clipInfoList == null || clipInfoList.isEmpty()) {
                // 防止资源文件异常
                return false;
            }
            // A fixed source with a mode uses that mode's ratio; a firstAsset source with a
            // non-empty mode list picks the listed ratio closest to the first file's shape;
            // otherwise the resolution from the parameters, or null, is passed on.
            if (editModeSource == NvEditConfig.NvEditModeSource.fixed
                    && editMode != null){
                //优先编辑配置
                videoEditResolution = getVideoEditResolution(editMode);
            } else if (editModeSource == NvEditConfig.NvEditModeSource.firstAsset
                    && editModeList != null && !editModeList.isEmpty()){
                //根据第一个素材生成，使用第一个素材的文件路径与模式列表计算
                String filePath = clipInfoList.get(0).getFilePath();
                // Only the first material's file decides the ratio.
                videoEditResolution = getVideoEditResolution(filePath, editModeList);
            }
            // Cleared first so a repeated call does not append to an earlier list.
            mediaList.clear();
            for (int i = 0; i < clipInfoList.size(); i++) {
                BClipInfo clipInfo = clipInfoList.get(i);
                MediaData media = new MediaData();
                media.setPath(clipInfo.getFilePath());
                media.setDuration(clipInfo.getDuration());
                media.setSpeed(clipInfo.getSpeed());
                mediaList.add(media);
            }
            mTimeline = EditorEngine.getInstance().createTimeline(videoEditResolution, mediaList);
            if (mTimeline == null) {
                return false;
            }
            EditorEngine.getInstance().setCurrentTimeline(mTimeline);
            // The duration is stored right after creation, before default music is added.
            DataBackup.getInstance().setTimelineDuration(mTimeline.getDuration());
            //如果音乐存在在添加音乐
            if (mEditParamInfo.getMusicInfo() != null) {
                // Default music is added with the original audio checked, both without the extra
                // action that the two-argument calls take.
                checkAudioHelper();
                mAudioHelper.addMusic(mEditParamInfo.getMusicInfo(), false); //添加默认的音乐
                mAudioHelper.changeOriginalChecked(true, false);
            }
            // A local copy of the main video track is stored as the backup only when the timeline
            // has none yet.
            if (mTimeline.getBackOriginalTrack() == null) {
                MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(0);
                LMeicamVideoTrack track = videoTrack.parseToLocalData();
                mTimeline.setBackupVideoTrack(track);
            }
            mTimeline.setMakeRatio(mAspectRatio);
        }
        // Both the draft and the new-timeline paths size the preview here.
        setLiveWindowRatio();
        return true;
    }

    /**
     * Fits the timeline resolution into the preview layout and centres it vertically with a top
     * margin; for example, a fitted height of 1400 in a 1600 layout gives a margin of 100.
     */
    private void setLiveWindowRatio() {
        // Posted so the layout has been measured and its width and height are not zero.
        mLiveWindowLayout.post(new Runnable() {
            @Override
            public void run() {
                int liveWidth = mLiveWindowLayout.getWidth();
                int liveHeight = mLiveWindowLayout.getHeight();
                NvsVideoResolution resolution = mTimeline.getVideoResolution();
                int[] parent = new int[] {liveWidth, liveHeight};
                int[] child = new int[] {resolution.imageWidth, resolution.imageHeight};
                int[] sizeInView = ViewHelper.getSizeInView(parent, child);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLiveWindow.getLayoutParams();
                params.width = sizeInView[0];
                params.height = sizeInView[1];
                // The top margin set here is the starting value whenShowDialog animates from.
                params.topMargin = (int)((liveHeight - sizeInView[1])/2f);
                mLiveWindow.setLayoutParams(params);
            }
        });
    }

    /**
     * Builds a resolution for one fixed mode, with the shorter side equal to
     * TIMELINE_RESOLUTION_VALUE. Example at 1080: 9:16 gives 1080 by 1920 and 16:9 gives 1920 by
     * 1080. An unmatched mode keeps 720 by 1080. Width is aligned with 4 and height with 2 through
     * EditorEngine.alignedData.
     */
    private NvsVideoResolution getVideoEditResolution(NvEditConfig.NvEditMode editMode){
        int timelineResolution = CommonData.TIMELINE_RESOLUTION_VALUE;
        int outWidth = 720;
        int outHeight = 1080;
        // Portrait modes fix the width and landscape modes fix the height; 1:1 sets both.
        if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode9v16)){
            //9:16
            outWidth = timelineResolution;
            outHeight = (int) (outWidth / 9f * 16);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode16v9)){
            //16:9
            outHeight = timelineResolution;
            outWidth = (int) (outHeight / 9f * 16);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode3v4)){
            //3:4
            outWidth = timelineResolution;
            outHeight = (int) (outWidth / 3f * 4);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode4v3)){
            //4:3
            outHeight = timelineResolution;
            outWidth = (int) (outHeight / 3f * 4);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode1v1)){
            //1:1
            outHeight = timelineResolution;
            outWidth = timelineResolution;
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode18v9)){
            //18:9
            outHeight = timelineResolution;
            outWidth = (int) (outHeight / 9f * 18);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode9v18)){
            //9:18
            outWidth = timelineResolution;
            outHeight = (int) (outWidth / 9f * 18);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode8v9)){
            //8:9
            outWidth = timelineResolution;
            outHeight = (int) (outWidth / 8f * 9);
        } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode9v8)){
            //9:8
            outHeight = timelineResolution;
            outWidth = (int) (outHeight / 8f * 9);
        }
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        // Width and height use different alignment values, 2 * 2 and 2.
        videoEditResolution.imageWidth = EditorEngine.alignedData(outWidth, 2 * 2);
        videoEditResolution.imageHeight = EditorEngine.alignedData(outHeight, 2);
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        LogUtils.d("width = ", videoEditResolution.imageWidth + ", height = " + videoEditResolution.imageHeight);
        return videoEditResolution;
    }

    /**
     * Maps each supported mode to its width-to-height ratio and returns the ratio closest to
     * mediaAspect; on a tie the earlier mode wins. Example: media 0.5625 with modes 1:1, 9:16 and
     * 3:4 returns 0.5625. The list must hold at least one recognized mode, since the first ratio
     * is read without a size check.
     */
    public static float getTemplateAspect(float mediaAspect, List<NvEditConfig.NvEditMode> editModeList) {
        List<Float> newList = new ArrayList<>(editModeList.size());
        for (int i = 0; i < editModeList.size(); i++) {
            NvEditConfig.NvEditMode editMode = editModeList.get(i);
            float aspect = -1;
            if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode9v16)) {
                aspect = 9 / 16f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode16v9)){
                aspect = 16 / 9f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode3v4)){
                aspect = 3 / 4f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode4v3)){
                aspect = 4 / 3f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode1v1)){
                aspect = 1 / 1f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode18v9)){
                aspect = 18 / 9f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode9v18)){
                aspect = 9 / 18f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode8v9)){
                aspect = 8 / 9f;
            } else if (editMode.equals(NvEditConfig.NvEditMode.NvEditMode9v8)){
                aspect = 9 / 8f;
            }
            // Unrecognized modes keep -1 and are left out of the candidates.
            if (aspect > 0){
                newList.add(aspect);
            }
        }
        // The first candidate is the starting best and later ones replace it only when strictly
        // closer.
        float aspect = newList.get(0);
        for (int i = 1; i < newList.size(); i++) {
            float templateAspect = newList.get(i);
            // Example: with media 0.7, 3:4 is 0.05 away and 9:16 about 0.14, so 0.75 is kept.
            if (Math.abs(templateAspect - mediaAspect) < Math.abs(aspect - mediaAspect)){
                //取与素材比例最接近的模板比例
                aspect = templateAspect;
            }
        }
        return aspect;
    }
    /**
     * Reads the first video stream's size, swaps it for rotation values 1 and 3, and picks the
     * closest configured ratio. Landscape ratios fix the height to the timeline resolution and
     * portrait ones the width. Example at 1080: a 1920 by 1080 clip with 16:9 and 9:16 listed
     * gives 1920 by 1080. Needs an engine singleton to read the file.
     */
    public static NvsVideoResolution getVideoEditResolution(String filePath, List<NvEditConfig.NvEditMode> editModeList){
        NvsVideoResolution resolution = new NvsVideoResolution();
        int timelineResolution = CommonData.TIMELINE_RESOLUTION_VALUE;
        int imageWidth;
        int imageHeight;
        // When file info cannot be read, 720 by 1080 is used as the size.
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        if (avFileInfo != null) {
            NvsSize dimension = avFileInfo.getVideoStreamDimension(0);
            int rotation = avFileInfo.getVideoStreamRotation(0);
            imageWidth = dimension.width;
            imageHeight = dimension.height;
            // Rotation 1 or 3 swaps width and height before the ratio is taken.
            if (rotation == 1 || rotation == 3) {
                imageWidth = dimension.height;
                imageHeight = dimension.width;
            }
        } else {
            LogUtils.e("getVideoEditResolutionByClip avFileInfo == null===path===" + filePath);
            imageWidth = 720;
            imageHeight = 1080;
        }
        LogUtils.d(" imageWidth = ", imageWidth +" , imageHeight = " + imageHeight);
        // The 1.f factor keeps the division in floating point, so 1080 by 1920 gives 0.5625 rather
        // than 0.
        float aspect = imageWidth * 1.f / imageHeight;
        float templateAspect = getTemplateAspect(aspect, editModeList);
        Point outSize = new Point();
        // A ratio of exactly 1 takes the portrait branch, giving a square of the timeline
        // resolution.
        if (templateAspect > 1.0f) {
            //宽屏
            outSize.y = timelineResolution;
            // Example: ratio 1.7777778 times 1080 truncates to 1920.
            outSize.x = (int) (timelineResolution * templateAspect);

        } else {
            // Example: 1080 divided by 0.5625 gives 1920.
            outSize.x = timelineResolution;
            //注意取值精度，不要丢失了
            outSize.y = (int) (timelineResolution * 1.0f / templateAspect);
        }
        resolution.imageWidth = EditorEngine.alignedData(outSize.x, 2 * 2);
        resolution.imageHeight = EditorEngine.alignedData(outSize.y, 2);
        resolution.imagePAR = new NvsRational(1, 1);
        LogUtils.d("width = ", resolution.imageWidth + ", height = " + resolution.imageHeight);
        return resolution;
    }

    /**
     * Hides the controls, stores the selected sticker's caption infos (or null) for the fragment,
     * and shows CaptionFragment. When editing finishes successfully with a style id and image
     * path, any old caption sticker is replaced by a new whole-timeline sticker that keeps the old
     * scale, position and rotation.
     */
    private void initCaptionFragment() {
        showViews(false, mBackBtn, mSelMusicBtn, mRightLayout,mPlaySeekBar,mBottomPlayStateView);
        // Only a sticker selection is treated as editing an existing caption image; anything else
        // starts a new one.
        if (mCurStickerOrCaption instanceof MeicamStickerClip) {
            CaptionInfos infos = ((MeicamStickerClip) mCurStickerOrCaption).getCaptionInfos();
            DataBackup.getInstance().setCurrentCaptionInfo(infos);
        } else {
            DataBackup.getInstance().setCurrentCaptionInfo(null);
        }
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mCaptionFragment = new CaptionFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The fragment replaces whatever is in fragment_content and is committed even after state
        // saving.
        fragmentTransaction.replace(R.id.fragment_content, mCaptionFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // The listener is set right after commit; commits run asynchronously, so it is in place
        // before the user can finish editing.
        mCaptionFragment.setOnCaptionListener(new CaptionFragment.OnCaptionListener() {
            @Override
            public void onCaptionDone(boolean success, CaptionInfos captionInfos) {
                if (mTimeline == null) {
                    return;
                }
                // Controls return and the fragment is removed whether or not editing succeeded.
                showViews(true, mBackBtn, mSelMusicBtn, mRightLayout,mPlaySeekBar,mBottomPlayStateView);
                getSupportFragmentManager().beginTransaction().remove(mCaptionFragment).commitAllowingStateLoss();
                if (!success) {
                    return;
                }
                // A missing style id or image path leaves the timeline unchanged.
                if (captionInfos == null || TextUtils.isEmpty(captionInfos.getCaptionStyleId())
                        || (TextUtils.isEmpty(captionInfos.getCaptionImagePath()))) { //获取字幕失败
                    return;
                }
                // An oldScale of -1 marks a new caption; a positive value means an existing
                // sticker's transform is carried over.
                float oldScale = -1;
                float rotation = 0;
                float oldOffsetX = 0;
                float oldOffsetY = 0;
                if (mCurStickerOrCaption instanceof MeicamStickerClip) {
                    MeicamStickerClip stickerClip = (MeicamStickerClip) mCurStickerOrCaption;
                    oldScale = stickerClip.getScale();
                    oldOffsetX = stickerClip.getTranslationX();
                    oldOffsetY = stickerClip.getTranslationY();
                    rotation = stickerClip.getRotation();
                    //先删除之前的字幕
                    MeicamStickerCaptionTrack track = mTimeline.findStickCaptionTrack(mCurStickerOrCaption.getTrackIndex());
                    // The old sticker and its track are removed before the new one is added.
                    if (track != null) {
                        track.removeStickerCaptionClip(mCurStickerOrCaption);
                        mTimeline.removeStickCaptionTrack(track.getIndex());
                    }
                }

                //获取字幕样式后将样式应用到timeline
                MeicamStickerCaptionTrack captionTrack = mTimeline.addStickCaptionTrack(mTimeline.getStickerCaptionTrackCount());
                // The new track goes after all existing tracks, and the sticker spans 0 to the
                // timeline duration.
                if (!TextUtils.isEmpty(captionInfos.getCaptionImagePath()) && captionTrack != null) {
                    // A failed add leaves mCurStickerOrCaption null and stops here.
                    mCurStickerOrCaption = captionTrack.addSticker(0, mTimeline.getDuration(), captionInfos.getCaptionStyleId(), true, captionInfos.getCaptionImagePath());
                    if (mCurStickerOrCaption == null){
                        return;
                    }
                    MeicamStickerClip clip = (MeicamStickerClip) mCurStickerOrCaption;
                    //设置字幕信息
                    mCurStickerOrCaption.setAttachment(CaptionInfos.ATTACHMENT_CAPTION_IMAGE_PATH, captionInfos.getCaptionImagePath());
                    // The caption infos come from DataBackup, as set during editing, not from the
                    // callback's argument.
                    CaptionInfos currentCaptionInfos = DataBackup.getInstance().getCurrentCaptionInfo();
                    clip.setCaptionInfos(currentCaptionInfos);
                    PointF videoSizeF = new PointF();
                    NvsVideoResolution videoRes = mTimeline.getVideoResolution();
                    videoSizeF.set(videoRes.imageWidth, videoRes.imageHeight);
                    // The box from crossBoxSize, scaled from a 720 base to a 195 default view
                    // width, is the reference size. For example, a box width of 720 gives a
                    // reference of 195.
                    PointF crossBoxPointF = TimelineUtil.crossBoxSize(videoSizeF, 0.5625f);
                    float viewDefaultWidth = 195f;
                    int baseWidth = 720;
                    float oldOrigWidth = crossBoxPointF.x / baseWidth * viewDefaultWidth;
                    float liveWidth = mLiveWindow.getWidth();
                    // The edited width is converted from view pixels to video pixels: video width
                    // 1080, live window width 540 and edit width 195 give 390, so with a 195
                    // reference the scale is 2.
                    float currentWidth = videoSizeF.x / liveWidth * captionInfos.getEditWidth();
                    float currentScale = currentWidth/oldOrigWidth;
                    clip.setScale(currentScale);
                    //编辑已有字幕时保持原来的缩放、位置和角度
                    float scaleForFit = currentCaptionInfos.getScaleForFit();
                    // Keeps the user's extra zoom: old scale 3 with old fit 2 and new fit 2.5
                    // gives 3 / 2 * 2.5 = 3.75.
                    if (oldScale > 0){
                        clip.setScale(oldScale / scaleForFit * currentScale);
                        clip.setTranslationX(oldOffsetX);
                        clip.setTranslationY(oldOffsetY);
                        clip.setRotation(rotation);
                    }
                    // The new fit scale is stored so the next edit can separate the fit from the
                    // user's zoom.
                    currentCaptionInfos.setScaleForFit(currentScale);
                    playVideoNow(0);
                }

            }
        });
    }

    /**
     * Moves the selected item by the drag delta in canonical timeline space. Captions move only
     * vertically, stickers in both directions. The first real move hides the indicators and side
     * controls and clears mIsNewSelected, and the remove hint turns red while the finger is over
     * the remove area.
     */
    @Override
    public void onDrag(PointF prePointF, PointF nowPointF, boolean stickerHasMoved) {
        if (mCurStickerOrCaption != null) {
            // Only an actual move hides the bubble and controls; a touch without movement keeps
            // them.
            if (stickerHasMoved) {
                hideIndicate();
                mDrawRect.setCanDraw(false);
                showViews(false, mRightLayout, mSelMusicBtn, mBackBtn);
                mIsNewSelected = false;
            }
            // Both points are mapped to canonical space so the delta does not depend on the
            // preview's size.
            PointF origPrePointF = mLiveWindow.mapViewToCanonical(prePointF);
            PointF origNowPointF = mLiveWindow.mapViewToCanonical(nowPointF);
            // Caption deltas zero the x part, which keeps captions horizontally fixed.
            if (mCurStickerOrCaption instanceof MeicamCaptionClip){
                PointF point = new PointF(0, origNowPointF.y - origPrePointF.y);
                ((MeicamCaptionClip) mCurStickerOrCaption).translateCaption(point);
            } else if (mCurStickerOrCaption instanceof MeicamStickerClip){
                PointF point = new PointF(origNowPointF.x - origPrePointF.x, origNowPointF.y - origPrePointF.y);
                ((MeicamStickerClip) mCurStickerOrCaption).translateAnimatedSticker(point);
            }
            // Seeking to the current position redraws the frame with the moved item.
            seekTimeline(mTimeline == null ? 0 : mTimeline.getCurrentPosition());
            // The remove area's hit rectangle is measured once, on first use, in its parent's
            // coordinates.
            if (mCaptionStickerRemoveRect == null) {
                mCaptionStickerRemoveRect = new Rect();
                mImageViewCaptionStickerRemoveRectView.getHitRect(mCaptionStickerRemoveRect);
            }
            // Adding the DrawRect's left and top converts the touch point into the parent
            // coordinates that getHitRect returned.
            if (mCaptionStickerRemoveRect.contains((int) (nowPointF.x + mDrawRect.getLeft()), (int) nowPointF.y + mDrawRect.getTop())) {
                showRemoveViewSelected();
            } else {
                showRemoveViewUnselected();
            }

        }
    }

    @Override
    public void onTouchDown(PointF point) {
    }

    /**
     * Scales and rotates the selected item, then refreshes the selection box from its new vertices
     * and redraws the frame. Stickers scale uniformly and rotate by grad; captions multiply both
     * scale axes and do not rotate.
     */
    @Override
    public void onScaleAndRotate(float scale, float grad, PointF point) {
        hideIndicate();
        mIsNewSelected = false;
        //点击了缩放点进行缩放及旋转
        if (mCurStickerOrCaption instanceof MeicamStickerClip) {
            // The new scale is the current scale times the gesture factor: 1.2 applied to 1.5
            // gives 1.8.
            MeicamStickerClip stickerClip = (MeicamStickerClip)mCurStickerOrCaption;
            stickerClip.setScale(scale * stickerClip.getScale());
            stickerClip.rotateAnimatedSticker(grad);
            updateStickerOriCoordinate(mCurStickerOrCaption);
            seekCurrentTimeline();
        } else if (mCurStickerOrCaption instanceof MeicamCaptionClip) {
            // Caption scale changes both axes by the same factor.
            MeicamCaptionClip captionClip = (MeicamCaptionClip)mCurStickerOrCaption;
            captionClip.setScaleX(scale * captionClip.getScaleX());
            captionClip.setScaleY(scale * captionClip.getScaleY());
            updateStickerOriCoordinate(mCurStickerOrCaption);
            seekCurrentTimeline();
        }
    }

    /**
     * Taps are ignored while the selection sheet, the filter list or the duration panel is open;
     * otherwise the tapped item's indicator is shown.
     */
    @Override
    public void onTouchClicked(PointF point) {
        Fragment fragment = mBottomContainer.getShowFragment();
        // These panels own the screen, so a tap must not open indicators on top of them.
        if (fragment instanceof SelectionFragment || (fragment instanceof FilterListDialog)) {
            return;
        }
        if (mBottomContainer.getShowView() instanceof DurationSettingView) { //正在进行时间设定
            return;
        }
        selectCaption(point);
    }

    /**
     * Hit-tests the touch point against stickers and captions. A hit stores the box in DrawRect
     * and returns true to claim the touch; mIsNewSelected is true only if nothing was selected
     * before. A miss returns false.
     */
    @Override
    public boolean onTryTouchDown(PointF point) {
        List<PointF> points = new ArrayList<>(4);
        List<PointF> pointFList = mDrawRect.getListPointF();
        boolean hasNotSelect = true;
        // The previous selection is judged from the points DrawRect holds before this touch.
        if (pointFList != null &&  !pointFList.isEmpty()) {
            hasNotSelect = false;
        }

        // The helper fills points with the hit item's box and returns it, or null on a miss.
        mCurStickerOrCaption = TimelineHelper.selectOrStickerCaption(mTimeline,point, mLiveWindow, mDrawRect, points);
        if (mCurStickerOrCaption != null) {
            mDrawRect.setDrawRectNoDraw(points);
            mIsNewSelected = hasNotSelect && (mCurStickerOrCaption != null);
            return true;
        }
        mIsNewSelected = false;
        return false;
    }

    /**
     * Picks the item nearest to a two-finger touch; any hit counts as a new selection.
     */
    @Override
    public boolean onTwoFingerDown(PointF point) {
        List<PointF> points = new ArrayList<>(4);
        mCurStickerOrCaption = TimelineHelper.selectNearestStickerCaption(mTimeline,point, mLiveWindow, mDrawRect, points);
        if (mCurStickerOrCaption != null) {
            mDrawRect.setDrawRectNoDraw(points);
            mIsNewSelected = mCurStickerOrCaption != null;
            return true;
        }
        mIsNewSelected = false;
        return false;
    }

    /**
     * On release inside the remove area the selected sticker and its track, or all auto captions,
     * are deleted. Otherwise a dragged caption's transform is saved. Open filter or music panels
     * then close, the duration panel blocks the rest, and the selection is either kept or cleared
     * with playback resumed.
     */
    @Override
    public void onTouchUp(PointF point) {
        // Measures the remove area's hit rectangle once if onDrag has not done so.
        if (mCaptionStickerRemoveRect == null) {
            mCaptionStickerRemoveRect = new Rect();
            mImageViewCaptionStickerRemoveRectView.getHitRect(mCaptionStickerRemoveRect);
        }
        if (mTimeline == null) {
            return;
        }
        // The release point is converted to the same parent coordinates as the hit rectangle.
        if (mCaptionStickerRemoveRect.contains((int) point.x + mDrawRect.getLeft(), (int) point.y + mDrawRect.getTop())) {
            if (mCurStickerOrCaption instanceof MeicamStickerClip) {
                MeicamStickerCaptionTrack track = mTimeline.findStickCaptionTrack(mCurStickerOrCaption.getTrackIndex());
                if (track != null) {
                    track.removeStickerCaptionClip(mCurStickerOrCaption);
                    mTimeline.removeStickCaptionTrack(track.getIndex());
                }
                seekCurrentTimeline();
                mCurStickerOrCaption = null;
                mDrawRect.setDrawRect(null);
                hideRemoveView();
            } else if (mCurStickerOrCaption instanceof MeicamCaptionClip) {
                checkAutoHelper().removeAllAutoCaption();
                seekCurrentTimeline();
                mCurStickerOrCaption = null;
                mDrawRect.setDrawRect(null);
                hideRemoveView();
            }
        } else {
            if (mCurStickerOrCaption instanceof MeicamCaptionClip){
                //拖动之后保存状态
                checkAutoHelper().applyTransform((MeicamCaptionClip) mCurStickerOrCaption);
                // The caption's new position is saved through applyTransform just before this
                // redraw.
                seekCurrentTimeline();
            }
        }
        // These checks run after the delete and save steps, so a release that closes a panel still
        // applies them.
        Fragment fragment = mBottomContainer.getShowFragment();
        View showView = mBottomContainer.getShowView();
        // Releasing while the filter list or music chooser is open closes it and restores the idle
        // controls instead of changing playback.
        if (fragment instanceof FilterListDialog) {
            mBottomContainer.dismissAll();
            showViews(true, mRightLayout, mSelMusicBtn, mBackBtn);
            showViews(false, mCancelView, mConfirmView);
            return;
        }
        if (fragment instanceof ChooseMusicView){
            showViews(true, mRightLayout, mSelMusicBtn, mBackBtn);
            showViews(false, mCancelView, mConfirmView);
            mBottomContainer.dismissAll();
            return;
        }

        // The duration panel keeps its own layout, so the restore at the end is skipped.
        if (showView instanceof DurationSettingView) { //正在进行时间设定
            return;
        }
        // A fresh selection stops playback so the item can be edited; any other release with an
        // item resumes playback and clears the selection. With no item, the tap toggles playback.
        if (mCurStickerOrCaption != null) {
            if (mIsNewSelected) {
                stopPlay();
            } else {
                if (mTimeline != null) {
                    playVideo(mTimeline.getCurrentPosition());
                }
                mDrawRect.setDrawRect(null);
                mCurStickerOrCaption = null;
                hideIndicate();
            }
        } else {
            //外部播放
            playOrPause();
        }
        // Ends every handled release by restoring the side controls and hiding all remove hints.
        showViews(true, mRightLayout, mSelMusicBtn, mDrawRect, mBackBtn);
        showViews(false, mImageViewCaptionStickerRemoveUnSelected, mTextViewCaptionStickerRemoveUnSelected, mImageViewCaptionStickerRemoveSelected);
    }

    /**
     * Clears the selection box and all indicators and remove hints; mCurStickerOrCaption itself is
     * left as it is.
     */
    private void hideCaptionStickerRectView() {
        mDrawRect.setDrawRect(null);
        mIndicateView.setVisibility(View.INVISIBLE);
        mCaptionIndicateView.setVisibility(View.INVISIBLE);
        mImageViewCaptionStickerRemoveUnSelected.setVisibility(View.INVISIBLE);
        mTextViewCaptionStickerRemoveUnSelected.setVisibility(View.INVISIBLE);
        mImageViewCaptionStickerRemoveSelected.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Both play buttons toggle playback.
        if (view == mPlayStateView || view == mBottomPlayStateView) {
            //   播放状态
            playOrPause();
        } else if (view == mDownloadView) {
            //下载到外站
            if (NvModuleManager.get().isOnlyHaveImage()){
                // When the module manager reports image-only content the user chooses between
                // image and video; otherwise the video is saved directly and the selection box
                // cleared.
                showSaveOption();
            } else {
                doSaveAlbum();
                hideCaptionStickerRectView();
                mSelMusicBtn.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * True only for a timeline with one video track holding one clip whose type is "image".
     */
    private boolean checkIfOnlyImage(){
        if (mTimeline != null
                && mTimeline.videoTrackCount() == 1){
            MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(0);
            if (videoTrack != null
                    && videoTrack.getClipCount() == 1){
                MeicamVideoClip videoClip = videoTrack.getVideoClip(0);
                if (videoClip != null
                        && TextUtils.equals(videoClip.getVideoType(), "image") ){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Offers image or video saving; each choice runs the matching save.
     */
    private void showSaveOption() {
        SaveOptionsPop saveOptionsPop = SaveOptionsPop.create(this, new SimpleCallback());
        saveOptionsPop.setOnSaveOptionsListener(new SaveOptionsPop.OnSaveOptionsListener() {
            @Override
            public void onSaveImage() {
              doSaveImage();
            }

            @Override
            public void onSaveVideo() {
                doSaveAlbum();
            }
        });
        saveOptionsPop.show();
    }

    /**
     * Saves an image through the module manager and shows a centred success or failure toast.
     */
    private void doSaveImage() {
        NvModuleManager.saveImageToAlbum(new NvModuleManager.OnCompileImageListener() {
            @Override
            public void onCompileFinished(boolean success, String filePath) {
                ToastUtil.showToastCenter(Utils.getApp(), getResources().getString(success ? R.string.save_successful : R.string.save_failed));
            }
        });
    }

    private void doSaveAlbum() {
        // The watermark is added before compiling and removed when the progress popup is
        // dismissed.
        addWaterMark(false);
        // The popup follows compile progress; every compile outcome dismisses it and restarts
        // playback from 0.
        CompilePop compilePop = CompilePop.create(this, 200, true, new SimpleCallback(){
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                NvModuleManager.deleteWaterMark();
            }
        });

        compilePop.show();
        PublishUtils.saveAlbum(mTimeline, new PublishUtils.OnCompileVideoListener() {
            @Override
            public void compileProgress(NvsTimeline timeline, int progress) {
                compilePop.setCompileProgress(progress);
            }

            @Override
            public void compileFinished(NvsTimeline timeline) {
                compilePop.dismiss();
                playVideo(0);
            }

            @Override
            public void compileFailed(NvsTimeline timeline) {
                compilePop.dismiss();
                playVideo(0);
            }

            @Override
            public void compileCompleted(NvsTimeline nvsTimeline, boolean b) {
                // The success hint appears only when the completion flag is false.
                if(!b)
                    ToastUtil.showToast(Utils.getApp(), R.string.save_video_success_hint);
                compilePop.dismiss();
                playVideo(0);
            }

            @Override
            public void compileVideoCancel() {
                compilePop.dismiss();
                playVideo(0);
            }

            @Override
            public void onCompileCompleted(boolean success, int errorType, String filePath, int dualReason) {
                compilePop.dismiss();
                playVideo(0);
            }
        });
    }

    /**
     * Plays from the current position unless the engine is already playing, in which case it
     * stops.
     */
    private void playOrPause() {
        if (mStreamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            playVideo(mTimeline == null ? 0 : mTimeline.getCurrentPosition());
        } else {
            stopPlay();
        }
    }

    /**
     * Creates the loading popup once and reuses it.
     */
    private void showProgress() {
        if (mLoadingPop == null) {
            mLoadingPop = LoadingPop.create(this, LoadingPop.LOADING_STYLE_COMMON);
        }
        mLoadingPop.show();
    }

    private void hideProgress() {
        if (mLoadingPop != null) {
            mLoadingPop.dismiss();
        }
    }

    /**
     * 根据配置添加水印
     */
    private static boolean addWaterMark(boolean isCover) {
        // Picks the cover or normal watermark config and adds it. Returns false when the config,
        // compile config or watermark config is missing or the add returns null. doSaveAlbum
        // ignores the result.
        NvVideoConfig config = NvModuleManager.get().getConfig();
        if (config == null) {
            LogUtils.e("config is null");
            return false;
        }
        NvCompileConfig compileConfig = config.getCompileConfig();
        if (compileConfig == null) {
            LogUtils.e("editConfig is null");
            return false;
        }
        NvWatermarkConfig watermarkConfig;
        // isCover chooses the cover watermark instead of the video one.
        if (isCover) {
            watermarkConfig = compileConfig.getCoverWatermarkConfig();
        } else {
            watermarkConfig = compileConfig.getWatermarkConfig();
        }
        if (watermarkConfig == null) {
            LogUtils.e("nvWatermarkConfiguration is null");
            return false;
        }
        // A non-null result from addWaterMark is treated as success.
        if (NvModuleManager.addWaterMark(watermarkConfig) != null) {
            LogUtils.e("add waterMark ok");
            return true;
        }
        LogUtils.e("add waterMark error");
        return false;
    }

    /**
     * Runs activity methods for queued messages. It holds the activity through a weak reference so
     * pending messages do not keep a finished activity alive, and drops messages once the activity
     * is gone.
     */
    private static class EditHandler extends Handler {

        WeakReference<EditMediaActivity> mWeakReference;

        public EditHandler(EditMediaActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity means the message is discarded.
            EditMediaActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSAGE_UPDATE_PLAY_STATE:
                        activity.playVideo(0);
                        break;
                    case MESSAGE_SEEKTIMELINE:
                        activity.seekCurrentTimeline();
                        break;

                    case MESSAGE_DELETE_DUAL_VIDEO:
                        activity.removeTimeline();
                        break;
                    case MESSAGE_UPDATE_DOWNLOAD_RESOURCE: //资源下载回调
                        activity.checkCaptionResource();
                        break;
                }
            }
        }
    }

    /**
     * Engine observer registered in initListener and removed in onDestroy; it reports activity
     * state, swaps play icons, forwards playback position to open panels, and decides what happens
     * at the end of playback.
     */
    private final EngineCallbackObserver mEngineCallbackObserver = new EngineCallbackObserver(){
        @Override
        public boolean isActive() {
            return mIsActive;
        }

        @Override
        public void onStreamingEngineStateChanged(int nvsEngineState) {
            // Theme icons are used when present; a value of 0 falls back to the built-in mipmaps.
            if (NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK == nvsEngineState) {
                mPlayStateView.setImageResource(pauseImg == 0 ? R.mipmap.icon_edit_pause : pauseImg);
                mBottomPlayStateView.setImageResource(bottomPauseImg == 0 ? R.mipmap.icon_state_pause : bottomPauseImg);
            } else {
                mPlayStateView.setImageResource(playImg == 0 ? R.mipmap.icon_edit_play : playImg);
                mBottomPlayStateView.setImageResource(bottomPlayImg == 0 ? R.mipmap.icon_state_play : bottomPlayImg);
            }
        }

        // Forwards the current position to the open fragment (effects or music chooser), the open
        // view (duration, trim or recording), and the recognizer popup in units divided by 1000.
        // It also moves the seek bar unless the user is dragging it.
        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long curPos) {
            Fragment fragment = mBottomContainer.getShowFragment();
            if (fragment instanceof EffectFragment) { //播放时间更改
                ((EffectFragment) fragment).seek(curPos);
            } else if (fragment instanceof ChooseMusicView){
                //更改试听时
                ((ChooseMusicView) fragment).seek(curPos);
            }
            View bottomV = mBottomContainer.getShowView();
            if (bottomV instanceof DurationSettingView) {
                ((DurationSettingView) bottomV).seek(curPos);
            } else if (bottomV instanceof TimelineTrimEditView) {
                ((TimelineTrimEditView) bottomV).seek(curPos);
            } else if (bottomV instanceof MusicRecordView) { //在录制音乐界面时
                //更改播放时间进度
                ((MusicRecordView) bottomV).seek(curPos);
            }
            // The popup receives the position divided by 1000, the same scale as caption item
            // start points.
            if (mVoiceRecognizerPop != null && mVoiceRecognizerPop.isShowing()) {
                mVoiceRecognizerPop.setStartPoint(curPos / 1000L);
            }
            // The bar is left alone during a drag so it does not fight the finger.
            if (!mTouchToChangeProgress) {
                long pos = curPos / 1000;
                mPlaySeekBar.setProgress((int) pos);
            }
        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
        }

        // Handles end of playback in priority order: seek to a reset point, replay a loop range,
        // or otherwise replay from 0 when mViewMode is 3 and re-seek the current position in any
        // other mode.
        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            // A Long "reset_play_point" attachment on the timeline takes priority over any loop
            // range.
            Object attachmentReset = timeline.getAttachment("reset_play_point");
            if (attachmentReset instanceof Long) {
                long resetTime = (long) attachmentReset;
                seekTimeline(resetTime);
            } else {
                // Both loop bounds must be Long values for the range to replay; otherwise the
                // default handling runs.
                Object loopStart = timeline.getAttachment("loop_play_point_start");
                Object loopEnd = timeline.getAttachment("loop_play_point_end");
                if (loopStart instanceof Long && loopEnd instanceof Long) {
                    long start = (long) loopStart;
                    long end = (long) loopEnd;
                    EditorEngine.getInstance().playVideoLoop(start, end);
                } else {
                    // The replay or re-seek goes through the handler so it runs after this
                    // callback returns.
                    if (mViewMode == 3) {
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAY_STATE);
                    }
                    if (mViewMode != 3) {
                        mHandler.sendEmptyMessage(MESSAGE_SEEKTIMELINE);
                    }
                }
            }
        }
    };
}
