/*
 * Base clip model wrapping an engine object T. It holds index, track index, in and out points, a
 * type name, a z value and a key-frame map, orders clips by in point, and copies common fields
 * into an LClipInfo. Index and track index start at -1 and their setters are package-private, so
 * only code in this package can set them.
 */
package com.veltatix.engine.bean;

import com.veltatix.engine.local.LClipInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ClipInfo<T> extends NvsObject<T> implements Cloneable, Comparable<ClipInfo<?>>, Serializable {
    private int index = -1;
    long inPoint;
    long outPoint;
    private int trackIndex = -1;
    protected String type = "base";
    protected float zValue;
    /**
     * Keyed by Long and empty for each new instance; setCommonData does not copy it into
     * LClipInfo.
     */
    protected Map<Long, MeicamKeyFrame> keyFrameMap = new HashMap<>();
    public ClipInfo(T clip, String name){
        super(clip);
        this.type = name;
    }
    public ClipInfo(T clip){
      super(clip);
    }
    @Deprecated
    public ClipInfo(String name){
        super(null);
        this.type = name;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    /**
     * Orders by inPoint alone: clips with in points 100 and 200 compare as -1, and equal in points
     * give 0 even when type or track differ.
     */
    @Override
    public int compareTo(ClipInfo o) {
        if (this.inPoint < o.getInPoint()){
            return -1;
        } else if (this.inPoint > o.getInPoint()){
            return 1;
        } else {
            return 0;
        }
    }

    public boolean invalidFloat(float value) {
        return Float.isNaN(value) || Float.isInfinite(value);
    }

    /**
     * The boxed argument is unboxed, so a null value throws NullPointerException.
     */
    public boolean invalidDouble(Double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

   /**
    * Copies index, in and out points, type, create tag and attachments into the local record.
    * Attachments go into a new HashMap, so adding or removing entries on either side later does
    * not affect the other, though the entry values themselves are shared.
    */
   protected void setCommonData(LClipInfo clipInfo){
        clipInfo.setIndex(getIndex());
        clipInfo.setInPoint(getInPoint());
        clipInfo.setOutPoint(getOutPoint());
        clipInfo.setType(getType());
        clipInfo.setCreateTag(getCreateTag());
        clipInfo.setAttachment(new HashMap<>(getAttachment()));
   }

    public LClipInfo parseToLocalData() {
        return null;
    }

    public void setZValue(float value) {
        zValue = value;
    }

    public float getZValue() {
        return zValue;
    }

    @Override
    public Object clone() {
       return clone(true);
    }

    public Object clone(boolean hasChangeCreateTag) {
        Object clip;
        try {
            clip = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            clip = new Object();
        }
        return clip;
    }

    public String getFilePath() {
        return null;
    }

    public double getSpeed() {
        return 0;
    }

    public long getTrimIn() {
        return 0;
    }
}
