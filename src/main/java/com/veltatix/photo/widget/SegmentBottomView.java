/*
 * A bottom panel for choosing a background, with a default button, an import button, one thumbnail
 * of a selected file, and confirm and remove buttons. All clicks go through one handler that
 * forwards them to an OnEventListener. The thumbnail's file path is kept as the tag of its layout
 * and handed back when the thumbnail is clicked. select and unSelect show which choice is active
 * by toggling a framed cover over the thumbnail and swapping the default button's background. When
 * the module manager allows configuration, theme entries override border, corner, color and text
 * styling during construction.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.RoundBoundView;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class SegmentBottomView extends LinearLayout implements View.OnClickListener {

    private ImageView mSelectBgView;
    private View mSelectBgViewLayout;
    private View mRootView;
    private View mCancelView;
    private View mConfirmView;
    private TextView mDefaultView;
    private View mImportLayout;
    private TextView mImportTextView;
    private ImageView mImportImageView;
    private View mSelectBgViewCover;
    private RoundBoundView mRoundBoundView;
    /**
     * Default-button backgrounds built in initView: mRadiusDrawable when the default is chosen,
     * mRadiusDrawableUnSelected when the thumbnail is chosen.
     */
    private Drawable mRadiusDrawable,mRadiusDrawableUnSelected;
    /**
     * May be null; every callback is guarded, so without a listener clicks only change the
     * selection look.
     */
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public SegmentBottomView(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, and
        // the returned root is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_segment_bottom, this);
        initView(mRootView);
    }

    private void initView(View rootView) {

        mDefaultView = rootView.findViewById(R.id.tv_default);
        mDefaultView.setOnClickListener(this);

        mImportLayout = rootView.findViewById(R.id.fl_import);
        mImportLayout.setOnClickListener(this);
        mImportTextView = rootView.findViewById(R.id.tv_import);
        mImportImageView = rootView.findViewById(R.id.iv_import);

        mConfirmView = rootView.findViewById(R.id.iv_confirm);
        mConfirmView.setOnClickListener(this);

        mCancelView = rootView.findViewById(R.id.iv_remove);
        mCancelView.setOnClickListener(this);

        mSelectBgView = rootView.findViewById(R.id.iv_select_bg);
        mSelectBgViewLayout = rootView.findViewById(R.id.fl_select_layout);
        mSelectBgViewCover = rootView.findViewById(R.id.iv_select_bg_cover);
        mRoundBoundView = (RoundBoundView) rootView.findViewById(R.id.rbv);

        // The thumbnail image itself takes the click, not its surrounding layout.
        mSelectBgView.setOnClickListener(this);

        // Defaults for when configuration is off or a theme entry is missing; the lookups below
        // may replace them.
        String roundBorderColor = "#FC3E5A";
        int roundRadios = SizeUtils.dp2px(4);
        int borderWith = SizeUtils.dp2px(1);
        String defaultButtonBgColor = "#000000";
        if (NvModuleManager.get().canConfig()) {
            Object theme = NvModuleManager.get().findTheme("config_type_capture", "capture_matting_panel_cell", NvCellTheme.class);
            if (theme instanceof NvCellTheme) {
                NvCellTheme cellTheme = (NvCellTheme) theme;
                roundBorderColor = cellTheme.getBorderColor();
                // The theme's width and corner values are truncated to whole pixels.
                borderWith = (int) cellTheme.getBorderWidth();
                roundRadios = (int) cellTheme.getRoundCorners();
            }

            Object viewTheme = NvModuleManager.get().findTheme("config_type_capture", "capture_matting_panel_view", NvViewTheme.class);
            if (viewTheme instanceof NvViewTheme) {
                NvViewTheme themeView = (NvViewTheme) viewTheme;
                String backgroundColor = themeView.getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    mRoundBoundView.setBoundColor(Color.parseColor(backgroundColor));
                }
            }

            // Only this button theme's background color is read here, for the default-button
            // drawables; config applies the rest of its styling.
            Object buttonTheme = NvModuleManager.get().findTheme("config_type_capture", "capture_matting_panel_default_bt", NvButtonTheme.class);
            if (buttonTheme instanceof NvButtonTheme) {
                NvViewTheme theme1 = (NvViewTheme) buttonTheme;
                String backgroundColor = theme1.getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    defaultButtonBgColor = backgroundColor;
                }
            }
        }

        mRoundBoundView.setBoundRadius(roundRadios);

        // All three drawables share the border width and radius. The chosen default button gets a
        // roundBorderColor border, the thumbnail cover uses that border over a different fill, and
        // the unchosen default button uses its fill color as its border, so no contrasting edge
        // shows.
        mRadiusDrawable =  CommonUtils.getRadiusDrawable(borderWith, roundBorderColor, roundRadios, defaultButtonBgColor);
        mSelectBgViewCover.setBackground( CommonUtils.getRadiusDrawable(borderWith, roundBorderColor, roundRadios, "#00000000"));
        mRadiusDrawableUnSelected =  CommonUtils.getRadiusDrawable(borderWith,defaultButtonBgColor, roundRadios, defaultButtonBgColor);
        // Runs after the drawables exist; it applies whole theme entries to the views, including
        // the cover through the cell theme.
        config();

    }

    /**
     * Maps each theme key to the view it styles and the theme class to read; applyConfigTheme then
     * applies them under the capture config type.
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) return;

        NvModuleManager.get().setGlobalTextColor(mImportTextView, mDefaultView);

        Map views = new HashMap<>();
        views.put("capture_matting_panel_view", new Pair<>(mRootView.findViewById(R.id.ll_content), NvViewTheme.class));
        views.put("capture_matting_panel_title_line_view", new Pair<>(mRootView.findViewById(R.id.line_view), NvViewTheme.class));
        views.put("capture_matting_panel_done_bt", new Pair<>(mConfirmView, NvButtonTheme.class));
        views.put("capture_matting_panel_empty_bt", new Pair<>(mCancelView, NvButtonTheme.class));
        views.put("capture_matting_panel_title_label", new Pair<>(mRootView.findViewById(R.id.iv_title), NvLabelTheme.class));
        views.put("capture_matting_panel_default_bt", new Pair<>(mDefaultView, NvButtonTheme.class));
        views.put("capture_matting_panel_cell", new Pair<>(mSelectBgViewCover, NvCellTheme.class));
        // The import button has separate text, icon and background views, so it is passed as a
        // holder exposing all three rather than as one view.
        views.put("capture_matting_panel_import_bt", new Pair<>(new NvButtonTheme.ConfigViewHolder() {
            @Override
            public TextView getTextView() {
                return mImportTextView;
            }

            @Override
            public ImageView getImageView() {
                return mImportImageView;
            }

            @Override
            public View getBgView() {
                return mImportLayout;
            }
        }, NvButtonTheme.class));

        NvModuleManager.get().applyConfigTheme("config_type_capture", views);
    }


    /**
     * A non-empty path shows the thumbnail, stores the path as the layout's tag for onClick and
     * loads the image. A null or empty path clears the image, hides the layout and drops the tag.
     * Returns this for chaining.
     */
    public SegmentBottomView setSelectedFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            mSelectBgViewLayout.setVisibility(View.VISIBLE);
            mSelectBgViewLayout.setTag(path);
            ImageLoader.loadUrl(getContext(), path, mSelectBgView);
        } else {
            // Resource id 0 clears the image, so no stale thumbnail stays behind the hidden
            // layout.
            mSelectBgView.setImageResource(0);
            mSelectBgViewLayout.setVisibility(View.GONE);
            mSelectBgViewLayout.setTag(null);
        }
        return this;
    }

    /**
     * Marks the thumbnail as chosen: the framed cover appears and the default button takes its
     * unselected background.
     */
    public void select() {
        mSelectBgViewCover.setVisibility(View.VISIBLE);
        mDefaultView.setBackground(mRadiusDrawableUnSelected);
    }

    /**
     * Marks the default as chosen: the cover hides and the default button gets its bordered
     * background.
     */
    public void unSelect() {
        mSelectBgViewCover.setVisibility(View.GONE);
        mDefaultView.setBackground(mRadiusDrawable);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks that DoubleClickUtils reports as repeated for this view id are ignored before any
        // state changes; keys are per view id.
        if (DoubleClickUtils.isDoubleClick(String.valueOf(viewId))) {
            return;
        }
        // Default and thumbnail clicks update the selection look before notifying, so the panel
        // changes even with no listener set.
        if (viewId == R.id.tv_default) {
            unSelect();
            if (mOnEventListener != null) {
                mOnEventListener.onDefaultClicked();
            }
        } else if (viewId == R.id.fl_import) {
            if (mOnEventListener != null) {
                mOnEventListener.onImportClicked();
            }
        } else if (viewId == R.id.iv_select_bg) {
            select();
            if (mOnEventListener != null) {
                Object tag = mSelectBgViewLayout.getTag();
                // A missing or non-String tag is passed as an empty string, never null.
                mOnEventListener.onSelectBgClicked(tag instanceof String ? (String) tag : "");
            }
        } else if (viewId == R.id.iv_confirm) {
            if (mOnEventListener != null) {
                mOnEventListener.onConfirm();
            }
        } else if (viewId == R.id.iv_remove) {
            if (mOnEventListener != null) {
                mOnEventListener.onRemove();
            }
        }
    }

    /**
     * onSelectBgClicked receives the stored path or an empty string; the other callbacks carry no
     * data.
     */
    public interface OnEventListener {

        void onSelectBgClicked(String path);

        void onImportClicked();

        void onDefaultClicked();

        void onConfirm();

        void onRemove();
    }
}
