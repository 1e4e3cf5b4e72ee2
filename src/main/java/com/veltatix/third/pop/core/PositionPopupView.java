package com.veltatix.third.pop.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.veltatix.third.pop.enums.PopupAnimation;

/**
 * A popup whose content's top left corner sits at the builder's offsetX and offsetY, in px from
 * the top left of the activity's content.
 */
public abstract class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyContentLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = mPopupInfo.mOffsetX;
        params.topMargin = mPopupInfo.mOffsetY;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }
}
