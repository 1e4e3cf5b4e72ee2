/*
 * Draws a trimming strip: a background fill across the view and a rounded frame whose width is
 * limitTime/totalTime of the view width. The frame's left edge sits at mCurrentValue, on a scale
 * where 1,000,000 is the full width. initData supplies the position and the two times that onDraw
 * and onTouchEvent read. Dragging puts the frame's left edge at the finger and reports it through
 * onFrame, with onFrameEnd on release. Touches are refused when no listener is set or when the
 * limit is at least the total.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.core.R;

public class TailorCoverView extends View {
    /**
     * Both scales are millionths of the view width, so a value converts to x = value × width /
     * 1,000,000.
     */
    private static final int TIME_BASE = 1000000;
    private static final int MAXVALUE = 1000000;
    private static final int MINVALUE = 0;
    public interface OnFrameListener {
        /**
         * 裁剪回调
         * @param newStart 新的起始点
         */
        void onFrame(float newStart);

        /**
         * 手指离开屏幕回调
         */
        void onFrameEnd();
    }

    // 画笔为了画轨道或背景
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //画笔用来画边框
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 边框的宽度
    private final float mFrameWidth;
    // 默认的圆角半径
    private final float mDefaultRadius;
    // 背景颜色
    private int mBackgroundColor;
    // 边框背景颜色
    private int mFrameBgColor;
    // 边框颜色
    private int mFrameColor;
    /**
     * Frame's left edge on the 0 to MAXVALUE scale; it can point past where the frame fits, and
     * onDraw clamps only the drawn position.
     */
    private float mCurrentValue = 0;
    private RectF mBgRect;
    private RectF mFrameRect;
    private OnFrameListener mFrameListener;
    private PorterDuffXfermode mXfermode;
    private float mMinSpace ;
    private float mSpaceWidth = 0;
    private float limitTime;
    private float totalTime;
    private boolean canScroll = true;

    public TailorCoverView(Context context) {
        this(context, null);
    }

    public TailorCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lower bound for the frame width, so a limit that is short relative to the total still
        // draws a visible frame.
        mMinSpace = 5 * context.getResources().getDimensionPixelSize(R.dimen.dp_px_15);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TailorCoverView);
        mBackgroundColor = ta.getColor(R.styleable.TailorCoverView_coverBackgroundColor, 0);
        mFrameBgColor = ta.getColor(R.styleable.TailorCoverView_coverFrameBgColor, 0);
        mFrameColor = ta.getColor(R.styleable.TailorCoverView_coverFrameColor, Color.BLUE);
        mDefaultRadius = ta.getDimension(R.styleable.TailorCoverView_coverRadius, 0);
        mFrameWidth = ta.getDimension(R.styleable.TailorCoverView_coverFrameWidth, 20);
        ta.recycle();
        mBgRect = new RectF();
        mFrameRect = new RectF();
        // The frame fill and outline are blended with DST_ATOP against the background drawn first
        // in onDraw; the view is rendered on a software layer.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is zero, and no positions can be computed.
        if(getWidth() == 0){
            return;
        }
        mSpaceWidth = getSpaceWidth();
        // For example, a width of 1000 and a value of 250000 give x = 250.
        float frameCurrentX = getX(mCurrentValue);
        if (frameCurrentX > getWidth() - mSpaceWidth) {
            //特殊情况，左边框移动到最右边时，canvas绘制超出边界导致闪屏。
            //此处修正右边框处于最右侧，左边框处于确定的中间位置。
            frameCurrentX = getWidth() - mSpaceWidth;
        }
        mPaint.setXfermode(null);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mFramePaint.setXfermode(mXfermode);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(mFrameBgColor);
        // Insetting by half the frame width keeps the centered stroke inside frameCurrentX to
        // frameCurrentX + mSpaceWidth; the fill uses the same rect, so it lies under the stroke.
        mBgRect = new RectF(frameCurrentX + mFrameWidth / 2, 0, frameCurrentX + mSpaceWidth - mFrameWidth / 2, getHeight());
        canvas.drawRoundRect(mBgRect, mDefaultRadius, mDefaultRadius, mFramePaint);

        // 画边框
        mFramePaint.setXfermode(mXfermode);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(mFrameWidth);
        mFramePaint.setColor(mFrameColor);
        mFrameRect = new RectF(frameCurrentX + mFrameWidth / 2, 0, frameCurrentX + mSpaceWidth - mFrameWidth / 2, getHeight());
        canvas.drawRoundRect(mFrameRect, mDefaultRadius, mDefaultRadius, mFramePaint);
    }

    /**
     * The frame's width: limitTime/totalTime of the view width, but never less than mMinSpace.
     */
    private float getSpaceWidth() {
        // For example, width 1000, limit 15 and total 60 give 250 px.
        float spaceWidth = getWidth() * (limitTime) / (totalTime);
        return spaceWidth < mMinSpace ? mMinSpace : spaceWidth;
    }

    private float getX(float mCurrentValue) {
        return mCurrentValue  * getWidth() * 1.0f / TIME_BASE;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        invalidate();
    }

    public void setFrameColor(int frameColor) {
        this.mFrameColor = frameColor;
        invalidate();
    }

    /**
     * 获取滑条起始位置的比例
     * @param x 位置
     * @return float 比例
     */
    private float getRatio(float x) {
        return x / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // canScroll is false when the whole clip fits. Returning false on ACTION_DOWN means no
        // further events of the gesture arrive.
        if (mFrameListener == null || !canScroll) return false;
        // Actions are unmasked, so the pointer down and up of extra fingers fall to default and
        // are ignored; ACTION_DOWN only makes the view take the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // MINVALUE is 0, so this is the finger's share of the width on the million scale,
                // clamped to 0 through MAXVALUE. The finger sets the left edge directly, not by an
                // offset.
                float newStart = getRatio(event.getX()) * MAXVALUE - MINVALUE;
                if(newStart < 0) newStart = 0;
                mCurrentValue = newStart > MAXVALUE ? MAXVALUE : newStart;
                // 重绘
                invalidate();
                float newEnd;
                // Reported value is the frame's left edge as drawn: at the finger, but no further
                // right than where the frame ends at the track's end.
                newEnd = getRatio(Math.min(getX(mCurrentValue), getWidth() - getSpaceWidth())) * MAXVALUE - MINVALUE;
                if(newEnd < 0) newEnd = 0;
                //回掉
                mFrameListener.onFrame(newEnd);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires on release or cancel whether or not the frame moved.
                mFrameListener.onFrameEnd();
                break;
            default:
                break;
        }
        return true;
    }

    public void initData(float currentProgress, float limitTime, float totalTime) {
        // currentProgress uses the same million scale; the times may be in any unit, since only
        // their ratio is used.
        mCurrentValue = currentProgress ;
        this.limitTime = limitTime;
        this.totalTime = totalTime;
        // When the limit covers the total, the frame is at least as wide as the view and touches
        // are refused.
        canScroll = limitTime < totalTime;
        invalidate();
    }

    public void setFrameListener(OnFrameListener onFrameListener) {
        mFrameListener = onFrameListener;
    }
}
