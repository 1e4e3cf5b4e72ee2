/*
 * Content is pinned to the bottom of the layer; an animation set on the builder replaces the slide
 * from below.
 */
package com.veltatix.third.pop.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veltatix.third.pop.enums.PopupAnimation;

/**
 * A popup whose content spans the bottom of the screen and slides up into place.
 */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyContentLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        // A positive builder width, already set by BasePopupView.show, is kept; otherwise the
        // content is stretched across the layer's full width.
        if (getPopupWidth() <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.TranslateFromBottom;
    }
}
