/*
 * Runs the multi-track editor screen over the engine's timeline. Gestures on the main track, the
 * other tracks, the preview and the menu bar go either to DraftEditPresenter or to one of the four
 * menu handlers. Finished edits come back through onTimelineEdited, which rebuilds both track
 * views, closes an undo step and seeks the preview to the play head. While the tracks are rebuilt,
 * mRefreshing makes selection callbacks do nothing, so a rebuild never moves the menu. Undo
 * recording is switched on in prepareData and switched off by stopRecording, which runs once on
 * the first of a finishing pause or destroy.
 */
package com.veltatix.deep.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.common.utils.undoredo.manager.CommandOperateManager;
import com.veltatix.common.utils.undoredo.observer.EditOperateObserver;
import com.veltatix.core.R;
import com.veltatix.deep.IView.DraftEditView;
import com.veltatix.deep.bean.MeidaClip;
import com.veltatix.deep.bean.MessageEvent;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.deep.fragment.VideoFragment;
import com.veltatix.deep.presenter.DraftEditPresenter;
import com.veltatix.deep.presenter.VideoPresenter;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.deep.view.NavigationMenuView;
import com.veltatix.deep.view.TopContainer;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.command.Command;
import com.veltatix.engine.command.CommandManager;
import com.veltatix.engine.command.CommandUtil;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.engine.db.TimelineEntity;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.bean.Navigation;
import com.veltatix.module.NvModuleManager;
import com.veltatix.track.MultiTrackView;
import com.veltatix.track.bean.BaseUIClip;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.main.intef.MainTrackOperationListener;
import com.veltatix.track.main.intef.OnThumbnailTrimListener;
import com.veltatix.track.main.intef.OnTrackClickListener;
import com.veltatix.track.main.model.LineRegionClip;
import com.veltatix.track.main.view.EditorTimeLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描 述：The pro (multi-track) editor, opened from the simple editor (EditMediaActivity) with
 * "from_page" and an optional "show.type": "effect" opens on the effect tracks, "record.voice" on
 * voice-over recording. It edits EditorEngine's current timeline in place, so the simple editor
 * shows the edits when it comes back. The screen is DraftEditPresenter's view: the preview
 * (VideoFragment), the main track (EditorTimeLine), the other tracks (MultiTrackView), the menu bar
 * (NavigationMenuView over MenuDataManager.getNavigationList) and the panels (MYMultiBottomView,
 * TopContainer). Each menu item goes to the group of items that joins it to its presenter call or
 * panel (ClipMenuHandler, PictureMenuHandler, TimeSoundMenuHandler, DecorationMenuHandler).
 * Undo recording is on while the screen is open; every edit closes a step of CommandOperateManager,
 * and undo and redo replay the steps.
 */
public class DeepEditActivity extends BaseMvpActivity<DraftEditPresenter> implements DraftEditView {
    /**
     * Request codes for the pickers. Each result is split by code in onActivityResult:
     * REQUEST_ADD_CLIP returns a list of MediaData, REQUEST_ADD_PIP returns one MediaData, and
     * REQUEST_REPLACE returns a MeidaClip plus an "intentTrim" long. They have package visibility,
     * so the menu handler classes of this package can start pickers with them.
     */
    static final int REQUEST_ADD_CLIP = PagerConstants.REQUEST_CODE_1;
    static final int REQUEST_ADD_PIP = PagerConstants.REQUEST_CODE_2;
    static final int REQUEST_REPLACE = PagerConstants.REQUEST_CODE_3;
    private EditorEngine mEditorEngine;
    /**
     * Taken from the presenter in prepareData. refreshMainTrack, togglePlay and
     * getSelectedAudioClip check it for null before use.
     */
    private MeicamTimeline mTimeline;
    /**
     * Null when the intent has no extras or no show type; initData then opens the main menu level.
     */
    private String mShowType;
    private VideoFragment mVideoFragment;
    private EditorTimeLine mEditorTimeLine;
    private MultiTrackView mMultiTrackView;
    private NavigationMenuView mNavigationMenu;
    private TopContainer mTopContainer;
    private MYMultiBottomView mBottomView;
    private TextView mTvPlay;
    private TextView mTvUndo;
    private TextView mTvRedo;
    private ClipMenuHandler mClipMenu;
    private PictureMenuHandler mPictureMenu;
    private TimeSoundMenuHandler mTimeSoundMenu;
    private DecorationMenuHandler mDecorationMenu;
    /**
     * Filled in prepareData in the order clip, picture, time and sound, decoration.
     * dispatchMenuItem asks them in this order, so when two handlers claim the same title, the
     * earlier one wins.
     */
    private List<DeepEditMenuHandler> mMenuHandlers;
    /**
     * prepareData clears this manager before recording starts, and stopRecording clears it again
     * when recording ends.
     */
    private final CommandOperateManager mOperateManager = CommandOperateManager.get();
    /**
     * Set while the tracks are rebuilt, so the selection they drop does not change the menu.
     */
    private boolean mRefreshing;

    /**
     * Keeps the undo and redo buttons in step with the manager. isEmpty reports that no step is
     * left on that side, and the button is then disabled.
     */
    private final EditOperateObserver mOperateObserver = new EditOperateObserver() {
        @Override
        public void onUndo(boolean isEmpty) {
            mTvUndo.setEnabled(!isEmpty);
        }

        @Override
        public void onRecover(boolean isEmpty) {
            mTvRedo.setEnabled(!isEmpty);
        }
    };

