/*
 * Draws a filled triangle whose base spans the top edge and whose tip touches the bottom centre,
 * black unless setColor changes it. The paint and path are protected so a subclass such as
 * TopTriangleView can trace another outline in the same colour.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * des:向下的三角形: a filled triangle pointing down, filling the view (the arrow under a bubble).
 */
public class TriangleView extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path mPath = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        // invalidate makes the new colour show on the next frame without waiting for a layout
        // pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(width, 0);
        // For a 20×10 view the points are (0,0), (20,0) and (10,10); the float division keeps the
        // tip centred on an odd width.
        mPath.lineTo(width / 2f, getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
