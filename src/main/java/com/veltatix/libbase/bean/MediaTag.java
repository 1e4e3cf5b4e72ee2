/*
 * A Parcelable pair made of a tab type and a position index. It is written and read as two ints in
 * the same order. Its setters return this, so a tag can be built in one expression.
 */
package com.veltatix.libbase.bean;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************************************************
 * 描   述：媒体标记, which album tab (type) a media item was listed in and at what position (index).
 ******************************************************************************/
public class MediaTag implements Parcelable {
    private int mIndex;
    private int mType;

    public MediaTag() {
    }

    /**
     * Reads the index and then the type, matching the write order in writeToParcel.
     */
    protected MediaTag(Parcel in) {
        mIndex = in.readInt();
        mType = in.readInt();
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns this, so chains work, e.g. new MediaTag().setIndex(3).setType(1) gives index 3 and
     * type 1.
     */
    public MediaTag setIndex(int index) {
        mIndex = index;
        return this;
    }

    public int getType() {
        return mType;
    }

    public MediaTag setType(int type) {
        mType = type;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
        dest.writeInt(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this static CREATOR to rebuild tags and MediaTag arrays.
     */
    public static final Creator<MediaTag> CREATOR = new Creator<MediaTag>() {
        @Override
        public MediaTag createFromParcel(Parcel in) {
            return new MediaTag(in);
        }

        @Override
        public MediaTag[] newArray(int size) {
            return new MediaTag[size];
        }
    };
}
