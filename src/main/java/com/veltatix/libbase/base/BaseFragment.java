package com.veltatix.libbase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/******************************************************************************
 * 描   述：Fragment基类. onCreateView inflates bindLayout and calls initView, onViewCreated
 * calls initData, and onLazyLoad runs once, the first time the fragment resumes while shown.
 ******************************************************************************/
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * True once initView has run on the current view.
     */
    protected boolean isInitView;
    private boolean mIsLoaded;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(bindLayout(), container, false);
        initView(rootView);
        isInitView = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInitView = false;
    }

    private void lazyLoad() {
        if (!mIsLoaded && isInitView && !isHidden() && isResumed()) {
            mIsLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 绑定布局
     */
    protected abstract int bindLayout();

    /**
     * 初始化视图
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化数据, after initView.
     */
    protected abstract void initData();

    /**
     * 懒加载, the first time the fragment is shown.
     */
    protected abstract void onLazyLoad();
}
