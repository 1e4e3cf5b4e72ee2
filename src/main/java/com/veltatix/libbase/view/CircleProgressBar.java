/*
 * Keeps a percent in mProgress, set by drawProgress, which requests a redraw; onDraw turns that
 * percent into a sweep angle. When the layout gives no exact size, the view measures itself as a
 * 24 dp square.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a pie filling clockwise from twelve o'clock over a dimmed disc.
 */
public class CircleProgressBar extends View {
    private static final int DEFAULT_SIZE_DP = 24;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A semi-transparent black backing disc, so the white pie stands out over any content.
        mBackgroundPaint.setColor(0x66000000);
        mProgressPaint.setColor(Color.WHITE);
    }

    /**
     * Redraws with the progress in percent; values outside 0..100 are clamped.
     */
    public void drawProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the default under UNSPECIFIED, caps it under AT_MOST and takes the
        // parent's size under EXACTLY. At density 3 the default is 72 px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc fits the shorter side and is centred, so a non-square view still draws a round
        // disc.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        // The pie has 80% of the disc's radius, which leaves a dimmed rim around it.
        float inner = radius * 0.8f;
        mOval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        // A start angle of -90 degrees is twelve o'clock, and useCenter true closes a wedge. For
        // example, 25 percent sweeps 90 degrees, to three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, true, mProgressPaint);
    }
}
