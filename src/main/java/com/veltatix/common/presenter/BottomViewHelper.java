/*
 * Presenter that keeps the BottomContainer passed to attachView and forwards dismiss requests to
 * it. getView returns null after detachView, so dismissFragment and dismissView must only be
 * called while a view is attached.
 */
package com.veltatix.common.presenter;

import com.veltatix.libbase.base.BasePresenter;
import com.veltatix.libbase.view.BottomContainer;

public class BottomViewHelper extends BasePresenter<BottomContainer, BottomViewModel> {
    private BottomContainer mBottomContainer;

    public BottomViewHelper(BottomViewModel model) {
        super(model);
    }

    @Override
    public void attachView(BottomContainer v) {
        mBottomContainer = v;
    }

    @Override
    public BottomContainer getView() {
        return mBottomContainer;
    }

    @Override
    public void detachView() {
        mBottomContainer = null;
    }

    public void dismissFragment() {
        getView().dismissFragment();
    }

    public void dismissView() {
        getView().dismissView();
    }
}
