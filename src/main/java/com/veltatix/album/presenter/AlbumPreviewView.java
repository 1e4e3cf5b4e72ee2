package com.veltatix.album.presenter;

import com.veltatix.libbase.base.IBaseView;

/**
 * The album preview screen as its presenter sees it.
 */
public interface AlbumPreviewView extends IBaseView {

    void close();
}
