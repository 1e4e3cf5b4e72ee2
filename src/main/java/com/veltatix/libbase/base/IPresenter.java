package com.veltatix.libbase.base;

/******************************************************************************
 * 描   述：Presenter接口, what the MVP base screens call on their presenter.
 ******************************************************************************/
public interface IPresenter<V extends IBaseView> {
    /**
     * 绑定视图
     */
    void attachView(V view);

    /**
     * 解绑视图, getView returns null afterwards.
     */
    void detachView();

    void onPause();

    void onDestroy();
}
