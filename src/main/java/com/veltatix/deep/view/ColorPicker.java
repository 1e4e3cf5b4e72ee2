package com.veltatix.deep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.engine.bean.FloatPoint;

import java.util.List;

/**
 * 描 述：Picks the key colour of the chroma key from the preview: a ring over the video that the
 * user drags; the colour of the frame under its centre is shown in the ring and reported, with
 * where it lies in the video (0..1 from the video's top left corner). The video's corners (top
 * left, bottom left, bottom right, top right, as the preview has them) map the ring's place onto
 * the frame, so a moved, scaled or turned video is picked right.
 */
public class ColorPicker extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private Bitmap mBitmap;
    private List<PointF> mEffectPoints;
    private PointF mPicker;
    private int mColor = Color.TRANSPARENT;
    private OnColorChangedListener mOnColorChangedListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = SizeUtils.dp2px(18);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(SizeUtils.dp2px(3));
        mRingPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mOnColorChangedListener = listener;
    }

    public boolean hasBitmap() {
        return mBitmap != null;
    }

    /**
     * The frame of the video without its key, where colours are picked.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * The video's corners in this view; the ring starts in the video's centre.
     */
    public void setEffectRectF(List<PointF> points) {
        mEffectPoints = points;
        if (mPicker == null) {
            reset();
        }
    }

    /**
     * The colour shown in the ring.
     */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void release() {
        mBitmap = null;
        mEffectPoints = null;
        mPicker = null;
    }

    /**
     * Puts the ring back in the video's centre, without a colour.
     */
    public void reset() {
        mColor = Color.TRANSPARENT;
        if (mEffectPoints != null && mEffectPoints.size() >= 4) {
            mPicker = new PointF((mEffectPoints.get(0).x + mEffectPoints.get(2).x) / 2,
                    (mEffectPoints.get(0).y + mEffectPoints.get(2).y) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPicker == null) {
            return;
        }
        mColorPaint.setColor(mColor);
        canvas.drawCircle(mPicker.x, mPicker.y, mRadius, mColorPaint);
        canvas.drawCircle(mPicker.x, mPicker.y, mRadius, mRingPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEffectPoints == null || mEffectPoints.size() < 4) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        PointF topLeft = mEffectPoints.get(0);
        PointF bottomLeft = mEffectPoints.get(1);
        PointF topRight = mEffectPoints.get(3);
        // The touch as parts of the video's top and left edges, kept inside the video.
        float u = clamp(part(event.getX(), event.getY(), topLeft, topRight));
        float v = clamp(part(event.getX(), event.getY(), topLeft, bottomLeft));
        mPicker = new PointF(topLeft.x + (topRight.x - topLeft.x) * u + (bottomLeft.x - topLeft.x) * v,
                topLeft.y + (topRight.y - topLeft.y) * u + (bottomLeft.y - topLeft.y) * v);
        if (mBitmap != null) {
            int pixel = mBitmap.getPixel(Math.min(mBitmap.getWidth() - 1, (int) (u * mBitmap.getWidth())),
                    Math.min(mBitmap.getHeight() - 1, (int) (v * mBitmap.getHeight())));
            mColor = pixel;
            if (mOnColorChangedListener != null) {
                mOnColorChangedListener.onColorChanged(Color.alpha(pixel), Color.red(pixel), Color.green(pixel),
                        Color.blue(pixel), new FloatPoint(u, v));
            }
        }
        invalidate();
        return true;
    }

    /**
     * How far along the edge from start to end the point lies, 0 at start and 1 at end.
     */
    private static float part(float x, float y, PointF start, PointF end) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float length = dx * dx + dy * dy;
        return length == 0 ? 0 : ((x - start.x) * dx + (y - start.y) * dy) / length;
    }

    private static float clamp(float value) {
        return Math.max(0, Math.min(1, value));
    }

    public interface OnColorChangedListener {
        /**
         * @param part  the alpha part of the picked colour
         * @param point where the colour lies in the video, 0..1 from its top left corner
         */
        void onColorChanged(int part, int r, int g, int b, FloatPoint point);
    }
}
