/*
 * Touch events drive moveTo, which turns the finger's x into a progress on the inset track and
 * reports it with fromUser true. setProgress reports with fromUser false instead. onDraw and
 * moveTo share the same geometry through getThumbRadius, so the drawn thumb sits where a touch
 * lands. Progress is kept as a float, and only getProgress rounds it.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to a maximum: a rounded track of the background color, the part up
 * to the progress in the progress color, and a round thumb that may carry a text from the
 * listener. Dragging or tapping moves the progress and reports it.
 */
public class CustomSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxProgress = 100;
    private float mProgress;
    private int mProgressHeight;
    private int mProgressColor = Color.WHITE;
    private int mProgressBackgroundColor = 0x33FFFFFF;
    private OnSeekBarChangeListener mListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default track height is 4 dp; it is also the thumb's radius unless the view is
        // shorter.
        mProgressHeight = (int) (4 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: with a maximum of 100, setProgress(150) stores 100. The
        // listener is told even when the value did not change.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(mProgress, false);
        }
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        // Lowering the maximum pulls the progress down to it without telling the listener.
        mProgress = Math.min(mProgress, maxProgress);
        invalidate();
    }

    /**
     * The track's height in pixels.
     */
    public void setProgressHeight(int progressHeight) {
        mProgressHeight = progressHeight;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        mProgressBackgroundColor = progressBackgroundColor;
        invalidate();
    }

    public void setSeekBarListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * The thumb's radius: the track's height, and at most half the view's height.
     */
    private float getThumbRadius() {
        return Math.min(mProgressHeight, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getThumbRadius();
        // The track is inset by the radius on both sides, so the thumb stays inside the padding at
        // 0 and at the maximum.
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float centerY = getHeight() / 2f;
        // With width 200, no padding and radius 8, the track runs from 8 to 192, and progress 25
        // of 100 puts the thumb at 8 + 184 × 0.25 = 54. A maximum of 0 keeps the thumb at the
        // start.
        float x = left + (right - left) * (mMaxProgress > 0 ? mProgress / mMaxProgress : 0);
        mRect.set(left, centerY - mProgressHeight / 2f, right, centerY + mProgressHeight / 2f);
        mPaint.setColor(mProgressBackgroundColor);
        canvas.drawRoundRect(mRect, mProgressHeight / 2f, mProgressHeight / 2f, mPaint);
        // The same rectangle, cut at the thumb, is drawn again as the filled part.
        mRect.right = x;
        mPaint.setColor(mProgressColor);
        canvas.drawRoundRect(mRect, mProgressHeight / 2f, mProgressHeight / 2f, mPaint);
        canvas.drawCircle(x, centerY, radius, mPaint);
        String text = mListener == null ? null : mListener.onDrawText(mProgress);
        if (text != null) {
            mPaint.setColor(Color.BLACK);
            // Shifting the baseline by half of descent plus ascent centres the text vertically on
            // the thumb.
            canvas.drawText(text, x, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch();
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                moveTo(event.getX());
                if (mListener != null) {
                    mListener.onStopTrackingTouch();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float radius = getThumbRadius();
        float left = getPaddingLeft() + radius;
        float width = getWidth() - getPaddingRight() - radius - left;
        // Before layout, or when the padding leaves no track, touches are ignored.
        if (width <= 0) {
            return;
        }
        // With left 8 and width 184, a touch at x 100 gives (92 / 184) × 100 = 50. Touches past
        // either end clamp to 0 or the maximum.
        float progress = Math.max(0, Math.min(1, (x - left) / width)) * mMaxProgress;
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(mProgress, true);
            }
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(float progress, boolean fromUser);

        void onStartTrackingTouch();

        void onStopTrackingTouch();

        /**
         * The text drawn on the thumb at this progress, or null for none.
         */
        String onDrawText(float progress);
    }
}
