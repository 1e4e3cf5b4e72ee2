package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.libbase.view.bean.OperationBoxInfo;

import java.util.List;

/**
 * Edit box over the preview for captions, stickers and watermarks. It draws the box from the four
 * corner points of its OperationBoxInfo (top-left, bottom-left, bottom-right, top-right), the
 * inner caption areas dashed, and the quadrant icons on the corners: first at top-left, second at
 * top-right, third at bottom-left, fourth at bottom-right. Touches become listener calls: a tap on
 * a corner icon is onClickCorner with the quadrant, other taps onClickOther, a drag inside the box
 * onTranslate, a drag of the scale-quadrant icon onRotationAndScale round the box centre, and a
 * two-finger pinch onScale.
 */
public class OperationBox extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_CORNER = 2;
    private static final int MODE_ROTATE_SCALE = 3;
    private static final int MODE_PINCH = 4;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIconRect = new RectF();
    private final int mIconSize;
    private final int mTouchSlop;
    private OperationBoxInfo mBoxInfo;
    private OperationListener mOperationListener;
    private boolean mIsVisible = true;
    private int mMode = MODE_NONE;
    private int mDownQuadrant;
    private boolean mMoved;
    private final PointF mDownPoint = new PointF();
    private final PointF mLastPoint = new PointF();
    private float mLastPinchLength;
    private float mLastPinchAngle;

    public OperationBox(Context context) {
        this(context, null);
    }

    public OperationBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mIconSize = (int) (24 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(1.5f * density);
        mInsidePaint.setColor(Color.WHITE);
        mInsidePaint.setStyle(Paint.Style.STROKE);
        mInsidePaint.setStrokeWidth(density);
        mInsidePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    public void setOperationListener(OperationListener listener) {
        mOperationListener = listener;
    }

    public OperationBoxInfo getBoxInfo() {
        return mBoxInfo;
    }

    /**
     * Takes new box data and shows the box.
     */
    public void update(OperationBoxInfo boxInfo) {
        mBoxInfo = boxInfo;
        notifyBoxChanged();
    }

    /**
     * Shows the box again with its current data.
     */
    public void notifyBoxChanged() {
        mIsVisible = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Shows or hides the box outline; the view itself stays and keeps taking touches.
     */
    public void changeBoxVisibility(boolean visible) {
        if (mIsVisible == visible) {
            return;
        }
        mIsVisible = visible;
        invalidate();
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * The index of the inner area holding the point, or -1.
     */
    public int getInsideIndex(PointF point) {
        if (mBoxInfo == null || mBoxInfo.getInsidePointList() == null) {
            return -1;
        }
        List<List<PointF>> insideList = mBoxInfo.getInsidePointList();
        for (int i = 0; i < insideList.size(); i++) {
            if (insideOperationBox(insideList.get(i), (int) point.x, (int) point.y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the point lies inside the quadrilateral of four points.
     */
    public boolean insideOperationBox(List<PointF> pointList, int x, int y) {
        if (pointList == null || pointList.size() != 4) {
            return false;
        }
        Path path = getPath(pointList);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains(x, y);
    }

    private Path getPath(List<PointF> pointList) {
        Path path = new Path();
        path.moveTo(pointList.get(0).x, pointList.get(0).y);
        for (int i = 1; i < pointList.size(); i++) {
            path.lineTo(pointList.get(i).x, pointList.get(i).y);
        }
        path.close();
        return path;
    }

    private List<PointF> corners() {
        return mBoxInfo == null ? null : mBoxInfo.getCornerPointList();
    }

    private boolean hasBox() {
        List<PointF> corners = corners();
        return corners != null && corners.size() == 4;
    }

    /**
     * The corner index of quadrant 1 to 4.
     */
    private static int cornerOfQuadrant(int quadrant) {
        switch (quadrant) {
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                return 2;
        }
    }

    private int iconOfQuadrant(int quadrant) {
        switch (quadrant) {
            case 1:
                return mBoxInfo.getFirstQuadrantIcon();
            case 2:
                return mBoxInfo.getSecondQuadrantIcon();
            case 3:
                return mBoxInfo.getThirdQuadrantIcon();
            default:
                return mBoxInfo.getFourthQuadrantIcon();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsVisible || !hasBox()) {
            return;
        }
        canvas.drawPath(getPath(corners()), mBoxPaint);
        if (mBoxInfo.getInsidePointList() != null) {
            for (List<PointF> inside : mBoxInfo.getInsidePointList()) {
                if (inside != null && inside.size() == 4) {
                    canvas.drawPath(getPath(inside), mInsidePaint);
                }
            }
        }
        for (int quadrant = 1; quadrant <= 4; quadrant++) {
            int iconId = iconOfQuadrant(quadrant);
            if (iconId == 0) {
                continue;
            }
            Bitmap icon = BitmapFactory.decodeResource(getResources(), iconId);
            if (icon == null) {
                continue;
            }
            PointF corner = corners().get(cornerOfQuadrant(quadrant));
            mIconRect.set(corner.x - mIconSize / 2f, corner.y - mIconSize / 2f, corner.x + mIconSize / 2f, corner.y + mIconSize / 2f);
            canvas.drawBitmap(icon, null, mIconRect, null);
        }
    }

    /**
     * The quadrant whose icon lies under the point, or 0.
     */
    private int quadrantAt(float x, float y) {
        if (!mIsVisible || !hasBox()) {
            return 0;
        }
        for (int quadrant = 1; quadrant <= 4; quadrant++) {
            if (iconOfQuadrant(quadrant) == 0) {
                continue;
            }
            PointF corner = corners().get(cornerOfQuadrant(quadrant));
            if (Math.abs(x - corner.x) <= mIconSize && Math.abs(y - corner.y) <= mIconSize) {
                return quadrant;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOperationListener == null) {
            return false;
        }
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mDownPoint.set(point);
                mLastPoint.set(point);
                mOperationListener.onTouchDown(point);
                mDownQuadrant = quadrantAt(point.x, point.y);
                if (mDownQuadrant != 0) {
                    mMode = mBoxInfo.getScaleQuadrant() == mDownQuadrant ? MODE_ROTATE_SCALE : MODE_CORNER;
                } else if (mIsVisible && hasBox() && insideOperationBox(corners(), (int) point.x, (int) point.y)) {
                    mMode = MODE_DRAG;
                } else {
                    mMode = MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mMode = MODE_PINCH;
                    mMoved = true;
                    mLastPinchLength = pinchLength(event);
                    mLastPinchAngle = pinchAngle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event, point);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger does not start a drag.
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    if (mDownQuadrant != 0 && mMode == MODE_CORNER) {
                        mOperationListener.onClickCorner(mDownQuadrant, point);
                    } else if (!mOperationListener.interceptClick(point)) {
                        boolean inside = hasBox() && insideOperationBox(corners(), (int) point.x, (int) point.y);
                        mOperationListener.onClickOther(inside, point);
                    }
                }
                mOperationListener.onTouchUp(point);
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mOperationListener.onTouchUp(point);
                mMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private void onMove(MotionEvent event, PointF point) {
        if (!mMoved && Math.hypot(point.x - mDownPoint.x, point.y - mDownPoint.y) < mTouchSlop) {
            return;
        }
        mMoved = true;
        if (mMode == MODE_DRAG) {
            PointF last = new PointF(mLastPoint.x, mLastPoint.y);
            mOperationListener.onTranslate(last, point, mBoxInfo.getCenterPointF());
        } else if (mMode == MODE_ROTATE_SCALE) {
            PointF center = mBoxInfo.getCenterPointF();
            double lastLength = Math.hypot(mLastPoint.x - center.x, mLastPoint.y - center.y);
            double newLength = Math.hypot(point.x - center.x, point.y - center.y);
            float scale = lastLength == 0 ? 1 : (float) (newLength / lastLength);
            float angle = (float) Math.toDegrees(Math.atan2(point.y - center.y, point.x - center.x)
                    - Math.atan2(mLastPoint.y - center.y, mLastPoint.x - center.x));
            mOperationListener.onRotationAndScale(scale, -angle, center);
        } else if (mMode == MODE_PINCH && event.getPointerCount() >= 2) {
            float length = pinchLength(event);
            float angle = pinchAngle(event);
            float scale = mLastPinchLength == 0 ? 1 : length / mLastPinchLength;
            PointF middle = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            mOperationListener.onScale(scale, mLastPinchAngle - angle, middle);
            mLastPinchLength = length;
            mLastPinchAngle = angle;
        }
        mLastPoint.set(point);
    }

    private static float pinchLength(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float pinchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Told of the touches on the box. Every method does nothing (or answers false) unless
     * overridden.
     */
    public abstract static class OperationListener {
        public boolean onTouchDown(PointF point) {
            return false;
        }

        public boolean onTouchUp(PointF point) {
            return false;
        }

        /**
         * Return true to swallow a tap that is not on a corner icon.
         */
        public boolean interceptClick(PointF point) {
            return false;
        }

        /**
         * A tap on the icon of the given quadrant (1 to 4).
         */
        public void onClickCorner(int quadrant, PointF point) {
        }

        /**
         * A tap elsewhere, inside the box or not.
         */
        public void onClickOther(boolean isClickBox, PointF point) {
        }

        /**
         * A drag inside the box from lastPoint to newPoint; centerPoint is the box centre.
         */
        public void onTranslate(PointF lastPoint, PointF newPoint, PointF centerPoint) {
        }

        /**
         * A two-finger pinch: scale since the last move, rotation in degrees, the fingers'
         * midpoint.
         */
        public boolean onScale(float scaleFactor, float angle, PointF scalePoint) {
            return false;
        }

        /**
         * A drag of the scale icon: scale and rotation in degrees round the box centre.
         */
        public void onRotationAndScale(float scaleFactor, float angle, PointF centerPoint) {
        }
    }
}
