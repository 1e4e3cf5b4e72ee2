package com.veltatix.deep.presenter;

import com.veltatix.asset.presenter.FlowPresenter;

/**
 * 描 述：Presenter of the caption template grid (CaptionFragment): the paged template list and its
 * downloads; the picked template is applied by the screen that hosts the page.
 */
public class CaptionMouldPresenter extends FlowPresenter {
}
