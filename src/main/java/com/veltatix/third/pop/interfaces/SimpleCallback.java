package com.veltatix.third.pop.interfaces;

import com.veltatix.third.pop.core.BasePopupView;

/**
 * Receives a popup's show and dismiss events; override the ones needed.
 */
public class SimpleCallback {

    /**
     * The popup has been added to the screen.
     */
    public void onShow(BasePopupView popupView) {
    }

    /**
     * The popup has been taken off the screen.
     */
    public void onDismiss(BasePopupView popupView) {
    }
}
