/*
 * Draws a closed four-sided outline from a caller-supplied list of points and turns raw touches
 * into gestures for a listener. It reports one-finger presses, drags started inside the outline,
 * taps, two-finger scale and rotation, and releases. setDrawRect or setDrawRectNoDraw store the
 * points and setCanDraw toggles painting. onTouchEvent routes each event to oneFingerTouch or
 * twoFingerTouch based on pointer count. State shared between events (the previous point, the
 * start length and vector between the fingers, the drag and two-finger flags) carries each gesture
 * across calls, so events must arrive in their normal down, move, up order.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

public class DrawRect extends View {

    private Paint mPaint;
    private List<PointF> mListPointF;
    private Path mPath;
    private int mSlop;
    /**
     * The touch position from the previous one-finger event, passed to onDrag as the old point so
     * the listener can compute a per-event delta.
     */
    private PointF prePointF = new PointF(0, 0);
    /**
     * Set while a gesture has had two fingers down; later one-finger events are ignored until the
     * final ACTION_UP, so lifting one finger of a pinch does not turn into a drag or a tap.
     */
    private boolean mIsTwoFingerEvent;
    /**
     * True only when the last one-finger ACTION_DOWN landed inside the outline; drag callbacks
     * fire only while it is set.
     */
    private boolean canMove = false;
    /**
     * Becomes true once the finger has left the slop square around the first touch; after that,
     * even a return to the start point does not count as a tap.
     */
    private boolean didMoved = false;
    private boolean canDraw = true;
    private static final int ONE_FINGER = 1;
    private static final int TWO_FINGER = 2;
    private PointF mLastScalePointF = new PointF();
    private PointF mTwoFingerOldPoint = new PointF();
    private PointF mCenterPoint = new PointF();
    /**
     * The distance between the two fingers at the previous two-finger event, so each move reports
     * a scale relative to the last move rather than to the pinch start.
     */
    private double mTwoFingerStartLength;
    private float mFirstTouchX;
    private float mFirstTouchY;
    private float targetX;
    private float targetY;
    private float mNeedTranslateX;
    private float mNeedTranslateY;

    public DrawRect(Context context) {
        this(context, null);
    }

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.STROKE);
        // System touch slop in pixels; movement within this distance of the first touch still
        // counts as a tap.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mPath = new Path();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show at the next
     * redraw; at least four points are needed because drawing reads indices 0 to 3.
     */
    public void setDrawRect(List<PointF> listPointF) {
        mListPointF = listPointF;
        canDraw = true;
        invalidate();
    }

    /**
     * Stores the points for hit testing and centre finding but hides the outline; it does not
     * invalidate, so the old outline stays on screen until something else triggers a redraw.
     */
    public void setDrawRectNoDraw(List<PointF> listPointF) {
        mListPointF = listPointF;
        canDraw = false;
    }

    /**
     * 设置是否绘制边框
     *
     * @param canDraw
     */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        invalidate();
    }

    public List<PointF> getListPointF() {
        return mListPointF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListPointF == null) {
            return;
        }

        if (!canDraw) {
            return;
        }
        // Joins points 0, 1, 2 and 3 and returns to point 0, giving a closed quadrilateral stroked
        // in white at width 4; fewer than four points would throw here.
        mPath.reset();
        mPath.moveTo(mListPointF.get(0).x, mListPointF.get(0).y);
        mPath.lineTo(mListPointF.get(1).x, mListPointF.get(1).y);
        mPath.lineTo(mListPointF.get(2).x, mListPointF.get(2).y);
        mPath.lineTo(mListPointF.get(3).x, mListPointF.get(3).y);
        mPath.lineTo(mListPointF.get(0).x, mListPointF.get(0).y);
        canvas.drawPath(mPath, mPaint);
    }

    private OnTouchListener mListener;

    /**
     * Sets this class's own listener, not the one on View; without it onTouchEvent returns false
     * and no gesture is consumed.
     */
    public void SetOnTouchListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 2) {//超过两个手指则打断；
            return false;
        }
        if (mListener == null) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == ONE_FINGER) {
                    mIsTwoFingerEvent = false;
                }
                break;
        }
        // Position of the first pointer, used by every callback below and by doubleClickRunnable
        // when it runs later.
        targetX = event.getX();
        targetY = event.getY();
        if (event.getPointerCount() == TWO_FINGER) {
            mIsTwoFingerEvent = true;
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                // The midpoint of the two fingers, e.g. fingers at (100, 200) and (300, 400) give
                // (200, 300).
                float newStartTwoFingerCenter = (event.getX(0) + event.getX(1)) / 2;
                float newTwoFingerCenterY = (event.getY(0) + event.getY(1)) / 2;
                mListener.onTwoFingerDown(new PointF(newStartTwoFingerCenter, newTwoFingerCenterY));
            }
            twoFingerTouch(event);
        } else {
            oneFingerTouch(event);
        }
        return true;
    }

    private void twoFingerTouch(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            mLastScalePointF.set(targetX, targetY);
            float lastX = event.getX(0) - event.getX(1);
            float lastY = event.getY(0) - event.getY(1);
            mTwoFingerOldPoint.set(lastX, lastY);
            mTwoFingerStartLength = Math.sqrt(lastX * lastX + lastY * lastY);
            // Cancels the delayed onTouchDown from the first finger, so a pinch does not also
            // report a press.
            removeCallbacks(doubleClickRunnable);
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            //移动
            PointF newTwoFingerCenter = new PointF(targetX + mNeedTranslateX, targetY + mNeedTranslateY);
            //缩放
            float newScaleX = event.getX(0) - event.getX(1);
            float newScaleY = event.getY(0) - event.getY(1);
            double mTwoFingerEndLength = Math.sqrt(newScaleX * newScaleX + newScaleY * newScaleY);
            // Incremental ratio, e.g. fingers 100 px apart last time and 120 px now give 1.2; the
            // start length is then set to 120 so the next move compares against that.
            float scale = (float) (mTwoFingerEndLength / mTwoFingerStartLength);
            Log.e("tell", "twoFingerTouch: mTwoFingerEndLength = " + mTwoFingerEndLength + ", mTwoFingerStartLength = " + mTwoFingerStartLength);

            //旋转
            double newEndATan = Math.atan2(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // Angles come from atan2 of the finger-to-finger vector, x passed first. Example: old
            // vector (100, 0) gives 90 degrees, new (100, 10) gives about 84.3, so rotation is
            // about 5.7 and is reported as -5.7.
            double oldEndATan = Math.atan2(mTwoFingerOldPoint.x, mTwoFingerOldPoint.y);
            //弧度转不能直接赋值给Rotation使用，需要转换成角度
            double rotation = (float) Math.toDegrees(oldEndATan) -
                    (float) Math.toDegrees(newEndATan);
            // A jump of more than 90 degrees in one event comes from the angle wrapping across
            // plus or minus 180 (e.g. 179 to -179 gives 358), so it is reported as no rotation.
            if (Math.abs(rotation) > 90) {
                rotation = 0;
            }
            if (rotation == Double.MAX_VALUE) {
                mListener.onScaleAndRotate(scale, Float.MAX_VALUE, mCenterPoint);
                mLastScalePointF = newTwoFingerCenter;
                mTwoFingerStartLength = mTwoFingerEndLength;
                return;
            }
            if (mListener != null) {
                // Refreshes the centre before the callback; with fewer than four points the
                // previous centre is passed unchanged.
                getCenter();
                mListener.onScaleAndRotate(scale, (float) -rotation, mCenterPoint);
            }
            // Saving the current vector and length makes the next move report only the change
            // since this one.
            mTwoFingerOldPoint.set(newScaleX, newScaleY);
            mTwoFingerStartLength = mTwoFingerEndLength;
            mLastScalePointF = newTwoFingerCenter;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            mNeedTranslateX = 0;
            mNeedTranslateY = 0;
        }
    }

    /**
     * Takes the midpoint of the diagonal from point 0 to point 2 as the rotation and scale centre,
     * e.g. (0, 0) and (100, 60) give (50, 30).
     */
    private void getCenter() {
        if (mListPointF == null || mListPointF.size() < 4) {
            return;
        }
        PointF pointF0 = mListPointF.get(0);
        PointF pointF2 = mListPointF.get(2);
        mCenterPoint.x = (pointF0.x + pointF2.x) / 2;
        mCenterPoint.y = (pointF0.y + pointF2.y) / 2;
    }

    private void oneFingerTouch(MotionEvent event) {
        // The single pointer left after a pinch is swallowed; only its final release is passed on,
        // as onTouchUp.
        if (mIsTwoFingerEvent) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsTwoFingerEvent = false;
                mListener.onTouchUp(new PointF(targetX, targetY));
            }
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mFirstTouchX = event.getX();
                mFirstTouchY = event.getY();
                didMoved = false;
                mListener.onTryTouchDown(new PointF(targetX, targetY));
                // onTouchDown is delayed 30 ms so a second finger landing within that time can
                // cancel it in twoFingerTouch.
                postDelayed(doubleClickRunnable, 30);

                if (mListPointF != null) {
                    RectF rectF3 = new RectF();
                    Path path2 = new Path();
                    path2.moveTo(mListPointF.get(0).x, mListPointF.get(0).y);
                    path2.lineTo(mListPointF.get(1).x, mListPointF.get(1).y);
                    path2.lineTo(mListPointF.get(2).x, mListPointF.get(2).y);
                    path2.lineTo(mListPointF.get(3).x, mListPointF.get(3).y);
                    path2.close();
                    path2.computeBounds(rectF3, true);
                    Region region = new Region();
                    // The region is clipped to the path's bounds truncated to whole pixels, and
                    // the touch point is truncated the same way before the containment test.
                    region.setPath(path2, new Region((int) rectF3.left, (int) rectF3.top, (int) rectF3.right, (int) rectF3.bottom));
                    canMove = region.contains((int) targetX, (int) targetY);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (canMove) {
                    // didMoved only ever changes from false to true here, and onDrag is still
                    // called within the slop, with didMoved telling the listener whether the drag
                    // has really started.
                    if (Math.abs(mFirstTouchX - targetX) > mSlop || Math.abs(mFirstTouchY - targetY) > mSlop) {
                        didMoved = true;
                    }
                    mListener.onDrag(prePointF, new PointF(targetX, targetY), didMoved);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                canMove = false;
                // A tap is reported only when the release is within the slop of the first touch
                // and the finger never left it; onTouchUp follows in every case.
                if (Math.abs(mFirstTouchX - targetX) > mSlop || Math.abs(mFirstTouchY - targetY) > mSlop) {
                } else {
                    if (!didMoved) {
                        mListener.onTouchClicked(new PointF(targetX, targetY));
                    }
                }
                mListener.onTouchUp(new PointF(targetX, targetY));
                break;
            }
        }
        // Updated after every one-finger event, including down, so the first onDrag gets the press
        // position as its old point.
        prePointF.x = targetX;
        prePointF.y = targetY;
    }

    /**
     * Builds the same clipped region as the ACTION_DOWN hit test and reports whether the truncated
     * point lies inside it; it needs at least four points in the list.
     */
    private boolean isPointInRect(float x, float y) {
        RectF rectF3 = new RectF();
        Path path2 = new Path();
        path2.moveTo(mListPointF.get(0).x, mListPointF.get(0).y);
        path2.lineTo(mListPointF.get(1).x, mListPointF.get(1).y);
        path2.lineTo(mListPointF.get(2).x, mListPointF.get(2).y);
        path2.lineTo(mListPointF.get(3).x, mListPointF.get(3).y);
        path2.close();
        path2.computeBounds(rectF3, true);
        Region region = new Region();
        region.setPath(path2, new Region((int) rectF3.left, (int) rectF3.top, (int) rectF3.right, (int) rectF3.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * Runs 30 ms after a one-finger press and reports the latest first-pointer position, which may
     * already have moved.
     */
    private Runnable doubleClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                PointF pointF = new PointF(targetX, targetY);
                mListener.onTouchDown(pointF);
            }
        }
    };

    /**
     * Callbacks for the gestures; the boolean results of onTryTouchDown and onTwoFingerDown are
     * not read by this view.
     */
    public interface OnTouchListener {

        //        按下后延时触发
        void onTouchDown(PointF curPoint);

        //        按下时触发
        boolean onTryTouchDown(PointF point);

        //        手指松开时触发
        void onTouchUp(PointF PointFS);

        //        点击时触发
        void onTouchClicked(PointF PointFS);

        //        双指按下
        boolean onTwoFingerDown(PointF center);

        //        单指拖动
        void onDrag(PointF oldPoint, PointF newPoint, boolean didMoved);

        //        双指旋转缩放
        void onScaleAndRotate(float scale, float rotation, PointF center);

    }
}
