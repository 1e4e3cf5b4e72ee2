/*
 * Draws a horizontal progress bar as two lines across the view's vertical center: a translucent
 * line over the full width, and a colored line whose length is the progress percentage of that
 * width.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class MusicPlaySeekbarView extends View {
    private Paint mBgPaint;
    private Paint mProgressPaint;

    /**
     * Progress is a percentage of the width, from 0 to 100. The default of 50 draws the colored
     * line to half the width.
     */
    private float mProgress = 50.0f;

    public MusicPlaySeekbarView(Context context) {
        this(context,null);
    }

    public MusicPlaySeekbarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MusicPlaySeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        // Only the progress paint gets the 11dp stroke. The background paint keeps the default
        // width of 0, which Android draws as a one-pixel hairline.
        int strokeWidth = SizeUtils.dp2px(11);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#40FFFFFF"));
        mBgPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.parseColor("#FFFC3E5A"));
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * The value is not clamped. invalidate() schedules onDraw so the new length appears.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The division is done in int before conversion to float, so an odd height rounds down.
        // For example, a height of 33 gives 16.
        float center = getHeight()/2;
        canvas.drawLine(0, center, width, center, mBgPaint);
        // Example: a width of 400 with progress 25 ends the colored line at x = 100.
        canvas.drawLine(0, center, width * mProgress / 100, center, mProgressPaint);
    }

}
