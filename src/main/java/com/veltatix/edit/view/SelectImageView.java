/*
 * Draws one vertical line across the view and lets the user drag it, mapping the touch position to
 * a value from 0 to 100. Each touch move is turned into a value, reported to the listener, stored
 * and redrawn; setFirstValue lets callers place the line without a touch. Without a listener the
 * view ignores touches.
 */
package com.veltatix.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;

/**
 * description ：select image view
 */
public class SelectImageView extends View {
    Paint      mPaint      = new Paint();
    float      mFirstValue = 0;
    float      mMaxValue   = MAXVALUE;
    int        dip5;
    /**
     * Unclamped x of the line from the last draw, kept even when the drawn line is pulled in from
     * the edges.
     */
    float        firstPointX;
    private static final int MAXVALUE = 100;
    private static final int MINVALUE = 0;
    private              int mStrokeWidth;
    private float mWidth;
    private OnDataChangedListener mOnDataChangedListener;
    int   controlRadius;

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidth = 0;
        mStrokeWidth = SizeUtils.dp2px(2.5f);
        init();
    }

    public SelectImageView(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);

        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.nv_colorImageSelect));
        controlRadius = SizeUtils.dp2px(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until layout has given the view a width.
        if (getWidth() == 0) {
            return;
        }
        mWidth = getWidth();
        float firstX = getX(mFirstValue);
        firstPointX = firstX;
        float pading = mStrokeWidth / 2.0f;
        // Keeps the whole stroke inside the view: with a 2.5dp stroke, the line's center never
        // sits closer than half that width to either edge.
        if (firstX < pading) {
            firstX = pading;
        }
        if (firstX > mWidth - pading) {
            firstX = mWidth - pading;
        }
        canvas.drawLine(firstX, pading, firstX, getHeight() - pading, mPaint);
    }

    /**
     * 根据 value 算出最终显示的位置X
     *
     * @param value
     * @return
     */
    private float getX(float value) {
        // Maps 0..100 to 0..width; for example 25 on a 400-pixel view gives x 100.
        return value * mWidth * 1.0f / MAXVALUE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnDataChangedListener == null) {
            // Returning false here also means no move or up events follow the down.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOnDataChangedListener.onStartDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                // With mMaxValue at 100, x 100 on a 400-pixel view gives 25; moves past either
                // edge are clamped to 0 or 100.
                float value = mMaxValue * getRatio(event.getX());
                if (value < MINVALUE) {
                    value = MINVALUE;
                }
                if (value > MAXVALUE) {
                    value = MAXVALUE;
                }
                // The listener gets the new value before the line is redrawn at it.
                mOnDataChangedListener.onFirstDataChange(value);
                // 位置改变后更新视图，到 onDraw 方法中进行重新绘制view
                setFirstValue(value);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //通知调用他的已经停止了
                mOnDataChangedListener.onEndDrag();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * set first value
     *
     * @param firstValue firstValue
     */
    public void setFirstValue(float firstValue) {
        mFirstValue = firstValue;
        invalidate();
    }

    /**
     * 获取圆点所在位置占总空间的百分比
     */
    private float getRatio(float x) {
        return (float) x / (float) getWidth();
    }

    public void setOnDataChanged(OnDataChangedListener onDataChangedListener) {
        mOnDataChangedListener = onDataChangedListener;
    }

    public interface OnDataChangedListener {
        void onFirstDataChange(float value);

        void onStartDrag();

        void onEndDrag();
    }
}
