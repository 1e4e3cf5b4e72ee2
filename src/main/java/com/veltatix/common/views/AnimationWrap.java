/*
 * Resizes a wrapped view while keeping the width-to-height proportion it had when it was wrapped.
 * It can also move the view by its top margin. Both changes are made by rewriting the view's
 * layout params and requesting a new layout.
 */
package com.veltatix.common.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AnimationWrap {

    private final float ratio;
    private final int height;
    private View mTarget;

    public AnimationWrap(View target) {
        mTarget = target;
        height = mTarget.getHeight();
        // The ratio comes from the size at wrap time. For example, a view 200 wide and 100 high
        // gives 2.0, so a later setHeight(50) sets the width to 100.
        ratio = mTarget.getWidth() * 1.0f / height;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = (int) (height * ratio);
        mTarget.setLayoutParams(layoutParams);
        //调用此方法刷新重绘
        mTarget.requestLayout();
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        // Views inside any other kind of parent layout are left unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = topMargin;
            mTarget.setLayoutParams(layoutParams);
            //调用此方法刷新重绘
            mTarget.requestLayout();
        }
    }

    public int getHeight() {
        return mTarget.getLayoutParams().height;
    }
}
