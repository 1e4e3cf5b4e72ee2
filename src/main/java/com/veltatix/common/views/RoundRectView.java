/*
 * Draws a vertical bar with rounded ends that fills the view. The line is stroked as wide as the
 * view with round caps, so the caps form semicircles at the top and bottom. The colour comes from
 * the bg_color attribute or from the setters.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.veltatix.core.R;

/**
 * des:圆角矩形View
 */
public class RoundRectView extends View {

    private int mBackgroundColor;

    private Paint mPaint;

    private Context mContext;

    public RoundRectView(Context context) {
        super(context);
        init(context);
    }

    public RoundRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);
            // Read before init so the paint starts with it; white is used when the attribute is
            // absent, while the one-argument constructor leaves the colour at 0.
            mBackgroundColor = typedArray.getColor(R.styleable.RoundRectView_bg_color, Color.WHITE);
            typedArray.recycle();
        }
        init(context);
    }

    public void setLineColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    private void init( Context context) {
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Neither colour setter calls invalidate, so a change appears on the next redraw.
        mPaint.setColor(mBackgroundColor);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemWidth = getWidth();
        int itemHeight = getHeight();
        // Stroke width equals the view width and the line is inset by half of it at each end so
        // the round caps reach exactly the edges, e.g. width 10 and height 100 give a line from y
        // 5 to y 95 with caps reaching 0 and 100.
        mPaint.setStrokeWidth(itemWidth);
        canvas.drawLine(itemWidth / 2f, itemWidth / 2f, itemWidth / 2f, itemHeight - itemWidth / 2f, mPaint);
    }

    public void setBgColor(int color) {
        mPaint.setColor(color);
    }
}
