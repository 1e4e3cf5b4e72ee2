/*
 * Draws a horizontal rounded bar filled with a left-to-right gradient through mColors, and a thumb
 * (a white circle or a bitmap) at mPosition, a fraction from 0 to 1. Touch down and move set
 * mPosition from the finger's x, redraw, and report the blended colour to the listener; up or
 * cancel reports the end of the drag. The bar is inset by the thumb radius at each end so the
 * thumb stays inside the view, and onDraw and onTouchEvent use the same inset so the touch mapping
 * matches the drawing.
 */
package com.veltatix.common.views.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * des:取色条: a bar showing a gradient through a list of colours and a thumb the user drags along
 * it. The colour under the thumb (blended between its two neighbours) is reported while dragging.
 */
public class ColorSeekBar extends View {
    /**
     * A colour sweep that ends on the same colour it starts with.
     */
    private static final int[] DEFAULT_COLORS = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private final float mThumbRadius;
    private final float mBarHeight;
    private int[] mColors = DEFAULT_COLORS;
    /**
     * Thumb position as a fraction 0..1 of the bar's length; each setColors call resets it to 0.
     */
    private float mPosition;
    private Bitmap mThumbBitmap;
    private OnColorChangedListener mOnColorChangedListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mThumbPaint.setColor(Color.WHITE);
    }

    /**
     * Shows these colours, left to right, and moves the thumb to the start. One colour shows a
     * plain bar.
     */
    public void setColors(int[] colors) {
        // A single colour is doubled so the gradient and getColor's pairwise blend both have two
        // stops.
        mColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        mPosition = 0;
        // Clearing the shader makes onDraw build a new gradient for the new colours.
        mBarPaint.setShader(null);
        invalidate();
    }

    /**
     * Shows the colours of an integer-array resource, or the default colours for a value of 0 or
     * less (e.g. -1), and moves the thumb to the start.
     */
    public void setColors(int colorsArrayRes) {
        setColors(colorsArrayRes > 0 ? getResources().getIntArray(colorsArrayRes) : DEFAULT_COLORS);
    }

    /**
     * @param thumbRes a drawable drawn as the thumb; 0 keeps the white circle
     */
    public void setThumbImg(int thumbRes) {
        // The bitmap is decoded once here and drawn centred on the thumb position at its own pixel
        // size.
        mThumbBitmap = thumbRes == 0 ? null : BitmapFactory.decodeResource(getResources(), thumbRes);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mOnColorChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the thumb's diameter plus vertical padding, e.g. a 9 dp radius at
        // density 2 gives 36 px plus padding; resolveSize lets an exact or smaller spec win.
        int height = (int) Math.ceil(mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        // The gradient is rebuilt only when none exists or the bar's ends have moved, as after a
        // resize or a padding change. mBarRect still holds the previous draw's ends here, so this
        // check must come before mBarRect.set.
        if (mBarPaint.getShader() == null || mBarRect.left != left || mBarRect.right != right) {
            mBarPaint.setShader(new LinearGradient(left, 0, right, 0, mColors, null, Shader.TileMode.CLAMP));
        }
        mBarRect.set(left, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2);
        canvas.drawRoundRect(mBarRect, mBarHeight / 2, mBarHeight / 2, mBarPaint);
        // E.g. with left 20, right 220 and position 0.25, the thumb is drawn at x = 70.
        float thumbX = left + (right - left) * mPosition;
        if (mThumbBitmap != null) {
            canvas.drawBitmap(mThumbBitmap, thumbX - mThumbBitmap.getWidth() / 2f, centerY - mThumbBitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(thumbX, centerY, mThumbRadius, mThumbPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and so does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Keeps a scrolling parent from taking over the drag once it has started.
            getParent().requestDisallowInterceptTouchEvent(true);
            float left = getPaddingLeft() + mThumbRadius;
            float width = getWidth() - getPaddingRight() - mThumbRadius - left;
            // The width is floored at 1 so a very narrow view does not divide by zero, and the
            // result is clamped so a finger past either end pins the thumb there.
            mPosition = Math.max(0, Math.min(1, (event.getX() - left) / Math.max(1, width)));
            invalidate();
            int color = getColor(mPosition);
            if (mOnColorChangedListener != null) {
                // The start callback fires only on the down event, and before both changed
                // callbacks.
                if (action == MotionEvent.ACTION_DOWN) {
                    mOnColorChangedListener.onColorChangeStart(color);
                }
                mOnColorChangedListener.onColorChanged(color);
                mOnColorChangedListener.onColorChanged(color, mPosition);
            }
            return true;
        }
        // Without a listener, up and cancel fall through to View's default handling.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mOnColorChangedListener != null) {
            mOnColorChangedListener.onColorChangeFinish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The colour at a position of 0..1 along the bar.
     */
    private int getColor(float position) {
        // Maps the position onto the gaps between colour stops: with 7 colours there are 6 gaps,
        // so 0.5 gives scaled 3.0, index 3 and fraction 0, which is exactly the fourth colour.
        float scaled = position * (mColors.length - 1);
        // Capping at length minus 2 keeps index + 1 in range at position 1: scaled 6.0 becomes
        // index 5 with fraction 1, which gives the last colour.
        int index = Math.min((int) scaled, mColors.length - 2);
        float fraction = scaled - index;
        int from = mColors[index];
        int to = mColors[index + 1];
        return Color.argb(mix(Color.alpha(from), Color.alpha(to), fraction), mix(Color.red(from), Color.red(to), fraction),
                mix(Color.green(from), Color.green(to), fraction), mix(Color.blue(from), Color.blue(to), fraction));
    }

    private static int mix(int from, int to, float fraction) {
        // A linear blend of one channel, rounded: going from 0 to 255 at fraction 0.5 gives 127.5,
        // which rounds to 128.
        return Math.round(from + (to - from) * fraction);
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);

        /**
         * @param position where the thumb is along the bar, 0..1
         */
        default void onColorChanged(int color, float position) {
        }

        /**
         * The finger went down on the bar, at this colour.
         */
        default void onColorChangeStart(int color) {
        }

        /**
         * The finger left the bar.
         */
        default void onColorChangeFinish() {
        }
    }
}
