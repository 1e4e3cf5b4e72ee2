/*
 * A confirm-style menu for choosing a speed curve, whose list uses SpeedCurveAdapter and whose
 * item clicks go to SpeedCurvePresenter.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.adapter.SpeedCurveAdapter;
import com.veltatix.deep.view.base.BaseConfirmMenuView;
import com.veltatix.deep.view.presenter.BaseConfirmPresenter;
import com.veltatix.deep.view.presenter.SpeedCurvePresenter;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.List;

public class MYSpeedCurveMenu extends BaseConfirmMenuView {
    public MYSpeedCurveMenu(Context context) {
        super(context);
    }

    @Override
    public BaseSelectAdapter<IBaseInfo> getAdapter() {
        // Created lazily and then reused; updateView uses mAdapter directly, so this must have run
        // before updateView.
        if(mAdapter==null){
            mAdapter=new SpeedCurveAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void onItemClicked(IBaseInfo baseInfo, boolean isSelect) {
        // mPresenter is assumed to be set by the base class from getPresenter.
        mPresenter.onItemClicked(baseInfo, isSelect);
    }

    @Override
    protected void setContentText(TextView mContentTv) {
        mContentTv.setText(R.string.menu_sub_tab_change_speed_curve);
    }

    @Override
    protected BaseConfirmPresenter<? extends BaseConfirmMenuView> getPresenter() {
        // Each call builds a new presenter and attaches this view to it before returning it.
        SpeedCurvePresenter presenter = new SpeedCurvePresenter();
        presenter.attachView(this);
        return presenter;
    }

    public void updateView(List<IBaseInfo> list) {
         // Replaces the whole list with the given items.
         mAdapter.setNewData(list);
    }


}
