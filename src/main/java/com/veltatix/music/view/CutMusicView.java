/*
 * Shows a panel for trimming a music clip and reports its events to one OnEventChangeListener:
 * trim and wave events from the embedded MusicTrimView, loop toggles from the checkbox, and cancel
 * or confirm from the two buttons. Either button also hides the panel. setFileData passes the path
 * and durations to the trim view and chooses between a max-length hint with the loop option hidden
 * and a full-length hint with it shown. config() applies theming with capture keys when the source
 * page is CAPTURE and with edit keys otherwise. It runs once during construction, while
 * mSourcePage is still null, and again on every setSourcePage call.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.config.theme.custom.NvMusciCutViewTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class CutMusicView extends ConstraintLayout implements View.OnClickListener {

    private LinearLayout mCheckBoxLayout;
    private CheckBox mCheckBox;
    private ImageView mConfirmView;
    private TextView mTitle;
    private TextView mTimeTextView;
    private View mLine;
    private TextView mDurationTextView;
    private TextView mHintTextView;
    private MusicTrimView mMusicTrimView;
    private View mBackView;
    private String mMusicPath;
    /**
     * Both durations are divided by 1000 to give the whole-second count shown in the hint text.
     */
    private long mMaxDuration;
    private long mAllDuration;
    private OnEventChangeListener mEventListener;
    private View mModeTextView;
    private SourcePage mSourcePage;
    private ConstraintLayout mClMusicCut;

    public CutMusicView(Context context) {
        this(context, null);
    }

    public CutMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Example: allDuration 90000 with maxDuration 60000 hides the loop option and fills the max
     * hint with "60". mCheckBoxLayout and mHintTextView are used without a null check, so the
     * inflated layout must contain ll_mode and tv_hint.
     */
    public void setFileData(String musicPath, long maxDuration, long allDuration, boolean isLoop) {
        mMusicPath = musicPath;
        mMaxDuration = maxDuration;
        mAllDuration = allDuration;
        if (mMusicTrimView != null) {
            mMusicTrimView.setDuration(musicPath, maxDuration, allDuration);
        }
        if (mDurationTextView != null) {
            mDurationTextView.setText("/" + Utils.formatTime(mAllDuration));
        }
        // Equal durations take the else branch, so a clip exactly as long as the maximum still
        // shows the loop option.
        if (allDuration > maxDuration) {
            mCheckBoxLayout.setVisibility(GONE);
            mHintTextView.setText(String.format(Utils.getApp().getResources().getString(R.string.music_cut_hint_max),
                    (int)maxDuration/1000 + ""));
        } else {
            mCheckBoxLayout.setVisibility(VISIBLE);
            mHintTextView.setText(String.format(Utils.getApp().getResources().getString(R.string.music_cut_hint),
                    (int)allDuration/1000 + ""));
        }
    }

    private void init(Context context) {
        // Inflating with this as parent attaches the layout's children directly to this
        // ConstraintLayout, so the findViewById calls below run on this view's own tree.
        View root = LayoutInflater.from(context).inflate(R.layout.view_layout_music_cut, this);
        initView(root);
        // Runs during construction, before setFileData, so the trim view first gets a null path
        // and zero durations until real data arrives.
        initData();
        initListener();
    }

    private void initView(View root) {
        mClMusicCut = root.findViewById(R.id.cl_music_cut);
        mLine = root.findViewById(R.id.line);
        mTitle = root.findViewById(R.id.tv_title);
        mCheckBoxLayout = root.findViewById(R.id.ll_mode);
        mBackView = root.findViewById(R.id.iv_back);
        mConfirmView = root.findViewById(R.id.iv_confirm);
        mDurationTextView = root.findViewById(R.id.tv_duration);
        mHintTextView = root.findViewById(R.id.tv_hint);
        mTimeTextView = root.findViewById(R.id.tv_time);
        mMusicTrimView = root.findViewById(R.id.music_trim_view);
        mCheckBox = root.findViewById(R.id.rb_mode);
        mModeTextView = root.findViewById(R.id.tv_mode);
        DataBackup.getInstance().getMusicModel();
        config();
    }

    /**
     * When the module manager disallows configuration, this returns at once and the views keep
     * their layout styling. Because setSourcePage calls this again, the global colors and theme
     * entries can be applied more than once.
     */
    private void config() {
        NvModuleManager manager = NvModuleManager.get();
        if (!manager.canConfig()) {
            return;
        }
        Map themes = new HashMap<>();
        // The holder lets the cut-view theme reach the time labels, buttons and the trim view's
        // wave colors and left view, without the theme holding this class directly.
        NvMusciCutViewTheme.ConfigViewHolder cutMusicViewHolder = new NvMusciCutViewTheme.ConfigViewHolder() {
            @Override
            public TextView getTimeTextView() {
                return mTimeTextView;
            }

            @Override
            public TextView getSecondaryTimeTextView() {
                return mDurationTextView;
            }

            @Override
            public View getLeftLineView() {
                return mMusicTrimView.getLeftView();
            }

            @Override
            public void setWaveBackgroundColor(int color) {
                mMusicTrimView.setWaveBackgroundColor(color);
            }


            @Override
            public void setWaveViewBgColor(int color) {
                mMusicTrimView.setWaveViewBgColor(color);
            }

            @Override
            public ImageView getRightBtn() {
                return mConfirmView;
            }

            @Override
            public void setWaveColor(int color) {
                mMusicTrimView.setWaveColor(color);
            }

            @Override
            public View getLoopView() {
                return mCheckBoxLayout;
            }

            @Override
            public View getTipView() {
                return mHintTextView;
            }
        };
        // 10dp, converted to pixels, is passed as the first two values and zero as the last two.
        int corner = SizeUtils.dp2px(10);
        manager.setPanelBackgroundColor(mClMusicCut, corner, corner, 0, 0);
        manager.setGlobalTextColor(mTimeTextView, mHintTextView, (TextView) mModeTextView, mTitle);
        manager.setGlobalSecondaryTextColor(mDurationTextView);
        int primaryColor = manager.getPrimaryColor();
        // A primary color of 0 is treated as not set, so the wave keeps the trim view's own color.
        if (primaryColor != 0) {
            mMusicTrimView.setWaveColor(primaryColor);
        }
        // Any page other than CAPTURE, including a null mSourcePage, falls through to the edit
        // theme keys.
        if (SourcePage.CAPTURE == mSourcePage) {
            themes.put("capture_music_cut_panel_view", new Pair<>(mClMusicCut, NvViewTheme.class));
            themes.put("capture_panel_back_bt", new Pair<>(mBackView, NvButtonTheme.class));
            themes.put("capture_music_cut_panel_line_view", new Pair<>(mLine, NvViewTheme.class));
            themes.put("capture_music_cut_panel_title_label", new Pair<>(mTitle, NvLabelTheme.class));
            themes.put("capture_music_cut_view_set", new Pair<>(cutMusicViewHolder, NvMusciCutViewTheme.class));
            manager.applyConfigTheme("config_type_capture", themes);
        } else {
            themes.put("edit_music_cut_panel_view", new Pair<>(mClMusicCut, NvViewTheme.class));
            themes.put("edit_panel_back_bt", new Pair<>(mBackView, NvButtonTheme.class));
            themes.put("edit_music_cut_panel_line_view", new Pair<>(mLine, NvViewTheme.class));
            themes.put("edit_music_cut_panel_title_label", new Pair<>(mTitle, NvLabelTheme.class));
            themes.put("edit_music_cut_view_set", new Pair<>(cutMusicViewHolder, NvMusciCutViewTheme.class));
            manager.applyConfigTheme("config_type_edit", themes);
        }
    }

    /**
     * onTrimChanging only updates the time label, while onTrimChanged, onWaveReady and loop
     * changes go to the outside listener. If no listener is set, those events are dropped.
     */
    private void initListener() {
        mBackView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mEventListener != null) {
                    mEventListener.onLoopChanged(isChecked);
                }
            }
        });
        mMusicTrimView.setOnEventChangeListener(new MusicTrimView.OnEventChangeListener() {
            @Override
            public void onTrimChanged(long curPos) {
                if (mEventListener != null) {
                    mEventListener.onTrimChanged(curPos);
                }
            }

            @Override
            public void onTrimChanging(long curPos) {
                mTimeTextView.setText(Utils.formatTime(curPos));
            }

            @Override
            public void onWaveReady(String filePath) {
                if (mEventListener != null) {
                    mEventListener.onWaveReady(filePath);
                }
            }
        });
    }

    /**
     * Uses the fields as they stand at construction time, which are still their defaults;
     * setFileData later passes the real values.
     */
    private void initData() {
        mMusicTrimView.setDuration(mMusicPath, mMaxDuration, mAllDuration);
    }

    public void setEventListener(OnEventChangeListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Each button hides the panel before it notifies the listener, so the panel is already GONE
     * when onCancel or onConfirm runs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setVisibility(GONE);
            if (mEventListener != null) {
                mEventListener.onCancel();
            }
        }
        if (id == R.id.iv_confirm) {
            setVisibility(GONE);
            if (mEventListener != null) {
                mEventListener.onConfirm();
            }
        }
    }

    /**
     * Passes the progress straight to the trim view without changing it.
     */
    public void updateProgress(int progress) {
        mMusicTrimView.updateProgress(progress);
    }

    public void moveToPosition(long position) {
        mMusicTrimView.moveToPosition(position);
    }

    /**
     * Call this after construction so the theme keys match the page. Construction itself always
     * applies the edit keys.
     */
    public void setSourcePage(SourcePage sourcePage) {
        this.mSourcePage = sourcePage;
        config();
    }

    /**
     * onTrimChanged carries the position reported by the trim view when a trim gesture completes,
     * and onLoopChanged carries the checkbox state.
     */
    public interface OnEventChangeListener {
        void onCancel();
        void onConfirm();
        void onTrimChanged(long curPos);
        void onLoopChanged(boolean selected);
        void onWaveReady(String filePath);
    }
}
