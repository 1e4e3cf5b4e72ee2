package com.veltatix.libbase.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/******************************************************************************
 * 描   述：Activity基类. onCreate runs prepareData, sets the layout from bindLayout, then
 * initView, initData and requestData, in that order.
 ******************************************************************************/
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareData(savedInstanceState);
        setContentView(bindLayout());
        initView();
        initData(savedInstanceState);
        requestData();
    }

    /**
     * 绑定布局
     *
     * @return the layout id
     */
    protected abstract int bindLayout();

    /**
     * 准备数据, before the layout is set. Empty by default.
     */
    protected void prepareData(Bundle savedInstanceState) {

    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据, after initView.
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 请求数据, last step of onCreate. Empty by default.
     */
    protected void requestData() {

    }
}
