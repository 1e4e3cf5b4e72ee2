/*
 * Draws a download's progress as a pill-shaped bar. A translucent track spans the full width, and
 * an opaque fill covers the same fraction of it as the progress. setProgress clamps and redraws.
 */
package com.veltatix.asset.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled from the left in proportion to a download's progress (0..100).
 */
public class DownloadProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamping keeps the fill inside the track: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives both ends a full semicircle.
        float radius = getHeight() / 2f;
        mPaint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mPaint);
        mPaint.setColor(0xFFFC3E5A);
        // The fill width scales with progress: a 300 px wide bar at 40 fills 120 px.
        canvas.drawRoundRect(0, 0, getWidth() * mProgress / 100f, getHeight(), radius, radius, mPaint);
    }
}
