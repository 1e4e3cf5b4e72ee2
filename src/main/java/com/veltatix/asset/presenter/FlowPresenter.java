package com.veltatix.asset.presenter;

import com.veltatix.asset.iview.AssetsView;

/**
 * 描 述：Presenter of the asset grids of the editor (FlowFragment and its subclasses): the paged
 * list and downloads of AssetsPresenter for any AssetsView.
 */
public class FlowPresenter extends AssetsPresenter<AssetsView> {
}
