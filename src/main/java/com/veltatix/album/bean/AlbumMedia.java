package com.veltatix.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: Setting parameters or information required by the album selection page
 */
public class AlbumMedia implements Parcelable {
    private int albumType = 0;//The type displayed in the album page, video, or picture
    private int albumStyle = 256;//The style of the album page
    private int selectType = 16;//The type of material that can be selected
    private int maxCount = 50;//The maximum number (number>=1) can be selected
    private int viewStyle = 512;//Presentation type of album page
    private boolean isShowView = false;//Controls whether to display the View switching view default not to display
    private boolean isShowSubView = true;//Control whether to display the sub view switching view
    private String clazzName;//Switch View Click the next jump page class name
    private String clazzSubName;//Switch the View of the next class to jump


    public AlbumMedia() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. clazzName comes before
     * isShowSubView on both sides, so reordering only one side misaligns every later field.
     */
    protected AlbumMedia(Parcel in) {
        albumType = in.readInt();
        albumStyle = in.readInt();
        selectType = in.readInt();
        maxCount = in.readInt();
        viewStyle = in.readInt();
        isShowView = in.readByte() != 0;
        clazzName = in.readString();
        isShowSubView = in.readByte() != 0;
        clazzSubName = in.readString();
    }

    public int getAlbumType() {
        return albumType;
    }

    public int getAlbumStyle() {
        return albumStyle;
    }

    public int getSelectType() {
        return selectType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public boolean isShowView() {
        return isShowView;
    }

    public String getClazzName() {
        return clazzName;
    }

    public boolean isShowSubView() {
        return isShowSubView;
    }

    public String getClazzSubName() {
        return clazzSubName;
    }

    public AlbumMedia setAlbumType(int albumType) {
        this.albumType = albumType;
        return this;
    }

    public AlbumMedia setAlbumStyle(int albumStyle) {
        this.albumStyle = albumStyle;
        return this;
    }

    public AlbumMedia setSelectType(int selectType) {
        this.selectType = selectType;
        return this;
    }

    /**
     * @param maxCount Set the maximum number of selected items
     */
    public AlbumMedia setMaxCount(int maxCount) {
        // Zero or a negative count falls back to the default 50, so maxCount is always at least 1.
        if (maxCount <= 0) {
            this.maxCount = 50;
        } else {
            this.maxCount = maxCount;
        }
        return this;
    }


    public AlbumMedia setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
        return this;
    }

    /**
     * @param clazzName Set the class name
     */
    public AlbumMedia setClazzName(String clazzName) {
        this.clazzName = clazzName;
        return this;
    }

    /**
     * @param isShowSubView Set whether to display the sub view
     */
    public AlbumMedia setShowSubView(boolean isShowSubView) {
        this.isShowSubView = isShowSubView;
        return this;
    }

    /**
     * @param clazzSubName Sub view jumps to the next class name
     */
    public AlbumMedia setSubClazzName(String clazzSubName) {
        this.clazzSubName = clazzSubName;
        return this;
    }

    /**
     * @param isShowView Set whether to display the view
     */
    public AlbumMedia setShowView(boolean isShowView) {
        this.isShowView = isShowView;
        return this;
    }

    /**
     * Returns this same instance. The setters already chain, so this only closes a chain.
     */
    public AlbumMedia builder() {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. Each boolean goes out
        // as one byte, 1 for true and 0 for false.
        dest.writeInt(albumType);
        dest.writeInt(albumStyle);
        dest.writeInt(selectType);
        dest.writeInt(maxCount);
        dest.writeInt(viewStyle);
        dest.writeByte((byte) (isShowView ? 1 : 0));
        dest.writeString(clazzName);
        dest.writeByte((byte) (isShowSubView ? 1 : 0));
        dest.writeString(clazzSubName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<AlbumMedia> CREATOR = new Creator<AlbumMedia>() {
        @Override
        public AlbumMedia createFromParcel(Parcel in) {
            return new AlbumMedia(in);
        }

        @Override
        public AlbumMedia[] newArray(int size) {
            return new AlbumMedia[size];
        }
    };
}
