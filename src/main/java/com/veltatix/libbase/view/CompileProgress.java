/*
 * Holds a clamped percent and a progress colour; each setter stores its value and invalidates.
 * onDraw draws the full track first and then overlays the filled part, both as rounded rectangles
 * inside the horizontal padding and centred vertically.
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
 * Compile (export) progress as a rounded horizontal bar: a grey track filled from the left in the
 * progress colour.
 */
public class CompileProgress extends View {
    /**
     * Bar thickness, also used as the preferred measured height.
     */
    private static final int DEFAULT_HEIGHT_DP = 4;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CompileProgress(Context context) {
        this(context, null);
    }

    public CompileProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompileProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setColor(Color.parseColor("#FFFC2B55"));
    }

    /**
     * Progress in percent; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // The width takes what the parent offers through getDefaultSize, while the height prefers
        // 4 dp through resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // Thickness is capped at the view height, so a view shorter than 4 dp still fits the bar.
        float barHeight = Math.min(getHeight(), DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        float top = (getHeight() - barHeight) / 2;
        // A corner radius of half the thickness gives fully round ends.
        float radius = barHeight / 2;
        mRect.set(left, top, right, top + barHeight);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // Only the right edge moves for the fill: with no padding, a 200 px width and 30 percent,
        // the right edge becomes 60.
        mRect.right = left + (right - left) * mProgress / 100f;
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
