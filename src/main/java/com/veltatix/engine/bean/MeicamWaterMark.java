package com.veltatix.engine.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsLiveWindowExt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The watermark of a timeline: image file, size and margins (from the left and top edges, in
 * timeline pixels), the corner it is anchored to, and its corners in the live window as the
 * edit box shows them.
 */
public class MeicamWaterMark implements Serializable {
    private String mWatermarkFilePath;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mMarginX;
    private int mMarginY;
    private int mPosition;
    private transient List<PointF> mList;

    public String getWatermarkFilePath() {
        return mWatermarkFilePath;
    }

    public void setWatermarkFilePath(String watermarkFilePath) {
        mWatermarkFilePath = watermarkFilePath;
    }

    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        mDisplayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        mDisplayHeight = displayHeight;
    }

    public int getMarginX() {
        return mMarginX;
    }

    public void setMarginX(int marginX) {
        mMarginX = marginX;
    }

    public int getMarginY() {
        return mMarginY;
    }

    public void setMarginY(int marginY) {
        mMarginY = marginY;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /** Corners in the live window: top left, bottom left, bottom right, top right. */
    public List<PointF> getList() {
        return mList;
    }

    public void setList(List<PointF> list) {
        mList = list;
    }

    /**
     * Works out the corners in the live window from size and margins on a timeline of
     * imageWidth x imageHeight.
     */
    public void setPointList(NvsLiveWindowExt liveWindow, int imageWidth, int imageHeight) {
        float left = mMarginX - imageWidth / 2f;
        float top = imageHeight / 2f - mMarginY;
        float right = left + mDisplayWidth;
        float bottom = top - mDisplayHeight;
        mList = new ArrayList<>();
        mList.add(liveWindow.mapCanonicalToView(new PointF(left, top)));
        mList.add(liveWindow.mapCanonicalToView(new PointF(left, bottom)));
        mList.add(liveWindow.mapCanonicalToView(new PointF(right, bottom)));
        mList.add(liveWindow.mapCanonicalToView(new PointF(right, top)));
    }

    void clear() {
        mWatermarkFilePath = null;
        mDisplayWidth = 0;
        mDisplayHeight = 0;
        mMarginX = 0;
        mMarginY = 0;
        mPosition = 0;
        mList = null;
    }
}
