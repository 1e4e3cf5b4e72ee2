/*
 * A music control bar that hands taps to a listener and switches between an add-music prompt and a
 * named-track state. Tapping anywhere on the bar asks the listener to pick music. Tapping the
 * delete icon notifies the listener, then hides the icon and divider and restores the prompt.
 * setText chooses between the prompt state and a track state that shows the delete controls and
 * clamps the label width once laid out. Theme keys depend on sourcePage, so config runs at
 * construction with a null page and again on each setSourcePage call.
 */
package com.veltatix.common.views.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class MusicControlView extends LinearLayout {
    private ImageView mSelectMusicImageView;
    private LinearLayout mSelectMusicLayout;
    private TextView mSelectMusicTextView;
    private View mDeleteMusicView;
    private View mDeleteLine;
    private View mRootView;
    private SourcePage sourcePage;
    /**
     * Label width limits in pixels, converted from 44dp and 138dp in initView; the post-layout
     * clamp in setText enforces them.
     */
    private int minTextViewSize;
    private int maxTextViewSize;

    /**
     * Re-applies theming, because the constructor already ran config with a null page, which
     * selects the edit key set.
     */
    public void setSourcePage(SourcePage sourcePage) {
        this.sourcePage = sourcePage;
        config();
    }

    public interface OnEventChangedListener {
        void onSelectClicked();

        /**
         * The delete click handler calls this and then resets the bar to the prompt state whatever
         * value is returned.
         */
        boolean onDeleteClicked();
    }

    private OnEventChangedListener mOnEventChangedListener;

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        mOnEventChangedListener = onEventChangedListener;
    }

    public MusicControlView(Context context) {
        this(context, null);
    }

    public MusicControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the parent attaches the layout and returns this view, so
        // mRootView is the whole control; its click listener and setSelectAble therefore act on
        // the entire bar.
        mRootView = LayoutInflater.from(context).inflate(R.layout.capture_view_music_controller, this);
        mSelectMusicLayout = mRootView.findViewById(R.id.ll_select_music);
        mSelectMusicImageView = mRootView.findViewById(R.id.iv_select_music);
        mSelectMusicTextView = mRootView.findViewById(R.id.tv_select_music);
        mDeleteMusicView = mRootView.findViewById(R.id.iv_delete_music);
        mDeleteLine = mRootView.findViewById(R.id.delete_line);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before reaching the listener.
                if (Utils.isFastClick()) {
                    return;
                }
                if (mOnEventChangedListener != null) {
                    mOnEventChangedListener.onSelectClicked();
                }
            }
        });
        mDeleteMusicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps are filtered per view, keyed by the delete icon's id as a string.
                if (DoubleClickUtils.isDoubleClick(String.valueOf(v.getId()))) {
                    return;
                }
                if (mOnEventChangedListener != null) {
                    mOnEventChangedListener.onDeleteClicked();
                }
                // Performs the same reset as setText's empty branch, but directly rather than
                // through setText.
                mDeleteMusicView.setVisibility(GONE);
                mDeleteLine.setVisibility(GONE);
                mSelectMusicTextView.setText(context.getResources().getText(R.string.common_add_music));
                ViewGroup.LayoutParams layoutParams = mSelectMusicTextView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mSelectMusicTextView.setLayoutParams(layoutParams);
            }
        });
        // Converted for the display density, because the clamp in setText compares them with
        // getWidth, which is in pixels.
        maxTextViewSize = SizeUtils.dp2px(138);
        minTextViewSize = SizeUtils.dp2px(44);
        config();
    }

    private void config() {
        // When the module manager disallows configuration, nothing is themed, not even the global
        // text color.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        NvModuleManager.get().setGlobalTextColor(mSelectMusicTextView);
        Map<String, Pair> integerNvViewThemeMap = new HashMap<>();
        // A null page (the state during construction) fails this comparison, so the edit keys and
        // config_type_edit are used.
        if (SourcePage.CAPTURE == sourcePage) {
            integerNvViewThemeMap.put("capture_music_menu_view", new Pair<>(mSelectMusicLayout, NvViewTheme.class));
            integerNvViewThemeMap.put("capture_music_menu_delete_bt", new Pair<>(mDeleteMusicView, NvButtonTheme.class));
            integerNvViewThemeMap.put("capture_music_menu_line_view", new Pair<>(mDeleteLine, NvViewTheme.class));
            integerNvViewThemeMap.put("capture_music_menu_text_label", new Pair<>(mSelectMusicTextView, NvLabelTheme.class));
            integerNvViewThemeMap.put("capture_music_menu_imageview", new Pair<>(mSelectMusicImageView, NvImageViewTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_capture", integerNvViewThemeMap);
        } else {
            integerNvViewThemeMap.put("edit_music_menu_view", new Pair<>(mSelectMusicLayout, NvViewTheme.class));
            integerNvViewThemeMap.put("edit_music_menu_delete_bt", new Pair<>(mDeleteMusicView, NvButtonTheme.class));
            integerNvViewThemeMap.put("edit_music_menu_line_view", new Pair<>(mDeleteLine, NvViewTheme.class));
            integerNvViewThemeMap.put("edit_music_menu_text_label", new Pair<>(mSelectMusicTextView, NvLabelTheme.class));
            integerNvViewThemeMap.put("edit_music_menu_imageview", new Pair<>(mSelectMusicImageView, NvImageViewTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_edit", integerNvViewThemeMap);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setText(String text) {
        mSelectMusicTextView.setText(text);

        // Null and empty strings both show the localized add-music prompt in place of a blank
        // label, with the delete controls hidden.
        if (TextUtils.isEmpty(text)) {
            mDeleteMusicView.setVisibility(GONE);
            mDeleteLine.setVisibility(GONE);
            mSelectMusicTextView.setText(getContext().getResources().getText(R.string.common_add_music));
            ViewGroup.LayoutParams layoutParams = mSelectMusicTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSelectMusicTextView.setLayoutParams(layoutParams);
        } else {
            // The label is returned to WRAP_CONTENT first, so a width fixed by an earlier clamp
            // does not carry over to the new text.
            ViewGroup.LayoutParams layoutParams = mSelectMusicTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            mDeleteMusicView.setVisibility(VISIBLE);
            mDeleteLine.setVisibility(VISIBLE);
            mSelectMusicTextView.setLayoutParams(layoutParams);
            // Once laid out, clamp the text width between the min and max sizes.
            mSelectMusicTextView.post(() -> {
                // Runs after layout, when the wrapped width is known. For example, a long title
                // measured at 180dp is capped at 138dp, and a one-letter title at 20dp is widened
                // to 44dp. A width between the limits stays wrap-content.
                int width = mSelectMusicTextView.getWidth();
                ViewGroup.LayoutParams layoutParams1 = mSelectMusicTextView.getLayoutParams();
                if (width > maxTextViewSize) {
                    layoutParams1.width = maxTextViewSize;
                    mSelectMusicTextView.setLayoutParams(layoutParams1);
                } else if (width < minTextViewSize) {
                    layoutParams1.width = minTextViewSize;
                    mSelectMusicTextView.setLayoutParams(layoutParams1);
                }
            });
        }
    }

    /**
     * Only the bar's own click handling is toggled; the delete icon keeps its own listener and
     * stays tappable.
     */
    public void setSelectAble(boolean selectAble) {
        mRootView.setClickable(selectAble);
    }
}
