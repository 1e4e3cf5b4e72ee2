package com.veltatix.libbase.base;

/******************************************************************************
 * 描   述：Presenter基类, holds the attached view until it is detached.
 ******************************************************************************/
public abstract class Presenter<V extends IBaseView> implements IPresenter<V> {
    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    /**
     * 获取视图, null when no view is attached.
     */
    public V getView() {
        return mView;
    }

    @Override
    public void onPause() {

    }

    /**
     * The view is detached, so late callbacks find no view.
     */
    @Override
    public void onDestroy() {
        detachView();
    }
}
