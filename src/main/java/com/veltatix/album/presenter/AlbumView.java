package com.veltatix.album.presenter;

import com.veltatix.libbase.base.IBaseView;

/**
 * The album screen as its presenter sees it.
 */
public interface AlbumView extends IBaseView {

    /**
     * The recommended template is ready: go on to the one-tap film.
     */
    void autoFinish();

    void close();
}
