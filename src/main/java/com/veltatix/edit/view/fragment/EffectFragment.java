/*
 * Edits the video effects of the engine's current timeline. A span thumbnail view draws each clip
 * of effect track 0 as a coloured block over the video thumbnails, and an effect grid lets the
 * user apply an ordinary effect or a time effect (repeat or slow motion). Changes go through
 * TimelineEffectHelper, and then the span view and the grid highlight are refreshed to match. Clip
 * edits call saveOperate so the operate manager keeps a snapshot, and undo and redo replay the
 * saved commands. The grid exists only after loadData, so mFxCommonFragment stays null until then.
 */
package com.veltatix.edit.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.asset.bean.AssetsConstants;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.TimelineEffectHelper;
import com.veltatix.common.utils.undoredo.manager.CommandOperateManager;
import com.veltatix.common.utils.undoredo.manager.IEditOperateManager;
import com.veltatix.common.utils.undoredo.observer.EditOperateObserver;
import com.veltatix.config.theme.custom.NvEffectTrackViewTheme;
import com.veltatix.core.R;
import com.veltatix.edit.view.FxSeekView;
import com.veltatix.edit.view.UndoRedoRemoveView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.Command;
import com.veltatix.engine.command.CommandManager;
import com.veltatix.engine.db.TimelineEntity;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;
import com.veltatix.photo.dialog.effect.FxGridCommonFragment;
import com.veltatix.track.TimelineSpanThumbnailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectFragment extends BaseFragment {

    /**
     * 变速模式，1.重复
     */
    public static final int TIME_MODE_REPEAT = 1;

    /**
     * 变速模式， 2.慢动作
     */
    public static final int TIME_MODE_SLOW = 2;

    /**
     * Width in pixels of each span handle, 8dp. It is subtracted once per side from the view width
     * when the pixels-per-microsecond scale is computed.
     */
    private final int mHandleWidth;

    /**
     * 特效片段缩略图视图
     */
    private TimelineSpanThumbnailView mTimelineSpanView;

    /**
     * 撤销恢复视图
     */
    private UndoRedoRemoveView mUndoRedoView;

    /**
     * 工程对象
     */
    private MeicamTimeline mTimeline;

    /**
     * 模板
     */
    private FxGridCommonFragment mFxCommonFragment;

    /**
     * 滤镜片段的操作管理类
     */
    private TimelineEffectHelper mTimelineEffectHelper;

    /**
     * 变速滤镜的滑杆
     */
    private FxSeekView mFxSeekBar;

    /**
     * 时间滤镜时间 microsecond
     */
    private long mTimelineTimeFxProgress = 0;

    /**
     * 每微秒对应的像素数
     */
    private double mPixelPerMicrosecond;

    /**
     * 当前是否是变速模式
     */
    private boolean mIsTimeFx;

    /**
     * Localized title of the time-effect tab. It is compared with the grid's tab name to decide
     * whether time-effect mode is active.
     */
    private String mTabTimeFxName;

    /**
     * 变速特效的模式， 1.重复2.慢
     */
    private int mTimeFxMode;

    /**
     * 操作管理类
     */
    private IEditOperateManager mEditOperateManager;
    /**
     * Enables the undo and redo buttons from the manager's reports: isEmpty true turns the
     * matching button off.
     */
    private final EditOperateObserver mEditOperateObserver = new EditOperateObserver() {
        @Override
        public void onUndo(boolean isEmpty) {
            mUndoRedoView.canUndo(!isEmpty);
        }

        @Override
        public void onRecover(boolean isEmpty) {
            mUndoRedoView.canRedo(!isEmpty);
        }
    };

    /**
     * The observer registered here is removed in onDestroy, which also calls destroy on the
     * manager.
     */
    public EffectFragment() {
        mTimelineEffectHelper = new TimelineEffectHelper();
        mTabTimeFxName = Utils.getApp().getString(R.string.tab_timeline_fx_time);
        mEditOperateManager = CommandOperateManager.get();
        mEditOperateManager.registerOperateObserver(mEditOperateObserver);
        mHandleWidth = SizeUtils.dp2px(8);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_effect;
    }

    /**
     * Views are bound and mTimeline is set before updateSequenceView, which uses both.
     */
    @Override
    protected void initView(View rootView) {
        initUIView(rootView);
        initTimeline();
        updateSequenceView();
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEditOperateManager.unregisterOperateObserver(mEditOperateObserver);
        mEditOperateManager.destroy();
    }

    /**
     * Undo: cancelOperate returns the snapshot to revert, or null, in which case nothing changes.
     * Its stored commands are read back from JSON and undone. The playhead then returns to 0 and
     * the spans are rebuilt from the timeline.
     */
    public void onCancelEventCallback() {
        TimelineEntity timelineEntity = mEditOperateManager.cancelOperate();
        if (timelineEntity != null) {
            CommandManager.CommandHolder commandHolder = CommandManager.readObjectFromFile(timelineEntity.getJson());
            if (commandHolder != null) {
                List<Command> commands = commandHolder.getAllCommand();
                if (!CommonUtils.isEmpty(commands)) {
                    // Commands are undone from last to first, so each one is reverted after the
                    // commands that were applied after it.
                    for (int i = commands.size() - 1; i >= 0; i--) {
                        commands.get(i).undo();
                    }
                }
            }
            mTimelineEffectHelper.seek(0);
            updateUI();
        }
    }

    private void saveOperate() {
        mEditOperateManager.addOperate();
    }

    /**
     * Redo reapplies the recovered snapshot's commands in their saved order and then rebuilds the
     * UI the same way as undo.
     */
    public void onRecoverEventCallback() {
        TimelineEntity timelineEntity = mEditOperateManager.recoverOperate();
        if (timelineEntity != null) {
            CommandManager.CommandHolder commandHolder = CommandManager.readObjectFromFile(timelineEntity.getJson());
            if (commandHolder != null) {
                List<Command> commands = commandHolder.getAllCommand();
                if (!CommonUtils.isEmpty(commands)) {
                    for (Command command : commands) {
                        command.doIt();
                    }
                }
            }
            mTimelineEffectHelper.seek(0);
            updateUI();
        }
    }

    /**
     * Clears the current clip and the grid highlight, redraws every span (passing -1 skips no clip
     * with a real in point) and disables delete.
     */
    private void updateUI() {
        updateCancelSelected();
        initSpanView(-1);
        mUndoRedoView.canDelete(false);
    }

    /**
     * Rebuilds the span list from effect track 0 and skips any clip whose in point equals first.
     * For example, with clips at 0–4,000,000 and 5,000,000–9,000,000 and first = 5,000,000, only
     * the span starting at 0 with length 4,000,000 is kept. The caller then adds the skipped clip
     * itself.
     */
    private void initSpanView(long first) {
        List<TimelineSpanThumbnailView.ThumbCoverClip> clipList = new ArrayList<>();
        MeicamTimelineVideoFxTrack videoFxTrack = mTimeline.getTimelineFxTrack(0);
        if (videoFxTrack != null) {
            int clipCount = videoFxTrack.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                MeicamTimelineVideoFxClip clip = videoFxTrack.getClip(i);
                if (first != clip.getInPoint()) {
                    clipList.add(new TimelineSpanThumbnailView.ThumbCoverClip(clip.getInPoint(), clip.getOutPoint() - clip.getInPoint(), getRectColor(clip.getDesc())));
                }
            }
        }
        // Sorting relies on the natural ordering of ThumbCoverClip, so the spans reach resetData
        // in that order.
        Collections.sort(clipList);
        mTimelineSpanView.resetData(clipList);
    }

    private void initUIView(View rootView) {
        mTimelineSpanView = rootView.findViewById(R.id.thumb_view);
        mUndoRedoView = rootView.findViewById(R.id.undo_redo_remove);
        mFxSeekBar = rootView.findViewById(R.id.fx_seek_bar);
        mFxSeekBar.setOndataChanged(new FxSeekView.OnDataChanged() {
            @Override
            public void onFirstDataChange(float data) {

            }

            @Override
            public void onSecondDataChange(float data) {
                // The seek bar reports 0 to 100 percent. With a duration of 10,000,000 µs and data
                // 25, the time-effect point becomes 2,500,000 µs. The effect for the current mode
                // is then added again at that point, and mode 0 adds nothing.
                mTimelineTimeFxProgress = (long) (mTimeline.getDuration() * (data / 100f));
                if (mTimeFxMode == TIME_MODE_SLOW) {
                    mTimelineEffectHelper.addTimelineSlowEffect(mTimelineTimeFxProgress);
                } else if (mTimeFxMode == TIME_MODE_REPEAT) {
                    mTimelineEffectHelper.addTimelineRepeatEffect(mTimelineTimeFxProgress);
                }
            }

            @Override
            public void onEndDrag() {

            }
        });
        mUndoRedoView.setOnEventListener(new UndoRedoRemoveView.OnEventListener() {
            @Override
            public void onRedo() {
                onRecoverEventCallback();
            }

            @Override
            public void onCancel() {
                onCancelEventCallback();
            }

            @Override
            public void onDelete() {
                // Delete removes the selected effect from the timeline and its span from the view,
                // clears the selection and records the operation.
                mTimelineEffectHelper.removeClip();
                mTimelineSpanView.removeClip();
                updateCancelSelected();
                saveOperate();
            }
        });
        mTimelineSpanView.setOnEventListener(new TimelineSpanThumbnailView.OnEventListener() {
            @Override
            public void onSpanSelected(TimelineSpanThumbnailView.ThumbCoverClip clip) {

                // The helper finds the effect by the span's in point. If one is found, its range
                // is played and delete is enabled. updateSelected then highlights its description
                // in the grid, or clears the highlight when nothing was found.
                mTimelineEffectHelper.selectClip(clip.inPoint);
                MeicamTimelineVideoFxClip currentClip = mTimelineEffectHelper.getCurrentVideoFxClip();
                if (null != currentClip) {
                    mTimelineEffectHelper.play(currentClip.getInPoint(), currentClip.getOutPoint());
                    mUndoRedoView.canDelete(true);
                }
                updateSelected();
            }

            @Override
            public void onPointChanged(long in, long duration) {
                // Converts the span's start and length into in and out points. For example, in
                // 2,000,000 with duration 3,000,000 gives 2,000,000 to 5,000,000, and the change
                // is saved as an operation.
                mTimelineEffectHelper.changePoint(in, in + duration);
                saveOperate();
            }

            @Override
            public void onSpanTouched() {
                mTimelineEffectHelper.stop();
            }

            @Override
            public void onProgressChanging(float progress) {
                // Here progress is a fraction from 0 to 1 of the duration, unlike the seek bar's 0
                // to 100.
                mTimelineEffectHelper.seek((long) (progress * mTimeline.getDuration()));
            }

            @Override
            public void onProgressStartChange(float touchProgress) {
                mTimelineEffectHelper.stop();
                // Passes seconds per pixel as the seek scale. For example, 10,000,000 µs across
                // 500 px gives 10 / 500 = 0.02.
                EditorEngine.getInstance().setTimelineScaleForSeek(mTimeline, (mTimeline.getDuration() / 1E6) / mTimelineSpanView.getWidth());
            }

            // After seeking the engine to 0, the clip nearest the release point is found and its
            // range is played, but only while a span is selected.
            @Override
            public void onProgressChangedFinish(float progress) {
                EditorEngine.getInstance().seekTimeline(0);
                if (mTimelineSpanView.isSpanShow()) {
                    long second = (long) (progress * mTimeline.getDuration());
                    TimelineSpanThumbnailView.ThumbCoverClip currentClip = mTimelineSpanView.findClipByPointAround(second);
                    if (null != currentClip) {
                        mTimelineEffectHelper.play(currentClip.inPoint, currentClip.inPoint + currentClip.duration);
                    }

                }
            }
        });
        config();
    }

    private void config() {
        // Theming applies only when the module manager allows config. The map pairs a key with a
        // holder that forwards border and handle images to the span view, together with the theme
        // class.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        Map configViewHolderClazzTempArrays = new HashMap<>();
        configViewHolderClazzTempArrays.put("edit_effect_vc_track_view_set", new Pair<>(new NvEffectTrackViewTheme.ConfigViewHolder() {
            @Override
            public void setClipBorderWidthAndColor(int clipBorderWidth, int clipBorderColor) {
                mTimelineSpanView.setClipBorderWidthAndColor(clipBorderWidth, clipBorderColor);
            }

            @Override
            public void setTimeHandImage(int timeHandImage) {
                mTimelineSpanView.setTimeHandImage(timeHandImage);
            }

            @Override
            public void setLeftHandImage(int leftHandImage) {
                mTimelineSpanView.setLeftHandImage(leftHandImage);
            }

            @Override
            public void setRightHandImage(int rightHandImage) {
                mTimelineSpanView.setRightHandImage(rightHandImage);
            }
        }, NvEffectTrackViewTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", configViewHolderClazzTempArrays);
    }

    /**
     * Opens the grid's last tab when the timeline has no time effect and the first tab when it has
     * one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFxCommonFragment != null) {
            if (TextUtils.isEmpty(mTimeline.getTimeEffectId())) {
                mFxCommonFragment.setCurrentTab(mFxCommonFragment.getItemCount() - 1);
            } else {
                mFxCommonFragment.setCurrentTab(0);
            }
        }
    }

    /**
     * Builds the grid for EFFECT assets and attaches its listener. commitAllowingStateLoss does
     * not throw if the fragment state is already saved.
     */
    private void initEffectList() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        mFxCommonFragment = new FxGridCommonFragment();

        Bundle args = new Bundle();
        AssetsRequestParam assetsRequestParam = new AssetsRequestParam(AssetsConstants.AssetsTypeData.EFFECT.type, AssetsConstants.AssetsTypeData.EFFECT.category,
                AssetsConstants.AssetsTypeData.EFFECT.kind);
        args.putParcelable(FxGridCommonFragment.EFFECT_PARAM, assetsRequestParam);
        mFxCommonFragment.setArguments(args);
        mFxCommonFragment.setEventListener(new FxGridCommonFragment.OnEventChangeListener() {

            @Override
            public void onTabChanged(int index, String tabName) {
                // Time-effect mode is on exactly when the selected tab title equals
                // mTabTimeFxName. In that mode the grid shows the time effect, the covers are
                // hidden and the span selection is dropped.
                mIsTimeFx = TextUtils.equals(mTabTimeFxName, tabName);
                switchTimeEffectOrNot();
                if (mIsTimeFx) {
                    updateTimeSelected();
                    mTimelineSpanView.setCoverVisibility(View.INVISIBLE);
                    mTimelineSpanView.cancelSelect();
                } else {
                    updateSelected();
                    mTimelineSpanView.setCoverVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onApply(AssetInfo assetData, int index) {
                // Applying the effect the selected span already has (by package id or effect id)
                // clears the selection instead of adding it again.
                if (mTimelineSpanView.isSpanShow()) {
                    TimelineSpanThumbnailView.ThumbCoverClip currentCoverClip = mTimelineSpanView.getCurrentCoverClip();

                    MeicamTimelineVideoFxClip videoFxClip = mTimelineEffectHelper.findEffect(currentCoverClip.inPoint);
                    if (videoFxClip != null &&
                            (TextUtils.equals(videoFxClip.getDesc(), assetData.getPackageId()) ||
                                    TextUtils.equals(videoFxClip.getDesc(), assetData.getEffectId()))) {
                        mFxCommonFragment.setSelected(null);
                        hideSpan();
                        return;
                    }
                }
                if (mIsTimeFx) {
                    // Choosing the active time effect again removes it and plays from the
                    // time-effect point to the end. Adding or removing a time effect is not saved
                    // as an operation.
                    if (TextUtils.equals(assetData.getEffectId(), mTimeline.getTimeEffectId())) {
                        TimelineEffectHelper.removeTimeEffect(mTimeline);
                        EditorEngine.getInstance().playVideoRollBack(mTimeline.getTimeFxPoint(), mTimeline.getDuration());
                        mFxCommonFragment.setTimeSelected(null);
                        switchTimeEffectOrNot();
                    } else {
                        // Only the ids "repeat" and "slow_motion" set a mode and add an effect at
                        // the stored point. Any other id leaves both unchanged.
                        if ("repeat".equals(assetData.getEffectId())) {
                            mTimeFxMode = TIME_MODE_REPEAT;
                            mTimelineEffectHelper.addTimelineRepeatEffect(mTimelineTimeFxProgress);
                        } else if ("slow_motion".equals(assetData.getEffectId())) {
                            mTimeFxMode = TIME_MODE_SLOW;
                            mTimelineEffectHelper.addTimelineSlowEffect(mTimelineTimeFxProgress);
                        }
                        switchTimeEffectOrNot();
                    }
                } else {
                    // An ordinary effect is added and saved, and undo and delete become available.
                    startFilterFx(assetData);
                    saveOperate();
                    mUndoRedoView.canUndo(true);
                    mUndoRedoView.canDelete(true);
                }
            }
        });
        childFragmentManager.beginTransaction().add(R.id.fl_effect_layout, mFxCommonFragment).commitAllowingStateLoss();
    }

    /**
     * Shows the seek bar only when time-effect mode is on and the timeline has a time effect. Both
     * thumbs are set to the stored point as a percent, for example 2,500,000 of 10,000,000 gives
     * 25. Undo, redo, delete, span seeking and selection are turned off. Otherwise the bar is
     * hidden and seeking is allowed again.
     */
    private void switchTimeEffectOrNot() {
        if (mIsTimeFx && !TextUtils.isEmpty(mTimeline.getTimeEffectId())) {
            mFxSeekBar.setVisibility(View.VISIBLE);
            float progress = (mTimelineTimeFxProgress * 100f) / mTimeline.getDuration();
            mFxSeekBar.setSecondValue(progress);
            mFxSeekBar.setFirstValue(progress);
            mUndoRedoView.canUndo(false);
            mUndoRedoView.canDelete(false);
            mUndoRedoView.canRedo(false);
            mTimelineSpanView.setSeekEnable(false);
            mTimelineSpanView.cancelSelect();
        } else {
            mFxSeekBar.setVisibility(View.GONE);
            mTimelineSpanView.setSeekEnable(true);
        }
    }

    /**
     * The seek-bar point starts from the time-effect point already stored on the timeline.
     */
    private void initTimeline() {
        mTimeline = EditorEngine.getInstance().getCurrentTimeline();
        mTimelineTimeFxProgress = mTimeline.getTimeFxPoint();
    }

    private void updateSequenceView() {
        mTimelineSpanView.setMinEffectDuration(CommonData.MAIN_EFFECT_DURATION);
        mTimelineSpanView.setMaxDuration(mTimeline.getDuration());
        // Posted to the span view so that getWidth returns the laid-out width when the scale is
        // computed.
        mTimelineSpanView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
                MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(0);
                // Thumbnail descriptors come from video track 0, and null clips are skipped.
                for (int i = 0; i < videoTrack.getClipCount(); i++) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(i);
                    if (null != videoClip) {
                        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc thumbnailSequenceDesc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
                        thumbnailSequenceDesc.mediaFilePath = videoClip.getFilePath();
                        thumbnailSequenceDesc.trimIn = videoClip.getTrimIn();
                        thumbnailSequenceDesc.trimOut = videoClip.getTrimOut();
                        thumbnailSequenceDesc.inPoint = videoClip.getInPoint();
                        thumbnailSequenceDesc.outPoint = videoClip.getOutPoint();
                        thumbnailSequenceDesc.stillImageHint = false;
                        thumbnailSequenceDescArray.add(thumbnailSequenceDesc);
                    }
                }
                // Pixels per microsecond use the width between the handles. For example, 1000 px
                // minus 2 × 20 px gives 960 px over 10,000,000 µs, which is 0.000096.
                double viewWidth = mTimelineSpanView.getWidth() - (2 * mHandleWidth);
                double timelineDuration = mTimeline.getDuration();
                mPixelPerMicrosecond = viewWidth / timelineDuration;
                mTimelineSpanView.setPixelPerMicrosecond(mPixelPerMicrosecond);
                mTimelineSpanView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
                mTimelineSpanView.setSpanHandleWidth(mHandleWidth);
                updateUI();
            }
        });
    }

    /**
     * Adds an effect with a length argument of 4,000,000 µs. It starts at 0 when no span is
     * selected, otherwise at the current position. The one-element replaceFlag lets the helper
     * report a replacement. The span view is then updated: with no selection, all spans are
     * rebuilt except the new clip's start. If the new clip starts where the current clip started,
     * the selected span is removed. If it replaced another effect, the span at its start is
     * removed. In every case the new span is added at the end.
     */
    private void startFilterFx(AssetInfo resourceNode) {
        String effectDesc = resourceNode.getPackageId();
        //未选中片段时从时间线起点添加，否则从当前位置添加
        long clipOffset = 0;
        if (mTimelineSpanView.isSpanShow()) {
            clipOffset = mTimeline.getCurrentPosition();
        }
        MeicamTimelineVideoFxClip currentClip = mTimelineEffectHelper.getCurrentVideoFxClip();
        boolean[] replaceFlag = new boolean[]{false};
        boolean spanShown = mTimelineSpanView.isSpanShow();
        MeicamTimelineVideoFxClip timelineVideoFxClip = mTimelineEffectHelper.addTimelineEffect(resourceNode, clipOffset, 4000000L, mTimeline.getDuration(), replaceFlag, spanShown);
        if (null != timelineVideoFxClip) {
            if (!spanShown) {
                initSpanView(timelineVideoFxClip.getInPoint());
            } else {
                if (null != currentClip && currentClip.getInPoint() == timelineVideoFxClip.getInPoint()) {
                    mTimelineSpanView.removeClip();
                } else if (replaceFlag[0]) {
                    mTimelineSpanView.removeClip(timelineVideoFxClip.getInPoint());
                }
            }
            mTimelineSpanView.addClip(timelineVideoFxClip.getInPoint(), timelineVideoFxClip.getOutPoint() - timelineVideoFxClip.getInPoint(), getRectColor(effectDesc));
        }
    }

    /**
     * 获取片段的颜色
     */
    private int getRectColor(String desc) {
        // Span colours are keyed by description, and startFilterFx uses the package id as the
        // description.
        return DataBackup.getInstance().getRectColor(desc);
    }

    @Override
    protected void initData() {
        // Prepares the helper before the user works with the spans.
        mTimelineEffectHelper.prepare();
    }

    /**
     * seek时间轴的数据
     */
    public void seek(long position) {
        // Converts the position to the unit of whichever control is visible. For example,
        // 5,000,000 of 10,000,000 is 50 on the seek bar but 0.5 on the span view.
        if (mFxSeekBar.getVisibility() == View.VISIBLE) {
            mFxSeekBar.setFirstValue(position * 100f / mTimeline.getDuration());
        } else {
            mTimelineSpanView.seek(position * 1f / mTimeline.getDuration());
        }
    }

    /**
     * Drops the current effect, the grid highlight and the span selection, and disables delete.
     */
    public void hideSpan() {
        updateCancelSelected();
        mTimelineSpanView.cancelSelect();
        mUndoRedoView.canDelete(false);
    }

    private void updateCancelSelected() {
        mTimelineEffectHelper.setCurrentVideoFxClip(null);
        if (mFxCommonFragment != null) {
            mFxCommonFragment.setSelected(null);
        }
    }

    private void updateSelected() {
        MeicamTimelineVideoFxClip currentVideoFxClip = mTimelineEffectHelper.getCurrentVideoFxClip();
        if (mFxCommonFragment != null) {
            mFxCommonFragment.setSelected(currentVideoFxClip == null ? null : currentVideoFxClip.getDesc());
        }
    }

    private void updateTimeSelected() {
        // Maps the grid's result to a mode: 0 means repeat, 1 means slow motion, and anything else
        // gives 0, which makes seek-bar changes add no effect.
        int result = mFxCommonFragment.setTimeSelected(mTimeline.getTimeEffectId());
        if (result == 0) {
            mTimeFxMode = TIME_MODE_REPEAT;
        } else if (result == 1) {
            mTimeFxMode = TIME_MODE_SLOW;
        } else {
            mTimeFxMode = 0;
        }
    }

    /**
     * Returns the in and out points of the selected effect, or null when none is selected.
     */
    public long[] getStartLimit() {
        MeicamTimelineVideoFxClip videoFxClip = mTimelineEffectHelper.getCurrentVideoFxClip();
        if (null != videoFxClip) {
            return new long[]{videoFxClip.getInPoint(), videoFxClip.getOutPoint()};
        }
        return null;
    }

    /**
     * Creates and attaches the effect grid. Tab and apply callbacks can arrive only after this
     * call.
     */
    public void loadData() {
        initEffectList();
    }

    /**
     * 取消所有操作
     */
    public void cancel() {
        // Delegates cancelling all operations to the helper.
        mTimelineEffectHelper.cancel();
    }
}
