/*
 * Dims the whole view with a translucent color except for a centered rectangular window of a
 * chosen width-to-height ratio, outlined in white, and turns touches into EventListener callbacks.
 * initRect recomputes the window on every draw from the current size and ratio, so getRect and
 * getRectSize return the window of the last draw. onTouchEvent routes each event by pointer count.
 * One finger yields down, move, click and up callbacks, and two fingers yield incremental scale
 * and rotation. mIsTwoFingerEvent keeps a finger left over after a pinch from being read as a
 * drag.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;

public class RectSelectView extends View {
    private final static int ONE_FINGER = 1;
    private final static int TWO_FINGER = 2;

    /**
     * Width divided by height of the window; 0.5 makes it twice as tall as it is wide.
     */
    private float mRectRatio = 0.5f;
    private Paint mPaint;
    /**
     * Set as soon as two pointers are seen, and cleared only by a fresh one-finger ACTION_DOWN or
     * by the ACTION_UP that ends the gesture.
     */
    private boolean mIsTwoFingerEvent;
    private Rect mRect = new Rect();
    /**
     * Vector from pointer 1 to pointer 0 at the last two-finger event; its angle is the baseline
     * for the next move.
     */
    private PointF mTwoFingerOldPoint = new PointF();
    private double mTwoFingerStartLength;
    private long lastEventTime;
    private float lastEventY;
    private float lastEventX;
    private float mDownX;
    private float mDownY;
    private int mSlop;
    private int mHalfStrokeWidth;
    private int mInnerPadding;
    private EventListener mEventListener;

    public RectSelectView(Context context) {
        this(context, null);
    }

    public RectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp; the stroke is twice this wide, so half of it lies outside mRect on each side,
        // and getRect and getRectSize add that half back.
        mHalfStrokeWidth = SizeUtils.dp2px(1);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectSelectView);
        mInnerPadding = (int) ta.getDimension(R.styleable.RectSelectView_innerPadding, SizeUtils.dp2px(29));
        ta.recycle();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mHalfStrokeWidth * 2);
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setRatio(float ratio) {
        mRectRatio = ratio;
        invalidate();
    }

    /**
     * For example, a window from 90 to 990 with a 3 px half stroke reports a width of 900 + 6 =
     * 906.
     */
    public float[] getRectSize() {
        float[] size = new float[2];
        //给矩形添加两个像素的border,防止取图片的时候出现缝隙
        size[0] = mRect.right - mRect.left + mHalfStrokeWidth * 2f;
        size[1] = mRect.bottom - mRect.top + mHalfStrokeWidth * 2f;
        return size;
    }

    /**
     * Grows the window by the half stroke on each side, then pulls each edge in by half a pixel;
     * left 90 with a 3 px half stroke gives 87.5.
     */
    public RectF getRect() {
        RectF rect = new RectF();
        rect.left = mRect.left - mHalfStrokeWidth + 0.5f;
        rect.right = mRect.right + mHalfStrokeWidth - 0.5f;
        rect.top = mRect.top - mHalfStrokeWidth + 0.5f;
        rect.bottom = mRect.bottom + mHalfStrokeWidth - 0.5f;
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas);
    }

    private void drawRect(Canvas canvas) {
        int saveLayer = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The overlay, the cleared window and the outline go into an offscreen layer, so CLEAR
            // erases only that layer's pixels and not what lies beneath the view; below Lollipop
            // no layer is saved and saveLayer stays 0.
            saveLayer = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), mPaint);
        }
        canvas.drawColor(getContext().getResources().getColor(R.color.color_b3ffffff));
        // FILL_AND_STROKE makes the CLEAR pass erase the stroke band as well, so the white outline
        // drawn next sits on empty pixels rather than on the overlay.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Recomputed here from the current size and ratio, which is why setRatio only needs to
        // call invalidate.
        initRect(mRectRatio);
        canvas.drawRect(mRect, mPaint);
        // 恢复画笔
        mPaint.setXfermode(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // The outline pass must run without the xfermode, or it would clear pixels instead of
        // painting white.
        canvas.drawRect(mRect, mPaint);
        canvas.restoreToCount(saveLayer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Returning false for three or more pointers declines the event.
        if (pointerCount > 2) {
            return false;
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && pointerCount == 1) {
            //单指按下，一定是单指移动
            mIsTwoFingerEvent = false;
        }
        // The ACTION_POINTER_UP of a pinch still has two pointers and lands here. After it, the
        // remaining finger's events have one pointer and go to oneFingerTouch, which drops them
        // while the flag is set.
        if (pointerCount == 2) {
            mIsTwoFingerEvent = true;
            return twoFingerTouch(event);
        } else {
            return oneFingerTouch(event);
        }
    }

    private boolean oneFingerTouch(MotionEvent event) {
        // A finger left over from a pinch is ignored until its ACTION_UP clears the flag, so it
        // produces no move or click.
        if (mIsTwoFingerEvent) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsTwoFingerEvent = false;
            }
            return false;
        }
        // The raw action needs no masking here, because only single-pointer events reach this
        // method.
        int eventactionket = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (eventactionket) {
            case MotionEvent.ACTION_DOWN:
                // Only the down time is recorded; the up branch measures the press duration from
                // it.
                lastEventTime = System.currentTimeMillis();
                lastEventX = x;
                lastEventY = y;
                mDownX = x;
                mDownY = y;
                if (mEventListener != null) {
                    mEventListener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEventListener != null) {
                    // Passes the offset since the previous event; a move from (100, 50) to (104,
                    // 47) reports (4, -3).
                    mEventListener.onActionMove(x - lastEventX, y - lastEventY);
                }
                lastEventX = x;
                lastEventY = y;
                break;
            case MotionEvent.ACTION_UP:
                // This slop test compares against the down position, not the last move position.
                if (Math.abs(x - mDownX) < mSlop && Math.abs(y - mDownY) < mSlop) {
                    // A release counts as onClick only when both axes stay within the touch slop
                    // and the press is shorter than the tap timeout; any other release reports
                    // onActionUp.
                    if (System.currentTimeMillis() - lastEventTime < ViewConfiguration.getTapTimeout()) {
                        if (mEventListener != null) {
                            mEventListener.onClick();
                        }
                    } else {
                        if (mEventListener != null) {
                            mEventListener.onActionUp();
                        }
                    }
                } else {
                    if (mEventListener != null) {
                        mEventListener.onActionUp();
                    }
                }
                // Cleared at the end of the gesture; the next ACTION_DOWN sets them again before
                // any move reads them.
                lastEventX = 0;
                lastEventY = 0;
                break;
        }
        return true;
    }

    private boolean twoFingerTouch(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            //首次判断需要旋转、缩放
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            // Distance between the two pointers, the baseline for the first scale factor.
            mTwoFingerStartLength = Math.sqrt((float) dx * dx + (float) dy * dy);
            mTwoFingerOldPoint.set(dx, dy);
        } else if (MotionEvent.ACTION_MOVE == (event.getAction() & MotionEvent.ACTION_MASK)) {
            //计算长度
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            double twoFingerEndLength = Math.sqrt((float) dx * dx + (float) dy * dy);
            //计算角度
            float oldAngel = (float) Math.toDegrees(Math.atan2(mTwoFingerOldPoint.x, mTwoFingerOldPoint.y));
            float newAngel = (float) Math.toDegrees(Math.atan2(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
            // Scale is relative to the previous move, not to the start of the pinch; fingers
            // spreading from 100 px to 120 px apart give 1.2.
            float scaleZoom = (float) (twoFingerEndLength / mTwoFingerStartLength);
            float scaleRotate = newAngel - oldAngel;
            //回调
            if (mEventListener != null) {
                mEventListener.onScaleAndRotate(scaleZoom, scaleRotate);
            }
            //处理完毕重置初始值
            mTwoFingerStartLength = twoFingerEndLength;
            mTwoFingerOldPoint.set(dx, dy);
        } else if (MotionEvent.ACTION_POINTER_UP == (event.getAction() & MotionEvent.ACTION_MASK)) {
            // Lifting one of the two fingers ends the pinch for the listener.
            if (mEventListener != null) {
                mEventListener.onActionUp();
            }
        }
        return true;
    }

    /**
     * 初始化窗口
     **/
    private void initRect(float ratio) {
        // The available width leaves room for the inner padding and a full stroke on both sides; a
        // 1080 by 600 view with padding 87 and half stroke 3 gives 900.
        int wight = (int) (getWidth() - mInnerPadding * 2 - mHalfStrokeWidth * 2);
        int height = getHeight();
        // A ratio wider than the available area fits the window to the width; otherwise it fits to
        // the height. With 900 by 600 and ratio 2, this gives left 90, right 990, height 450, top
        // 78 and bottom 522.
        if (ratio > 1f * wight / height) {
            mRect.left = mHalfStrokeWidth + mInnerPadding;
            mRect.right = mRect.left + wight;
            int rectHeight = (int) (wight / ratio);
            mRect.top = (int) ((height - rectHeight) / 2f + mHalfStrokeWidth);
            mRect.bottom = mRect.top + rectHeight - mHalfStrokeWidth * 2;
        } else {
            mRect.top = mHalfStrokeWidth;
            mRect.bottom = height - mHalfStrokeWidth;
            // With ratio 1 in the same view, this branch gives top 3, bottom 597, width 600, left
            // (900 - 600) / 2 + 3 + 87 = 240 and right 834.
            int rectWight = (int) (height * ratio);
            mRect.left = (int) ((wight - rectWight) / 2f + mHalfStrokeWidth) + mInnerPadding;
            mRect.right = mRect.left + rectWight - mHalfStrokeWidth * 2;
        }
    }

    /**
     * onActionMove receives pixel offsets since the previous event; onScaleAndRotate receives a
     * scale factor and degrees since the previous two-finger move.
     */
    public interface EventListener {
        void onClick();

        void onActionDown();

        void onActionUp();

        void onActionMove(float offsetX, float offsetY);

        void onScaleAndRotate(float scaleRatio, float angel);
    }

}
