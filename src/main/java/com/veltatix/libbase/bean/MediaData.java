/*
 * A Parcelable album item. Fluent setters return this so an item can be built in one chain.
 * Equality and hashing use only the path. copy makes a shallow duplicate. When parcelled, a marker
 * byte records whether the tag is a single MediaTag or an array.
 */
package com.veltatix.libbase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/******************************************************************************
 * 描   述：媒体数据, one picture or video of the album. The tag is a MediaTag, or an array of
 * them (one per tab) once a selection is tracked across tabs.
 ******************************************************************************/
public class MediaData implements Parcelable {
    private int mId;
    private int mType;
    private String mPath;
    private String mDisplayName;
    private long mDuration;
    private long mDate;
    private boolean mState;
    private int mPosition;
    private int[] mIndex;
    private boolean mIsGif;
    /**
     * Defaults to 1f, and both the no-argument constructor and copy keep it.
     */
    private float mSpeed = 1f;
    /**
     * Holds a single MediaTag or a MediaTag array. Any other value, null included, comes back from
     * a parcel as null.
     */
    private Object mTag;

    public MediaData() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, so any change to one
     * side needs the same change on the other.
     */
    protected MediaData(Parcel in) {
        mId = in.readInt();
        mType = in.readInt();
        mPath = in.readString();
        mDisplayName = in.readString();
        mDuration = in.readLong();
        mDate = in.readLong();
        mState = in.readByte() != 0;
        mPosition = in.readInt();
        // A null array that was written comes back as null here.
        mIndex = in.createIntArray();
        mIsGif = in.readByte() != 0;
        mSpeed = in.readFloat();
        // Marker 1 means a single MediaTag. Any other value means a typed array, which comes back
        // null if a null array was written.
        if (in.readByte() == 1) {
            mTag = in.readParcelable(MediaTag.class.getClassLoader());
        } else {
            mTag = in.createTypedArray(MediaTag.CREATOR);
        }
    }

    /**
     * A copy of every field; the tag and index array are shared, not copied.
     */
    public MediaData copy() {
        MediaData data = new MediaData();
        data.mId = mId;
        data.mType = mType;
        data.mPath = mPath;
        data.mDisplayName = mDisplayName;
        data.mDuration = mDuration;
        data.mDate = mDate;
        data.mState = mState;
        data.mPosition = mPosition;
        data.mIndex = mIndex;
        data.mIsGif = mIsGif;
        data.mSpeed = mSpeed;
        data.mTag = mTag;
        return data;
    }

    public int getId() {
        return mId;
    }

    public MediaData setId(int id) {
        mId = id;
        return this;
    }

    public int getType() {
        return mType;
    }

    public MediaData setType(int type) {
        mType = type;
        return this;
    }

    public String getPath() {
        return mPath;
    }

    public MediaData setPath(String path) {
        mPath = path;
        return this;
    }

    /**
     * The path the thumbnail is loaded from, which is the media path itself.
     */
    public String getThumbPath() {
        return mPath;
    }

    public MediaData setDisplayName(String displayName) {
        mDisplayName = displayName;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public MediaData setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public long getDate() {
        return mDate;
    }

    public MediaData setDate(long date) {
        mDate = date;
        return this;
    }

    /**
     * Whether the item is selected.
     */
    public boolean isState() {
        return mState;
    }

    public MediaData setState(boolean state) {
        mState = state;
        return this;
    }

    /**
     * The 1-based selection order.
     */
    public int getPosition() {
        return mPosition;
    }

    public MediaData setPosition(int position) {
        mPosition = position;
        return this;
    }

    public int[] getIndex() {
        return mIndex;
    }

    public MediaData setIndex(int[] index) {
        mIndex = index;
        return this;
    }

    public boolean getIsGif() {
        return mIsGif;
    }

    public MediaData setIsGif(boolean isGif) {
        mIsGif = isGif;
        return this;
    }

    public MediaData setSpeed(float speed) {
        mSpeed = speed;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public MediaData setTag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * One file is one item: the copies that each album tab holds of it are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Only the path is compared, so two items with different ids but the same path are equal,
        // and two items with null paths are also equal.
        return o instanceof MediaData && Objects.equals(mPath, ((MediaData) o).mPath);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the hash comes from the path alone, and a null path gives 0.
        return Objects.hashCode(mPath);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mType);
        dest.writeString(mPath);
        dest.writeString(mDisplayName);
        dest.writeLong(mDuration);
        dest.writeLong(mDate);
        dest.writeByte((byte) (mState ? 1 : 0));
        dest.writeInt(mPosition);
        dest.writeIntArray(mIndex);
        dest.writeByte((byte) (mIsGif ? 1 : 0));
        dest.writeFloat(mSpeed);
        // A tag that is neither a MediaTag nor a MediaTag array, such as a String, is written as a
        // null array, so it reads back as null.
        if (mTag instanceof MediaTag) {
            dest.writeByte((byte) 1);
            dest.writeParcelable((MediaTag) mTag, flags);
        } else {
            dest.writeByte((byte) 0);
            dest.writeTypedArray(mTag instanceof MediaTag[] ? (MediaTag[]) mTag : null, flags);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcel uses this static CREATOR to rebuild items and arrays of them.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
