/*
 * Holds one sticker's display state for the sticker grid: the path its icon is loaded from, a
 * "new" flag, and a download state taken from the TYPE_ constants.
 */
package com.veltatix.photo.adapter;

public class FaceStickerItem {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_UNDOWNLOAD = 0;
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_DOWNLOADFAILED = 3;

    public String imagePath;
    public boolean isNew;
    public int downloadType;


    public FaceStickerItem() {
        imagePath = "";
        isNew = false;
        downloadType = TYPE_UNDOWNLOAD;
    }


}
