/*
 * Blend-mode menu built on BaseConfirmMenuView, backed by a MixedModeAdapter and a
 * MixedModePresenter. Item clicks are forwarded to the presenter. setSelectedAndSeekBarProgress
 * selects the entry whose mixed mode equals the given id and sets the opacity bar.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.adapter.MixedModeAdapter;
import com.veltatix.deep.bean.EditMixedModeInfo;
import com.veltatix.deep.view.base.BaseConfirmMenuView;
import com.veltatix.deep.view.presenter.BaseConfirmPresenter;
import com.veltatix.deep.view.presenter.MixedModePresenter;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.List;

/**
 * 混合模式
 */
public class MYMixedModeMenuView extends BaseConfirmMenuView {
    public MYMixedModeMenuView(Context context) {
        super(context);
    }

    @Override
    public BaseSelectAdapter<IBaseInfo> getAdapter() {
        // Created lazily, because the base class may request the adapter before this subclass
        // could assign it.
        if (mAdapter == null) {
            mAdapter = new MixedModeAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void onItemClicked(IBaseInfo item, boolean needUpdate) {
        if (item != null) {
            mPresenter.onItemClicked(item, needUpdate);
        }
    }

    public void setSelectedAndSeekBarProgress(int id, float progress) {
        if (mAdapter == null) {
            return;
        }
        List<IBaseInfo> datas = mAdapter.getData();
        // Every item is cast to EditMixedModeInfo; the first match is selected and scrolled to. If
        // nothing matches, the old selection stays but the progress is still applied.
        for (int i = 0; i < datas.size(); i++) {
            if (id == ((EditMixedModeInfo) datas.get(i)).getMixedMode()) {
                mAdapter.setSelectPosition(i);
                mRecyclerView.scrollToPosition(i);
                break;
            }
        }
        setProgress(progress);

    }


    @Override
    protected void setContentText(TextView contentTextView) {
        contentTextView.setText(R.string.sub_menu_name_edit_mixed_mode);
    }

    @Override
    protected BaseConfirmPresenter<? extends BaseConfirmMenuView> getPresenter() {
        // A new presenter is attached to this view before it is returned, so each call yields a
        // separate instance.
        MixedModePresenter presenter = new MixedModePresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initView() {
        super.initView();
        // Reset is disabled and the opacity bar stays visible for every mode, unlike the filter
        // menu's position-based toggling.
        setResetAble(false);
        showSeekBar();
        setSeekBarDesc(R.string.title_edit_not_opacity);
    }

    public void updateView(List<IBaseInfo> editMixedModeInfoList) {
        mAdapter.setNewData(editMixedModeInfoList);
    }
}
