package com.veltatix.libbase.base;

import android.content.Context;

import androidx.annotation.NonNull;

/******************************************************************************
 * 描   述：MVP模式的Fragment基类. The presenter comes from createPresenter on attach, which by
 * default builds the class given as type argument P, and is attached to this fragment.
 ******************************************************************************/
public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment implements IBaseView {
    protected P mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    /**
     * 创建Presenter. By default the presenter class named as type argument is built with its
     * no-argument constructor.
     */
    protected P createPresenter() {
        return BaseMvpActivity.newPresenter(getClass());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.detachView();
        }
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