    /**
     * Reports the observer active only while this screen is the current activity and not
     * finishing. The callbacks below make the main track follow playback and put the play label
     * back when playback ends.
     */
    private final EngineCallbackObserver mEngineObserver = new EngineCallbackObserver() {
        @Override
        public boolean isActive() {
            return !isFinishing() && AppManager.getInstance().currentActivity() == DeepEditActivity.this;
        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
            // This only scrolls the main track. onTimeScroll then moves the other tracks with it,
            // and it seeks only when isScrolling is true.
            mEditorTimeLine.scrollTo(timestamp);
        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            mTvPlay.setText(R.string.deep_play);
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            mTvPlay.setText(R.string.deep_play);
        }
    };

    /**
     * Only the decoration handler receives message events. The listener is registered in initData
     * and unregistered in onDestroy.
     */
    private final MessageEvent.EventListener mMessageListener = new MessageEvent.EventListener() {
        @Override
        public void onMessageEvent(MessageEvent event) {
            mDecorationMenu.onMessageEvent(event);
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.activity_deep_edit;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        // Both the intent and its extras may be missing; in that case no show type is set.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            mShowType = extras.getString(PagerConstants.SHOW_TYPE);
        }
        mEditorEngine = EditorEngine.getInstance();
        mTimeline = mPresenter.getTimeline();
        // Each edit here is recorded; what an earlier screen left open is no step of this one.
        CommandManager.getInstance().finishOperate();
        mOperateManager.destroy();
        CommandUtil.NEED_SAVE_RECORD = true;
        mClipMenu = new ClipMenuHandler(this);
        mPictureMenu = new PictureMenuHandler(this);
        mTimeSoundMenu = new TimeSoundMenuHandler(this);
        mDecorationMenu = new DecorationMenuHandler(this);
        // Arrays.asList gives a fixed-size list, so the set of handlers stays as built here.
        mMenuHandlers = Arrays.asList(mClipMenu, mPictureMenu, mTimeSoundMenu, mDecorationMenu);
    }

    @Override
    protected void initView() {
        mEditorTimeLine = findViewById(R.id.editor_timeline);
        mMultiTrackView = findViewById(R.id.multi_track_view);
        mNavigationMenu = findViewById(R.id.navigation_menu);
        mTopContainer = findViewById(R.id.top_container);
        mBottomView = findViewById(R.id.multi_bottom_view);
        mTvPlay = findViewById(R.id.tv_play);
        mTvUndo = findViewById(R.id.tv_undo);
        mTvRedo = findViewById(R.id.tv_redo);
        // The panels get the fragment manager before any of the init methods below can show a
        // fragment in them.
        mTopContainer.setFragmentManager(getSupportFragmentManager());
        mBottomView.setFragmentManager(getSupportFragmentManager());
        initTopBar();
        // The preview fragment is attached before the main track and tracks are set up, because
        // their listeners seek it.
        initVideoFragment();
        initMainTrack();
        initTracks();
        initMenu();
        initBottomView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The observers register before refreshTimeline, so the first rebuild is already watched.
        // Both buttons start disabled because prepareData left no steps.
        mOperateManager.registerOperateObserver(mOperateObserver);
        mTvUndo.setEnabled(false);
        mTvRedo.setEnabled(false);
        EngineCallbackManager.get().registerCallbackObserver(mEngineObserver);
        MessageEvent.register(mMessageListener);
        refreshTimeline();
        // The cover path comes back through setCover.
        mPresenter.getCover();
        // The show type picks the first menu level. "effect" opens the effect list. "record.voice"
        // opens the audio level and then taps the voice-over item at once.
        if (PagerConstants.ONLY_SHOW_EFFECT.equals(mShowType)) {
            mNavigationMenu.show(R.string.nav_effect1);
        } else if (PagerConstants.ONLY_SHOW_RECORD_VOICE.equals(mShowType)) {
            mNavigationMenu.show(R.string.nav_audio1);
            mTimeSoundMenu.onMenuItemClick(R.string.nav_item_voice_over);
        } else {
            mNavigationMenu.show(R.string.nav_main0);
        }
    }

