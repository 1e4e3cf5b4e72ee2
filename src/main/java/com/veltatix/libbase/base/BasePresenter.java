/*
 * Presenter base that keeps a constructor-supplied model in a protected field for subclasses.
 */
package com.veltatix.libbase.base;

public abstract class BasePresenter<V extends IBaseView, M extends IModel> extends Presenter<V> {

    protected M mModel;

    public BasePresenter(M model) {
        this.mModel = model;
    }
}
