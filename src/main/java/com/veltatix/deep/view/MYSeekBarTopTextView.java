/*
 * A SeekBar that draws its own progress text in white above the thumb. onMeasure adds vertical
 * room for the text, and onDraw draws mProgressText unless mIsHideText is set. Progress changes,
 * touch start and setProgress refresh the text and clear the hidden flag. When mNeedHideText is
 * set, stop and setProgress schedule a check that hides the text once DALEY_TIME ms pass with no
 * newer event, using mSeekingTime as the shared timestamp.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.veltatix.core.R;
import com.veltatix.libbase.utils.ThreadUtils;

public class  MYSeekBarTopTextView extends AppCompatSeekBar {

    private IntToTextFunction mIntToTextFunction;
    private TextPaint mPaint;
    private float mTextMargin;
    private String mProgressText;

    private Rect mProgressTextRect = new Rect();
    private boolean mNeedHideText = false;
    /**
     * When true, onDraw skips the text; every progress change, touch start and setProgress resets
     * it to false.
     */
    private boolean mIsHideText = false;
    private OnSeekBarListener mListener;
    private String mName;
    private static final int DALEY_TIME = 1000;
    /**
     * Time of the last start, stop or setProgress; a pending hide check acts only if nothing newer
     * has updated it.
     */
    private long mSeekingTime;

    public MYSeekBarTopTextView(Context context) {
        super(context);
        init();
    }

    public MYSeekBarTopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MYSeekBarTopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setIntToTextFunction(IntToTextFunction intToTextFunction) {
        mIntToTextFunction = intToTextFunction;
    }

    @Override
    protected synchronized void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        Drawable thumb = getThumb();
        // Adds the thumb's intrinsic width plus a margin above and below to the measured height;
        // for example, 40 + 30 + 2 × 15 gives 100 px.
        height = (int) (getMeasuredHeight() + thumb.getIntrinsicWidth() + 2 * mTextMargin);

        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every constructor calls init, which creates mPaint; nothing is drawn while it is null.
        if(mIsHideText || mPaint==null){
            return;
        }

        Rect fingerRect = getThumb().getBounds();
        mPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mProgressTextRect);


        // The text is centered on the right edge of the thumb's bounds, because the paint uses
        // CENTER alignment.
        float textX = fingerRect.left + fingerRect.width();
        // Baseline sits mTextMargin above the thumb's top when the thumb is vertically centered;
        // for example, height 120, thumb 40 and margin 15 give (120 − 40) / 2 − 15 = 25.
        float textY = (getHeight() - fingerRect.height()) / 2f - mTextMargin;

        canvas.drawText(mProgressText, textX, textY, mPaint);

    }

    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_px_30));
        mTextMargin = getResources().getDimensionPixelSize(R.dimen.dp_px_15);

        // No constructor has run setNeedHideText yet, so the flag is still false here and this
        // block does not schedule anything during construction.
        if (mNeedHideText) {
            mSeekingTime = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(() -> {
                if (System.currentTimeMillis() - mSeekingTime >= DALEY_TIME) {
                    mIsHideText = true;
                    invalidate();
                }
            }, DALEY_TIME);
        }
        initListener();
    }

    public void setNeedHideText(boolean needHideText) {
        mNeedHideText = needHideText;
    }

    private void initListener() {
        // Installs the platform listener on the superclass; the overload below with
        // OnSeekBarListener only stores a callback, so it leaves this internal listener in place.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgressText = mIntToTextFunction != null ? mIntToTextFunction.parseIntToText(progress) : progress + "";
                mIsHideText = false;
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
                // The timestamp is refreshed even when hiding is disabled, so a hide check still
                // pending from an earlier stop does nothing.
                mSeekingTime = System.currentTimeMillis();
                mIsHideText = false;
                invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar.getProgress(), mName);
                }
                if (mNeedHideText) {
                    mSeekingTime = System.currentTimeMillis();
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        if (System.currentTimeMillis() - mSeekingTime >= DALEY_TIME) {
                            mIsHideText = true;
                            invalidate();
                        }
                    }, DALEY_TIME);
                }
            }
        });
    }



    /**
     * Accepts a different type from the platform method of the same name; passing a
     * SeekBar.OnSeekBarChangeListener instead calls the platform method, which replaces the
     * internal listener and stops the text updates.
     */
    public void setOnSeekBarChangeListener(OnSeekBarListener listener) {
        this.mListener = listener;
    }



    public void setName(String name) {
        this.mName = name;
    }



    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Formats the value read back after super.setProgress, so the text shows the clamped
        // progress rather than the argument.
        mProgressText = mIntToTextFunction != null ? mIntToTextFunction.parseIntToText(getProgress()) : getProgress() + "";
        mIsHideText = false;
        invalidate();
        if (mNeedHideText) {
            mSeekingTime = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(() -> {
                if (System.currentTimeMillis() - mSeekingTime >= DALEY_TIME) {
                    mIsHideText = true;
                    invalidate();
                }
            }, DALEY_TIME);
        }
    }

    public interface OnSeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * Gets the final progress and the name set through setName, rather than the SeekBar.
         */
        void onStopTrackingTouch(int progress,String titleName);
    }

    public interface IntToTextFunction {
        String parseIntToText(int progress);
    }
}
