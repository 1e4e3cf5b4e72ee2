/*
 * Holds one replaceable template slot together with the media picked for it, and moves between
 * screens as a Parcelable. The Parcel constructor and writeToParcel read and write the same fields
 * in the same order, and copy() chains the two to duplicate a clip. update() moves only the picked
 * media from one clip onto another, and compareTo orders clips by in point so that a list of slots
 * can be sorted into timeline order.
 */
package com.dranetro.cutsame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meicam.aiedit.NvsAICutter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One replaceable slot of a template (a footage's clip on a track) and the media chosen for it.
 * Times are in microseconds. Media type 1 is a video, 2 a picture. Clips sort by their in point
 * on the timeline. The setters return the clip so that they can be chained.
 */
public class TemplateClip implements Parcelable, Comparable<TemplateClip> {
    private String mFootageId;
    private int mType;
    private int mCategory;
    private int mTrackIndex;
    private int mClipIndex;
    private boolean mHasGroup;
    private int mGroupIndex;
    private long mInPoint;
    private long mDuration;
    private long mTrimIn;
    private long mTrimDuration;
    private long mTrimInStart;
    private boolean mNeedReverse;
    private String mFilePath;
    private String mReversePath;
    private String mThumbPath;
    private int mMediaType;
    private int[] mTag;
    /**
     * The AI cutter's values per formula of this clip; not carried in a parcel.
     */
    private HashMap<String, ArrayList<NvsAICutter.NvsTimeStampValue>> mFormulaValues;

    public TemplateClip() {
    }

    /**
     * Must read exactly the order that writeToParcel writes; any added, removed or reordered field
     * shifts every later read and corrupts the clip.
     */
    protected TemplateClip(Parcel in) {
        mFootageId = in.readString();
        mType = in.readInt();
        mCategory = in.readInt();
        mTrackIndex = in.readInt();
        mClipIndex = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads back
        // as true.
        mHasGroup = in.readByte() != 0;
        mGroupIndex = in.readInt();
        mInPoint = in.readLong();
        mDuration = in.readLong();
        mTrimIn = in.readLong();
        mTrimDuration = in.readLong();
        mTrimInStart = in.readLong();
        mNeedReverse = in.readByte() != 0;
        mFilePath = in.readString();
        mReversePath = in.readString();
        mThumbPath = in.readString();
        mMediaType = in.readInt();
        // createIntArray returns null when writeIntArray was given null, so a clip without a tag
        // keeps a null tag.
        mTag = in.createIntArray();
    }

    /**
     * Every field except mFormulaValues is written; a clip rebuilt from this parcel has null
     * formula values unless they are set again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFootageId);
        dest.writeInt(mType);
        dest.writeInt(mCategory);
        dest.writeInt(mTrackIndex);
        dest.writeInt(mClipIndex);
        dest.writeByte((byte) (mHasGroup ? 1 : 0));
        dest.writeInt(mGroupIndex);
        dest.writeLong(mInPoint);
        dest.writeLong(mDuration);
        dest.writeLong(mTrimIn);
        dest.writeLong(mTrimDuration);
        dest.writeLong(mTrimInStart);
        dest.writeByte((byte) (mNeedReverse ? 1 : 0));
        dest.writeString(mFilePath);
        dest.writeString(mReversePath);
        dest.writeString(mThumbPath);
        dest.writeInt(mMediaType);
        dest.writeIntArray(mTag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<TemplateClip> CREATOR = new Creator<TemplateClip>() {
        @Override
        public TemplateClip createFromParcel(Parcel in) {
            return new TemplateClip(in);
        }

        @Override
        public TemplateClip[] newArray(int size) {
            return new TemplateClip[size];
        }
    };

    /**
     * A copy of this clip, through a parcel.
     */
    public TemplateClip copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start; without this the constructor would read from the end of the
            // written data.
            parcel.setDataPosition(0);
            TemplateClip clip = new TemplateClip(parcel);
            // The formula values are not in the parcel, so the copy is given the same map object,
            // and changes through either clip show in both.
            clip.mFormulaValues = mFormulaValues;
            return clip;
        } finally {
            // Runs after the new clip has read all its fields, so the parcel is no longer needed
            // and goes back to the pool even if reading throws.
            parcel.recycle();
        }
    }

    /**
     * Takes the media chosen in the other clip (file, reversed file, thumbnail, media type,
     * trim); the slot itself (footage, track, in point, duration) stays.
     */
    public void update(TemplateClip clip) {
        // The trim duration, trim-in start, reverse flag, tag and formula values are left
        // unchanged; only the five fields below take the other clip's values.
        mFilePath = clip.mFilePath;
        mReversePath = clip.mReversePath;
        mThumbPath = clip.mThumbPath;
        mMediaType = clip.mMediaType;
        // Only the trim start is taken, so the length played still comes from this slot's own trim
        // duration.
        mTrimIn = clip.mTrimIn;
    }

    @Override
    public int compareTo(TemplateClip o) {
        // Long.compare avoids the overflow a subtraction could cause. For in points 0 and
        // 2,000,000 it returns a negative value, so the clip at 0 sorts first; clips with equal in
        // points compare as 0 and keep no fixed order between them.
        return Long.compare(mInPoint, o.mInPoint);
    }

    public String getFootageId() {
        return mFootageId;
    }

    public TemplateClip setFootageId(String footageId) {
        mFootageId = footageId;
        return this;
    }

    public int getType() {
        return mType;
    }

    public TemplateClip setType(int type) {
        mType = type;
        return this;
    }

    public int getCategory() {
        return mCategory;
    }

    public TemplateClip setCategory(int category) {
        mCategory = category;
        return this;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public TemplateClip setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
        return this;
    }

    public int getClipIndex() {
        return mClipIndex;
    }

    public TemplateClip setClipIndex(int clipIndex) {
        mClipIndex = clipIndex;
        return this;
    }

    /**
     * True when the slot belongs to a group; mGroupIndex is stored alongside it.
     */
    public boolean isHasGroup() {
        return mHasGroup;
    }

    public TemplateClip setHasGroup(boolean hasGroup) {
        mHasGroup = hasGroup;
        return this;
    }

    public TemplateClip setGroupIndex(int groupIndex) {
        mGroupIndex = groupIndex;
        return this;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public TemplateClip setInPoint(long inPoint) {
        mInPoint = inPoint;
        return this;
    }

    /**
     * The slot's length on the timeline.
     */
    public long getDuration() {
        return mDuration;
    }

    public TemplateClip setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public TemplateClip setTrimIn(long trimIn) {
        mTrimIn = trimIn;
        return this;
    }

    /**
     * The length of the source that the slot plays.
     */
    public long getTrimDuration() {
        return mTrimDuration;
    }

    public TemplateClip setTrimDuration(long trimDuration) {
        mTrimDuration = trimDuration;
        return this;
    }

    /**
     * Where in the source the AI cut chose to start.
     */
    public long getTrimInStart() {
        return mTrimInStart;
    }

    public TemplateClip setTrimInStart(long trimInStart) {
        mTrimInStart = trimInStart;
        return this;
    }

    public boolean getNeedReverse() {
        return mNeedReverse;
    }

    public TemplateClip setNeedReverse(boolean needReverse) {
        mNeedReverse = needReverse;
        return this;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public TemplateClip setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public String getReversePath() {
        return mReversePath;
    }

    public TemplateClip setReversePath(String reversePath) {
        mReversePath = reversePath;
        return this;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public TemplateClip setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
        return this;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public TemplateClip setMediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    /**
     * The album positions of the picked media, set by the template album.
     */
    public int[] getTag() {
        // Returns the array itself, so changing its entries changes this clip's tag.
        return mTag;
    }

    public TemplateClip setTag(int[] tag) {
        mTag = tag;
        return this;
    }

    /**
     * Stores the map by reference; copy() shares it, and writeToParcel leaves it out.
     */
    public TemplateClip setFormulaValues(HashMap<String, ArrayList<NvsAICutter.NvsTimeStampValue>> formulaValues) {
        mFormulaValues = formulaValues;
        return this;
    }
}
