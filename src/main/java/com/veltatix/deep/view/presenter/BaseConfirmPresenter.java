package com.veltatix.deep.view.presenter;

import com.veltatix.deep.view.base.BaseConfirmMenuView;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 描 述：Presenter of a confirm menu (BaseConfirmMenuView): applies the picked item, and the menu's
 * seek bar when it has one, to the clip the menu edits.
 */
public abstract class BaseConfirmPresenter<V extends BaseConfirmMenuView> extends Presenter<V> {
    private MeicamVideoClip mVideoClip;

    /**
     * The clip the menu edits.
     */
    public void setVideoClip(MeicamVideoClip videoClip) {
        mVideoClip = videoClip;
    }

    public MeicamVideoClip getVideoClip() {
        return mVideoClip;
    }

    /**
     * An item was clicked; isSelect is true when the click selected it, false when it was the
     * selected item already.
     */
    public abstract void onItemClicked(IBaseInfo info, boolean isSelect);

    /**
     * The seek bar moved to progress, 0..1. Menus without a seek bar value ignore it.
     */
    public void onProgressChanged(float progress, boolean fromUser) {
    }
}
