/*
 * Describes one media slot of a template: file path, duration, media type and an arbitrary tag,
 * with chaining setters for path, duration and tag. Parcelling writes only path and duration, so
 * media type and tag are lost when a clip crosses a Parcel. copy makes a separate object through a
 * JSON round-trip. update overwrites only path and duration from another clip.
 */
package com.veltatix.deep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.GsonUtils;

/**
 * 模板的片段Bean
 */
public class MeidaClip implements Parcelable {
    /**
     * Starts at -1 until a duration is set.
     */
    private long duration = -1;
    private String filePath;
    private int mediaType;

    public Object getTag() {
        return tag;
    }

    public MeidaClip setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    private  Object tag;

    public MeidaClip() {
    }

    /**
     * Must read in the same order that writeToParcel writes: the string first, then the long.
     */
    protected MeidaClip(Parcel in) {
        filePath = in.readString();
        duration = in.readLong();
    }

    public static final Creator<MeidaClip> CREATOR = new Creator<MeidaClip>() {
        @Override
        public MeidaClip createFromParcel(Parcel in) {
            return new MeidaClip(in);
        }

        @Override
        public MeidaClip[] newArray(int size) {
            return new MeidaClip[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public MeidaClip setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public MeidaClip setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(duration);
    }

    public MeidaClip copy() {
        // Serialises this clip to JSON and parses it back into the runtime class, producing a new
        // object instead of sharing this one.
        MeidaClip clone = GsonUtils.fromJson(GsonUtils.toJson(this), getClass());
        return clone;
    }

    /**
     * Media type and tag are left unchanged.
     */
    public void update(MeidaClip fromClip) {
        setFilePath(fromClip.getFilePath());
        setDuration(fromClip.getDuration());
    }
}
