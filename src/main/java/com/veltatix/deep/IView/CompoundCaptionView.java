package com.veltatix.deep.IView;

import com.veltatix.asset.iview.AssetsView;

/**
 * 描 述：View side of the compound caption grid (CompoundCaptionPresenter): the paged asset list of AssetsView.
 */
public interface CompoundCaptionView extends AssetsView {
}
