package com.veltatix.deep.view;

import android.content.Context;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.deep.adapter.AdjustAdapter;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.view.base.BaseConfirmMenuView;
import com.veltatix.deep.view.presenter.AdjustPresenter;
import com.veltatix.deep.view.presenter.BaseConfirmPresenter;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.List;

/**
 * 调节: the adjustments (AdjustAdapter) of a clip or of an adjust clip of the filter and adjust
 * tracks; a picked adjustment shows its strength on the seek bar, which sets it.
 */
public class MYAdjustMenuView extends BaseConfirmMenuView {
    public MYAdjustMenuView(Context context) {
        super(context);
    }

    @Override
    public BaseSelectAdapter<IBaseInfo> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new AdjustAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void onItemClicked(IBaseInfo item, boolean isSelect) {
        mPresenter.onItemClicked(item, isSelect);
        showSeekBar();
        if (item instanceof BaseInfo) {
            setProgress(((BaseInfo) item).getEffectStrength() / 100);
        }
    }

    @Override
    protected void setContentText(TextView contentView) {
        contentView.setText(R.string.nav_item_clip_adjust);
    }

    @Override
    protected BaseConfirmPresenter<? extends BaseConfirmMenuView> getPresenter() {
        AdjustPresenter presenter = new AdjustPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initView() {
        super.initView();
        // Each adjustment keeps its own strength, so there is nothing to pick again.
        setResetAble(false);
    }

    /**
     * The adjustments with the strengths they have where the menu acts (BottomViewModel.handleAdjustData).
     */
    public void updateView(List<IBaseInfo> adjustList) {
        mAdapter.setNewData(adjustList);
    }

    /**
     * The adjust clip of the filter and adjust tracks that the menu edits, null for a new one.
     */
    public void setAdjustClip(MeicamTimelineVideoFilterAndAdjustClip adjustClip) {
        ((AdjustPresenter) mPresenter).setAdjustClip(adjustClip);
    }
}
