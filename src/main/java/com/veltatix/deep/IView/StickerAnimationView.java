package com.veltatix.deep.IView;

import com.veltatix.libbase.base.IBaseView;

/**
 * 描 述：View side of the sticker and clip animation panels (StickerAnimationPresenter, VideoClipAnimationPresenter); the presenter only changes the engine and asks nothing of the view.
 */
public interface StickerAnimationView extends IBaseView {
}
