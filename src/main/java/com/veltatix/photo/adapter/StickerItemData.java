/*
 * Holds one sticker entry together with its download state, progress and local file path, and can
 * be passed in a Parcel. Only the state, progress and path go through the parcel; the
 * FaceStickerInfo is not written, so an item rebuilt by CREATOR has null data.
 */
package com.veltatix.photo.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltatix.edit.model.FaceStickerInfo;

public class StickerItemData implements Parcelable {
    /**
     * Download states kept in downloadType; TYPE_UNKNOWN is set only by the no-argument
     * constructor.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_UNDOWNLOAD = 0;
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_DOWNLOADFAILED = 3;
    private int downloadType;
    private int progress;
    private FaceStickerInfo data;
    private String downLoadPath;

    public StickerItemData(FaceStickerInfo data, String downLoadPath) {
        downloadType = TYPE_UNDOWNLOAD;
        this.data = data;
        // A null path is stored as an empty string here and in setDownLoadPath, and
        // getDownLoadPath maps null to empty on read.
        this.downLoadPath = downLoadPath == null ? "" : downLoadPath;
    }
    /**
     * Leaves downLoadPath null; getDownLoadPath still returns an empty string for it.
     */
    public StickerItemData(int type, int progress, FaceStickerInfo data) {
        downloadType = type;
        this.progress = progress;
        this.data = data;
    }
    public StickerItemData() {
        downloadType = TYPE_UNKNOWN;
        downLoadPath = "";
    }

    public String getDownLoadPath() {
        return downLoadPath == null ? "" : downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath == null ? "" : downLoadPath;
    }

    public FaceStickerInfo getData() {
        return data;
    }

    public void setData(FaceStickerInfo data) {
        this.data = data;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes the values up.
     */
    protected StickerItemData(Parcel in) {
        downloadType = in.readInt();
        progress = in.readInt();
        downLoadPath = in.readString();
    }

    public static final Creator<StickerItemData> CREATOR = new Creator<StickerItemData>() {
        @Override
        public StickerItemData createFromParcel(Parcel in) {
            return new StickerItemData(in);
        }

        @Override
        public StickerItemData[] newArray(int size) {
            // Fills the array with unknown-state items with empty paths rather than leaving nulls.
            StickerItemData[] data = new StickerItemData[size];
            for (int i = 0; i < size; i++) {
                data[i] = new StickerItemData();
            }
            return data;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(downloadType);
        parcel.writeInt(progress);
        parcel.writeString(downLoadPath);
    }
}
