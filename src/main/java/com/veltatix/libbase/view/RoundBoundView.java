/*
 * Paints the bound color over the view and cuts a rounded rectangle out of it, so what lies
 * beneath shows with rounded corners. onDraw fills an offscreen layer with the color, erases the
 * inner shape with a CLEAR transfer mode, then restores the layer. The setters only change the
 * color or radius and request a redraw.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.core.R;

/**
 * 用边框颜色填充四周并挖出中间的圆角矩形,使内容边角显得更"圆润"的View
 */

public class RoundBoundView extends View {
    /**
     * Radius defaults differ: 20 with the code-only constructor, 10 when inflated without the
     * attribute.
     */
    private float mBoundInnerRadius = 20;
    private int mBoundColor = Color.BLACK;
    /**
     * Used both as the paint's stroke width and as the inset of the cut-out.
     */
    private int mStrokeWidth = 10;
    private Paint mPaint;
    private PorterDuffXfermode mXfermode;

    public RoundBoundView(Context context) {
        super(context);
        mPaint = new Paint();
        initPaint();
    }

    public RoundBoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundBoundView);
        mBoundInnerRadius = array.getDimension(R.styleable.RoundBoundView_boundInnerRadius, 10);
        mBoundColor = array.getColor(R.styleable.RoundBoundView_boundColor, Color.BLACK);
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        mPaint.setColor(mBoundColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The offscreen layer confines CLEAR to this view's own pixels; drawn directly, it would
        // erase what is already on the canvas beneath.
        int saveCount = canvas.saveLayer(0, 0, measuredWidth, measuredHeight, mPaint);
        //画边框
        canvas.drawColor(mBoundColor);
        //设置混合的模式
        mPaint.setXfermode(mXfermode);
        //清除中间的圆角矩形区域
        float mDrawRectLeft = mStrokeWidth / 2f;
        float mDrawRectRight = measuredWidth - mStrokeWidth / 2f;
        float mDrawRectTop = mStrokeWidth / 2f;
        float mDrawRectBottom = measuredHeight - mStrokeWidth / 2f;
        float radius = mBoundInnerRadius;
        // FILL_AND_STROKE with a 10 px stroke grows the shape by 5 px, so the cut reaches the view
        // edges along the sides and color remains only in the corners.
        canvas.drawRoundRect(mDrawRectLeft, mDrawRectTop, mDrawRectRight, mDrawRectBottom, radius, radius, mPaint);
        // Reset before restoring because mPaint is also the layer paint passed to the next
        // saveLayer.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public void setBoundRadius(float radius) {
        mBoundInnerRadius = radius;
        // postInvalidate can be called from a non-UI thread, unlike invalidate.
        postInvalidate();
    }

    public void setBoundColor(int boundColor) {
        // drawColor reads this field directly, so the paint color need not change.
        this.mBoundColor = boundColor;
        invalidate();
    }
}
