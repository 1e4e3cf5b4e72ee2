/*
 * Presenter helper that holds the bottom container view between attachView and detachView and
 * forwards fragment dismissal to it.
 */
package com.veltatix.photo.captureAndEdit.activity.presenter;

import com.veltatix.libbase.base.BasePresenter;
import com.veltatix.libbase.view.BottomContainer;

public class BottomViewHelper extends BasePresenter<BottomContainer,
        BottomViewModel> {

    private BottomContainer mBottomContainer;

    public BottomViewHelper(BottomViewModel model) {
        super(model);
    }

    @Override
    public void attachView(BottomContainer bottomContainer) {
        mBottomContainer = bottomContainer;
    }

    @Override
    public BottomContainer getView() {
        return mBottomContainer;
    }

    @Override
    public void detachView() {
        mBottomContainer = null;
    }

    /**
     * Must run while a view is attached; after detachView the view is null.
     */
    public void dismissFragment() {
        getView().dismissFragment();
    }

}
