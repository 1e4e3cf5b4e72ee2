package com.dranetro.cutsame.fragment.iview;

import com.veltatix.libbase.base.IBaseView;

/**
 * What TemplateCutPresenter asks of the clip-cut screen: show the rebuilt preview timeline, or
 * close when there is nothing to cut.
 */
public interface TemplateCutView extends IBaseView {
    /**
     * The preview timeline was rebuilt for new media.
     */
    void updateLiveWindow();

    void reConnectTimelineWithLiveWindow();

    /**
     * The clip's media can't be previewed.
     */
    void onFinish();
}
