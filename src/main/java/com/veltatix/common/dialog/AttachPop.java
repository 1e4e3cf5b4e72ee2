/*
 * A popup anchored to a target view that spans the full screen width and has no shadowed
 * background. It can show an optional fragment inside the shared pop_bottom layout. create() turns
 * the caller's animation, click-through, dismiss and callback choices into an XPopup builder and
 * returns it cast back to AttachPop. When the popup is created, onCreate adds the fragment to the
 * container in the layout.
 */
package com.veltatix.common.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veltatix.core.R;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.AttachPopupView;
import com.veltatix.third.pop.enums.PopupAnimation;
import com.veltatix.third.pop.interfaces.SimpleCallback;

public class AttachPop extends AttachPopupView {

    private final Fragment mBottomFragment;

    public static AttachPop create(Context mContext, View targetView, boolean isClickThrough, boolean dismissOnBackPressed, boolean dismissOnTouchOutside, PopupAnimation popupAnimation,
                                   Fragment bottomFragment, SimpleCallback simpleCallback) {
        // The builder's asCustom result is cast back to AttachPop because a fresh AttachPop is
        // passed in. The width is always the full screen width, whatever the width of the anchor
        // view.
        return (AttachPop) new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .isViewMode(true)
                .atView(targetView)
                .popupWidth(ScreenUtils.getScreenWidth())
                .popupAnimation(popupAnimation)
                .isClickThrough(isClickThrough)
                .dismissOnBackPressed(dismissOnBackPressed)
                .dismissOnTouchOutside(dismissOnTouchOutside)
                .setPopupCallback(simpleCallback)
                .asCustom(new AttachPop(mContext, bottomFragment));
    }

    public AttachPop(Context context, Fragment bottomFragment) {
        super(context);
        // May be null, in which case the popup shows only the empty container.
        mBottomFragment = bottomFragment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A fragment can only be added when the context is a FragmentActivity; any other context
        // makes the cast throw ClassCastException. commitAllowingStateLoss lets the add go through
        // even after the activity has saved its state.
        if (mBottomFragment == null) {
            return;
        }
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(R.id.fl_bottom_pop_layout, mBottomFragment).commitAllowingStateLoss();
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain fl_bottom_pop_layout, because onCreate places the fragment
        // there.
        return R.layout.pop_bottom;
    }
}
