package com.veltatix.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Music entry that is passed around as a Parcelable. Only part of the state is parceled. Singer,
 * init user name, identifying, asset path, local, prepare and play time come back as null, 0 or
 * false after unparceling.
 */
public class MusicInfo implements Parcelable, Cloneable {

    /**
     * Values for mTypeDownload. TYPE_UN_DOWNLOAD is 0, which is also the default of a new
     * instance.
     */
    public static final int TYPE_UN_DOWNLOAD = 0;
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_DOWNLOAD_FAILED = 3;
    public static final int TYPE_ASSET = 4;

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            // Each slot is filled with a default instance, so the array never holds nulls.
            MusicInfo[] musicData = new MusicInfo[size];
            for (int i = 0; i < musicData.length; i++) {
                musicData[i] = new MusicInfo();
            }
            return musicData;
        }
    };
    private int mTypeDownload;
    private String mFilePath;
    private String mMusicId;
    private String mTitle;
    private String mIconUrl;
    private String mMusicUrl;
    private long mDuration;
    private String mStyle;
    private String mAlbum;
    private String mAlbumArtist;

    private long mTrimIn;
    private long mTrimOut;

    private int mPubState;

    private String mInitUserName;
    private String mMusicSinger;
    private int mIdentifying;

    private String mAssetPath;
    private boolean mIsLocal;

    private boolean mPrepare;
    private long mPlayTime;
    /**
     * Play loop
     * 0 NO
     * 1 YES
     */
    private int mIsLoop = 1;

    /**
     * Default state: strings are null, numbers are 0, the download type is TYPE_UN_DOWNLOAD and
     * loop is 1.
     */
    public MusicInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method needs the same change at the same position in the other. Otherwise every
     * later read picks up the wrong value.
     */
    public MusicInfo(Parcel in) {
        mMusicId = in.readString();
        mTitle = in.readString();
        mIconUrl = in.readString();
        mMusicUrl = in.readString();
        mDuration = in.readLong();
        mStyle = in.readString();
        mAlbum = in.readString();
        mAlbumArtist = in.readString();

        mFilePath = in.readString();

        mTrimIn = in.readLong();
        mTrimOut = in.readLong();

        mTypeDownload = in.readInt();
        mPubState = in.readInt();

        // Replaces the field default of 1 with the value that was written.
        mIsLoop = in.readInt();
    }

    /**
     * Shallow copy through Object.clone. Every field is a primitive or an immutable String, so the
     * copy shares no mutable state. If cloning throws, a default instance is returned instead of
     * null, and all field values are lost.
     */
    public MusicInfo cloneMusicInfo() {
        try {
            MusicInfo clone = (MusicInfo) super.clone();
            return clone;
        } catch (Exception e) {
            e.printStackTrace();
            return new MusicInfo();
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getMusicId() {
        return mMusicId;
    }

    public void setMusicId(String mMusicId) {
        this.mMusicId = mMusicId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }

    public void setMusicUrl(String mMusicUrl) {
        this.mMusicUrl = mMusicUrl;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String mStyle) {
        this.mStyle = mStyle;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String mAlbum) {
        this.mAlbum = mAlbum;
    }

    public String getAlbumArtist() {
        return mAlbumArtist;
    }

    public void setAlbumArtist(String mAlbumArtist) {
        this.mAlbumArtist = mAlbumArtist;
    }

    /**
     * Set music trim in
     *
     * @param trimIn {@link Long}
     */
    public void setTrimIn(long trimIn) {
        mTrimIn = trimIn;
    }

    /**
     * Get music trim in
     *
     * @return {@link Long}
     */
    public long getTrimIn() {
        return mTrimIn;
    }

    /**
     * Set music trim out
     *
     * @param trimOut {@link Long}
     */
    public void setTrimOut(long trimOut) {
        mTrimOut = trimOut;
    }

    /**
     * Get music trim out
     *
     * @return {@link Long}
     */
    public long getTrimOut() {
        return mTrimOut;
    }

    /**
     * Set download type
     *
     * @param type {@link Integer}
     */
    public void setDownloadType(int type) {
        mTypeDownload = type;
    }

    /**
     * Get download type
     *
     * @return {@link Integer}
     */
    public int getDownloadType() {
        return mTypeDownload;
    }

    /**
     * Get identification
     *
     * @return {@link Integer}
     */
    public int getIdentifying() {
        return mIdentifying;
    }

    /**
     * Set identification
     * @param mIdentifying {@link Integer}
     */
    public void setIdentifying(int mIdentifying) {
        this.mIdentifying = mIdentifying;
    }

    /**
     * Get music singer
     * @return {@link String}
     */
    public String getMusicSinger() {
        return mMusicSinger;
    }

    /**
     * set music singer
     * @param mMusicSinger
     */
    public void setMusicSinger(String mMusicSinger) {
        this.mMusicSinger = mMusicSinger;
    }

    /**
     * Get init user name
     * @return {@link String}
     */
    public String getInitUserName() {
        return mInitUserName;
    }

    /**
     * Set init user name
     * @param mInitUserName {@link String}
     */
    public void setInitUserName(String mInitUserName) {
        this.mInitUserName = mInitUserName;
    }

    /**
     * Get the publish state
     * @return {@link Integer}
     */
    public int getPubState() {
        return mPubState;
    }

    /**
     * Set the publish state
     * @param mPubState {@link Integer}
     */
    public void setPubState(int mPubState) {
        this.mPubState = mPubState;
    }

    /**
     * Get music asset path
     *
     * @return {@link String}
     */
    public String getAssetPath() {
        return mAssetPath;
    }

    /**
     * Set music asset path
     *
     * @param mAssetPath {@link String}
     */
    public void setAssetPath(String mAssetPath) {
        this.mAssetPath = mAssetPath;
    }

    /**
     * Gets music is local
     *
     * @return {@link Boolean}
     */
    public boolean isLocal() {
        return mIsLocal;
    }

    /**
     * Set music is local
     *
     * @param mIsLocal {@link Boolean}
     */
    public void setIsLocal(boolean mIsLocal) {
        this.mIsLocal = mIsLocal;
    }

    /**
     * Gets music is prepared
     *
     * @return {@link Boolean}
     */
    public boolean isPrepare() {
        return mPrepare;
    }

    /**
     * Set music is preparing or is prepared
     *
     * @param mPrepare {@link Boolean}
     */
    public void setPrepare(boolean mPrepare) {
        this.mPrepare = mPrepare;
    }

    /**
     * Get play start time
     *
     * @return {@link Long}
     */
    public long getPlayTime() {
        return mPlayTime;
    }

    /**
     * Set play start time
     *
     * @param mPlayTime {@link Long}
     */
    public void setPlayTime(long mPlayTime) {
        this.mPlayTime = mPlayTime;
    }

    /**
     * Gets music is loop play
     *
     * @return {@link Integer}
     */
    public int isLoop() {
        return mIsLoop;
    }

    /**
     * Set music is loop play
     *
     * @param mIsLoop 0 no, 1 yes
     */
    public void setIsLoop(int mIsLoop) {
        this.mIsLoop = mIsLoop;
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format the Parcel constructor reads back, so keep the two in step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mMusicId);
        parcel.writeString(mTitle);
        parcel.writeString(mIconUrl);
        parcel.writeString(mMusicUrl);
        parcel.writeLong(mDuration);
        parcel.writeString(mStyle);
        parcel.writeString(mAlbum);
        parcel.writeString(mAlbumArtist);

        parcel.writeString(mFilePath);

        parcel.writeLong(mTrimIn);
        parcel.writeLong(mTrimOut);
        parcel.writeInt(mTypeDownload);

        parcel.writeInt(mPubState);

        parcel.writeInt(mIsLoop);
    }
}
