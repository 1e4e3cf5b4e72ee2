/*
 * Draws a horizontal slider and turns touches into whole progress values between 0 and the max.
 * Touch handling turns an x coordinate into progress in moveTo, and drawing turns progress back
 * into x in toX. Both use the same bar span, from the left padding plus the thumb radius to the
 * width minus the right padding and the thumb radius. mProgress is the value that is reported, and
 * mDrawProgress is the value that is drawn; setProgress, touches and the animation each set
 * mDrawProgress.
 */
package com.veltatix.common.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * des:强度调节条: a slider over 0..max. The filled part runs from the break progress (the zero of
 * a two-way slider, e.g. 100 of 200) to the progress, the value shown over the thumb is
 * progress - break, and an optional point marks a default value. Moves made by touch report
 * isOperate true; setProgress reports false and no finish.
 */
public class MagicProgress extends View {
    private static final long ANIMATION_DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mPointRadius;
    private final float mBarHeight;
    private final float mTextGap;
    private int mMax = 100;
    private int mProgress;
    /**
     * A float so the animated value can move smoothly between whole steps; it differs from
     * mProgress only while startAnimal's run is going.
     */
    private float mDrawProgress;
    private int mBreakProgress;
    private int mPointProgress;
    private boolean mPointEnable;
    private boolean mHideDecimal;
    private boolean mAuto;
    private boolean mAnimalEnable = true;
    /**
     * True from a down until an up or cancel; with mAuto set, the value text is drawn only while
     * this is true.
     */
    private boolean mTouching;
    private int mProgressColor = Color.WHITE;
    private int mBackgroundBarColor = 0x4DFFFFFF;
    private int mThumbColor = Color.WHITE;
    private int mValueTextColor = Color.WHITE;
    private ValueAnimator mAnimator;
    private OnProgressChangeListener mOnProgressChangeListener;

    public MagicProgress(Context context) {
        this(context, null);
    }

