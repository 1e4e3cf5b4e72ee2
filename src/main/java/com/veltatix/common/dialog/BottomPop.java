/*
 * A bottom popup with no shadow background that hosts either a fragment or a plain view in the
 * fl_bottom_pop_layout container of pop_bottom. The create overloads each build an XPopup in view
 * mode with the given callback; only the third also passes back-press, touch-outside and
 * click-through settings, so the other two use the builder's defaults. Each constructor sets just
 * one of the two content fields, and onCreate inserts whichever one is non-null.
 */
package com.veltatix.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veltatix.core.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BottomPopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

public class BottomPop extends BottomPopupView {

    private Fragment mBottomFragment;
    private View mBottomView;

    /**
     * Back-press and outside-touch behaviour are left to the builder defaults here.
     */
    public static BottomPop create(Context mContext, Fragment bottomFragment, SimpleCallback simpleCallback) {
        return (BottomPop) new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .isViewMode(true)
                .setPopupCallback(simpleCallback)
                .asCustom(new BottomPop(mContext, bottomFragment));
    }

    public static BottomPop create(Context mContext, View bottomView, SimpleCallback simpleCallback) {
        return (BottomPop) new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .isViewMode(true)
                .setPopupCallback(simpleCallback)
                .asCustom(new BottomPop(mContext, bottomView));
    }

    /**
     * The boolean arguments come in the order back-press, touch-outside, then click-through, which
     * differs from the order of the builder calls below.
     */
    public static BottomPop create(Context mContext, boolean dismissOnBackPressed, boolean dismissOnTouchOutside, boolean isClickThrough, Fragment bottomFragment, SimpleCallback simpleCallback) {
        return (BottomPop) new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .isViewMode(true)
                .isClickThrough(isClickThrough)
                .dismissOnBackPressed(dismissOnBackPressed)
                .dismissOnTouchOutside(dismissOnTouchOutside)
                .setPopupCallback(simpleCallback)
                .asCustom(new BottomPop(mContext, bottomFragment));
    }

    /**
     * The view field stays null, so only the fragment branch of onCreate runs.
     */
    public BottomPop(Context context, Fragment bottomFragment) {
        super(context);
        mBottomFragment = bottomFragment;
    }

    /**
     * The fragment field stays null, so only the view branch of onCreate runs.
     */
    public BottomPop(Context context, View view) {
        super(context);
        mBottomView = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Works only when the context is a FragmentActivity; otherwise the cast throws.
        // commitAllowingStateLoss still commits after the state has been saved.
        if (mBottomFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(R.id.fl_bottom_pop_layout, mBottomFragment).commitAllowingStateLoss();
        }
        // addView throws IllegalStateException if the view already has a parent, so each view can
        // be shown in only one popup at a time.
        if (mBottomView != null) {
            FrameLayout flBottomPopLayout = findViewById(R.id.fl_bottom_pop_layout);
            // -1 is MATCH_PARENT for both width and height, so the view fills the container, with
            // bottom gravity set on top of that.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.BOTTOM;
            flBottomPopLayout.addView(mBottomView, params);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom;
    }
}
