package com.veltatix.third.pop;

import android.content.Context;
import android.view.View;

import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.core.PopupInfo;
import com.veltatix.third.pop.enums.PopupAnimation;
import com.veltatix.third.pop.interfaces.SimpleCallback;

/**
 * Entry point of the popup library: a Builder collects the settings and asCustom hands them to a
 * popup view, which is then shown with show().
 */
public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo mPopupInfo = new PopupInfo();

        /**
         * The context must be, or wrap, the activity the popup is shown in.
         */
        public Builder(Context context) {
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            mPopupInfo.mHasShadowBg = hasShadowBg;
            return this;
        }

        /**
         * Popups here are always views over the activity's content, so this changes nothing.
         */
        public Builder isViewMode(boolean isViewMode) {
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            mPopupInfo.mDismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            mPopupInfo.mDismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder isClickThrough(boolean isClickThrough) {
            mPopupInfo.mIsClickThrough = isClickThrough;
            return this;
        }

        public Builder atView(View atView) {
            mPopupInfo.mAtView = atView;
            return this;
        }

        public Builder popupWidth(int popupWidth) {
            mPopupInfo.mPopupWidth = popupWidth;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            mPopupInfo.mPopupAnimation = popupAnimation;
            return this;
        }

        public Builder offsetX(int offsetX) {
            mPopupInfo.mOffsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            mPopupInfo.mOffsetY = offsetY;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            mPopupInfo.mCallback = callback;
            return this;
        }

        /**
         * Gives the settings to the popup and returns it, not shown yet.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupInfo(mPopupInfo);
            return popupView;
        }
    }
}
