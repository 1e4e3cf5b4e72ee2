/*
 * Shows a centred, modal loading popup whose spinner runs while it is shown and stops when it is
 * dismissed. A static create call builds it through the XPopup builder with a chosen style.
 * onCreate then looks up the child views, and the style decides whether a title and a cancel
 * button appear on a dark rounded panel. After that, optional theming keyed by template names
 * restyles the views through the module manager. Pressing cancel dismisses the popup and then
 * tells the registered listener.
 */
package com.veltatix.common.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvImageViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.view.NvLoadingView;
import com.veltatix.module.NvModuleManager;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.core.CenterPopupView;

import java.util.HashMap;
import java.util.Map;

public class LoadingPop extends CenterPopupView {

    /**
     * The style that hides the title and cancel button and keeps the layout's own background; any
     * other style value is treated like the cancel style.
     */
    public static int LOADING_STYLE_COMMON = 100;
    public static int LOADING_STYLE_CANCEL = 110;

    private ConstraintLayout mLoadingRoot;
    private NvLoadingView mLoadingView;
    private TextView mLoadingCancel;
    private TextView mLoadingTitle;
    private OnLoadingListener mOnLoadingListener;
    /**
     * Set by the constructor and compared only against LOADING_STYLE_COMMON, so every other value
     * behaves like LOADING_STYLE_CANCEL.
     */
    private int mStyle = LOADING_STYLE_CANCEL;

    public static LoadingPop create(Context mContext) {
        return create(mContext, LOADING_STYLE_CANCEL);
    }

    public static LoadingPop create(Context mContext, int style) {
        // There is no shadow, and neither outside touches nor the back key close the popup, so it
        // stays up until dismiss() is called, for example by the cancel button. The cast holds
        // because asCustom is given a LoadingPop.
        return (LoadingPop) new XPopup.Builder(mContext).hasShadowBg(false).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(new LoadingPop(mContext, style));
    }

    public LoadingPop(Context context, int style) {
        super(context);
        mStyle = style;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_loading;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mLoadingRoot = findViewById(R.id.pop_loading_root);
        mLoadingView = findViewById(R.id.pop_loading_view);
        mLoadingCancel = findViewById(R.id.pop_loading_cancel);
        mLoadingTitle = findViewById(R.id.pop_loading_title);
        // The title and the cancel button are hidden together for the common style and shown
        // together for every other style.
        mLoadingTitle.setVisibility(mStyle == LOADING_STYLE_COMMON ? View.GONE : View.VISIBLE);
        mLoadingCancel.setVisibility(mStyle == LOADING_STYLE_COMMON ? View.GONE : View.VISIBLE);
        if (mStyle != LOADING_STYLE_COMMON) {
            Drawable drawable = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_24), getResources().getColor(R.color.black));
            // 0.8 of the full 255 alpha gives 204 after truncation, so the black panel is about
            // 80% opaque.
            drawable.setAlpha((int) (0.8f * 255));
            mLoadingRoot.setBackground(drawable);
            Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_6), getResources().getColor(R.color.color_484848));
            mLoadingCancel.setBackground(radiusDrawable);
            mLoadingCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click does nothing, not even dismiss, so a
                    // cancel-style popup needs setOnLoadingListener before the user can close it.
                    if (mOnLoadingListener == null) {
                        return;
                    }
                    // Dismissing first stops the spinner before the listener runs its own cancel
                    // handling.
                    LoadingPop.this.dismiss();
                    mOnLoadingListener.onCancel();
                }
            });
        }
        // Runs after the style-based setup, so any theme settings are applied on top of the
        // backgrounds set above.
        config();
    }

    private void config() {
        // Theming is skipped entirely when the module manager reports that configuration is not
        // available.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        // Each entry maps a template key to the view and the theme element type used to style it.
        Map themeMap = new HashMap<>();
        themeMap.put("template_loading_view", new Pair<>(mLoadingRoot, NvViewTheme.class));
        themeMap.put("template_loading_imageView", new Pair<>(mLoadingView, NvImageViewTheme.class));
        themeMap.put("template_loading_title_label", new Pair<>(mLoadingTitle, NvLabelTheme.class));
        themeMap.put("template_loading_cancel_bt", new Pair<>(mLoadingCancel, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", themeMap);
    }


    @Override
    public BasePopupView show() {
        // The view stays null until onCreate has looked it up, so this guard skips starting the
        // spinner on calls made before then; dismiss() guards stop() the same way.
        if (mLoadingView != null) {
            mLoadingView.start();
        }
        return super.show();
    }

    @Override
    public void dismiss() {
        if (mLoadingView != null) {
            mLoadingView.stop();
        }
        super.dismiss();
    }

    @Override
    protected int getMaxWidth() {
        // The width and height limits both use the screen width, so the content is capped to a
        // square whose side is the screen width.
        int screenWidth = ScreenUtils.getScreenWidth();
        return screenWidth;
    }

    @Override
    protected int getMaxHeight() {
        int screenWidth = ScreenUtils.getScreenWidth();
        return screenWidth;
    }


    /**
     * 设置监听，目前只回调了点击取消按钮
     * @param onLoadingListener onLoadingListener
     */
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;
    }

    public interface OnLoadingListener {
        void onCancel();
    }
}
