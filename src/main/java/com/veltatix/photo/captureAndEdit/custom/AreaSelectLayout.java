/*
 * Implements a draggable range selector that sits inside a FrameLayout and marks a span of a
 * timeline by its own left and right margins. A touch-down chooses a zone (left handle, right
 * handle or middle), and each move shifts one or both pixel edges, clamps them, writes them back
 * as layout params and converts them into in and out points reported through OnSeekBarChanged.
 * setCutLayoutWidth and setMaxDuration must be called before dragging, because the conversions
 * divide by the track width and the maximum duration.
 */
package com.veltatix.photo.captureAndEdit.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.core.R;

public class AreaSelectLayout extends RelativeLayout {
    private static final int TOUCH_LEFT = 1;
    private static final int TOUCH_CENTER = 2;
    private static final int TOUCH_RIGHT = 3;
    private static final String TAG = "CutLayout";
    /**
     * Zone picked on the last touch-down; -1 matches no zone, so moves before any down event do
     * nothing.
     */
    private int mCurrentTouch = -1;
    private int mTotalWidth = 0;
    private int mHandleWidth = 0;
    private OnSeekBarChanged mListener;
    private int prevRawX = 0;
    /**
     * Pixel edges of this view within its parent, handles included; they are both the drag state
     * and the source of the margins.
     */
    private int originLeft = 0;
    private int originRight = 0;
    /**
     * Span kept fixed while the middle is dragged, read from the main layout's width on each move.
     */
    private int leftToRight = 0;
    private int mMinDuration = 2000 * 1000;
    private int mMaxDuration = 0;
    /**
     * Minimum selection width in pixels, recomputed from mMinDuration and mMaxDuration on every
     * edge drag.
     */
    private int mMinSpan = 0;
    private RelativeLayout mMainLayout;
    private ImageView mLeftHandle;
    private long mInPoint = 0;
    private long mOutPoint = 0;
    /**
     * Track width without the two handles; in and out points are scaled against it.
     */
    private int mDurationWidth = 0;
    private  boolean mCanScale = false;

    public AreaSelectLayout(Context context) {
        super(context);
        init(context);
    }

