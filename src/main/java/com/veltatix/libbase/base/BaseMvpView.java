/*
 * Base FrameLayout for MVP views. Every constructor chains to the three-argument one, which builds
 * the presenter, attaches this view to it, and then runs initView and initData in that order.
 */
package com.veltatix.libbase.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/******************************************************************************
 * 描   述：MVP模式的View基类. The constructor creates and attaches the presenter, then calls
 * initView and initData.
 ******************************************************************************/
public abstract class BaseMvpView<P extends IPresenter> extends FrameLayout implements IBaseView {
    protected Context mContext;
    protected P mPresenter;

    public BaseMvpView(Context context) {
        this(context, null);
    }

    public BaseMvpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // createPresenter, initView and initData all run inside this constructor, before any
        // subclass field initializers, so those fields are still unset when the hooks run.
        mPresenter = createPresenter();
        // A null presenter is allowed; in that case nothing is attached.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        initData();
    }

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据, after initView.
     */
    protected abstract void initData();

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
