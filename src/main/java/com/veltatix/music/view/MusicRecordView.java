/*
 * A timeline panel where the user records voice by pressing and holding a button. Each recording
 * appears as a cover span on a thumbnail timeline and is stored in the shared DataBackup record
 * map under its start point. Touch listeners call doRecord, which creates the recorder and its
 * observer on first use. The observer's callbacks create, grow and finish a RecordAudioInfo and
 * report each step to the OnEventListener. Moving the indicator turns the record button on or off,
 * and cancel removes the span under the indicator, deletes its file and rebuilds the running
 * total.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.FileUtils;
import com.veltatix.common.utils.audio.AudioRecordManager;
import com.veltatix.common.utils.audio.observer.AudioRecordObserver;
import com.veltatix.common.views.RoundRectView;
import com.veltatix.common.views.TimelineThumbnailView;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 录制API的使用 界面
 */
public class MusicRecordView extends ConstraintLayout implements View.OnClickListener {
    private TimelineThumbnailView mTimelineView;
    private View mCancelView;
    private ImageView mRecordView;
    private TextView mRecordDurationView;
    private CheckBox mCheckBox;
    private boolean mIsRecording;
    /**
     * Index 0 holds the start point of the current recording and index 1 its recorded length, both
     * in timeline units divided by 1000, the same scale as mMaxDuration.
     */
    private long[] mRecordInAndDuration = new long[2];
    /**
     * The timeline duration divided by 1000. A recording is stopped once its start plus its length
     * reaches this value.
     */
    private long mMaxDuration;
    private OnEventListener mOnEventListener;
    /**
     * The sum of the lengths of all stored recordings in the divided-by-1000 scale.
     * initTimelineView and doCancel rebuild it, and each accepted recording in onRecordEnd adds to
     * it.
     */
    private long mAllRecordDuration;
    private AudioRecordManager mRecordManager;
    private AudioRecordObserver mAudioRecordObserver;
    /**
     * The timeline point where the current recording started. It is the map key, so onRecordEnd
     * can remove that same entry when the take is too short.
     */
    private long mCurrentPoint;
    private RecordAudioInfo mCurrentRecordAudioInfo;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public MusicRecordView(Context context) {
        this(context, null);
    }

