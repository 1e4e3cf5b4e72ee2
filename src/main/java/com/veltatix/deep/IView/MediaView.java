package com.veltatix.deep.IView;

import com.veltatix.libbase.base.IBaseView;
import com.veltatix.libbase.bean.MediaSection;

import java.util.List;

/**
 * 描 述：View side of MediaPresenter: the local media by date and the selection changes.
 */
public interface MediaView extends IBaseView {

    /**
     * The media grouped by date: each group starts with a header section.
     */
    void onMediaBack(List<MediaSection> sections);

    /**
     * The item at the position changed its selection.
     */
    void onItemChange(int position);
}
