package com.veltatix.album.presenter;

import com.veltatix.libbase.base.IBaseView;
import com.veltatix.libbase.bean.MediaData;

import java.util.List;

/**
 * One media page of the album as its presenter sees it.
 */
public interface MediaAlbumView extends IBaseView {

    /**
     * The media of this page have been read.
     */
    void onMediaBack(List<MediaData> mediaDataList);

    /**
     * The item at this index changed its selection.
     */
    void onItemChange(int currentIndex);
}