    public AreaSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.area_select_layout, this);
        mMainLayout = findViewById(R.id.main_layout);
        mLeftHandle = findViewById(R.id.leftHandle);
        // The handle width comes from the XML layout params, so the handle needs a fixed pixel
        // width there.
        mHandleWidth = mLeftHandle.getLayoutParams().width;
    }

    /**
     * With totalWidth 1000, handle 40 and duration 920, the track is 920, originRight is
     * 40*2+920=1000 and the view fills the parent with zero margins.
     */
    public void setCutLayoutWidth(int totalWidth, int duration) {
        this.mTotalWidth = totalWidth;
        mDurationWidth = totalWidth - mHandleWidth * 2;
        originLeft = 0;
        originRight = mHandleWidth * 2 + duration;
        // The cast requires the parent to give this view FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = (originRight - originLeft);
        params.setMargins(originLeft, -1, mTotalWidth - originRight, 0);
        setLayoutParams(params);
    }

    public void setMinDuration(int minDuration) {
        this.mMinDuration = minDuration;
    }

    /**
     * Also resets the out point to the full length, matching a selection that covers the whole
     * track.
     */
    public void setMaxDuration(int duration) {
        this.mMaxDuration = duration;
        this.mOutPoint = duration;
    }

    public long getInPoint() {
        return mInPoint;
    }

    /**
     * Stores the value only; the view is not moved to match it.
     */
    public void setInPoint(long inPoint) {
        this.mInPoint = inPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setOutPoint(long outPoint) {
        this.mOutPoint = outPoint;
    }

    public void setCanScale(boolean canScale){
        mCanScale = canScale;
    }

    public void setOnSeekBarChangedListener(OnSeekBarChanged onSeekBarChanged) {
        this.mListener = onSeekBarChanged;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Local x is used only to pick the zone at touch-down.
        float currentTouchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                originLeft = getLeft();
                originRight = getRight();
                // Deltas use raw screen x because the view moves under the finger, which would
                // shift its local x.
                prevRawX = (int) event.getRawX();
                mCurrentTouch = getTouchMode(currentTouchX);
                break;
            case MotionEvent.ACTION_MOVE:
                int currentRawX = (int) event.getRawX();
                int deltaX = currentRawX - prevRawX;
                prevRawX = currentRawX;
                if (mCurrentTouch == TOUCH_LEFT) {
                   if(mCanScale){
                       left(deltaX);
                       FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                       params.width = (originRight - originLeft);
                       params.setMargins(originLeft, -1, mTotalWidth - originRight, 0);
                       setLayoutParams(params);
                       // With originLeft 92, track 920 and max 10,000,000, the in point is
                       // round(0.1*10,000,000)=1,000,000.
                       mInPoint = (long) Math.floor((((float) originLeft / mDurationWidth) * mMaxDuration) + 0.5);
                       if (mListener != null) {
                           mListener.onLeftValueChange(mInPoint);
                       }
                   }
                } else if (mCurrentTouch == TOUCH_RIGHT) {
                   if (mCanScale){
                       right(deltaX);
                       FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                       params.width = (originRight - originLeft);
                       params.setMargins(originLeft, -1, mTotalWidth - originRight, 0);
                       setLayoutParams(params);
                       // The two handle widths are subtracted so an originRight equal to the total
                       // width maps to exactly mMaxDuration.
                       mOutPoint = (long) Math.floor((((float) (originRight - mHandleWidth * 2) / mDurationWidth) * mMaxDuration) + 0.5);
                       if (mListener != null) {
                           mListener.onRightValueChange(mOutPoint);
                       }
                   }
                } else if (mCurrentTouch == TOUCH_CENTER) {
                   if(mCanScale){
                       leftToRight = mMainLayout.getWidth();
                       center(deltaX);
                       FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                       // Only the margins change; the width stays constant since both edges moved
                       // by the same delta.
                       params.setMargins(originLeft, -1, mTotalWidth - originRight, 0);
                       setLayoutParams(params);
                       mInPoint = (long) Math.floor((((float) originLeft / mDurationWidth) * mMaxDuration) + 0.5);
                       mOutPoint = (long) Math.floor((((float) (originRight - mHandleWidth * 2) / mDurationWidth) * mMaxDuration) + 0.5);
                       if (mListener != null) {
                           mListener.onCenterTouched(mInPoint, mOutPoint);
                       }
                   }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onUpTouched();
                }
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture on this view, so onUpTouched fires even when
        // mCanScale is false.
        return true;
    }

    private int getTouchMode(float currentX) {
        int left = getLeft();
        int right = getRight();
        if (currentX < mHandleWidth) {
            return TOUCH_LEFT;
        } else if (right - left - currentX < mHandleWidth) {
            return TOUCH_RIGHT;
        } else {
            return TOUCH_CENTER;
        }
    }


    private void right(int deltaX) {
        // With min 2,000,000, max 10,000,000 and track 920, the minimum span is 184 px.
        mMinSpan = (int) Math.floor((((float) mMinDuration / mMaxDuration) * mDurationWidth) + 0.5);
        this.originRight += deltaX;
        if (this.originRight > mTotalWidth) {
            this.originRight = mTotalWidth;
        }
        // The edge clamp runs first, so the minimum span overrides it when they conflict.
        if (this.originRight - this.originLeft - mHandleWidth * 2 < mMinSpan) {
            this.originRight = this.originLeft + mMinSpan + mHandleWidth * 2;
        }
    }

    private void left(int deltaX) {
        mMinSpan = (int) Math.floor((((float) mMinDuration / mMaxDuration) * mDurationWidth) + 0.5);
        this.originLeft += deltaX;
        if (this.originLeft < 0) {
            this.originLeft = 0;
        }
        // Example: right edge 1000 and left dragged to 800 leaves 120 < 184, so left becomes
        // 1000-80-184=736.
        if (originRight - originLeft - mHandleWidth * 2 < mMinSpan) {
            this.originLeft = originRight - mHandleWidth * 2 - mMinSpan;
        }
    }


    private void center(int deltaX) {
        this.originLeft += deltaX;
        this.originRight += deltaX;
        // On hitting either edge the span is rebuilt from leftToRight so the selection never
        // shrinks against the boundary.
        if (originLeft <= 0) {
            originLeft = 0;
            originRight = 0 + leftToRight;
        }
        if (originRight > mTotalWidth) {
            originRight = mTotalWidth;
            originLeft = mTotalWidth - leftToRight;
        }
    }

    /**
     * Callbacks get values in mMaxDuration's units; onCenterTouched passes both points because a
     * middle drag moves both.
     */
    public interface OnSeekBarChanged {
        void onLeftValueChange(long leftValue);

        void onRightValueChange(long rightValue);

        void onUpTouched();

        void onCenterTouched(long leftValue, long rightValue);
    }

}
