package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Stand-in for the native video SDK (not the real renderer): a horizontal strip of thumbnails of
 * media files. It is a plain scroll view that keeps what is set on it and draws no thumbnails: an
 * empty content view as wide as the files' span plus the paddings scrolls in it.
 */
public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    private ArrayList<ThumbnailSequenceDesc> mDescArray = new ArrayList<>();
    private double mPixelPerMicrosecond = 7.2e-5;
    private float mThumbnailAspectRatio = 9f / 16;
    private int mStartPadding;
    private int mEndPadding;
    private boolean mScrollEnabled = true;
    private final View mContent;

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new View(context);
        addView(mContent, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    private void updateContentWidth() {
        long end = 0;
        for (ThumbnailSequenceDesc desc : mDescArray) {
            end = Math.max(end, desc.outPoint);
        }
        mContent.getLayoutParams().width = mStartPadding + (int) Math.round(end * mPixelPerMicrosecond) + mEndPadding;
        mContent.requestLayout();
    }

    /**
     * One media file on the strip: its trim in the file and its span on the strip.
     */
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        mDescArray = descArray == null ? new ArrayList<>() : descArray;
        updateContentWidth();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        updateContentWidth();
    }

    public void setThumbnailAspectRatio(float aspectRatio) {
        mThumbnailAspectRatio = aspectRatio;
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
        updateContentWidth();
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
        updateContentWidth();
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
