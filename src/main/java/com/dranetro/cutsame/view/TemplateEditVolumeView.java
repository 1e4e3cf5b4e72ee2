/*
 * A full-screen overlay that holds a volume menu with a clip-volume slider and, when built with
 * containBgm true, a second background-music slider. Construction inflates one of two layouts,
 * finds the views, wires the touch, click and slider listeners, then styles the views with themes
 * looked up through NvModuleManager. Callers set the maximum, current and original values.
 * Releasing a slider reports its value to the VolumeEditListener. Cancel, save or a tap outside
 * the menu reports the stored original values with a save flag, so the caller can revert or keep
 * the change.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvSliderTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class TemplateEditVolumeView extends FrameLayout {

    /**
     * Inner panel; its touch listener consumes every touch so taps inside the menu never reach the
     * outer dismiss listener.
     */
    private RelativeLayout mMenuContainer;

    private TextView mTvVolume;
    private TextView mTvCancel;
    private TextView mTvSave;
    private TextView mTvMaxProgress;
    private CustomSeekBar mSbProgress;
    private TextView mTvProgress;
    private TextView mTvBgmMaxProgress;
    private CustomSeekBar mSbBgmProgress;
    private TextView mTvBgmProgress;

    /**
     * Fixed at construction. It picks the layout and is passed back in onNeedDismiss. When false,
     * every bgm field stays null, and each bgm access below checks for null first.
     */
    private boolean mContainBgm;

    public TemplateEditVolumeView(Context context, boolean containBgm) {
        this(context, null, containBgm);
    }

    public TemplateEditVolumeView(Context context, AttributeSet attrs, boolean containBgm) {
        this(context, attrs, 0, containBgm);
    }

    /**
     * initView runs after super so the FrameLayout is ready to take the inflated children.
     */
    public TemplateEditVolumeView(Context context, AttributeSet attrs, int defStyleAttr, boolean containBgm) {
        super(context, attrs, defStyleAttr);
        initView(context, containBgm);
    }

    /**
     * Values handed back on dismiss. They change only when a setter is called with
     * setOriginalProgress true, and they stay 0 until then.
     */
    private int mOriginalProgress;
    private int mOriginalBgmProgress;

    /**
     * onNeedDismiss carries the original values so a listener can restore them when save is false.
     * The two change callbacks fire only when a drag ends, not on every move.
     */
    public interface VolumeEditListener {
        void onNeedDismiss(int originalProgress, int originalBgmProgress, boolean containBgm, boolean save);

        void onBgmVolumeChanged(float progress);

        void onClipVolumeChanged(float progress);
    }

    private VolumeEditListener mEditListener;

    private void initView(Context context, boolean containBgm) {
        mContainBgm = containBgm;
        // Because root is this, inflate attaches the layout and returns this view itself. The
        // layout params below therefore size the whole overlay. A freshly constructed view has no
        // params yet, hence the null branch.
        View view = View.inflate(context, containBgm ? R.layout.layout_volume_new_menu : R.layout.layout_volume_menu, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight());
        } else {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = ScreenUtils.getScreenHeight();
        }
        view.setLayoutParams(lp);
        mMenuContainer = view.findViewById(R.id.rl_menu_container);
        mMenuContainer.setBackgroundColor(getResources().getColor(R.color.color_ff1b1b1b));
        mTvMaxProgress = view.findViewById(R.id.tv_max_progress);
        mTvProgress = view.findViewById(R.id.tv_progress);
        mSbProgress = view.findViewById(R.id.sb_bar);
        // 12 dp is converted to pixels for the current screen density before it is given to the
        // slider.
        mSbProgress.setProgressHeight(SizeUtils.dp2px(12));
        // These ids exist only in the bgm layout, so they are looked up only when containBgm is
        // true.
        if (containBgm) {
            mTvBgmMaxProgress = view.findViewById(R.id.tv_bgm_max_progress);
            mTvBgmProgress = view.findViewById(R.id.tv_bgm_progress);
            mSbBgmProgress = view.findViewById(R.id.sb_bgm_bar);
            mSbBgmProgress.setProgressHeight(SizeUtils.dp2px(12));
        }
        mTvVolume = view.findViewById(R.id.tv_volume);
        mTvCancel = view.findViewById(R.id.tv_volume_cancel);
        mTvSave = view.findViewById(R.id.tv_volume_save);
        // Both calls use the views found above, so they must run after the lookups.
        initListener();
        initCustomConfig();
    }

    private void initListener() {
        // Touching outside the menu dismisses it without saving
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers a dismiss. Returning true for every action consumes
                // ACTION_DOWN, which is what lets the later ACTION_UP arrive here.
                if (mEditListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    mEditListener.onNeedDismiss(mOriginalProgress, mOriginalBgmProgress, mContainBgm, false);
                }
                return true;
            }
        });

        mMenuContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Cancel and save differ only in the last flag. Both pass the original values, not the
        // current slider positions.
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener != null) {
                    mEditListener.onNeedDismiss(mOriginalProgress, mOriginalBgmProgress, mContainBgm, false);
                }
            }
        });
        mTvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener != null) {
                    mEditListener.onNeedDismiss(mOriginalProgress, mOriginalBgmProgress, mContainBgm, true);
                }
            }
        });

        mSbProgress.setSeekBarListener(new CustomSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {
                // The label shows the value truncated to an int, so a progress of 37.8 displays
                // "37". The label updates while dragging, but the listener is told only on
                // release.
                mTvProgress.setText(String.valueOf((int) progress));
            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch() {
                if (mEditListener != null) {
                    // Reads the slider's final float value once, when the drag ends.
                    mEditListener.onClipVolumeChanged(mSbProgress.getProgress());
                }
            }

            @Override
            public String onDrawText(float progress) {
                return null;
            }
        });
        // Null in the layout without bgm, so the bgm slider gets no listener there.
        if (mSbBgmProgress != null) {
            mSbBgmProgress.setSeekBarListener(new CustomSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(float progress, boolean fromUser) {
                    if (mTvBgmProgress != null) {
                        mTvBgmProgress.setText(String.valueOf((int) progress));
                    }
                }

                @Override
                public void onStartTrackingTouch() {

                }

                @Override
                public void onStopTrackingTouch() {
                    if (mEditListener != null) {
                        mEditListener.onBgmVolumeChanged(mSbBgmProgress.getProgress());
                    }
                }

                @Override
                public String onDrawText(float progress) {
                    return null;
                }
            });
        }
    }

    public void initCustomConfig() {
        // Each key names a theme entry and pairs it with the view to style and the theme class to
        // read. All four are applied in one call under the "config_type_template" config.
        Map nvViewThemeClassMap = new HashMap<>();
        nvViewThemeClassMap.put("template_edit_vol_panel", new Pair<>(mMenuContainer, NvViewTheme.class));
        nvViewThemeClassMap.put("template_edit_vol_panel_title", new Pair<>(mTvVolume, NvLabelTheme.class));
        nvViewThemeClassMap.put("template_edit_vol_panel_cancel", new Pair<>(mTvCancel, NvButtonTheme.class));
        nvViewThemeClassMap.put("template_edit_vol_panel_confirm", new Pair<>(mTvSave, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", nvViewThemeClassMap);

        // The instanceof check also rejects null, so a missing slider theme leaves the default
        // colors. Empty color strings are skipped. A non-empty string that Color.parseColor cannot
        // read makes it throw IllegalArgumentException.
        Object nvSliderTheme = NvModuleManager.get().findTheme("config_type_template", "template_edit_vol_panel_slider", NvSliderTheme.class);
        if (nvSliderTheme instanceof NvSliderTheme) {
            NvSliderTheme sliderTheme = (NvSliderTheme) nvSliderTheme;
            if (!TextUtils.isEmpty(sliderTheme.getMinimumTrackTintColor())) {
                mSbProgress.setProgressColor(Color.parseColor(sliderTheme.getMinimumTrackTintColor()));
            }
            if (!TextUtils.isEmpty(sliderTheme.getMaximumTrackTintColor())) {
                mSbProgress.setProgressBackgroundColor(Color.parseColor(sliderTheme.getMaximumTrackTintColor()));
            }
        }

        // The same rules apply to the bgm slider theme. The extra null check on mSbBgmProgress
        // skips styling when the layout has no bgm slider.
        Object nvSliderThemeBgm = NvModuleManager.get().findTheme("config_type_template", "template_edit_vol_panel_bgMusicslider", NvSliderTheme.class);
        if (nvSliderThemeBgm instanceof NvSliderTheme) {
            NvSliderTheme sliderTheme = (NvSliderTheme) nvSliderThemeBgm;
            if (!TextUtils.isEmpty(sliderTheme.getMinimumTrackTintColor()) && mSbBgmProgress != null) {
                mSbBgmProgress.setProgressColor(Color.parseColor(sliderTheme.getMinimumTrackTintColor()));
            }
            if (!TextUtils.isEmpty(sliderTheme.getMaximumTrackTintColor()) && mSbBgmProgress != null) {
                mSbBgmProgress.setProgressBackgroundColor(Color.parseColor(sliderTheme.getMaximumTrackTintColor()));
            }
        }
    }

    /**
     * Both sliders share one maximum and one label text. For example, 200 gives " / 200" next to
     * each current value.
     */
    public void setMaxVolumeProgress(int maxProgress) {
        mSbProgress.setMaxProgress(maxProgress);
        String text = " / " + maxProgress;
        mTvMaxProgress.setText(text);
        if (mSbBgmProgress != null) {
            mSbBgmProgress.setMaxProgress(maxProgress);
        }
        if (mTvBgmMaxProgress != null) {
            mTvBgmMaxProgress.setText(text);
        }
    }

    public void setVolumeProgress(int progress) {
        setVolumeProgress(progress, false);
    }

    /**
     * Passing true records the value that cancel or save will report. For example, open with (80,
     * true), drag to 120 and cancel: onNeedDismiss receives 80.
     */
    public void setVolumeProgress(int progress, boolean setOriginalProgress) {
        if (setOriginalProgress) {
            mOriginalProgress = progress;
        }
        mSbProgress.setProgress(progress);
    }

    /**
     * The original is stored even without a bgm slider, so onNeedDismiss still echoes it back.
     */
    public void setBgmVolumeProgress(int progress, boolean setOriginalProgress) {
        if (setOriginalProgress) {
            mOriginalBgmProgress = progress;
        }
        if (mSbBgmProgress != null) {
            mSbBgmProgress.setProgress(progress);
        }
    }

    /**
     * Colors both sliders at once. Called after construction, this replaces any track colors set
     * from the slider themes.
     */
    public void setProgressColor(int progressColor) {
        mSbProgress.setProgressColor(progressColor);
        if (mSbBgmProgress != null) {
            mSbBgmProgress.setProgressColor(progressColor);
        }
    }

    public void setProgressBackgroundColor(int progressBgColor) {
        mSbProgress.setProgressBackgroundColor(progressBgColor);
        if (mSbBgmProgress != null) {
            mSbBgmProgress.setProgressBackgroundColor(progressBgColor);
        }
    }

    /**
     * getLayoutParams is non-null here because the constructor always sets layout params. This
     * resizes the whole overlay, not just the inner menu panel.
     */
    public void setVolumeMenuSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /**
     * TextView.setTextSize(float) takes scaled-pixel (sp) units. Both buttons always get the same
     * size and color.
     */
    public void setButtonTextSize(float textSize) {
        mTvSave.setTextSize(textSize);
        mTvCancel.setTextSize(textSize);
    }

    public void setButtonTextColor(int textColor) {
        mTvSave.setTextColor(textColor);
        mTvCancel.setTextColor(textColor);
    }

    public void setMenuTextSize(float textSize) {
        mTvVolume.setTextSize(textSize);
    }

    public void setMenuTextColor(int textColor) {
        mTvVolume.setTextColor(textColor);
    }

    /**
     * Passing null turns every callback into a no-op, since each call site checks mEditListener
     * first.
     */
    public void setEditListener(VolumeEditListener editListener) {
        mEditListener = editListener;
    }
}
