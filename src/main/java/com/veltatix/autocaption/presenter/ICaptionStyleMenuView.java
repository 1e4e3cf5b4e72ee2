package com.veltatix.autocaption.presenter;

import com.veltatix.libbase.base.IBaseView;

/**
 * The style menu of automatic captions as its presenter sees it.
 */
public interface ICaptionStyleMenuView extends IBaseView {

    /**
     * The caption colour set in the edit config.
     */
    void initCaptionColor(int color);
}
