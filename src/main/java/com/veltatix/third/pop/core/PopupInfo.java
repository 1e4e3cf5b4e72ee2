package com.veltatix.third.pop.core;

import android.view.View;

import com.veltatix.third.pop.enums.PopupAnimation;
import com.veltatix.third.pop.interfaces.SimpleCallback;

/**
 * The settings an XPopup.Builder gives to its popup.
 */
public class PopupInfo {
    /**
     * Dims what lies under the popup.
     */
    public boolean mHasShadowBg = true;
    public boolean mDismissOnBackPressed = true;
    public boolean mDismissOnTouchOutside = true;
    /**
     * Touches outside the content reach the views under the popup.
     */
    public boolean mIsClickThrough;
    /**
     * The view an AttachPopupView is placed against.
     */
    public View mAtView;
    /**
     * Content width in px; 0 keeps the width of the popup's layout.
     */
    public int mPopupWidth;
    public int mOffsetX;
    public int mOffsetY;
    /**
     * Null leaves the popup type's own animation.
     */
    public PopupAnimation mPopupAnimation;
    public SimpleCallback mCallback;
}
