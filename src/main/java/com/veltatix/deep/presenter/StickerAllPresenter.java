package com.veltatix.deep.presenter;

import com.veltatix.asset.presenter.FlowPresenter;

/**
 * 描 述：Presenter of a sticker grid page (StickerAllFragment): the paged sticker list of one
 * category and its downloads.
 */
public class StickerAllPresenter extends FlowPresenter {
}
