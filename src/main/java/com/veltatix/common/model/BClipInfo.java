/*
 * Parcelable description of one media clip: file path, speed, trim in and out points, duration,
 * rotation, image display mode and a photo-move flag. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, or values land in the wrong fields. cloneClipInfo
 * builds an independent copy through the setters.
 */
package com.veltatix.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BClipInfo implements Parcelable {
    /**
     * These are speed multipliers, with SPEED_MID at 1.0 as normal speed; the constructor also
     * starts clips at 1.0.
     */
    public static final float SPEED_FAST = 1.5f;
    public static final float SPEED_VERY_FAST = 2.0f;
    public static final float SPEED_SLOW = 0.5f;
    public static final float SPEED_VERY_SLOW = 0.3f;
    public static final float SPEED_MID = 1.0f;

    private String m_filePath;
    private float m_speed;
    private long m_trimIn;
    private long m_trimOut;
    private long duration;
    private int m_rotation = 0;
    /**
     * This default display mode is preserved by both cloneClipInfo and parcelling.
     */
    private int m_imgDispalyMode = 2001;
    // 开启照片移动
    private boolean isOpenPhotoMove = true;

    public BClipInfo() {
        m_filePath = null;
        m_speed = 1.0f;
        // Both trim points start at -1 rather than 0. Duration is not set here and stays 0 until
        // setDuration is called.
        m_trimIn = -1;
        m_trimOut = -1;
        m_rotation = 0;
    }

    /**
     * The read order must mirror writeToParcel exactly: string, float, three longs, two ints, then
     * one byte.
     */
    protected BClipInfo(Parcel in) {
        m_filePath = in.readString();
        m_speed = in.readFloat();
        m_trimIn = in.readLong();
        m_trimOut = in.readLong();
        duration = in.readLong();
        m_rotation = in.readInt();
        m_imgDispalyMode = in.readInt();
        // The boolean travels as a byte: 1 for true, 0 for false.
        isOpenPhotoMove = in.readByte() != 0;
    }

    public static final Creator<BClipInfo> CREATOR = new Creator<BClipInfo>() {
        @Override
        public BClipInfo createFromParcel(Parcel in) {
            return new BClipInfo(in);
        }

        @Override
        public BClipInfo[] newArray(int size) {
            return new BClipInfo[size];
        }
    };

    /**
     * All eight fields are copied; the path String is shared, which is harmless because Strings
     * are immutable.
     */
    public BClipInfo cloneClipInfo() {
        BClipInfo info = new BClipInfo();
        info.setFilePath(this.getFilePath());
        info.setSpeed(this.getSpeed());
        info.changeTrimIn(this.getTrimIn());
        info.changeTrimOut(this.getTrimOut());
        info.setDuration(this.getDuration());
        info.setImgDispalyMode(this.m_imgDispalyMode);
        info.setOpenPhotoMove(this.isOpenPhotoMove);
        info.setRotation(this.getRotation());
        return info;
    }

    public void setFilePath(String filePath) {
        this.m_filePath = filePath;
    }

    public String getFilePath() {
        return m_filePath;
    }

    public void setSpeed(float speed) {
        this.m_speed = speed;
    }

    public float getSpeed() {
        return m_speed;
    }

    public void changeTrimIn(long data) {
        m_trimIn = data;
    }

    public long getTrimIn() {
        return m_trimIn;
    }

    public void changeTrimOut(long data) {
        m_trimOut = data;
    }

    public long getTrimOut() {
        return m_trimOut;
    }

    public int getImgDispalyMode() {
        return m_imgDispalyMode;
    }

    public void setImgDispalyMode(int mImgDispalyMode) {
        this.m_imgDispalyMode = mImgDispalyMode;
    }

    public boolean isOpenPhotoMove() {
        return isOpenPhotoMove;
    }

    public void setOpenPhotoMove(boolean openPhotoMove) {
        isOpenPhotoMove = openPhotoMove;
    }

    public int getRotation() {
        return m_rotation;
    }

    public void setRotation(int m_rotation) {
        this.m_rotation = m_rotation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_filePath);
        dest.writeFloat(this.m_speed);
        dest.writeLong(this.m_trimIn);
        dest.writeLong(this.m_trimOut);
        dest.writeLong(this.duration);
        dest.writeInt(this.m_rotation);
        dest.writeInt(this.m_imgDispalyMode);
        // Parcel has no boolean write in this form, so the flag is encoded as 1 or 0 to match the
        // read in the constructor.
        dest.writeByte((byte) (this.isOpenPhotoMove ? 1 : 0));
    }
}
