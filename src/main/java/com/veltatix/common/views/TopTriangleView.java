/*
 * Draws a filled triangle with its base along the bottom edge and its tip at the top centre, using
 * the paint and path of TriangleView and only changing the outline built in onDraw.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * des:向上的三角形: a filled triangle pointing up, filling the view (the arrow over a bubble).
 */
public class TopTriangleView extends TriangleView {

    public TopTriangleView(Context context) {
        super(context);
    }

    public TopTriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The outline is rebuilt on every draw from the current size, so a resize needs no extra
        // step; reset drops the previous outline.
        mPath.reset();
        mPath.moveTo(0, height);
        mPath.lineTo(width, height);
        mPath.lineTo(width / 2f, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
