package com.veltatix.album.presenter;

import com.veltatix.libbase.base.Presenter;

/**
 * Presenter of the album preview screen; the screen does its own work.
 */
public class AlbumPreviewPresenter extends Presenter<AlbumPreviewView> {
}
