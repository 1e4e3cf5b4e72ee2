/*
 * Draws a track with a line at the first value and a round handle at the second, both on a 0..100
 * scale mapped between one handle radius from each edge. Touches move only the second value. Down
 * and move set it from the finger's x, clamped, and report it. Up reports the end of the drag. The
 * first value changes only through setFirstValue, and nothing here calls onFirstDataChange.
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
 * description ：seek bar of a time effect. The first value (0..100) is the play position, drawn as a
 * line; the second value is the point of the time effect, drawn as a handle that the user drags.
 */
public class FxSeekView extends View {
    private static final int MAXVALUE = 100;
    private static final int MINVALUE = 0;
    private Paint mPaint = new Paint();
    private float mFirstValue = 0;
    private float mSecondValue = 0;
    private int mStrokeWidth;
    private int mControlRadius;
    private OnDataChanged mOnDataChanged;

    public FxSeekView(Context context) {
        this(context, null);
    }

    public FxSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = SizeUtils.dp2px(2.5f);
        mControlRadius = SizeUtils.dp2px(8);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout there is no width to map values onto.
        if (getWidth() == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.nv_color80PercentWhite));
        canvas.drawLine(mControlRadius, centerY, getWidth() - mControlRadius, centerY, mPaint);
        float firstX = getX(mFirstValue);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.nv_colorImageSelect));
        canvas.drawLine(firstX, 0, firstX, getHeight(), mPaint);
        canvas.drawCircle(getX(mSecondValue), centerY, mControlRadius, mPaint);
    }

    /**
     * Maps 0..100 onto the track between the two handle radii.
     */
    private float getX(float value) {
        // For example, with width 216 and radius 8, value 50 gives 8 + 50 * 200 / 100 = 108.
        return mControlRadius + value * (getWidth() - 2 * mControlRadius) / MAXVALUE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener touches are not consumed, so the handle cannot be dragged.
        if (mOnDataChanged == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This is the inverse of getX. With width 216 and radius 8, x = 108 gives 50, and
                // x = 0 gives -4, which the next line clamps to 0.
                float value = MAXVALUE * (event.getX() - mControlRadius) / (getWidth() - 2 * mControlRadius);
                value = Math.max(MINVALUE, Math.min(MAXVALUE, value));
                setSecondValue(value);
                mOnDataChanged.onSecondDataChange(value);
                break;
            case MotionEvent.ACTION_UP:
                mOnDataChanged.onEndDrag();
                break;
            default:
                break;
        }
        // Every action is consumed so that the move and up events of the gesture keep coming.
        return true;
    }

    public void setFirstValue(float firstValue) {
        mFirstValue = firstValue;
        invalidate();
    }

    public void setSecondValue(float secondValue) {
        mSecondValue = secondValue;
        invalidate();
    }

    public void setOndataChanged(OnDataChanged onDataChanged) {
        mOnDataChanged = onDataChanged;
    }

    public interface OnDataChanged {
        void onFirstDataChange(float data);

        void onSecondDataChange(float data);

        void onEndDrag();
    }
}
