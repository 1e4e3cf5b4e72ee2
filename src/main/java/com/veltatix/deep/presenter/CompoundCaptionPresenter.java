package com.veltatix.deep.presenter;

import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.deep.IView.CompoundCaptionView;

/**
 * 描 述：Presenter of the compound caption grid (CompoundCaptionFragment): the paged list of
 * compound captions and their downloads.
 */
public class CompoundCaptionPresenter extends AssetsPresenter<CompoundCaptionView> {
}
