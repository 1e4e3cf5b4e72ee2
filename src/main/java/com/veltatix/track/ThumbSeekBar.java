/*
 * Draws a playhead at a progress fraction across the view, either as a rounded white vertical line
 * or as a bitmap centered on that x, and lets the user drag it. A drag starts only when the down
 * lands near the current position; each move sets progress from x, clamps it to 0..1, redraws and
 * notifies the listener, and up or cancel reports the final value.
 */
package com.veltatix.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class ThumbSeekBar extends View {
    /**
     * Clamped to 0..1 only on drags; setProgress stores whatever it is given.
     */
    private double mProgress;
    /**
     * Also the inset at both ends of the track and at top and bottom of the line.
     */
    private float mStrokeWidth = SizeUtils.dp2px(3);
    private Paint mPaint;
    private static final int TOUCH_ROUND = SizeUtils.dp2px(10);
    private OnProgressChangedListener mOnProgressChangedListener;
    private Bitmap mBitmap;
    private boolean mTouchAble = true;

    public interface OnProgressChangedListener {
        void onProgressChanging(float progress);

        void onProgressStartChange(float progress);

        void onProgressChangedFinish(float progress);
    }

    public ThumbSeekBar(Context context) {
        this(context, null);
    }

    public ThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化画笔
     */
    private void initViews() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        mOnProgressChangedListener = onProgressChangedListener;
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    public void setProgress(double progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = mStrokeWidth / 2;
        float width = getWidth();
        // Maps progress onto the width minus half a stroke at each end; width 300, stroke 6 and
        // progress 0.5 give 3 + 0.5 × 294 = 150.
        float pos = (float) (start + mProgress * (width - mStrokeWidth));
        if (mBitmap != null) {
            // The bitmap is drawn from the top of the view, unscaled, with its horizontal center
            // on pos.
            canvas.drawBitmap(mBitmap, pos - mBitmap.getWidth() / 2.0F, 0, mPaint);
        } else {
            canvas.drawLine(pos, mStrokeWidth, pos, getHeight() - mStrokeWidth, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchAble) {
            return false;
        }
        float x = event.getX();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down within TOUCH_ROUND pixels of progress times the full width starts a drag.
            if (Math.abs((float) (mProgress * (float) getWidth()) - x) <= TOUCH_ROUND) {
                if (mOnProgressChangedListener != null) {
                    mOnProgressChangedListener.onProgressStartChange((float) mProgress);
                }
                return true;
            } else {
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Inverse of the mapping in onDraw: width 300, stroke 6 and x 150 give (150 − 3) / 294
            // = 0.5.
            mProgress = (x - mStrokeWidth / 2) / (getWidth() - mStrokeWidth);
            if(mProgress < 0){
                mProgress = 0;
            }
            if(mProgress > 1){
                mProgress = 1;
            }
            invalidate();
            if (mOnProgressChangedListener != null) {
                mOnProgressChangedListener.onProgressChanging((float) mProgress);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mOnProgressChangedListener != null) {
                mOnProgressChangedListener.onProgressChangedFinish((float) mProgress);
            }
        }
        // Once a drag has started, every later event is consumed.
        return true;
    }

    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    public void setBackgroundImage(int resourceId) {
        // No invalidate here; the bitmap replaces the line at the next redraw.
        mBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
    }
}
