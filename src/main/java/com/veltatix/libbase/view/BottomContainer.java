package com.veltatix.libbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltatix.libbase.base.IBaseView;
import com.veltatix.libbase.base.NvsError;

/**
 * Holder of the bottom panel: shows one view or one fragment at a time and hides itself
 * (INVISIBLE) when that is dismissed. Touches on it are consumed so they do not reach the views
 * beneath. Fragments are placed by this view's id with the manager given to setFragmentManager.
 */
public class BottomContainer extends FrameLayout implements IBaseView {
    private FragmentManager mFragmentManager;
    private View mShowView;
    private Fragment mShowFragment;

    public BottomContainer(Context context) {
        this(context, null);
    }

    public BottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Shows the view in place of any view shown before.
     */
    public void showView(View view) {
        removeAllViews();
        mShowView = view;
        addView(view);
        setVisibility(VISIBLE);
    }

    public void dismissView() {
        removeAllViews();
        mShowView = null;
        setVisibility(INVISIBLE);
    }

    public View getShowView() {
        return mShowView;
    }

    /**
     * Shows the fragment in place of any fragment shown before. An added fragment is only shown
     * again.
     */
    public void showFragment(Fragment fragment) {
        mFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mShowFragment != null && mShowFragment != fragment) {
            transaction.remove(mShowFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(getId(), fragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        mShowFragment = fragment;
        setVisibility(VISIBLE);
    }

    public void dismissFragment() {
        if (mShowFragment != null && mFragmentManager != null) {
            mFragmentManager.beginTransaction().remove(mShowFragment).commitAllowingStateLoss();
        }
        mShowFragment = null;
        setVisibility(INVISIBLE);
    }

    public Fragment getShowFragment() {
        return mShowFragment;
    }

    /**
     * Dismisses both the fragment and the view.
     */
    public void dismissAll() {
        dismissFragment();
        dismissView();
    }

    @Override
    public void onShowDialog() {

    }

    @Override
    public void onDismissDialog() {

    }

    @Override
    public void onError(NvsError error) {

    }
}
