/*
 * Draws a thin track with up to two handles and a formatted value above each, and turns drags into
 * progress changes. Progress maps to pixels through trackLeft and trackWidth, which inset the
 * track by half a handle width on each side so that handles at 0 or max stay inside the view.
 * Setters clamp each handle to 0, to the max and to the room the other visible handle leaves;
 * setLeftProgress with ignoreRight skips that last check. A drag picks a handle on down, updates
 * it with an onRange call on each move, and reports the end on up or cancel.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Two-handle duration bar, e.g. for in and out animations or audio fades. The left handle measures
 * its progress from the start of the bar, the right handle from the end. Progress runs from 0 to
 * the max progress; the listener and the text above each handle get it divided by the transform
 * divisor (1000 turns milliseconds into seconds). A handle icon id of 0 draws a plain round
 * handle, -1 hides that handle.
 */
public class HorizontalSeekBar extends View {
    /**
     * Icon id that hides a handle, as opposed to 0, which draws a plain round one.
     */
    private static final int NO_ICON = -1;
    /**
     * LEFT and RIGHT are the values of mDragging; 0 means no handle is being dragged.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int mMaxProgress = 100;
    private int mLeftProgress;
    /**
     * The right handle's distance from the bar end, so its position is max minus this value.
     */
    private int mRightProgress;
    /**
     * When true the left handle may pass the right one (a single handle spanning the bar).
     */
    private boolean mLeftIgnoresRight;
    private int mLeftIconId;
    private int mRightIconId;
    /**
     * Decoded only for ids above 0; null makes drawHandle draw the plain circle.
     */
    private Bitmap mLeftIcon;
    private Bitmap mRightIcon;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Pixels by which the handles are shifted down from the track centre; counted in the measured
     * height.
     */
    private int mIconLowPadding;
    /**
     * Kept at 1 or more by setTransformText, so transform and formatText never divide by zero.
     */
    private int mTransformDivisor = 1;
    private int mTransformDecimals;
    private int mDragging;
    private onRangeListener mOnRangeListener;

    public HorizontalSeekBar(Context context) {
        this(context, null);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(0x33FFFFFF);
        mRangePaint.setColor(Color.parseColor("#FFFC2B55"));
        mHandlePaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        resetIcons();
    }

    /**
     * Shared by the constructor and reset: 16 dp handles, no low padding, and both ids set to 0 so
     * both handles show as plain circles.
     */
    private void resetIcons() {
        mIconWidth = (int) (16 * mDensity);
        mIconHeight = (int) (16 * mDensity);
        mIconLowPadding = 0;
        mLeftIconId = 0;
        mRightIconId = 0;
        mLeftIcon = null;
        mRightIcon = null;
    }

    public void setOnRangeListener(onRangeListener listener) {
        mOnRangeListener = listener;
    }

