/*
 * Overlays either plain views or one fragment on top of other content, showing the container when
 * something is shown and hiding it when dismissed. Views go through showView and dismissView,
 * which keep the last added view in mShowView. Fragments are committed into this container's id
 * with the manager passed to the show methods, but dismissFragment removes them with the manager
 * stored by setFragmentManager, so that one must be set first. Detaching from the window dismisses
 * any shown fragment.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltatix.libbase.base.IBaseView;
import com.veltatix.libbase.base.NvsError;

//最顶层
public class TopContainer extends FrameLayout implements IBaseView {
    public TopContainer(@NonNull Context context) {
        this(context, null);
    }

    public TopContainer(@NonNull Context context,
                        @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopContainer(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopContainer(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private FragmentManager mFragmentManager;
    private View mShowView;
    private Fragment mShowFragment;

    private void init() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is registered on this container, so v is this view and the check
                // always holds, consuming touches no child takes so they do not reach views
                // beneath.
                return v.getId() == getId();
            }
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public void showView(View view) {
        setVisibility(View.VISIBLE);
        mShowView = view;
        // Earlier views are not removed, so repeated calls stack children; only the last is
        // remembered.
        addView(view);
    }

    public void dismissView() {
        setVisibility(View.INVISIBLE);
        // This also removes any fragment view placed in the container.
        removeAllViews();
        mShowView = null;

    }

    public View getShowView() {
        return mShowView;
    }


    public void showReplaceFragment(Fragment fragment, FragmentManager fragmentManager) {
        setVisibility(View.VISIBLE);
        mShowFragment = fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // getId() must be a real id inside the manager's host, or the transaction cannot find its
        // container.
        ft.replace(getId(), mShowFragment);
        ft.show(mShowFragment);
        // Allows committing after state is saved without throwing, at the cost that the change may
        // be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment, FragmentManager fragmentManager) {
        setVisibility(View.VISIBLE);
        this.mShowFragment = fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adding an already added fragment again would throw, so an added one is only shown.
        if (!fragment.isAdded()) {
            ft.add(getId(), mShowFragment);
        }
        ft.show(mShowFragment);
        ft.commitAllowingStateLoss();
    }

    public void dismissFragment() {
        setVisibility(View.INVISIBLE);
        if (mShowFragment != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(mShowFragment);
            ft.commitAllowingStateLoss();
        }
        mShowFragment = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mShowFragment != null) {
            dismissFragment();
        }
    }

    public Fragment getShowFragment() {
        return mShowFragment;
    }

    @Override
    public void onError(NvsError error) {

    }

    @Override
    public void onShowDialog() {

    }

    @Override
    public void onDismissDialog() {

    }
}
