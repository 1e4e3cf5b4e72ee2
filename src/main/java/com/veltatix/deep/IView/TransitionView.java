package com.veltatix.deep.IView;

import com.veltatix.asset.iview.AssetsView;

/**
 * 描 述：View side of the transition grid (TransitionPresenter): the paged asset list of AssetsView.
 */
public interface TransitionView extends AssetsView {
}
