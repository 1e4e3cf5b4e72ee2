/*
 * Draws a circular progress ring: a full background circle, a colored arc whose sweep is progress
 * over the maximum, and optionally a centered label. Colors, widths, start angle and text settings
 * are read once from XML attributes in initView and baked into three paints. setProgress only
 * stores the value and requests a redraw, and onDraw recomputes the geometry from the current size
 * each time.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;

public class RingProgressBar extends View {

    private int mMaxProgress;//最大进度
    private int mProgress = 0;//当前进度
    private float mProgressWidth;//进度圆弧宽度
    /**
     * In sp; converted to pixels once when the text paint is built.
     */
    private int mTextSize;//字体大小
    private int mTextColor;//字体颜色
    private int mProgressColor;//进度颜色
    private int mProgressBackgroundColor;//进度背景颜色
    private boolean mEnableText;//是否显示文字
    private int mProgressStartAngle;//默认为-90度，即圆弧从时钟12点开始
    private Paint mTextPaint;
    private Paint mProgressBackgroundPaint;
    private Paint mProgressColorPaint;
    private final Rect mTextRect = new Rect();
    private RectF mProgressRectF;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        // Defaults when an attribute is missing: max 100, ring width 5 px, black arc on white,
        // white 12 sp text shown.
        mMaxProgress = attributes.getInteger(R.styleable.RingProgressBar_r_max_progress, 100);
        mProgressWidth = attributes.getDimension(R.styleable.RingProgressBar_r_progress_width, 5);
        mProgressColor = attributes.getColor(R.styleable.RingProgressBar_r_progress_color, Color.BLACK);
        mProgressBackgroundColor = attributes.getColor(R.styleable.RingProgressBar_r_progress_background_color, Color.WHITE);
        mProgressStartAngle = attributes.getInteger(R.styleable.RingProgressBar_r_progress_start_angle, -90);
        mEnableText = attributes.getBoolean(R.styleable.RingProgressBar_r_enable_progress_text, true);
        mTextSize = attributes.getInteger(R.styleable.RingProgressBar_r_progress_text_size, 12);
        mTextColor = attributes.getColor(R.styleable.RingProgressBar_r_progress_text_color, Color.WHITE);

        attributes.recycle();
        mProgressBackgroundPaint = new Paint();
        mProgressBackgroundPaint.setColor(mProgressBackgroundColor);
        mProgressBackgroundPaint.setAntiAlias(true);//抗锯齿
        mProgressBackgroundPaint.setStyle(Paint.Style.STROKE);
        mProgressBackgroundPaint.setStrokeWidth(mProgressWidth);

        mProgressColorPaint = new Paint();
        mProgressColorPaint.setColor(mProgressColor);
        mProgressColorPaint.setAntiAlias(true);//抗锯齿
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mProgressWidth);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);//抗锯齿
        mTextPaint.setTextSize(SizeUtils.sp2px(mTextSize));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Progress above the max is ignored and the current value is kept.
     */
    public void setProgress(int progress) {
        //当前进度超过最大进度时直接返回
        if (progress > this.mMaxProgress) {
            return;
        }
        // No lower bound is checked, so a negative value gives a negative sweep in onDraw.
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float halfWidth = mProgressWidth / 2;
        // Casting before dividing avoids integer division: 25 of 100 gives 0.25 * 360 = 90
        // degrees, where int division would give 0.
        float sweepAngle = (float) mProgress / mMaxProgress * 360;
        // The radius comes from the width only and is pulled in by half the stroke so the ring's
        // outer edge meets the view bounds.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - halfWidth, mProgressBackgroundPaint);
        // Allocated once at the first draw; its bounds follow the current size on every draw.
        if (mProgressRectF == null) {
            mProgressRectF = new RectF();
        }
        mProgressRectF.set(halfWidth, halfWidth, getWidth() - halfWidth, getHeight() - halfWidth);
        // Angles run clockwise from the 3 o'clock position; useCenter false draws an open arc
        // without wedge lines.
        canvas.drawArc(mProgressRectF, mProgressStartAngle, sweepAngle, false, mProgressColorPaint);
        if (mEnableText) {
            drawText(canvas);
        }
    }

    private void drawText(Canvas canvas) {
        // The label is the raw progress value, not scaled by the maximum.
        String progressTextString = mProgress + "%";
        mTextPaint.getTextBounds(progressTextString, 0, progressTextString.length(), mTextRect);
        //测量文字高度，用于垂直居中
        int textHeight = mTextRect.height();
        LogUtils.d("height=" + textHeight + "," + "width=" + mTextRect.width());
        // drawText places a baseline, so the text is lowered by half its measured height less a
        // tenth; e.g. height 30 puts the baseline 12 px below center.
        canvas.drawText(progressTextString, getWidth() / 2f, getHeight() / 2f + textHeight / 2f - textHeight / 10f, mTextPaint);
    }


}
