package com.veltatix.deep.view.interf;

import com.veltatix.asset.iview.AssetsView;

/**
 * 描 述：View side of FilterPresenter, the filter menu: the filter list of AssetsView, the strength
 * of the applied filter and the selected row.
 */
public interface FilterView extends AssetsView {

    /**
     * The strength of the applied filter, 0..1.
     */
    void setProgress(float progress);

    void updateSelectPosition(int position);

    boolean needShowApplyAll();
}
