/*
 * A confirm-style menu for choosing a theme, with a list built by ThemeAdapter and item clicks
 * handled by ThemePresenter.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.adapter.ThemeAdapter;
import com.veltatix.deep.view.base.BaseConfirmMenuView;
import com.veltatix.deep.view.presenter.BaseConfirmPresenter;
import com.veltatix.deep.view.presenter.ThemePresenter;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.List;

public class MYThemeMenu extends BaseConfirmMenuView {
    public MYThemeMenu(Context context) {
        super(context);
    }

    @Override
    public BaseSelectAdapter<IBaseInfo> getAdapter() {
        // Built on first request and reused afterwards; updateView depends on it already existing.
        if (mAdapter == null) {
            mAdapter = new ThemeAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void onItemClicked(IBaseInfo baseInfo, boolean isSelect) {
        // Forwards the click and its selection state to the presenter that the base class holds.
        mPresenter.onItemClicked(baseInfo, isSelect);
    }

    @Override
    protected void setContentText(TextView mContentTv) {
        mContentTv.setText(R.string.main_menu_name_theme);
    }

    @Override
    protected BaseConfirmPresenter<? extends BaseConfirmMenuView> getPresenter() {
        // Each call returns a newly built presenter with this view already attached.
        ThemePresenter presenter = new ThemePresenter();
        presenter.attachView(this);
        return presenter;
    }
    public void updateView(List<IBaseInfo> list) {
         // Swaps in the given items as the adapter's new data.
         mAdapter.setNewData(list);
    }


}
