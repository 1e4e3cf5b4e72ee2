/*
 * Moves the content next to the anchor on every layout pass, after FrameLayout has placed it; the
 * top-start gravity only gives a first place that onLayout then replaces.
 */
package com.veltatix.third.pop.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veltatix.third.pop.enums.PopupAnimation;

/**
 * A popup placed against the builder's atView: below it when the content fits there, otherwise
 * above it, moved by offsetX and offsetY and kept on screen.
 */
public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyContentLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.START;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.TranslateAlphaFromTop;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View atView = mPopupInfo.mAtView;
        if (atView == null || mContentView == null) {
            return;
        }
        int[] self = new int[2];
        int[] anchor = new int[2];
        getLocationInWindow(self);
        atView.getLocationInWindow(anchor);
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        // Window positions are taken relative to this layer, and x is held inside it: with the
        // layer at 0, an anchor at 700 and content 300 wide in a 900 wide layer, x is 600.
        int x = Math.max(0, Math.min(anchor[0] - self[0] + mPopupInfo.mOffsetX, getWidth() - width));
        int y = anchor[1] - self[1] + atView.getHeight() + mPopupInfo.mOffsetY;
        // When it is flipped above, offsetY is subtracted, so a positive offset still moves it
        // away from the anchor, and the top is held at 0.
        if (y + height > getHeight()) {
            y = Math.max(0, anchor[1] - self[1] - height - mPopupInfo.mOffsetY);
        }
        mContentView.layout(x, y, x + width, y + height);
    }
}
