/*
 * A bottom popup that shows export progress and then a result message. Callers push percentages
 * through setCompileProgress and end the run with setCompileFinish. setCompileFinish stores the
 * result and output path, notifies the listener, and then either dismisses the popup
 * (COMPILE_STYLE_NO_TIPS) or swaps the progress layout for the finish layout. On inflation,
 * initView finds the views and config applies colours from NvModuleManager. It picks the edit or
 * template theme keys according to isEdit.
 */
package com.veltatix.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.FileUtils;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvSliderTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.view.CompileProgress;
import com.veltatix.module.NvModuleManager;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BottomPopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class CompilePop extends BottomPopupView {

    private CompileProgress mCompileProgress;
    private TextView mCompileProgressText;
    private String mCompilePath;
    private ConstraintLayout mCompileLayout;
    private ConstraintLayout mCompileFinishLayout;
    private TextView mCompileTitle;
    private TextView mCompileFinishTitle;
    /**
     * Holds the result of the last setCompileFinish call, so it is false both before finishing and
     * after a failed run.
     */
    private boolean isCompileFinish;

    /**
     * Any style other than COMPILE_STYLE_NO_TIPS shows the finish layout, because setCompileFinish
     * tests only for that one value.
     */
    public final static int COMPILE_STYLE_TIPS = 100;
    public final static int COMPILE_STYLE_NO_TIPS = 200;
    private boolean isEdit = false;
    private EngineCallbackObserver mEngineObserver;
    private int mStyle = COMPILE_STYLE_TIPS;
    private OnCompileListener mOnCompileListener;

    /**
     * This overload leaves isEdit false, so the template theme keys are used.
     */
    public static CompilePop create(Context mContext, int style, SimpleCallback simpleCallback) {
        return (CompilePop) new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .setPopupCallback(simpleCallback)
                .asCustom(new CompilePop(mContext, style));
    }

    public static CompilePop create(Context mContext, int style,boolean isEdit,SimpleCallback simpleCallback) {
        return (CompilePop) new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .setPopupCallback(simpleCallback)
                .asCustom(new CompilePop(mContext, style,isEdit));
    }

    public CompilePop(@NonNull Context context, int style) {
        super(context);
        mStyle = style;
    }

    public CompilePop(@NonNull Context context, int style,boolean isEdit) {
        super(context);
        mStyle = style;
        this.isEdit = isEdit;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_compile;
    }

    @Override
    protected void initPopupContent() {
        // The views are looked up after super.initPopupContent, once the layout has been inflated.
        super.initPopupContent();
        initView();
    }

    private void initView() {
        mCompileLayout = findViewById(R.id.dialog_compile_layout);
        mCompileTitle = findViewById(R.id.dialog_compile_title);
        mCompileFinishLayout = findViewById(R.id.dialog_compile_finish_layout);
        mCompileProgress = findViewById(R.id.dialog_compile_progress);
        mCompileProgressText = findViewById(R.id.dialog_compile_progress_text);
        mCompileFinishTitle = findViewById(R.id.dialog_compile_finish_title);
        ImageView dialog_compile_close = findViewById(R.id.dialog_compile_close);
        // The close button only dismisses the popup; it does not change any compile state or
        // notify the listener.
        dialog_compile_close.setOnClickListener(view -> {
            dismiss();
        });
        config();
    }

    private void config() {
        // NvModuleManger 是否可以配置
        if (!NvModuleManager.get().canConfig()) {
            // When configuration is off, the layout keeps the colours defined in its XML.
            return;
        }
        // 面板配色
        NvModuleManager.get().setPanelBackgroundColor(mCompileLayout);
        // 主题色用作进度条颜色
        int primaryColor = NvModuleManager.get().getPrimaryColor();
        // 0 is taken to mean no primary colour, so a fully transparent colour is never applied.
        if (primaryColor != 0) {
            mCompileProgress.setProgressColor(primaryColor);
        }
        //字体颜色
        NvModuleManager.get().setGlobalTextColor(mCompileTitle, mCompileProgressText);

        // 结构配
        Map map = new HashMap<>();
        // isEdit selects both the theme type and the key names. Only the edit branch themes the
        // progress bar, through a slider adapter.
        if (isEdit) {
            map.put("edit_compile_panel_view", new Pair<>(mCompileLayout, NvViewTheme.class));
            map.put("edit_compile_panel_info_label", new Pair<>(mCompileTitle, NvLabelTheme.class));
            // The adapter maps the slider's thumb colour to the progress colour and its value-text
            // colour to the percentage label.
            map.put("edit_compile_panel_progress_slider", new Pair<>(new NvSliderTheme.ConfigViewHolder() {
                @Override
                public void setThumbColor(int color) {
                    mCompileProgress.setProgressColor(color);
                }

                @Override
                public void setValueTextColor(int color) {
                    mCompileProgressText.setTextColor(color);
                }
            }, NvSliderTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_edit", map);
        } else {
            map.put("template_edit_compile_view", new Pair<>(mCompileLayout, NvViewTheme.class));
            map.put("template_edit_compileTitle_label", new Pair<>(mCompileTitle, NvLabelTheme.class));
            map.put("template_edit_compileProgress_label", new Pair<>(mCompileProgressText, NvLabelTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_template", map);
        }
        // This lookup always uses the template theme type, even when isEdit is true, and runs
        // last, so it overrides any progress colour set above. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        Object theme = NvModuleManager.get().findTheme("config_type_template", "template_edit_compileProgress_view", NvViewTheme.class);
        if (theme instanceof NvViewTheme) {
            NvViewTheme nvViewTheme = (NvViewTheme) theme;
            mCompileProgress.setProgressColor(Color.parseColor(nvViewTheme.getBackgroundColor()));
        }
    }

    public void setCompileProgress(int progress) {
        // Negative values are ignored, and so are calls made before initView has run. Values above
        // 100 are not clamped; for example, 150 shows "150%".
        if (progress >= 0 && mCompileProgress != null && mCompileProgressText != null) {
            mCompileProgress.setProgress(progress);
            mCompileProgressText.setText(progress + "%");
        }
    }

    public void setCompileFinish(boolean result, String compilePath) {
        // The result and path are stored before the listener runs, so onCompileCompleted can
        // already read isCompileFinish and getCompilePath.
        isCompileFinish = result;
        mCompilePath = compilePath;
        if (mOnCompileListener != null) {
            mOnCompileListener.onCompileCompleted();
        }
        // With COMPILE_STYLE_NO_TIPS the popup closes right after notifying the listener, and the
        // finish layout is never shown.
        if (mStyle == COMPILE_STYLE_NO_TIPS) {
            dismiss();
            return;
        }
        // If the views are not inflated yet, only the stored state changes.
        if (mCompileFinishLayout != null && mCompileLayout != null) {
            mCompileLayout.setVisibility(View.GONE);
            mCompileFinishLayout.setVisibility(View.VISIBLE);
            // A true result shows the saved-to-library text; a false one shows the failure hint.
            mCompileFinishTitle.setText(getResources().getText(result ? R.string.video_saved_library : R.string.save_video_failed_hint));
        }
    }

    public boolean isCompileFinish() {
        return isCompileFinish;
    }

    public void deleteCompilePath() {
        // Deletes whatever path the last setCompileFinish stored, whether or not that run
        // succeeded.
        FileUtils.delete(mCompilePath);
    }

    public String getCompilePath() {
        return mCompilePath;
    }

    public void setOnCompileListener(OnCompileListener compileListener) {
        mOnCompileListener = compileListener;
    }

    public interface OnCompileListener {
        void onCompileCompleted();
    }
}