    /**
     * Sets how progress is shown and reported: progress / divisor with the given decimals.
     */
    public void setTransformText(int divisor, int decimals) {
        // For example, divisor 1000 with 1 decimal shows 1500 as "1.5s".
        mTransformDivisor = Math.max(1, divisor);
        mTransformDecimals = decimals;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = Math.max(0, maxProgress);
        mLeftProgress = Math.min(mLeftProgress, mMaxProgress);
        // Shrinking the max pulls the handles in: with max 100, left 70 and right 50, a new max of
        // 80 gives left 70 and right 10.
        mRightProgress = Math.min(mRightProgress, mMaxProgress - (mLeftIgnoresRight ? 0 : mLeftProgress));
        invalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * @param ignoreRight true to let the handle pass the right one, for a single handle
     */
    public void setLeftProgress(int progress, boolean ignoreRight) {
        mLeftIgnoresRight = ignoreRight;
        // ignoreRight allows the whole bar; otherwise the limit is what the visible right handle
        // leaves, so max 100 with right 30 caps left at 70.
        int limit = ignoreRight ? mMaxProgress : mMaxProgress - rightProgressShown();
        mLeftProgress = Math.max(0, Math.min(progress, limit));
        invalidate();
    }

    /**
     * @param progress the right handle's distance from the end of the bar
     */
    public void setRightProgress(int progress) {
        // Clamped against the left handle only while that handle is shown; a hidden left handle
        // leaves the whole bar free.
        int limit = mMaxProgress - (mLeftIconId == NO_ICON ? 0 : mLeftProgress);
        mRightProgress = Math.max(0, Math.min(progress, limit));
        invalidate();
    }

    public void setLeftMoveIcon(int resId) {
        mLeftIconId = resId;
        // Only positive ids are decoded; 0 and -1 both leave no bitmap, and the id alone decides
        // between a plain handle and a hidden one.
        mLeftIcon = resId > 0 ? BitmapFactory.decodeResource(getResources(), resId) : null;
        invalidate();
    }

    public void setRightMoveIcon(int resId) {
        mRightIconId = resId;
        mRightIcon = resId > 0 ? BitmapFactory.decodeResource(getResources(), resId) : null;
        invalidate();
    }

    /**
     * The icon id last given to setLeftMoveIcon (0 after reset).
     */
    public int getLastLeftIconId() {
        return mLeftIconId;
    }

    /**
     * Handle size in dp.
     */
    public void setMoveIconSize(int widthDp, int heightDp) {
        mIconWidth = (int) (widthDp * mDensity);
        mIconHeight = (int) (heightDp * mDensity);
        // Handle size is part of the measured height, so a new layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * How far, in dp, the handles hang below the track.
     */
    public void setMoveIconLowPadding(int paddingDp) {
        mIconLowPadding = (int) (paddingDp * mDensity);
        requestLayout();
        invalidate();
    }

    /**
     * Back to two plain handles at 0, default size and no low padding.
     */
    public void reset() {
        // reset keeps mMaxProgress and the transform settings; it clears only the positions, the
        // pass-over flag and the icons.
        mLeftProgress = 0;
        mRightProgress = 0;
        mLeftIgnoresRight = false;
        resetIcons();
        requestLayout();
        invalidate();
    }

    /**
     * A hidden right handle takes up no room on the bar.
     */
    private int rightProgressShown() {
        return mRightIconId == NO_ICON ? 0 : mRightProgress;
    }

    private float trackLeft() {
        return getPaddingLeft() + mIconWidth / 2f;
    }

    private float trackWidth() {
        // At least 1, so position and touch arithmetic cannot divide by zero before layout.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - mIconWidth);
    }

    private float leftX() {
        // With a track from 8 to 208 px, left progress 25 of a max of 100 puts the handle at 8 +
        // 50 = 58. The max(1) guard covers a max of 0.
        return trackLeft() + trackWidth() * mLeftProgress / Math.max(1, mMaxProgress);
    }

    private float rightX() {
        // Measured from the end: right progress 25 of 100 on the same track lands at 8 + 150 =
        // 158.
        return trackLeft() + trackWidth() * (mMaxProgress - mRightProgress) / Math.max(1, mMaxProgress);
    }

    private float transform(int progress) {
        return progress / (float) mTransformDivisor;
    }

    private String formatText(int progress) {
        // BigDecimal with HALF_UP rounds exactly, so 1250 / 1000 to one decimal gives "1.3s"; the
        // "s" suffix is always appended.
        return new BigDecimal(progress).divide(new BigDecimal(mTransformDivisor), mTransformDecimals, RoundingMode.HALF_UP).toPlainString() + "s";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // The height stacks the text line, a 4 dp gap, the handle and its low padding, plus
        // vertical padding; trackY uses the same stack.
        int height = (int) (metrics.descent - metrics.ascent + 4 * mDensity + mIconHeight + mIconLowPadding)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackY() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // The track centre lies below the text and gap, at the middle of an unshifted handle.
        return getPaddingTop() + metrics.descent - metrics.ascent + 4 * mDensity + mIconHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        // Half of a 3 dp track thickness.
        float half = 1.5f * mDensity;
        mRect.set(trackLeft(), y - half, trackLeft() + trackWidth(), y + half);
        canvas.drawRoundRect(mRect, half, half, mTrackPaint);
        if (mLeftIconId != NO_ICON) {
            // Fill from the bar start up to the left handle shows the left range.
            mRect.set(trackLeft(), y - half, leftX(), y + half);
            canvas.drawRect(mRect, mRangePaint);
            drawHandle(canvas, mLeftIcon, leftX(), y, mLeftProgress);
        }
        if (mRightIconId != NO_ICON) {
            // Fill from the right handle to the bar end shows the right range.
            mRect.set(rightX(), y - half, trackLeft() + trackWidth(), y + half);
            canvas.drawRect(mRect, mRangePaint);
            drawHandle(canvas, mRightIcon, rightX(), y, mRightProgress);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y, int progress) {
        // Only the handle is shifted down; the label is placed from the unshifted y, so the low
        // padding moves the handle away from its label.
        float top = y - mIconHeight / 2f + mIconLowPadding;
        if (icon != null) {
            mRect.set(x - mIconWidth / 2f, top, x + mIconWidth / 2f, top + mIconHeight);
            canvas.drawBitmap(icon, null, mRect, null);
        } else {
            canvas.drawCircle(x, top + mIconHeight / 2f, Math.min(mIconWidth, mIconHeight) / 2f, mHandlePaint);
        }
        // The baseline is raised by the descent so the text's bottom sits 4 dp above the unshifted
        // handle top.
        canvas.drawText(formatText(progress), x, y - mIconHeight / 2f - 4 * mDensity - mTextPaint.getFontMetrics().descent, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = pickHandle(x);
                if (mDragging == 0) {
                    // Refusing the down lets the parent handle a touch far from any visible
                    // handle.
                    return false;
                }
                // Stops scrolling parents from taking over the gesture while a handle is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    return false;
                }
                // Pixel x goes back to progress: x = 108 on the 8 to 208 track with max 100 gives
                // 50. The setters then clamp values outside the range.
                int progress = Math.round((x - trackLeft()) / trackWidth() * mMaxProgress);
                if (mDragging == LEFT) {
                    setLeftProgress(progress, mLeftIgnoresRight);
                } else {
                    // The right handle stores its distance from the end, hence max minus the
                    // touched progress.
                    setRightProgress(mMaxProgress - progress);
                }
                if (mOnRangeListener != null) {
                    // Reported after clamping, so the listener sees the stored values divided by
                    // the divisor.
                    mOnRangeListener.onRange(transform(mLeftProgress), transform(mRightProgress));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnRangeListener != null) {
                    if (mDragging == LEFT) {
                        mOnRangeListener.onLeftScrollEnd(transform(mLeftProgress));
                    } else if (mDragging == RIGHT) {
                        mOnRangeListener.onRightScrollEnd(transform(mRightProgress));
                    }
                }
                // Reset so that moves arriving without a new down are ignored.
                mDragging = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * The visible handle nearest to x within two handle widths, or 0.
     */
    private int pickHandle(float x) {
        // A slop of two handle widths makes small handles easier to grab.
        float slop = mIconWidth * 2f;
        float leftDistance = mLeftIconId == NO_ICON ? Float.MAX_VALUE : Math.abs(x - leftX());
        float rightDistance = mRightIconId == NO_ICON ? Float.MAX_VALUE : Math.abs(x - rightX());
        if (Math.min(leftDistance, rightDistance) > slop) {
            return 0;
        }
        // Ties go to the left handle, which decides the pick when both handles sit at the same
        // spot.
        return leftDistance <= rightDistance ? LEFT : RIGHT;
    }

    /**
     * Told of handle drags, with values already divided by the transform divisor; the right value
     * is the right handle's distance from the end.
     */
    public interface onRangeListener {
        void onRange(float min, float max);

        void onLeftScrollEnd(float min);

        void onRightScrollEnd(float max);
    }
}