    private void initTopBar() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        mTvPlay.setOnClickListener(v -> togglePlay());
        // cancelOperate and recoverOperate return the step to replay, or null when there is none;
        // replay ignores null.
        mTvUndo.setOnClickListener(v -> replay(mOperateManager.cancelOperate(), true));
        mTvRedo.setOnClickListener(v -> replay(mOperateManager.recoverOperate(), false));
        findViewById(R.id.tv_full_screen).setOnClickListener(v -> {
            // Playback stops first, so the position passed as START_TIME is the frame on show.
            mEditorEngine.stop();
            Bundle bundle = new Bundle();
            bundle.putLong(PagerConstants.START_TIME, mEditorEngine.getCurrentTimelinePosition());
            AppManager.getInstance().jumpActivity(this, FullScreenPreviewActivity.class, bundle);
        });
        findViewById(R.id.tv_export).setOnClickListener(v -> {
            // Playback stops before the presenter checks the assets used for export.
            mEditorEngine.stop();
            mPresenter.checkAssets(false);
        });
    }

    private void initVideoFragment() {
        // The preview edits the timeline directly, so box moves and deletions there change the
        // timeline this screen shows.
        mVideoFragment = VideoFragment.create(VideoPresenter.EDIT_MODE_EDIT_TIMELINE);
        mVideoFragment.setFxEditListener(new VideoFragment.FxEditListener() {
            @Override
            public void onCheckSelected(PointF pointF, boolean pip) {
                // Hits on picture-in-picture clips are ignored; only caption and sticker hits
                // select something through the decoration handler.
                if (!pip) {
                    mDecorationMenu.selectAt(pointF);
                }
            }

            @Override
            public void onFxEditEnd(int fxEditMode) {
                // The picture handler finishes its own edit first; then the tracks rebuild and the
                // step closes.
                mPictureMenu.onFxEditEnd(fxEditMode);
                onTimelineEdited();
            }

            @Override
            public void onChanged(int type, int currentEditMode) {
                onTimelineEdited();
            }

            @Override
            public void onDelete(int currentEditMode) {
                // The preview's presenter takes the caption or sticker away once this returns.
                mVideoFragment.getView().post(() -> {
                    // The selection is cleared before the rebuild, so the removed item is not kept
                    // selected.
                    mMultiTrackView.clearSelection();
                    onTimelineEdited();
                });
            }
        });
        mVideoFragment.setTouchEventListener(new VideoFragment.TouchEventListener() {
            @Override
            public void onLiveWindowClick(int editMode) {
                togglePlay();
            }

            @Override
            public void onClickBox(int index, int editMode) {
                mDecorationMenu.onClickBox(index, editMode);
            }

            @Override
            public void onDoubleClickBox(int index, int editMode) {
                mDecorationMenu.onDoubleClickBox(index, editMode);
            }

            @Override
            public void onClickBoxOutside(int editMode) {
                // Passing null hides the operation box. It leaves the edit level only when the
                // main track has no selection either.
                mMultiTrackView.clearSelection();
                onTrackClipSelected(null);
            }
        });
        mVideoFragment.setColorPickerChangedListener(new VideoFragment.ColorPickerChangedListener() {
            @Override
            public void onColorChanged(int part, int r, int g, int b, FloatPoint floatPoint) {
                mPictureMenu.onColorPicked(r, g, b, floatPoint);
            }
        });
        // commitNow attaches the fragment before this method returns, so its view exists for the
        // listeners set up next.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_video_container, mVideoFragment).commitNow();
    }

    private void initMainTrack() {
        mEditorTimeLine.setOperationListener(new MainTrackOperationListener() {
            @Override
            public void onTimeScroll(long currentTime, boolean isScrolling, int startPos, int endPos) {
                // This keeps the other tracks at the same horizontal offset as the main track.
                // onTracksScrolled keeps them in step the other way.
                mMultiTrackView.followScroll(startPos);
                if (isScrolling) {
                    // Only user scrolling stops playback and seeks the preview. When isScrolling
                    // is false, the tracks just follow.
                    mEditorEngine.stop();
                    mVideoFragment.seekTimeline(currentTime, 0);
                }
            }

            @Override
            public boolean onThumbnailMove(int from, int to) {
                // The return value tells the main track whether the move happened. For a move of
                // clip 2 to position 0, the presenter moves it in the engine. The rebuild is
                // posted so it runs after the main track finishes handling the drag, and then the
                // step is recorded.
                boolean moved = mPresenter.dealWithVideoClipMove(from, to);
                if (moved) {
                    mEditorTimeLine.post(() -> onTimelineEdited());
                }
                return moved;
            }
        });
        mEditorTimeLine.setMainTrackClickListener(new OnTrackClickListener() {
            @Override
            public void onThumbnailClick(ITrackClip clip, boolean clipChanged, boolean isDoubleClickMainTrack) {
                // Clicks raised while the tracks rebuild must not change the menu level.
                if (mRefreshing) {
                    return;
                }
                // An edit level shows only when a clip is tapped and the main track also reports
                // it selected. An image opens the picture level and anything else opens the video
                // level. Otherwise, such as a tap that deselects, the edit level closes.
                if (clip != null && mEditorTimeLine.getMainSelectedClip() != null) {
                    mMultiTrackView.clearSelection();
                    showEditLevel("image".equals(clip.getType()));
                } else {
                    leaveEditLevel();
                }
            }

            @Override
            public void onAddThumbnailClick() {
                // The picked media arrive in onActivityResult under REQUEST_ADD_CLIP.
                mClipMenu.openMaterialSelect(REQUEST_ADD_CLIP);
            }

            @Override
            public void onThumbnailTailClick(int index, ThumbnailClip.TailInfo tailInfo) {
                mTimeSoundMenu.openTransition(index);
            }

            @Override
            public void onPipIconClick(int trackIndex, long inPoint) {
                // The icon gives the engine's video track index. In MultiTrackView the
                // picture-in-picture rows start one lower, because engine track 0 is the main
                // track. For example, engine track 2 is row 1.
                MeicamVideoClip clip = mEditorEngine.getVideoClip(trackIndex, inPoint);
                if (clip != null) {
                    // The main track's span is hidden, so only the picture-in-picture clip shows
                    // as selected.
                    mEditorTimeLine.notShowSpanView();
                    mMultiTrackView.selectClip(clip.getVideoType(), trackIndex - 1, inPoint);
                    onTrackClipSelected(mMultiTrackView.getSelectedClip());
                }
            }

            @Override
            public void toggleOriginalVoice(boolean open) {
                // open is the state before the tap: the voice is switched the other way.
                VideoTrackCommand.toggleOriginalVoice(mEditorEngine.getVideoTrack(0), open, true);
                onTimelineEdited();
            }
        });
        mEditorTimeLine.setThumbnailTrimListener(new OnThumbnailTrimListener() {
            @Override
            public void onThumbnailTrimStart(ITrackClip clip, boolean isLeftTrim) {
                // Playback stops at trim start, so the preview does not run while the handle
                // moves.
                mEditorEngine.stop();
            }

            @Override
            public void onThumbnailTrimComplete(ITrackClip clip, boolean isLeftTrim) {
                // The clip handler applies the trim; this method records nothing itself.
                mClipMenu.trimMainTrackClip(clip, isLeftTrim);
            }
        });
    }

    private void initTracks() {
        mMultiTrackView.setOnTrackOperationListener(new MultiTrackView.OnTrackOperationListener() {
            @Override
            public void onClipSelected(BaseUIClip clip) {
                if (clip != null) {
                    // A clip selected on the other tracks removes the main track's span, so only
                    // one selection shows.
                    mEditorTimeLine.notShowSpanView();
                }
                onTrackClipSelected(clip);
            }

            @Override
            public void onClipTrimming(BaseUIClip clip, boolean isLeftHandle, long inPoint, long outPoint) {
                mEditorEngine.stop();
                // The preview shows the frame at the dragged edge: the in point for the left
                // handle, the out point for the right.
                mVideoFragment.seekTimeline(isLeftHandle ? inPoint : outPoint, 0);
            }

            @Override
            public void onClipTrimEnd(BaseUIClip clip, boolean isLeftHandle) {
                // After a trim the track lengths are checked. Then effects that follow the trimmed
                // clip are updated: a timeline effect gets its new in and out points, and a
                // picture-in-picture clip (row + 1 in the engine) updates the effects aimed at it.
                mPresenter.checkTrackDuration();
                if ("timelineVideoFx".equals(clip.getType())) {
                    mPresenter.updateTimelineFxTargetInAndOutPoint(mEditorEngine.getTimelineVideoFxClip(clip.getTrackIndex(), clip.getInPoint()));
                } else if (isVideoType(clip.getType())) {
                    mPresenter.updateTimelineFxTargetVideoClipInPip(mPresenter.findPipVideoClip(clip.getTrackIndex() + 1, clip.getInPoint()));
                }
                // Only the main track is rebuilt here, before the trim is recorded as a step.
                refreshMainTrack();
                mOperateManager.addOperate();
            }

            @Override
            public void onClipDragEnd(String type, BaseUIClip clip, long inPoint, int trackIndex, MeicamTimeline timeline) {
                // The presenter moves the clip to the dropped track and in point. Then, as with a
                // trim, durations are checked, the main track is rebuilt and one step is recorded.
                mPresenter.dealWidthTrackDragEnd(type, clip, inPoint, trackIndex, timeline);
                mPresenter.checkTrackDuration();
                refreshMainTrack();
                mOperateManager.addOperate();
            }

            @Override
            public void onTracksScrolled(int scrollX) {
                mEditorTimeLine.scrollToFromUser(scrollX);
            }
        });
    }

    private void initMenu() {
        // The levels and items come from MenuDataManager. Each time a level shows, onLevelShown
        // filters the tracks to that level's kind.
        mNavigationMenu.setNavigationList(MenuDataManager.getNavigationList(this));
        mNavigationMenu.setOnMenuListener(new NavigationMenuView.OnMenuListener() {
            @Override
            public boolean onMenuItemClick(Navigation.Item item) {
                return dispatchMenuItem(item);
            }

            @Override
            public void onLevelShown(Navigation navigation) {
                showTrackGroups(navigation.getName());
            }
        });
    }

    private void initBottomView() {
        mBottomView.setOnViewStateListener(new MYMultiBottomView.OnViewStateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                // However the panel closes (confirm, its own close or back), what it left open
                // closes with it: the transition's clip, the watermark's box on the preview.
                mTimeSoundMenu.onBottomHide(mBottomView.getType());
                // Both handlers get the panel type, and each closes only what it opened for that
                // type.
                mDecorationMenu.onBottomHide(mBottomView.getType());
            }
        });
        mBottomView.setMultiBottomEventListener(new MYMultiBottomView.MultiBottomEventListener() {
            @Override
            public void onErasure(int type) {
                mDecorationMenu.onBottomErasure(type);
            }

            @Override
            public void onConfirm(int type) {
                // Confirming a panel counts as one edit: rebuild, step and seek.
                onTimelineEdited();
            }

            @Override
            public void onApplyToAll(Fragment fragment) {
                mTimeSoundMenu.onBottomApplyToAll(fragment);
            }

            @Override
            public void onFragmentSelected(Fragment fragment, int type) {
                mDecorationMenu.onBottomFragmentSelected(fragment, type);
            }

            @Override
            public void onEditTextChange(String content) {
                mDecorationMenu.onBottomTextChange(content);
            }
        });
    }

    /**
     * A menu item was tapped: the levels of the first level open at once ("edit" first selects the
     * clip under the play head); the other items go to the group that holds them.
     */
    private boolean dispatchMenuItem(Navigation.Item item) {
        // The result tells the menu whether to go on to the item's next level. For example,
        // tapping "edit" with a video clip under the play head returns true and the video level
        // opens. Items no handler claims open their next level when they have one (getNextName not
        // -1); otherwise nothing happens.
        int titleId = item.getTitleId();
        if (titleId == R.string.nav_item_edit) {
            return selectMainClipAtPlayHead();
        }
        for (DeepEditMenuHandler handler : mMenuHandlers) {
            // The first handler that claims the title handles it; later handlers are not asked.
            if (handler.handles(titleId)) {
                return handler.onMenuItemClick(titleId);
            }
        }
        return item.getNextName() != -1;
    }

    /**
     * Selects the main track clip under the play head and shows its edit level: the one for a
     * picture opens here, so false keeps the menu from opening the video level after it.
     */
    private boolean selectMainClipAtPlayHead() {
        // The clip is found at the play head. When there is none, or only the holder, the lookup
        // is tried again with 0.
        ITrackClip clip = mEditorTimeLine.findMainTrackClip(mEditorEngine.getCurrentTimelinePosition());
        if (clip == null || "holder".equals(clip.getType())) {
            clip = mEditorTimeLine.findMainTrackClip(0);
        }
        if (clip == null) {
            return false;
        }
        // A main track selection clears the other tracks, keeping a single selection.
        mMultiTrackView.clearSelection();
        mEditorTimeLine.showSpanView(clip);
        if ("image".equals(clip.getType())) {
            mNavigationMenu.show(R.string.nav_picture_edit1);
            return false;
        }
        return true;
    }

    /**
     * A clip of the other tracks was selected (null: none is): its edit level shows.
     */
    void onTrackClipSelected(BaseUIClip clip) {
        // Selection changes raised while the tracks rebuild are ignored, so the menu level stays.
        if (mRefreshing) {
            return;
        }
        // The operation box gets the selected caption or sticker, or null when the selection is of
        // another kind or there is none.
        mDecorationMenu.showOperationBox(getSelectedCaptionStickerClip());
        if (clip == null) {
            // When a main track clip is still selected, its edit level stays.
            if (mEditorTimeLine.getMainSelectedClip() == null) {
                leaveEditLevel();
            }
            return;
        }
        String type = clip.getType();
        // Picture-in-picture clips share the main track's video and picture levels. Every other
        // kind opens its own second-level menu.
        if (isVideoType(type)) {
            showEditLevel("image".equals(type));
        } else if ("caption".equals(type)) {
            mNavigationMenu.show(R.string.nav_caption_edit2);
        } else if ("compound_caption".equals(type)) {
            mNavigationMenu.show(R.string.nav_combined_caption_edit2);
        } else if ("sticker".equals(type)) {
            mNavigationMenu.show(R.string.nav_sticker_edit2);
        } else if ("timelineVideoFx".equals(type)) {
            mNavigationMenu.show(R.string.nav_effect_edit2);
        } else if ("filter".equals(type)) {
            mNavigationMenu.show(R.string.nav_filter2);
        } else if ("adjust".equals(type)) {
            mNavigationMenu.show(R.string.nav_adjust2);
        } else if ("audio".equals(type)) {
            // Audio track 0 opens the music edit level; any other audio track opens the general
            // audio edit level.
            mNavigationMenu.show(clip.getTrackIndex() == 0 ? R.string.nav_audio_music_edit2 : R.string.nav_audio_edit2);
        }
    }

    private void showEditLevel(boolean isImage) {
        mNavigationMenu.show(isImage ? R.string.nav_picture_edit1 : R.string.nav_video_edit1);
    }

    /**
     * Nothing is selected any more: from a level that edits a selected clip the menu goes back.
     */
    private void leaveEditLevel() {
        // First-level edit levels and the animation level jump straight to the main level.
        // Second-level edit levels go back one step. Any other level stays, so deselecting does
        // not close, for example, a list of effects.
        int name = mNavigationMenu.getShowingName();
        if (name == R.string.nav_video_edit1 || name == R.string.nav_picture_edit1 || name == R.string.nav_animate2) {
            mNavigationMenu.show(R.string.nav_main0);
        } else if (name == R.string.nav_caption_edit2 || name == R.string.nav_combined_caption_edit2
                || name == R.string.nav_sticker_edit2 || name == R.string.nav_effect_edit2
                || name == R.string.nav_filter2 || name == R.string.nav_adjust2
                || name == R.string.nav_audio_edit2 || name == R.string.nav_audio_music_edit2) {
            mNavigationMenu.back();
        }
    }

    /**
     * The tracks of the menu level on show: only their own kind on the levels of one kind.
     */
    private void showTrackGroups(int name) {
        // Each level of one kind limits the tracks to that kind's group. Any other level passes no
        // group.
        if (name == R.string.nav_sticker1 || name == R.string.nav_sticker_edit2 || name == R.string.nav_caption_edit2
                || name == R.string.nav_combined_caption_edit2) {
            mMultiTrackView.setVisibleGroups(MultiTrackView.GROUP_CAPTION_STICKER);
        } else if (name == R.string.nav_effect1 || name == R.string.nav_effect_edit2) {
            mMultiTrackView.setVisibleGroups(MultiTrackView.GROUP_EFFECT);
        } else if (name == R.string.nav_filter1 || name == R.string.nav_filter2 || name == R.string.nav_adjust2) {
            mMultiTrackView.setVisibleGroups(MultiTrackView.GROUP_FILTER_ADJUST);
        } else if (name == R.string.nav_audio1 || name == R.string.nav_audio_edit2 || name == R.string.nav_audio_music_edit2) {
            mMultiTrackView.setVisibleGroups(MultiTrackView.GROUP_AUDIO);
        } else if (name == R.string.nav_pip1) {
            mMultiTrackView.setVisibleGroups(MultiTrackView.GROUP_PIP);
        } else {
            mMultiTrackView.setVisibleGroups();
        }
    }

    private static boolean isVideoType(String type) {
        return "video".equals(type) || "image".equals(type);
    }

    private void togglePlay() {
        if (mEditorEngine.isPlaying()) {
            mEditorEngine.stop();
        } else if (mTimeline != null) {
            // From the very end playback would stop at once, so it starts again from 0.
            long position = mEditorEngine.getCurrentTimelinePosition();
            // The last microsecond counts as the end. With a duration of 10,000,000 and the play
            // head at 9,999,999, playback starts from 0. The label switches to pause here, and the
            // engine observer switches it back when playback stops or reaches the end.
            mEditorEngine.playVideo(position >= mTimeline.getDuration() - 1 ? 0 : position, -1);
            mTvPlay.setText(R.string.deep_pause);
        }
    }

    /**
     * Undoes (last to first) or redoes the commands of a step read back from its file, then shows
     * the timeline they leave.
     */
    private void replay(TimelineEntity step, boolean undo) {
        // A null step means that side's stack is empty. A null holder means the step's JSON could
        // not be read back; then the timeline stays as it is.
        if (step == null) {
            return;
        }
        mEditorEngine.stop();
        CommandManager.CommandHolder holder = CommandManager.readObjectFromFile(step.getJson());
        if (holder == null) {
            return;
        }
        List<Command> commands = holder.getAllCommand();
        // Undo walks backwards and redo forwards. For commands A, B, C, undo runs C, B, A and redo
        // runs A, B, C.
        for (int i = 0; i < commands.size(); i++) {
            if (undo) {
                commands.get(commands.size() - 1 - i).undo();
            } else {
                commands.get(i).doIt();
            }
        }
        // No step is added here; recording one would put the replay itself on the undo stack.
        refreshTimeline();
        mVideoFragment.seekTimeline(mEditorEngine.getCurrentTimelinePosition(), 0);
    }

    /**
     * After an edit: the tracks show the timeline again and the edit becomes an undo step.
     */
    void onTimelineEdited() {
        // The rebuild comes before the step closes, and the seek comes last, so the preview shows
        // the edited frame at the same play head.
        refreshTimeline();
        mOperateManager.addOperate();
        mVideoFragment.seekTimeline(mEditorEngine.getCurrentTimelinePosition(), 0);
    }

    /**
     * Closes the commands recorded since the last step as one undo step, after an edit whose
     * callbacks have already shown it.
     */
    void recordEdit() {
        // Used when the views were already refreshed by the edit's own callbacks, so only the step
        // needs closing.
        mOperateManager.addOperate();
    }

    /**
     * Rebuilds the main track and the other tracks from the timeline, keeping the selected clip.
     */
    void refreshTimeline() {
        // Looped music lasts as long as the video tracks.
        mPresenter.checkMusicTrackWhenVideoClipChanged();
        refreshMainTrack();
        // refreshMainTrack sets and clears the flag itself. So it is set again here around the
        // other tracks' rebuild.
        mRefreshing = true;
        mMultiTrackView.refresh();
        mRefreshing = false;
    }

    private void refreshMainTrack() {
        if (mTimeline == null) {
            return;
        }
        // The selection is kept by its index in the track, because the thumbnail list is replaced.
        ITrackClip selected = mEditorTimeLine.getMainSelectedClip();
        int selectedIndex = selected == null ? -1 : selected.getIndexInTrack();
        long position = mEditorEngine.getCurrentTimelinePosition();
        mRefreshing = true;
        mEditorTimeLine.setMainTrackList(mPresenter.getMainTrackThumbnailList());
        mEditorTimeLine.setOperationDuration(mTimeline.getDuration());
        // The scroll is clamped to the new duration. For example, a timeline cut to 8 s with the
        // play head at 10 s scrolls to 8 s.
        mEditorTimeLine.scrollTo(Math.min(position, mTimeline.getDuration()));
        if (selectedIndex >= 0) {
            ITrackClip clip = mEditorTimeLine.findMainTrackClip(selectedIndex);
            // A holder is never reselected.
            if (clip != null && !"holder".equals(clip.getType())) {
                mEditorTimeLine.showSpanView(clip);
            }
        }
        mRefreshing = false;
        // The caption, sticker and picture-in-picture marks come back through
        // onMainTrackLineRegionChange.
        mPresenter.getMainTrackLineRegion();
    }

    /**
     * Selects the clip on its track: the main track's clip or one of the other tracks.
     */
    void selectVideoClip(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        // Track 0 is the main track. Other engine tracks are one row lower in MultiTrackView, so
        // engine track 3 is row 2.
        if (clip.getTrackIndex() == 0) {
            mMultiTrackView.clearSelection();
            ITrackClip trackClip = mEditorTimeLine.findMainTrackClip(clip.getIndex());
            if (trackClip != null) {
                mEditorTimeLine.showSpanView(trackClip);
            }
        } else {
            mEditorTimeLine.notShowSpanView();
            mMultiTrackView.selectClip(clip.getVideoType(), clip.getTrackIndex() - 1, clip.getInPoint());
        }
        // An image clip opens the picture level, as on the main track.
        showEditLevel(MeicamVideoClip.VIDEO_TYPE_IMAGE.equals(clip.getVideoType()));
    }

    /**
     * Shows a menu over the tracks, in place of the one shown before.
     */
    void showPanel(View view) {
        // Only one panel shows at a time; a view and a fragment are both closed before the new
        // one.
        closePanel();
        if (view.getLayoutParams() == null) {
            // A view without layout params fills the width and wraps its height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mTopContainer.showView(view);
    }

    void showPanel(Fragment fragment) {
        closePanel();
        mTopContainer.showFragment(fragment, getSupportFragmentManager());
    }

    void closePanel() {
        // A view and a fragment are checked separately, so whichever is showing closes.
        if (mTopContainer.getShowView() != null) {
            mTopContainer.dismissView();
        }
        if (mTopContainer.getShowFragment() != null) {
            mTopContainer.dismissFragment();
        }
    }

    DraftEditPresenter getPresenter() {
        return mPresenter;
    }

    VideoFragment getVideoFragment() {
        return mVideoFragment;
    }

    MYMultiBottomView getBottomView() {
        return mBottomView;
    }

    TopContainer getTopContainer() {
        return mTopContainer;
    }

    MultiTrackView getMultiTrackView() {
        return mMultiTrackView;
    }

    NavigationMenuView getNavigationMenu() {
        return mNavigationMenu;
    }

    /**
     * The video clip the clip items act on: the one selected on the main track or among the
     * picture in picture clips, null when none is.
     */
    MeicamVideoClip getSelectedVideoClip() {
        // The main track selection comes first. Its index in the track is the clip index on engine
        // track 0. A picture-in-picture selection is looked up on row + 1 at its in point.
        ITrackClip mainClip = mEditorTimeLine.getMainSelectedClip();
        if (mainClip != null) {
            return mEditorEngine.getVideoClip(0, mainClip.getIndexInTrack());
        }
        BaseUIClip clip = mMultiTrackView.getSelectedClip();
        if (clip != null && isVideoType(clip.getType())) {
            return mPresenter.findPipVideoClip(clip.getTrackIndex() + 1, clip.getInPoint());
        }
        return null;
    }

    /**
     * The selected caption, compound caption or sticker, null when none is.
     */
    ClipInfo<?> getSelectedCaptionStickerClip() {
        BaseUIClip clip = mMultiTrackView.getSelectedClip();
        if (clip != null && ("caption".equals(clip.getType()) || "compound_caption".equals(clip.getType())
                || "sticker".equals(clip.getType()))) {
            // The engine finds the caption or sticker by its track index and in point.
            return mEditorEngine.getCaptionStickerData(clip.getTrackIndex(), clip.getInPoint());
        }
        return null;
    }

    MeicamTimelineVideoFxClip getSelectedTimelineFx() {
        BaseUIClip clip = mMultiTrackView.getSelectedClip();
        if (clip != null && "timelineVideoFx".equals(clip.getType())) {
            return mEditorEngine.getTimelineVideoFxClip(clip.getTrackIndex(), clip.getInPoint());
        }
        return null;
    }

    MeicamTimelineVideoFilterAndAdjustClip getSelectedFilterAdjust() {
        BaseUIClip clip = mMultiTrackView.getSelectedClip();
        if (clip != null && ("filter".equals(clip.getType()) || "adjust".equals(clip.getType()))) {
            return mEditorEngine.getTimelineFilterAndAdjustClip(clip.getTrackIndex(), clip.getInPoint());
        }
        return null;
    }

    MeicamAudioClip getSelectedAudioClip() {
        BaseUIClip clip = mMultiTrackView.getSelectedClip();
        // Audio clips are read from the timeline's audio track at the row index. A missing track
        // gives null.
        if (clip != null && "audio".equals(clip.getType()) && mTimeline != null) {
            MeicamAudioTrack track = mTimeline.getAudioTrack(clip.getTrackIndex());
            return track == null ? null : track.getAudioClip(clip.getInPoint());
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADD_CLIP) {
            ArrayList<MediaData> list = data.getParcelableArrayListExtra(PagerConstants.BUNDLE_DATA);
            mClipMenu.addClips(list);
        } else if (requestCode == REQUEST_ADD_PIP) {
            MediaData mediaData = data.getParcelableExtra(PagerConstants.BUNDLE_DATA);
            mClipMenu.addPip(mediaData);
        } else if (requestCode == REQUEST_REPLACE) {
            MeidaClip clip = data.getParcelableExtra(PagerConstants.BUNDLE_DATA);
            // The trim value defaults to 0 when the picker sends none.
            mClipMenu.replace(clip, data.getLongExtra("intentTrim", 0));
        } else if (requestCode == PictureMenuHandler.REQUEST_CANVAS_IMAGE) {
            // The canvas image and watermark request codes belong to their handlers, which also
            // receive the result.
            mPictureMenu.onCanvasImagePicked(data.getParcelableExtra(PagerConstants.BUNDLE_DATA));
        } else if (requestCode == DecorationMenuHandler.REQUEST_WATERMARK_IMAGE) {
            mDecorationMenu.onWatermarkImagePicked(data.getParcelableExtra(PagerConstants.BUNDLE_DATA));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the bottom panel, then the top panel. Only when
        // neither is open does it stop playback and leave.
        if (mBottomView.isShow()) {
            mBottomView.hide();
            return;
        }
        if (mTopContainer.getVisibility() == View.VISIBLE) {
            closePanel();
            return;
        }
        mEditorEngine.stop();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple editor and the full screen preview take the timeline to their own windows, so
        // it comes back to this preview each time the screen shows.
        if (mVideoFragment.getView() != null) {
            // The view check keeps this from running before the fragment has a view.
            mVideoFragment.connectTimelineWithLiveWindow();
            mVideoFragment.seekTimeline(mEditorEngine.getCurrentTimelinePosition(), 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording stops as soon as a finishing screen pauses, before the screen below resumes.
        // It does not wait for onDestroy, which may come later.
        if (isFinishing()) {
            stopRecording();
        }
    }

    @Override
    protected void onDestroy() {
        // stopRecording turns its flag off, so after a finishing pause this call does nothing.
        stopRecording();
        EngineCallbackManager.get().unregisterCallbackObserver(mEngineObserver);
        MessageEvent.unregister(mMessageListener);
        mOperateManager.unregisterOperateObserver(mOperateObserver);
        super.onDestroy();
    }

    /**
     * Ends undo recording and drops this screen's steps, as the simple editor records only its own.
     */
    private void stopRecording() {
        if (CommandUtil.NEED_SAVE_RECORD) {
            CommandUtil.NEED_SAVE_RECORD = false;
            CommandManager.getInstance().finishOperate();
            mOperateManager.destroy();
        }
    }

    @Override
    public void onCheckTrackResult(MeicamVideoClip clip, int holderType) {
        // The holder at the end of the main track was added, changed or taken away.
        refreshMainTrack();
    }

    @Override
    public void onAddKeyFrame(MeicamKeyFrame keyFrame, boolean isMainTrack) {
        // The tag goes at the play head, on the main track or on the other tracks.
        long timestamp = mEditorEngine.getCurrentTimelinePosition();
        if (isMainTrack) {
            mEditorTimeLine.addKeyFrameTag(timestamp);
        } else {
            mMultiTrackView.addKeyFrameTag(timestamp);
        }
    }

    @Override
    public void onShowEffectView(List<TabParam> tabs) {
        mDecorationMenu.showEffectPages(tabs);
    }

    @Override
    public void onShowTransitionView(List<TabParam> tabs) {
        mTimeSoundMenu.showTransitionPages(tabs);
    }

    @Override
    public void goToExportTemplateView() {
        // No screen of its own exports a template: it is published as a video.
        goToExportVideoView();
    }

    @Override
    public void goToExportVideoView() {
        // The timeline is handed to the publishing module from here.
        NvModuleManager.get().publishWithInfo(this, true, true, true, null);
    }

    @Override
    public void refreshCoverView(AnimationData data) {
        // The presenter's animation data is copied into the selected thumbnail's info, which then
        // redraws. Only a ThumbnailClip carries that info.
        ITrackClip clip = mEditorTimeLine.getMainSelectedClip();
        if (clip instanceof ThumbnailClip && data != null) {
            ((ThumbnailClip) clip).getAnimationInfo().copy(data);
            mEditorTimeLine.updateThumbnailAnimationInfo(clip);
        }
    }

    @Override
    public void onAddVideoClip(List<MeicamVideoClip> clips, int trackIndex, long startTime) {
        // After the rebuild, the tracks scroll to where the added clips start.
        refreshTimeline();
        mEditorTimeLine.scrollTo(startTime);
    }

    @Override
    public void onAddVideoClip(MeicamVideoClip clip) {
        // The added clip is selected, which also opens its edit level.
        refreshTimeline();
        selectVideoClip(clip);
    }

    @Override
    public void onDeleteTransition(int clipIndex) {
        // An empty TailInfo removes the transition mark at that clip's tail.
        mEditorTimeLine.setThumbnailTailInfo(clipIndex, new ThumbnailClip.TailInfo());
    }

    @Override
    public void onDeleteVideoClip(MeicamVideoClip clip) {
        mEditorTimeLine.notShowSpanView();
        // Both selections are cleared, so the deleted clip is not reselected by the rebuild.
        mMultiTrackView.clearSelection();
        refreshTimeline();
    }

    @Override
    public void onMainTrackLineRegionChange(List<LineRegionClip> caption, List<LineRegionClip> compoundCaption,
                                            List<LineRegionClip> sticker, List<LineRegionClip> pip) {
        mEditorTimeLine.setCaptionRegion(caption);
        mEditorTimeLine.setCompoundCaptionRegion(compoundCaption);
        mEditorTimeLine.setStickerRegion(sticker);
        mEditorTimeLine.setPipRegion(pip);
        // The marks are drawn on the main track. The effect regions update after the four lists
        // are set.
        mEditorTimeLine.updateEffectRegion();
    }

    @Override
    public void onClipChangedToSubTrack(MeicamVideoClip oldClip, MeicamVideoClip newClip) {
        // A null new clip means the move was refused.
        if (newClip == null) {
            // The last clip of the main track stays there.
            ToastUtils.showShort(R.string.toast_least_one_material);
            return;
        }
        mEditorTimeLine.notShowSpanView();
        // The span is hidden before the rebuild, so refreshMainTrack does not reselect the clip
        // that left the main track.
        refreshTimeline();
        selectVideoClip(newClip);
    }

    @Override
    public void onClipChangedToMainTrack(MeicamVideoClip oldClip, MeicamVideoClip newClip) {
        // The picture-in-picture selection is cleared, because the clip now sits on the main
        // track.
        mMultiTrackView.clearSelection();
        refreshTimeline();
        selectVideoClip(newClip);
    }

    @Override
    public void onReplaceVideoClipFinish(MeicamVideoClip clip) {
        if (clip == null) {
            // A failed replace shows a toast and records no step.
            ToastUtils.showShort(R.string.deep_replace_failed);
            return;
        }
        onTimelineEdited();
    }

    @Override
    public void setCover(String path) {
        // An empty or null path leaves the cover as it is.
        if (!TextUtils.isEmpty(path)) {
            mEditorTimeLine.setCover(path);
        }
    }

    @Override
    public void onSmartKeyerProgress(int progress) {
        // The smart keyer's progress and result go to the picture handler, which started it.
        mPictureMenu.onSmartKeyerProgress(progress);
    }

    @Override
    public void onSmartKeyerComplete(boolean success) {
        mPictureMenu.onSmartKeyerComplete(success);
    }

    @Override
    public void onFreezeFrameComplete(boolean isPip, int trackIndex, MeicamVideoClip clip, MeicamVideoClip endClip,
                                      MeicamVideoClip freezeClip) {
        // The rebuild shows the new freeze clip, and it is then selected.
        refreshTimeline();
        selectVideoClip(freezeClip);
    }

    @Override
    public void updateTransitionByVideoClipDuration(int clipIndex) {
        // The transitions on both sides of a clip that got too short are gone.
        onDeleteTransition(clipIndex);
        onDeleteTransition(clipIndex - 1);
    }
}
