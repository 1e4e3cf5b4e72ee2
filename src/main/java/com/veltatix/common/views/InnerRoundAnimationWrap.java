/*
 * Forwards each int given to setInner to the wrapped view's setBoundRadius, matching the setter
 * naming an ObjectAnimator uses for a property called inner.
 */
package com.veltatix.common.views;

import com.veltatix.libbase.view.RoundBoundView;

/**
 * 手动设置内圆的半径动画装饰类
 */
public class InnerRoundAnimationWrap {

    private RoundBoundView mTarget;

    public InnerRoundAnimationWrap(RoundBoundView target) {
        mTarget = target;
    }

    public void setInner(int inner) {
        mTarget.setBoundRadius(inner);
    }
}
