package com.veltatix.album.presenter;

import com.veltatix.album.utils.AlbumUtils;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads album media for a view and tracks which items the user has selected and in what order.
 * getMediaList tags each item with its grid index. dealSelected and removeItem use that tag to
 * tell the view which cells to redraw when the 1-based selection numbers change. mSelectedList is
 * created lazily, and only when ordering is requested.
 */
public class MediaAlbumPresenter extends Presenter<MediaAlbumView> {
    private List<MediaData> mSelectedList;

    public void getMediaList(int albumType) {
        getMediaList(albumType, null);
    }

    public void getMediaList(int albumType, String[] types) {
        AlbumUtils.getMediaList(albumType, types, new AlbumUtils.MediaCallback() {

            @Override
            public void onResult(List<MediaData> mediaDataList) {
                // Null entries are skipped and do not advance the counter, so for [a, null, b] b
                // gets index 1.
                int index = 0;
                for (int i = 0; i < mediaDataList.size(); i++) {
                    MediaData mediaData = mediaDataList.get(i);
                    if (mediaData != null) {
                        MediaTag mediaTag = new MediaTag();
                        mediaTag.setIndex(index).setType(albumType);
                        mediaData.setTag(mediaTag);
                        index++;
                    }
                }
                if (getView() != null) {
                    getView().onMediaBack(mediaDataList);
                }
            }
        });
    }

    public void dealSelected(MediaData data, int position) {
        dealSelected(data, position, true);
    }

    /**
     * With needSequence false the state toggles and the cell refreshes, but no list is kept, so
     * getSelectedList may stay null.
     */
    public void dealSelected(MediaData data, int position, boolean needSequence) {
        boolean currentState = !data.isState();
        data.setState(currentState);
        if (needSequence && null == mSelectedList) {
            mSelectedList = new ArrayList<>();
        }
        if (currentState) {
            if (needSequence) {
                mSelectedList.add(data);
                // Positions are 1-based: the third item picked gets 3.
                data.setPosition(mSelectedList.size());
            }
            getView().onItemChange(position);
        } else {
            //删除标记，刷新已选择的item
            if (needSequence) {
                removeItem(data);
            } else {
                getView().onItemChange(position);
            }
        }
    }

    private void removeItem(MediaData data) {
        // Index from which items get their position refreshed
        int start = 0;
        // Walks the list, giving each visited entry position i + 1 and refreshing its cell. After
        // the match is removed, the entry that slides into that slot is visited next, so removing
        // B from [A, B, C] leaves C at position 2.
        for (int i = 0; i < mSelectedList.size(); i++) {
            MediaData mediaData = mSelectedList.get(i);
            if (data.getId() == mediaData.getId()) {
                mSelectedList.remove(i);
                i--;
                start = i;
            }
            if (i >= start) {
                mediaData.setPosition(i + 1);
                Object tag = mediaData.getTag();
                if (null != tag) {
                    getView().onItemChange(((MediaTag) tag).getIndex());
                }
            }
        }
    }

    public List<MediaData> getSelectedList() {
        return mSelectedList;
    }
}
