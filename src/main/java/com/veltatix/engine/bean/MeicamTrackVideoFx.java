package com.veltatix.engine.bean;

/**
 * An fx laid on a whole video track over a time range (e.g. an fx of a timeline effect applied
 * to the track). Its extra tag ("trackIndex|createTag") lets commands find it again.
 */
public class MeicamTrackVideoFx extends MeicamVideoFx {
    private String mExtraTag;

    public MeicamTrackVideoFx(String type, String desc, long inPoint, long outPoint) {
        super(null, type, "trackFx", desc);
        mInPoint = inPoint;
        mOutPoint = outPoint;
    }

    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
    }

    public void setOutPoint(long outPoint) {
        mOutPoint = outPoint;
    }

    public String getExtraTag() {
        return mExtraTag;
    }

    public void setExtraTag(String extraTag) {
        mExtraTag = extraTag;
    }

    @Override
    public MeicamTrackVideoFx clone() {
        return (MeicamTrackVideoFx) super.clone();
    }
}
