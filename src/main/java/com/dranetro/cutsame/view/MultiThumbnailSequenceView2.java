package com.dranetro.cutsame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.engine.view.MultiThumbnailSequenceView;

import java.util.ArrayList;

/**
 * A thumbnail strip on a time scale (pixels per microsecond), with blank padding before and after
 * the media, that reports its scrolling: each change, the user dragging it (seeking) and the end
 * of a scroll. The content is as wide as the paddings plus the longest piece's out point.
 */
public class MultiThumbnailSequenceView2 extends MultiThumbnailSequenceView {
    /**
     * A scroll counts as stopped when no change came for this long (ms) after the finger left.
     */
    private static final int STOP_DELAY = 100;
    private final View mContent;
    private double mPixelPerMicrosecond = 7.2e-5;
    private int mStartPadding;
    private int mEndPadding;
    private int mThumbnailImageFillMode;
    private boolean mTouching;
    private OnScrollListener mScrollListener;
    private final Runnable mStopCheck = () -> {
        if (!mTouching && mScrollListener != null) {
            mScrollListener.onScrollStopped();
        }
    };

    public MultiThumbnailSequenceView2(Context context) {
        this(context, null);
    }

    public MultiThumbnailSequenceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContent = new View(context);
        addView(mContent, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        super.setThumbnailSequenceDescArray(descArray);
        updateContentWidth();
    }

    public double getPixelPerMicrosecond() {
        return mPixelPerMicrosecond;
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        updateContentWidth();
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
        updateContentWidth();
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
        updateContentWidth();
    }

    /**
     * How a thumbnail fills its cell; drawing the frames is the engine's work.
     */
    public void setThumbnailImageFillMode(int fillMode) {
        mThumbnailImageFillMode = fillMode;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    private void updateContentWidth() {
        long end = 0;
        for (ThumbnailSequenceDesc desc : getThumbnailSequenceDescArray()) {
            end = Math.max(end, desc.outPoint);
        }
        int width = mStartPadding + (int) Math.round(end * mPixelPerMicrosecond) + mEndPadding;
        mContent.getLayoutParams().width = width;
        // A scroll view measures its child without a width limit, which keeps only a minimum.
        mContent.setMinimumWidth(width);
        mContent.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                if (mScrollListener != null) {
                    mScrollListener.onSeekingTimeline();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                removeCallbacks(mStopCheck);
                postDelayed(mStopCheck, STOP_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t);
        }
        // A fling goes on after the finger left: the stop is reported once the changes end.
        if (!mTouching) {
            removeCallbacks(mStopCheck);
            postDelayed(mStopCheck, STOP_DELAY);
        }
    }

    public interface OnScrollListener {
        /**
         * The strip scrolled to x l (y t).
         */
        void onScrollChanged(int l, int t);

        void onScrollStopped();

        /**
         * The user is dragging the strip.
         */
        void onSeekingTimeline();
    }
}