    public MusicRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        // Passing this view as the root attaches the inflated layout directly to the panel.
        View view = from.inflate(R.layout.view_music_record, this);
        initView(view);
        initListener(view);
        DataBackup dataBackup = DataBackup.getInstance();
        mMaxDuration = dataBackup.getTimelineDuration() / 1000;
        // Theming runs last because it reads the view fields bound just above.
        config(view);
    }

    private void config(View view) {
        NvModuleManager moduleManager = NvModuleManager.get();
        // When configuration is not allowed, the layout keeps its inflated look.
        if (!moduleManager.canConfig()) {
            return;
        }
        int primaryColor = moduleManager.getPrimaryColor();
        if (primaryColor != 0) {
            mTimelineView.setCoverColor(primaryColor);
        }
        TextView startRecordLabel = view.findViewById(R.id.tv_start_record);
        TextView originalLabel = view.findViewById(R.id.tv_original);
        moduleManager.setGlobalTextColor(startRecordLabel, originalLabel, mRecordDurationView);
        int bgColor = moduleManager.getPanelBackgroundColor();
        if (bgColor != 0) {
            // The same 20dp value is passed for the first two radius arguments, and the other two
            // are zero.
            int dp = SizeUtils.dp2px(20f);
            moduleManager.setPanelBackgroundColor(view.findViewById(R.id.record_music_content),
                    dp, dp, 0, 0);
            mTimelineView.setRoundInnerColor(bgColor);
        }
        // Each entry maps a theme element key to a pair holding the target and the theme type that
        // applies to it.
        Map map = new HashMap<>();
        map.put("edit_audio_record_panel_view", new Pair<>(this, NvViewTheme.class));
        map.put("edit_audio_record_panel_line_view", new Pair<>(view.findViewById(R.id.line_icon), NvViewTheme.class));
        map.put("edit_record_panel_time_lable", new Pair<>(mRecordDurationView, NvLabelTheme.class));
        map.put("edit_record_panel_record_lable", new Pair<>(startRecordLabel, NvLabelTheme.class));
        map.put("edit_record_panel_delete_bt", new Pair<>(mCancelView, NvButtonTheme.class));
        // This entry is not a view. The holder forwards the themed background colour to the seek
        // bar's line colour, and does nothing when there is no seek bar.
        map.put("edit_record_panel_sliderKnob_view", new Pair<>(new NvViewTheme.Holder() {
            @Override
            public void setBgColor(int color) {
                RoundRectView seekBarView = mTimelineView.getSeekBarView();
                if (seekBarView != null) {
                    seekBarView.setLineColor(color);
                }
            }
        }, NvViewTheme.class));
        map.put("edit_record_panel_original_bt", new Pair<>(mCheckBox, NvButtonTheme.class));
        map.put("edit_record_panel_record_bt", new Pair<>(mRecordView, NvButtonTheme.class));
        moduleManager.applyConfigTheme("config_type_edit", map);
    }

    private void initView(View rootView) {
        mTimelineView = rootView.findViewById(R.id.timeline_view_thumb);
        mCancelView = rootView.findViewById(R.id.iv_cancel_select);
        mRecordView = rootView.findViewById(R.id.record_btn);
        mRecordDurationView = rootView.findViewById(R.id.tv_duration);
        mCheckBox = rootView.findViewById(R.id.checkbox);
        // The box is checked before initListener attaches its change listener, so this initial
        // state is never reported as a change.
        mCheckBox.setChecked(DataBackup.getInstance().getMusicModel().isOriginalAudio());
        initTimelineView();
        mRecordDurationView.setText(Utils.formatTime(0));
    }

    private void initTimelineView() {
        mTimelineView.setTimeline(EditorEngine.getInstance().getCurrentTimeline());
        Map<Long, RecordAudioInfo> recordMusicList = DataBackup.getInstance().getRecordMusicList();
        if (recordMusicList != null && !recordMusicList.isEmpty()) {
            // Spans are added in a posted task, which runs after construction has finished rather
            // than during it.
            mTimelineView.post(new Runnable() {
                @Override
                public void run() {
                    mAllRecordDuration = 0;
                    for (Map.Entry<Long, RecordAudioInfo> item : recordMusicList.entrySet()) {
                        RecordAudioInfo info = item.getValue();
                        if (info != null) {
                            long duration = info.getOutPoint() - info.getInPoint();
                            mTimelineView.addCoverSpan(info.getInPoint(), duration);
                            mAllRecordDuration += duration / 1000;
                        }
                    }
                    // At this point the cancel button is shown only when a recording is stored
                    // under key 0, meaning one that starts at the very beginning of the timeline.
                    RecordAudioInfo first = recordMusicList.get(0L);
                    if (first != null) {
                        mCancelView.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    protected void initListener(View rootView) {
        // Together with the touch listener below, this makes recording press-and-hold: a long
        // press starts recording and lifting the finger stops it.
        mRecordView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mRecordView.setSelected(true);
                doRecord();
                // Returning false does not consume the long click.
                return false;
            }
        });
        mRecordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lifting the finger calls doRecord only while recording, so a short tap that
                // never triggered the long press does nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mRecordView.setSelected(false);
                    if (mIsRecording) {
                        doRecord();
                    }
                }
                return false;
            }
        });
        mCancelView.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mOnEventListener != null) {
                    mOnEventListener.onOriginalAudioCheckChanged(b);
                }
            }
        });
        mTimelineView.setOnEventListener(new TimelineThumbnailView.OnEventListener() {
            @Override
            public void onPointChanged(long point, long nextPoint, boolean isInCoverRange) {
                long remainDuration;
                // With a later span ahead, the space left is the gap up to it; otherwise it is the
                // distance to the timeline end. For example, point 5,000,000 and nextPoint
                // 8,000,000 give 3000.
                if (nextPoint > point) {
                    remainDuration = (nextPoint - point) / 1000;
                } else {
                    remainDuration = mMaxDuration - point / 1000;
                }
                // A gap shorter than the minimum recording length, or an indicator resting on an
                // existing span, disables recording and offers cancel instead.
                if (remainDuration < CommonData.MAIN_AUDIO_DURATION / 1000) {
                    unableRecord();
                    mCancelView.setVisibility(VISIBLE);
                } else {
                    if (isInCoverRange) {
                        unableRecord();
                        mCancelView.setVisibility(VISIBLE);
                    } else {
                        ableRecord();
                        mCancelView.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onSeek(long point) {
                // The engine seeks to the raw point, while the label shows the point divided by
                // 1000 plus the same 40 offset used in seek and in the progress callback.
                EditorEngine.getInstance().seekTimeline(point, 0);
                mRecordDurationView.setText(Utils.formatTime(point / 1000 + 40));
            }
        });
    }

    private void unableRecord() {
        mRecordView.setEnabled(false);
        mRecordView.setImageResource(R.mipmap.ic_music_record_unable);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.record_btn) {
            doRecord();
        } else if (id == R.id.iv_cancel_select) {
            doCancel();
        }
    }

    private void doCancel() {
        // removeCoverSpan returns the key of the removed span, and that key finds the matching map
        // entry. If no entry matches, nothing is reported or deleted, but the total is still
        // rebuilt and recording is turned back on.
        long key = mTimelineView.removeCoverSpan();
        Map<Long, RecordAudioInfo> map = DataBackup.getInstance().getRecordMusicList();
        RecordAudioInfo remove = map.remove(key);
        if (remove != null) {
            if (mOnEventListener != null) {
                mOnEventListener.onDeleteRecord(remove);
            }
            // The listener is told first, and the file is then deleted on the IO pool, off the UI
            // thread.
            ThreadUtils.getIoPool().execute(() -> {
                FileUtils.delete(new File(remove.getPath()));
            });
        }
        mCancelView.setVisibility(GONE);
        mAllRecordDuration = 0;
        // The total is rebuilt from what is left in the map rather than reduced by the removed
        // length.
        Collection<RecordAudioInfo> values = map.values();
        if (!values.isEmpty()) {
            for (RecordAudioInfo info : values) {
                if (info != null) {
                    mAllRecordDuration += (info.getOutPoint() - info.getInPoint()) / 1000;
                }
            }
        }
        ableRecord();
    }

    private void ableRecord() {
        mRecordView.setEnabled(true);
        mRecordView.setImageResource(R.mipmap.ic_music_record_able);
    }

    private void doRecord() {
        // The recorder is initialised lazily on the first record action. The observer is created
        // once here, registered again in onAttachedToWindow and unregistered in
        // onDetachedFromWindow.
        if (mRecordManager == null) {
            mRecordManager = AudioRecordManager.getInstance();
            mRecordManager.init();
            mAudioRecordObserver = new AudioRecordObserver() {

                @Override
                public void onRecordStart(Long slot, String path) {
                    super.onRecordStart(slot, path);
                    mIsRecording = true;
                    mCurrentPoint = mTimelineView.getCurrentPoint();
                    // The start point is kept in the divided-by-1000 scale so progress durations
                    // can be added to it directly.
                    mRecordInAndDuration[0] = mCurrentPoint / 1000;
                    mRecordInAndDuration[1] = 0;
                    // A span one unit wide marks the start; updateCover then widens it as progress
                    // arrives.
                    mTimelineView.addCoverSpan(mCurrentPoint, 1);
                    mCurrentRecordAudioInfo = new RecordAudioInfo();
                    mCurrentRecordAudioInfo.setPath(path);
                    mCurrentRecordAudioInfo.setInPoint(mCurrentPoint);
                    // The entry is stored as soon as recording starts. A recording that starts at
                    // the same point as an existing one replaces that entry.
                    DataBackup.getInstance().getRecordMusicList().put(mCurrentPoint, mCurrentRecordAudioInfo);
                    if (mOnEventListener != null) {
                        mOnEventListener.onStartRecord();
                    }
                }

                @Override
                public void onRecordProgress(float[] rmsList, int duration, String slot) {
                    if (duration > 0) {
                        // For example, with mMaxDuration 10000, a start of 9000 and a duration of
                        // 1000, the sum reaches the limit and recording stops.
                        if (mRecordInAndDuration[0] + duration >= mMaxDuration) {
                            // Because mIsRecording is true here, doRecord takes its stop branch;
                            // the button is then disabled because no room remains.
                            doRecord();
                            unableRecord();
                        } else {
                            // The duration is in the divided-by-1000 scale, so it is multiplied by
                            // 1000 to get back to timeline units: an in point of 2,000,000 and a
                            // duration of 1500 give an out point of 3,500,000.
                            mCurrentRecordAudioInfo.setOutPoint(mCurrentRecordAudioInfo.getInPoint() + (long) duration * 1000);
                            mRecordInAndDuration[1] = duration;
                            mTimelineView.updateCover((long) duration * 1000);
                            mRecordDurationView.setText(Utils.formatTime(mTimelineView.getCurrentPoint() / 1000 + 40));
                            EditorEngine.getInstance().seekTimeline(mTimelineView.getCurrentPoint(), 0);
                        }
                    }
                }

                @Override
                public void onRecordEnd() {
                    super.onRecordEnd();
                    // A take shorter than the minimum length is thrown away: its map entry and
                    // cover span are removed and a toast explains why.
                    if (mRecordInAndDuration[1] < CommonData.MAIN_AUDIO_DURATION / 1000) {
                        DataBackup.getInstance().getRecordMusicList().remove(mCurrentPoint);
                        mTimelineView.removeCoverSpan();
                        ToastUtil.showToast(getContext(), R.string.music_record_too_short);
                    } else {
                        mAllRecordDuration += mRecordInAndDuration[1];
                        mCancelView.setVisibility(VISIBLE);
                        mIsRecording = false;
                        if (mOnEventListener != null) {
                            mOnEventListener.onRecordFinish(mCurrentRecordAudioInfo);
                        }
                    }
                }
            };
            mRecordManager.registerConvertFileObserver(mAudioRecordObserver);
        }
        // Each call toggles between stopping and starting. The flag is set right away, without
        // waiting for the observer callbacks.
        if (mIsRecording) {
            mRecordManager.stopRecord();
            mIsRecording = false;
        } else {
            mRecordManager.startRecord(getContext());
            mIsRecording = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRecordManager != null && mAudioRecordObserver != null) {
            // A recording still running when the panel leaves the window is stopped before the
            // observer is unregistered.
            if (mIsRecording) {
                mRecordManager.stopRecord();
                mIsRecording = false;
            }
            mRecordManager.unregisterConvertFileObserver(mAudioRecordObserver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is registered again only if doRecord has already created it.
        if (mRecordManager != null && mAudioRecordObserver != null) {
            mRecordManager.registerConvertFileObserver(mAudioRecordObserver);
        }
    }

    /**
     * Lets the host move the indicator to an outside playback time and update the time label with
     * the same offset as onSeek.
     */
    public void seek(long currentTime) {
        mTimelineView.seekIndicate(currentTime);
        mRecordDurationView.setText(Utils.formatTime(currentTime / 1000 + 40));
    }


    /**
     * Callbacks the host implements to follow deletions, toggles of the original-audio switch, and
     * the start and end of each recording. Each one is skipped while no listener is set.
     */
    public interface OnEventListener {
        /**
         * 删除语音
         *
         * @param remove
         */
        void onDeleteRecord(RecordAudioInfo remove);

        /**
         * 原声音开关改变
         *
         * @param oldIsOriginChecked
         */
        void onOriginalAudioCheckChanged(boolean oldIsOriginChecked);

        /**
         * 录音结束回调
         *
         * @param currentRecordAudioInfo
         */
        public void onRecordFinish(RecordAudioInfo currentRecordAudioInfo);

        /**
         * 录音开始回调
         */
        public void onStartRecord();
    }
}
