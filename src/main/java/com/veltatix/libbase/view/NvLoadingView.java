/*
 * Spins a quarter-circle arc by driving mAngle from 0 to 360 once per second with an endlessly
 * repeating linear ValueAnimator whose updates invalidate the view. start builds a new animator
 * unless one is running, and stop cancels and drops it. setVisibility and onDetachedFromWindow
 * call these, so hiding or detaching the view stops the spin.
 */
package com.veltatix.libbase.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: a white arc turning round a faint ring while started. Being set visible
 * starts it; being hidden or detached stops it.
 */
public class NvLoadingView extends View {
    private static final int DEFAULT_SIZE_DP = 36;
    /**
     * Milliseconds per full turn.
     */
    private static final long TURN_DURATION = 1000;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public NvLoadingView(Context context) {
        this(context, null);
    }

    public NvLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(0x33FFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.WHITE);
    }

    /**
     * Starts turning; does nothing while already turning.
     */
    public void start() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // A fresh animator on each start, because stop discards the old one.
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(TURN_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps an even speed through each turn and across the repeat from 360 back
        // to 0, with no easing at either end.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            // Each frame stores the angle and asks for a redraw, and onDraw reads the stored
            // angle.
            mAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            // cancel stops further updates, so mAngle keeps its last value and the arc stays where
            // it stopped.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation; only VISIBLE starts it.
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mArcPaint.getStrokeWidth() / 2;
        // The radius is inset by half the stroke so the stroked ring stays inside the view: a 108
        // px view with a 9 px stroke gives 54 - 4.5 = 49.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // A 90-degree sweep starting at mAngle - 90: at angle 0 the arc runs from twelve to three
        // o'clock, and it moves clockwise as the angle grows.
        canvas.drawArc(mOval, mAngle - 90, 90, false, mArcPaint);
    }
}
