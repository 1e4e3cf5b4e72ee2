package com.veltatix.deep.view.interf;

import com.veltatix.asset.iview.AssetsView;

/**
 * 描 述：View side of BackGroundPresenter, the canvas style menu: its list of background images.
 */
public interface BackgroundView extends AssetsView {
}
