/*
 * Draws a rounded horizontal bar with a 0–100 progress overlay and lets the user drag it.
 * onMeasure sets the stroke thickness from the padded height. onDraw lays both lines inside
 * half-stroke margins, and touch events map the finger's x to progress through the same margins.
 * The listener sees start on down, changes on move and stop on up. setTouchAble(false) swallows
 * touches without changing anything.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MusicVolumeSeekBar extends View {
    private int mWidth;
    private int mHeight;
    private int mPaddingTop;
    private int strokeWidth;
    private int mProgress;
    private Paint mProgressPaint;
    private Paint mBackgroundPaint;
    private static final int TOUCH_RECT_SIZE = 20;//触摸区域
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * When false, onTouchEvent consumes every event without changing progress or calling the
     * listener.
     */
    private boolean mTouchAble = true;
    public MusicVolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    public MusicVolumeSeekBar(Context context) {
        this(context,null);
    }

    public MusicVolumeSeekBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Stores the value as given, without clamping, and redraws; the drawing expects a 0–100 range.
     */
    public void setProgress(int progress){
        mProgress = progress;
        invalidate();
    }

    public void setProgressColor(int color){
        mProgressPaint.setColor(color);
    }

    public void setBackgroundBarColor(int color){
        mBackgroundPaint.setColor(color);
    }

    public int getProgress(){
        return mProgress;
    }

    private void init(){
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeCap(Paint.Cap.valueOf(Paint.Cap.ROUND.name()));
        mProgressPaint.setColor(Color.parseColor("#FC3E5A"));

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeCap(Paint.Cap.valueOf(Paint.Cap.ROUND.name()));
        mBackgroundPaint.setColor(Color.parseColor("#414040"));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        mPaddingTop = getPaddingTop();
        // The line thickness fills the content height, so the bar is as tall as the view minus its
        // vertical padding.
        strokeWidth = mHeight - mPaddingTop - getPaddingBottom();
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = mPaddingTop + strokeWidth/2f;
        // Round caps extend half the stroke past each end point, so both ends are inset by half
        // the stroke to keep the caps inside the view.
        float startX = strokeWidth/2f;
        float startY = centerY;
        float endX = mWidth - strokeWidth/2f;
        float endY = centerY;
        canvas.drawLine(startX,startY,endX,endY,mBackgroundPaint);
        // E.g. with width 200 and stroke 20 the bar runs from 10 to 190, and progress 50 ends the
        // overlay at 180*50/100+10 = 100.
        endX = ((mWidth - strokeWidth) * mProgress / 100f) + startX;
        canvas.drawLine(startX,startY,endX,endY,mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mTouchAble){
            return true;
        }
        int action = event.getAction();
        float currentX = event.getX();
        // A tap sets progress and redraws but fires no onProgressChanged; only ACTION_MOVE reports
        // the new value.
        if(action == MotionEvent.ACTION_DOWN){
            if(mOnSeekBarChangeListener != null){
                mOnSeekBarChangeListener.onStartTrackingTouch(this);
            }
            getProgress(currentX);
            invalidate();
        }else if(action == MotionEvent.ACTION_UP){
            if(mOnSeekBarChangeListener != null){
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
        }else if(action == MotionEvent.ACTION_MOVE){
            getProgress(currentX);
            if(mOnSeekBarChangeListener != null){
                mOnSeekBarChangeListener.onProgressChanged(this, mProgress);
            }
            invalidate();
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Clamps x into the inset track and maps it linearly onto 0–100, truncating the result.
     */
    private void getProgress(float currentX){
        int strokeWidth = (int) (this.strokeWidth/2f);
        int minX = strokeWidth;
        int maxX = mWidth - strokeWidth;
        if(currentX < minX){
            currentX = minX;
        }else if(currentX > maxX){
            currentX = maxX;
        }
        // With width 200 and stroke 20, x 5 clamps to 10 and gives 0, x 100 gives (100-10)*100/180
        // = 50, and x 195 clamps to 190 and gives 100.
        mProgress = (int) ((currentX - minX) * 100 / (mWidth - this.strokeWidth));
    }

    /**
     * 是否在触摸区域内
     */
    private boolean isInTouchRect(float currentX, float currentY){

        float cx = mProgress / 100f;
        float cy = mHeight/2f + mPaddingTop;
        RectF rectF = new RectF(cx - TOUCH_RECT_SIZE, cy - TOUCH_RECT_SIZE, cx + TOUCH_RECT_SIZE, cy + TOUCH_RECT_SIZE);
        if(rectF.contains(currentX,currentY)){
            return true;
        }
        return false;
    }

    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    /**
     * Progress values passed here are on the same 0–100 scale as getProgress.
     */
    public interface OnSeekBarChangeListener{
        void onProgressChanged(MusicVolumeSeekBar seekBar, int progress);
        void onStartTrackingTouch(MusicVolumeSeekBar seekBar);
        void onStopTrackingTouch(MusicVolumeSeekBar seekBar);
    }
}
