package com.veltatix.libbase.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/******************************************************************************
 * 描   述：媒体分组项, a header row (e.g. a date) or a row holding one MediaData in t.
 ******************************************************************************/
public class MediaSection extends SectionEntity<MediaData> {

    public MediaSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MediaSection(MediaData mediaData) {
        super(mediaData);
    }
}
