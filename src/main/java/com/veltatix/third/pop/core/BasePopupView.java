package com.veltatix.third.pop.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veltatix.third.pop.enums.PopupAnimation;

/**
 * A popup drawn as a full-screen layer over the activity's content (android.R.id.content).
 * The first show() inflates getImplLayoutId() as the content and calls initPopupContent() and
 * onCreate(); every show() then calls onShow(), plays the entry animation and calls doAfterShow().
 * dismiss() takes the layer away and calls onDismiss(). The builder's callback hears both events.
 * Touches outside the content dismiss the popup and pass through as the settings say; the back
 * key dismisses it when allowed.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;
    private static final long ANIMATION_DURATION = 250;
    protected PopupInfo mPopupInfo = new PopupInfo();
    protected View mContentView;
    private boolean mDismissed = true;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setPopupInfo(PopupInfo popupInfo) {
        mPopupInfo = popupInfo;
    }

    protected abstract int getImplLayoutId();

    /**
     * Content width in px; 0 or less keeps the width of the layout.
     */
    protected int getPopupWidth() {
        return mPopupInfo.mPopupWidth;
    }

    /**
     * Largest content width in px; 0 means no limit.
     */
    protected int getMaxWidth() {
        return 0;
    }

    /**
     * Largest content height in px; 0 means no limit.
     */
    protected int getMaxHeight() {
        return 0;
    }

    /**
     * Sets where the content sits in the layer.
     */
    protected abstract void applyContentLayoutParams(FrameLayout.LayoutParams params);

    /**
     * The entry animation used when the builder sets none.
     */
    protected abstract PopupAnimation getDefaultAnimation();

    /**
     * Runs once, right after the content is inflated.
     */
    protected void initPopupContent() {
    }

    /**
     * Runs once, after initPopupContent.
     */
    protected void onCreate() {
    }

    /**
     * Runs on each show, once the popup is on screen.
     */
    protected void onShow() {
    }

    /**
     * Runs on each show, after the entry animation.
     */
    protected void doAfterShow() {
    }

    /**
     * Runs on each dismiss, once the popup is off screen.
     */
    protected void onDismiss() {
    }

    public boolean isDismiss() {
        return mDismissed;
    }

    public BasePopupView show() {
        if (!mDismissed) {
            return this;
        }
        if (mContentView == null) {
            mContentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            ViewGroup.LayoutParams inflated = mContentView.getLayoutParams();
            FrameLayout.LayoutParams params = inflated == null
                    ? new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : new FrameLayout.LayoutParams(inflated);
            if (getPopupWidth() > 0) {
                params.width = getPopupWidth();
            }
            applyContentLayoutParams(params);
            addView(mContentView, params);
            initPopupContent();
            onCreate();
        }
        ViewGroup root = getActivity(getContext()).findViewById(android.R.id.content);
        root.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDismissed = false;
        setBackgroundColor(mPopupInfo.mHasShadowBg ? SHADOW_COLOR : 0);
        requestFocus();
        onShow();
        if (mPopupInfo.mCallback != null) {
            mPopupInfo.mCallback.onShow(this);
        }
        animateIn();
        return this;
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mContentView.animate().cancel();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (mPopupInfo.mCallback != null) {
            mPopupInfo.mCallback.onDismiss(this);
        }
    }

    private void animateIn() {
        PopupAnimation animation = mPopupInfo.mPopupAnimation == null ? getDefaultAnimation() : mPopupInfo.mPopupAnimation;
        float density = getResources().getDisplayMetrics().density;
        mContentView.setAlpha(1f);
        mContentView.setScaleX(1f);
        mContentView.setScaleY(1f);
        mContentView.setTranslationY(0f);
        switch (animation) {
            case ScaleAlphaFromCenter:
                mContentView.setAlpha(0f);
                mContentView.setScaleX(0.8f);
                mContentView.setScaleY(0.8f);
                break;
            case TranslateFromBottom:
                // The content height is not known before layout, so a fixed distance is used.
                mContentView.setTranslationY(200 * density);
                break;
            case TranslateAlphaFromTop:
                mContentView.setAlpha(0f);
                mContentView.setTranslationY(-40 * density);
                break;
            default:
                doAfterShow();
                return;
        }
        mContentView.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f)
                .setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDismissed) {
                            doAfterShow();
                        }
                    }
                }).start();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        if (child == mContentView) {
            parentWidthMeasureSpec = limitSpec(parentWidthMeasureSpec, getMaxWidth());
            parentHeightMeasureSpec = limitSpec(parentHeightMeasureSpec, getMaxHeight());
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    private static int limitSpec(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), mode);
    }

    /**
     * Gets the touches that the content did not take. Outside the content a touch dismisses the
     * popup when allowed, and goes on to the views below when click-through is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean outside = event.getX() < mContentView.getLeft() || event.getX() > mContentView.getRight()
                || event.getY() < mContentView.getTop() || event.getY() > mContentView.getBottom();
        if (!outside) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mPopupInfo.mDismissOnTouchOutside) {
            dismiss();
        }
        return !mPopupInfo.mIsClickThrough;
    }

    /**
     * The back key is kept from the activity while the popup shows; it dismisses the popup when
     * allowed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && mPopupInfo.mDismissOnBackPressed) {
            dismiss();
        }
        return true;
    }

    private static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
