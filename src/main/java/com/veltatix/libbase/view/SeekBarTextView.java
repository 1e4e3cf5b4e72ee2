/*
 * Builds a horizontal row holding a SeekBar, which takes all spare width, and a value label after
 * it. An internal change listener keeps the label in step and passes each event on to the optional
 * OnSeekBarListener. The stop event hands over only the final int.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A 0..100 seek bar with its value written after it, followed by a suffix ("%" unless changed).
 */
public class SeekBarTextView extends LinearLayout {
    private final SeekBar mSeekBar;
    private final TextView mTextView;
    private String mSuffix = "%";
    private OnSeekBarListener mListener;

    public SeekBarTextView(Context context) {
        this(context, null);
    }

    public SeekBarTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100);
        // Width 0 with weight 1 gives the bar all the width the label leaves.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A minimum of two ems limits how much the row shifts as the value gains or loses digits.
        mTextView.setMinEms(2);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows the starting value before any change arrives.
        updateText();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike; fromUser tells them apart.
                updateText();
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    // The bar's value at release.
                    mListener.onStopTrackingTouch(seekBar.getProgress());
                }
            }
        });
    }

    public void setListener(OnSeekBarListener listener) {
        mListener = listener;
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
        // Covers the case where the value did not change and so no change callback fired.
        updateText();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /**
     * The text written after the value.
     */
    public void setSuffix(String suffix) {
        // Null becomes empty, so the label shows just the number.
        mSuffix = suffix == null ? "" : suffix;
        updateText();
    }

    private void updateText() {
        // Progress 42 with suffix "%" shows "42%".
        mTextView.setText(mSeekBar.getProgress() + mSuffix);
    }

    /**
     * Told of drags on the bar; the stop call carries the final value.
     */
    public interface OnSeekBarListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(int progress);
    }
}
