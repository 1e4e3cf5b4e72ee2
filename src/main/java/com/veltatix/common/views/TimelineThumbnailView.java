package com.veltatix.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.veltatix.engine.bean.MeicamTimeline;

import java.util.Map;
import java.util.TreeMap;

/**
 * des:录音时间线: the timeline as a strip that scrolls under a fixed indicator in the middle, with
 * cover spans marking the recorded parts. The point under the indicator is the current point;
 * times are timeline microseconds. A span is keyed by its in point.
 */
public class TimelineThumbnailView extends FrameLayout {
    /**
     * Strip length of one second.
     */
    private static final float DP_PER_SECOND = 50;

    private final HorizontalScrollView mScrollView;
    private final SpanView mSpanView;
    private final RoundRectView mSeekBarView;
    private final float mPixelPerMicrosecond;
    private final TreeMap<Long, Long> mCoverSpans = new TreeMap<>();
    private long mDuration;
    private long mCurrentSpanKey = -1;
    private boolean mUserScrolling;
    private OnEventListener mOnEventListener;

    public TimelineThumbnailView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public TimelineThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPixelPerMicrosecond = dp(DP_PER_SECOND) / 1000000f;
        mScrollView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mUserScrolling) {
                    long point = getCurrentPoint();
                    notifyPointChanged(point);
                    if (mOnEventListener != null) {
                        mOnEventListener.onSeek(point);
                    }
                }
            }
        };
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        mScrollView.setOnTouchListener((v, event) -> {
            // A touch and the fling after it count as the user's scroll; a later seek ends it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mUserScrolling = true;
            }
            return false;
        });
        mSpanView = new SpanView(context);
        mScrollView.addView(mSpanView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSeekBarView = new RoundRectView(context);
        mSeekBarView.setBgColor(Color.WHITE);
        addView(mSeekBarView, new LayoutParams((int) dp(3), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Lays out the strip for the timeline's duration.
     */
    public void setTimeline(MeicamTimeline timeline) {
        mDuration = timeline == null ? 0 : timeline.getDuration();
        mSpanView.requestLayout();
    }

    /**
     * The indicator line in the middle.
     */
    public RoundRectView getSeekBarView() {
        return mSeekBarView;
    }

    /**
     * @return the timeline point under the indicator
     */
    public long getCurrentPoint() {
        return Math.min(mDuration, (long) (mScrollView.getScrollX() / mPixelPerMicrosecond));
    }

    /**
     * Moves the strip so that point is under the indicator (no onSeek) and reports
     * onPointChanged.
     */
    public void seekIndicate(long point) {
        mUserScrolling = false;
        mScrollView.scrollTo(toPixel(point), 0);
        notifyPointChanged(point);
    }

    /**
     * Adds a span and makes it the one {@link #updateCover(long)} grows.
     */
    public void addCoverSpan(long inPoint, long duration) {
        mCoverSpans.put(inPoint, duration);
        mCurrentSpanKey = inPoint;
        mSpanView.invalidate();
    }

    /**
     * Sets the length of the span added last and moves its end under the indicator.
     */
    public void updateCover(long duration) {
        if (!mCoverSpans.containsKey(mCurrentSpanKey)) {
            return;
        }
        mCoverSpans.put(mCurrentSpanKey, duration);
        mUserScrolling = false;
        mScrollView.scrollTo(toPixel(mCurrentSpanKey + duration), 0);
        mSpanView.invalidate();
    }

    /**
     * Removes the span under the indicator (its ends included), or else the span added last.
     *
     * @return the in point of the removed span, -1 when none was removed
     */
    public long removeCoverSpan() {
        long point = getCurrentPoint();
        Map.Entry<Long, Long> entry = mCoverSpans.floorEntry(point);
        long key = entry != null && point <= entry.getKey() + entry.getValue() ? entry.getKey() : mCurrentSpanKey;
        if (mCoverSpans.remove(key) == null) {
            return -1;
        }
        mSpanView.invalidate();
        return key;
    }

    public void setCoverColor(int color) {
        mSpanView.mCoverPaint.setColor(color);
        mSpanView.invalidate();
    }

    /**
     * @param color the fill of the rounded strip
     */
    public void setRoundInnerColor(int color) {
        mSpanView.mStripPaint.setColor(color);
        mSpanView.invalidate();
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSpanView.requestLayout();
    }

    private void notifyPointChanged(long point) {
        if (mOnEventListener == null) {
            return;
        }
        Map.Entry<Long, Long> before = mCoverSpans.floorEntry(point);
        boolean inCover = before != null && point < before.getKey() + before.getValue();
        Long next = mCoverSpans.higherKey(point);
        mOnEventListener.onPointChanged(point, next == null ? -1 : next, inCover);
    }

    private int toPixel(long point) {
        return Math.round(point * mPixelPerMicrosecond);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The strip with the spans, padded by half the view's width on both sides so that both ends
     * can reach the indicator.
     */
    private class SpanView extends View {
        private final Paint mStripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        SpanView(Context context) {
            super(context);
            mStripPaint.setColor(0xFF2A2A2A);
            mCoverPaint.setColor(0x99FC3E5A);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = TimelineThumbnailView.this.getWidth() + toPixel(mDuration);
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float start = TimelineThumbnailView.this.getWidth() / 2f;
            float radius = dp(4);
            mRect.set(start, 0, start + toPixel(mDuration), getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mStripPaint);
            for (Map.Entry<Long, Long> span : mCoverSpans.entrySet()) {
                long out = Math.min(mDuration, span.getKey() + span.getValue());
                mRect.set(start + toPixel(span.getKey()), 0, start + toPixel(out), getHeight());
                canvas.drawRect(mRect, mCoverPaint);
            }
        }
    }

    public interface OnEventListener {
        /**
         * @param point          the point under the indicator
         * @param nextPoint      the in point of the next span after it, -1 when there is none
         * @param isInCoverRange whether the point lies in a span
         */
        void onPointChanged(long point, long nextPoint, boolean isInCoverRange);

        /**
         * The user scrolled the strip to point.
         */
        void onSeek(long point);
    }
}
