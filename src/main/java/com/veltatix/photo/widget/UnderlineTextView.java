/*
 * A text view that can draw a horizontal line, centered, just above its bottom edge. The line's
 * color, thickness and width come from XML attributes, and setUnderlineVisible turns it on or off.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;

/**
 * @Description: 带下滑线的TextView
 */
public class UnderlineTextView extends AppCompatTextView {

    private Paint mPaint;

    private int mLineColor;             //下划线的颜色
    private float mLineHeight;          //下划线的厚度
    private float mLineWidth;           //下划线的宽度
    private float mLineBottomMargin;    //距离文字底部的距离

    private boolean mUnderlineVisible;  //下划线是否显示

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //获取自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
        // Defaults: color -1, which as an ARGB int is opaque white; thickness 2 pixels, because
        // getDimension returns its default unconverted; width -1, meaning the view's width is used
        // at draw time.
        mLineColor = typedArray.getColor(R.styleable.UnderlineTextView_underlineColor, -1);
        mLineHeight = typedArray.getDimension(R.styleable.UnderlineTextView_underlineHeight, 2f);
        mLineWidth = typedArray.getDimension(R.styleable.UnderlineTextView_underlineWidth, -1f);
        typedArray.recycle();

        // Gap between the line and the view's bottom, fixed at 2 dp converted to pixels.
        mLineBottomMargin = SizeUtils.dp2px(2f);

        // The paint is built after the attributes are read, because it copies the thickness and
        // color once.
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);              //抗锯齿
        mPaint.setStrokeWidth(mLineHeight);     //厚度
        mPaint.setColor(mLineColor);            //颜色
    }

    /**
     * 设置下划线的是否显示
     *
     * @param visible 是否显示
     */
    public void setUnderlineVisible(boolean visible) {
        mUnderlineVisible = visible;
        // invalidate schedules onDraw, so the change shows without a layout pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUnderlineVisible) {
            // A non-positive width is replaced by the current view width and stored, so later
            // draws reuse that first measured width.
            if (mLineWidth <= 0) {
                mLineWidth = getWidth();
            }
            // The line is centered horizontally, and its stroke center sits mLineHeight plus the
            // margin above the bottom. Example: width 200, line width 40, height 100, thickness 2
            // and a 6 px margin give a line from x 80 to x 120 at y 92.
            float startX = (getWidth() - mLineWidth) / 2;
            canvas.drawLine(startX, getHeight() - mLineHeight - mLineBottomMargin,
                    startX + mLineWidth, getHeight() - mLineHeight - mLineBottomMargin, mPaint);
        }
    }
}