    public MagicProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = dp(7);
        mPointRadius = dp(2.5f);
        mBarHeight = dp(2);
        mTextGap = dp(4);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        // Kept at least 1 because toX divides by it; a max of 0 or below becomes 1. The current
        // progress is not clamped again here, so call setProgress after lowering the max.
        mMax = Math.max(1, max);
        invalidate();
    }

    /**
     * Moves the thumb without animation and reports onProgressChange(progress, false).
     */
    public void setProgress(int progress) {
        // A running animation is stopped first, so that its next frame cannot overwrite
        // mDrawProgress with an older value.
        cancelAnimation();
        mProgress = clamp(progress);
        mDrawProgress = mProgress;
        invalidate();
        if (mOnProgressChangeListener != null) {
            mOnProgressChangeListener.onProgressChange(mProgress, false);
        }
    }

    /**
     * @param breakProgress where the filled part starts; also the zero of the shown value
     */
    public void setBreakProgress(int breakProgress) {
        mBreakProgress = breakProgress;
        invalidate();
    }

    /**
     * @param pointProgress where the default-value point is drawn
     */
    public void setPointProgress(int pointProgress) {
        mPointProgress = pointProgress;
        invalidate();
    }

    public void setPointEnable(boolean pointEnable) {
        mPointEnable = pointEnable;
        invalidate();
    }

    /**
     * @param hideDecimal true shows the value as a whole number (45), false as hundredths (0.45)
     */
    public void setHideDecimal(boolean hideDecimal) {
        mHideDecimal = hideDecimal;
        invalidate();
    }

    /**
     * @param auto true shows the value only while the thumb is dragged, false always
     */
    public void setAuto(boolean auto) {
        mAuto = auto;
        invalidate();
    }

    /**
     * @param animalEnable whether {@link #startAnimal()} animates
     */
    public void setAnimalEnable(boolean animalEnable) {
        mAnimalEnable = animalEnable;
    }

    /**
     * Runs the filled part from the break progress up to the progress.
     */
    public void startAnimal() {
        if (!mAnimalEnable) {
            return;
        }
        cancelAnimation();
        // Example: with break 100 and progress 150 on a 0..200 bar, the fill grows from the middle
        // to three quarters in 300 ms; mProgress is not changed and the listener is not called.
        mAnimator = ValueAnimator.ofFloat(mBreakProgress, mProgress);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mDrawProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    public void setBackgroundBarColor(int backgroundBarColor) {
        mBackgroundBarColor = backgroundBarColor;
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        mThumbColor = thumbColor;
        invalidate();
    }

    public void setValueTextColor(int valueTextColor) {
        mValueTextColor = valueTextColor;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // The height is the text's line height plus the gap plus the thumb's diameter plus the
        // vertical padding, so the value fits above the thumb; resolveSize lets an exact or
        // at-most spec from the parent override it.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + mTextGap + mThumbRadius * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar's centre line sits one thumb radius above the bottom padding, so the thumb
        // circle touches the bottom of the content area.
        float barY = getHeight() - getPaddingBottom() - mThumbRadius;
        float left = getBarLeft();
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        mPaint.setStrokeWidth(mBarHeight);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mBackgroundBarColor);
        canvas.drawLine(left, barY, right, barY, mPaint);
        float thumbX = toX(mDrawProgress);
        mPaint.setColor(mProgressColor);
        // When the progress is below the break, this line runs leftwards from the break to the
        // thumb.
        canvas.drawLine(toX(mBreakProgress), barY, thumbX, barY, mPaint);
        mPaint.setColor(mThumbColor);
        if (mPointEnable) {
            canvas.drawCircle(toX(mPointProgress), barY, mPointRadius, mPaint);
        }
        canvas.drawCircle(thumbX, barY, mThumbRadius, mPaint);
        if (!mAuto || mTouching) {
            mPaint.setColor(mValueTextColor);
            // Example: a drawn progress of 145 with break 100 gives 45, shown as "45" with
            // hideDecimal or as "0.45" without it; Locale.US keeps the decimal point a dot.
            int value = Math.round(mDrawProgress) - mBreakProgress;
            String text = mHideDecimal ? String.valueOf(value) : String.format(Locale.US, "%.2f", value / 100f);
            // Kept inside the view at either end of the bar, so the value is not cut off.
            float half = mPaint.measureText(text) / 2;
            // Example: a text 20 px wide with thumbX at 5 is centred at 10, so its left edge meets
            // the view's edge.
            float textX = Math.max(half, Math.min(thumbX, getWidth() - half));
            // The baseline is raised by the descent, so the lowest pixels of the text stay
            // mTextGap above the top of the thumb.
            canvas.drawText(text, textX, barY - mThumbRadius - mTextGap - mPaint.getFontMetrics().descent, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Once the thumb is held, a scrolling parent can no longer take the gesture over.
                getParent().requestDisallowInterceptTouchEvent(true);
                mTouching = true;
                cancelAnimation();
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel send onProgressChangeFinish, with the last progress that the
                // drag reached.
                mTouching = false;
                invalidate();
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChangeFinish(mProgress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = getWidth() - getPaddingRight() - mThumbRadius - getBarLeft();
        // x becomes a fraction of the bar span, is scaled to max, then rounded and clamped.
        // Example: with a 200 px span and max 100, a touch 50 px right of the bar start gives 25,
        // and touches past either end give 0 or max. Math.max(1, width) keeps a view narrower than
        // two thumb radii from dividing by zero or by a negative width.
        int progress = clamp(Math.round((x - getBarLeft()) / Math.max(1, width) * mMax));
        mDrawProgress = progress;
        invalidate();
        // Moves that stay within one whole step redraw but report nothing, so the listener hears
        // about each value once per change.
        if (progress != mProgress) {
            mProgress = progress;
            if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onProgressChange(progress, true);
            }
        }
    }

    private float getBarLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float toX(float progress) {
        float width = getWidth() - getPaddingRight() - mThumbRadius - getBarLeft();
        // The progress is clamped to 0..max here as well, so a break or point set outside that
        // range is drawn at the nearer end.
        return getBarLeft() + width * Math.max(0, Math.min(progress, mMax)) / mMax;
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(progress, mMax));
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator, so its update listener no longer invalidates a view that has left
        // the window.
        cancelAnimation();
    }

    public interface OnProgressChangeListener {
        /**
         * @param isOperate true when the user moved the thumb
         */
        void onProgressChange(int progress, boolean isOperate);

        /**
         * The user let go of the thumb.
         */
        void onProgressChangeFinish(int progress, boolean isOperate);
    }
}
