/*
 * Holds a music file path and its display name and passes them between Android components as a
 * Parcelable; there are no setters, so values come only from a parcel, and the no-argument
 * constructor leaves both null.
 */
package com.veltatix.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Music handed to the capture screen by the host app (intent extra "capture.music.info").
 */
public class NvMusicInfo implements Parcelable {
    private String mMusicPath;
    private String mMusicName;

    public NvMusicInfo() {
    }

    /**
     * Reads the path and then the name, the order writeToParcel writes them; changing one order
     * without the other swaps the fields.
     */
    protected NvMusicInfo(Parcel in) {
        mMusicPath = in.readString();
        mMusicName = in.readString();
    }

    /**
     * Android rebuilds instances from a parcel through this public static field named CREATOR.
     */
    public static final Creator<NvMusicInfo> CREATOR = new Creator<NvMusicInfo>() {
        @Override
        public NvMusicInfo createFromParcel(Parcel in) {
            return new NvMusicInfo(in);
        }

        @Override
        public NvMusicInfo[] newArray(int size) {
            return new NvMusicInfo[size];
        }
    };

    public String getMusicPath() {
        return mMusicPath;
    }

    public String getMusicName() {
        return mMusicName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMusicPath);
        dest.writeString(mMusicName);
    }
}
