package com.veltatix.deep.presenter;

import com.veltatix.album.utils.AlbumUtils;
import com.veltatix.deep.IView.MediaView;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaSection;
import com.veltatix.libbase.bean.MediaTag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描 述：Presenter of the pro editor's media pages (MediaFragment, MaterialSelectFragment): the
 * local media of one type (0 all, 1 video, 2 image), newest first, in sections under a date
 * header, and the selection of its items. Each item's MediaTag holds the page's type and the
 * item's position in the section list, so that the page can find it again from the tag.
 */
public class MediaPresenter extends Presenter<MediaView> {
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private List<MediaData> mSelectedList;

    public void getMediaList(int mediaType) {
        getMediaList(mediaType, null);
    }

    public void getMediaList(final int mediaType, String[] filters) {
        AlbumUtils.getMediaList(mediaType, filters, new AlbumUtils.MediaCallback() {
            @Override
            public void onResult(List<MediaData> list) {
                if (getView() != null) {
                    getView().onMediaBack(toSections(list, mediaType));
                }
            }
        });
    }

    /**
     * Groups the media (sorted newest first) under one header per day.
     */
    private List<MediaSection> toSections(List<MediaData> list, int mediaType) {
        List<MediaSection> sections = new ArrayList<>();
        String lastDate = null;
        for (MediaData mediaData : list) {
            if (mediaData == null) {
                continue;
            }
            String date = mDateFormat.format(new Date(mediaData.getDate()));
            if (!date.equals(lastDate)) {
                sections.add(new MediaSection(true, date));
                lastDate = date;
            }
            mediaData.setTag(new MediaTag().setIndex(sections.size()).setType(mediaType));
            sections.add(new MediaSection(mediaData));
        }
        return sections;
    }

    /**
     * Flips the item's selection, keeping the order of selection.
     */
    public void dealSelected(MediaData data, int position) {
        dealSelected(data, position, true);
    }

    /**
     * Flips the item's selection. With needSequence the items are numbered 1, 2... in the order
     * they were selected, and the later ones move up when one is deselected.
     */
    public void dealSelected(MediaData data, int position, boolean needSequence) {
        boolean selected = !data.isState();
        data.setState(selected);
        if (!needSequence) {
            notifyItem(position);
            return;
        }
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        if (selected) {
            mSelectedList.add(data);
            data.setPosition(mSelectedList.size());
            notifyItem(position);
            return;
        }
        int index = mSelectedList.indexOf(data);
        mSelectedList.remove(data);
        notifyItem(position);
        for (int i = Math.max(index, 0); i < mSelectedList.size(); i++) {
            MediaData item = mSelectedList.get(i);
            item.setPosition(i + 1);
            if (item.getTag() instanceof MediaTag) {
                notifyItem(((MediaTag) item.getTag()).getIndex());
            }
        }
    }

    private void notifyItem(int position) {
        if (getView() != null) {
            getView().onItemChange(position);
        }
    }
}
