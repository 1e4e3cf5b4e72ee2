/*
 * Wraps a FaceStickerInfo with its download state, progress, download path and licence file path
 * for the sticker list in PropAdapter. The download type holds one of the TYPE_ constants.
 * getDownLoadPath and setDownLoadPath map null to "None". Only downloadType, progress and
 * downLoadPath are written to and read from a Parcel.
 */
package com.veltatix.photo.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltatix.edit.model.FaceStickerInfo;

/**
 * 道具数据
 */
public class PropItemData implements Parcelable {
    public static final int TYPE_UNDOWNLOAD = 0;//未下载
    public static final int TYPE_DOWNLOADING = 1;//正在下载
    public static final int TYPE_DOWNLOADED = 2;//已下载
    /**
     * Set by the no-argument constructor, which builds the default "none" entry; PropAdapter
     * treats it as needing no download.
     */
    public static final int TYPE_UNKNOWN = -1;//未知，默认第一个
    public static final int TYPE_DOWNLOADFAILED = 3;//下载失败
    private int downloadType;
    private int progress;
    private FaceStickerInfo data;
    private String licFile;

    public String getLicFile() {
        return licFile;
    }

    public void setLicFile(String licFile) {
        this.licFile = licFile;
    }

    /**
     * This constructor leaves downLoadPath and licFile null, though getDownLoadPath still reports
     * "None".
     */
    public PropItemData(int downloadType, int progress, FaceStickerInfo data) {
        this.downloadType = downloadType;
        this.progress = progress;
        this.data = data;
    }

    public PropItemData() {
        this.downloadType = TYPE_UNKNOWN;
        this.downLoadPath = "None";

    }

    /**
     * A new sticker starts undownloaded. A null or empty path is stored as "None", and the licence
     * path is copied from data when data is not null.
     */
    public PropItemData(FaceStickerInfo data,String downLoadPath) {
        this.downloadType = TYPE_UNDOWNLOAD;
        this.data = data;
        if (TextUtils.isEmpty(downLoadPath)) {
            this.downLoadPath = "None";
        } else {
            this.downLoadPath = downLoadPath;
        }
        if (data != null) {
            this.licFile = data.getLicPath();
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. data and licFile are not in
     * the parcel, so a recreated item has both set to null.
     */
    protected PropItemData(Parcel in) {
        downloadType = in.readInt();
        progress = in.readInt();
        downLoadPath = in.readString();
    }

    public static final Creator<PropItemData> CREATOR = new Creator<PropItemData>() {
        @Override
        public PropItemData createFromParcel(Parcel in) {
            return new PropItemData(in);
        }

        @Override
        public PropItemData[] newArray(int size) {
            // Fills the array with default items (TYPE_UNKNOWN, path "None") instead of leaving
            // null slots.
            PropItemData[] datas = new PropItemData[size];
            for (int i = 0; i < size; i++) {
                datas[i] = new PropItemData();
            }
            return datas;

        }
    };

    public String getDownLoadPath() {
        if (downLoadPath == null) {
            return "None";
        }
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        if (downLoadPath == null) {
            this.downLoadPath = "None";
            return;
        }
        this.downLoadPath = downLoadPath;
    }

    private String downLoadPath;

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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor; changing one
        // without the other shifts every field.
        parcel.writeInt(downloadType);
        parcel.writeInt(progress);
        parcel.writeString(downLoadPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
