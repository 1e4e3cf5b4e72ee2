package com.veltatix.deep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 描 述：A horizontal ruler of whole steps from the min index to the max index; the user drags it
 * under the fixed mark in the middle, and the step under the mark is the value. A long tick marks
 * every tenth step.
 */
public class ScaleView extends View {
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mStepWidth;
    private int mMinIndex;
    private int mMaxIndex = 100;
    /**
     * The value under the mark, between the min and the max index.
     */
    private float mNowIndex;
    private float mLastX;
    private OnScaleChangeListener mOnScaleChangeListener;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStepWidth = SizeUtils.dp2px(8);
        mTickPaint.setColor(0x99FFFFFF);
        mTickPaint.setStrokeWidth(SizeUtils.dp2px(1));
        mMarkPaint.setColor(Color.WHITE);
        mMarkPaint.setStrokeWidth(SizeUtils.dp2px(2));
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        mOnScaleChangeListener = listener;
    }

    public int getMaxIndex() {
        return mMaxIndex;
    }

    public int getMinIndex() {
        return mMinIndex;
    }

    public void setMaxIndex(int maxIndex) {
        mMaxIndex = maxIndex;
        invalidate();
    }

    public void setMinIndex(int minIndex) {
        mMinIndex = minIndex;
        invalidate();
    }

    /**
     * Puts the step under the mark (kept within the min and max index) and reports it as a change
     * not made by the user.
     */
    public void setNowIndex(int index) {
        mNowIndex = Math.max(mMinIndex, Math.min(mMaxIndex, index));
        invalidate();
        if (mOnScaleChangeListener != null) {
            mOnScaleChangeListener.OnChange(Math.round(mNowIndex), false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(SizeUtils.dp2px(40), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        int height = getHeight();
        int first = Math.max(mMinIndex, (int) Math.floor(mNowIndex - center / mStepWidth));
        int last = Math.min(mMaxIndex, (int) Math.ceil(mNowIndex + center / mStepWidth));
        for (int i = first; i <= last; i++) {
            float x = center + (i - mNowIndex) * mStepWidth;
            float tick = i % 10 == 0 ? height / 2f : height / 4f;
            canvas.drawLine(x, height - tick, x, height, mTickPaint);
        }
        canvas.drawLine(center, 0, center, height, mMarkPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnScaleChangeListener != null) {
                    mOnScaleChangeListener.OnChangeStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler to the left brings higher steps under the mark.
                float index = mNowIndex + (mLastX - event.getX()) / mStepWidth;
                mLastX = event.getX();
                int oldStep = Math.round(mNowIndex);
                mNowIndex = Math.max(mMinIndex, Math.min(mMaxIndex, index));
                invalidate();
                if (mOnScaleChangeListener != null && Math.round(mNowIndex) != oldStep) {
                    mOnScaleChangeListener.OnChange(Math.round(mNowIndex), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mNowIndex = Math.round(mNowIndex);
                invalidate();
                if (mOnScaleChangeListener != null) {
                    mOnScaleChangeListener.OnChangeFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnScaleChangeListener {
        /**
         * The step under the mark changed.
         */
        void OnChange(double degrees, boolean fromUser);

        void OnChangeFinish();

        void OnChangeStart();
    }
}
