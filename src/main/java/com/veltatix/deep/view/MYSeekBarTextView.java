/*
 * Wraps a SeekBar, a start label and a current-value label inflated from a layout, and forwards
 * the SeekBar's events to up to two OnSeekBarListener callbacks. Each progress change rewrites the
 * current label through the optional IntToTextFunction, or as the plain integer. When
 * mNeedHideText is set, touch start and setProgress show the label, and it is hidden again once
 * DALEY_TIME ms pass with no newer event. mSeekingTime is the shared timestamp that the delayed
 * hide checks compare against.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.libbase.utils.ThreadUtils;

public class MYSeekBarTextView extends LinearLayout {

    /**
     * Optional formatter for both labels; when null, values are shown as plain numbers.
     */
    private IntToTextFunction mIntToTextFunction;

    /**
     * Delay in ms before a hide check runs, and also the quiet time that check requires since the
     * last event.
     */
    private static final int DALEY_TIME = 1000;

    private float mTotalValue = 20;

    private boolean mNeedHideText = false;

    /**
     * Second listener; it receives only progress changes, never touch start or stop.
     */
    private OnSeekBarListener mAngleChangedListener;

    public SeekBar mSeekBar;

    private Context mContext;

    private TextView mStartText;

    private TextView mCurrentText;

    /**
     * Main listener; it gets all three events, and on stop it receives the progress and mName
     * instead of the SeekBar.
     */
    private OnSeekBarListener mListener;

    private String mName;

    /**
     * Time of the last touch start, stop or setProgress while hiding is enabled; pending hide
     * runnables compare against it.
     */
    private long mSeekingTime;

    public MYSeekBarTextView(Context context) {
        super(context);
        initView(context);
    }

    public MYSeekBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MYSeekBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setIntToTextFunction(IntToTextFunction intToTextFunction) {
        mIntToTextFunction = intToTextFunction;
    }

    /**
     * Every constructor calls this before any setter can run, so mNeedHideText is still false here
     * and the label starts visible; setNeedHideText only affects later touches and setProgress
     * calls.
     */
    private void initView(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated children directly to this layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_edit_text_daley, this);
        mSeekBar = view.findViewById(R.id.seek_bar_view);
        mStartText = view.findViewById(R.id.tv_start_text);
        mCurrentText = view.findViewById(R.id.tv_current_text);
        if (mNeedHideText) {
            mCurrentText.setVisibility(View.INVISIBLE);
        } else {
            mCurrentText.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    public float getMinProgress() {
        return 0;
    }


    /**
     * Pairs with getMinProgress, which is fixed at 0, to give the SeekBar's range as floats.
     */
    public float getMaxProgress() {
        return mSeekBar.getMax();
    }


    public void setTotalValue(float totalValue) {
        this.mTotalValue = totalValue;
    }


    public void setNeedHideText(boolean needHideText) {
        this.mNeedHideText = needHideText;
    }

    private void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and programmatic changes alike; the label is updated first,
                // then mListener, then mAngleChangedListener.
                if (mCurrentText != null) {
                    mCurrentText.setText(mIntToTextFunction != null ? mIntToTextFunction.parseIntToText(progress) : progress + "");
                }
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
                if (mAngleChangedListener != null) {
                    mAngleChangedListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
                // Refreshing the timestamp makes any hide check still pending from an earlier stop
                // see less than DALEY_TIME elapsed and do nothing.
                if (mNeedHideText) {
                    mSeekingTime = System.currentTimeMillis();
                    if (mCurrentText != null) {
                        mCurrentText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar.getProgress(), mName);
                }
                if (mNeedHideText) {
                    mSeekingTime = System.currentTimeMillis();
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Hides only if no later start, stop or setProgress has refreshed
                            // mSeekingTime, so only the last of several quick calls takes effect.
                            // Example: stops at 0 ms and 600 ms; the first check fires near 1000
                            // ms, sees 400 ms and does nothing.
                            if (System.currentTimeMillis() - mSeekingTime >= DALEY_TIME) {
                                if (mCurrentText != null) {
                                    mCurrentText.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }, DALEY_TIME);
                }

            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarListener listener) {
        this.mListener = listener;
    }

    public void setAngleChangedListener(OnSeekBarListener listener) {
        this.mAngleChangedListener = listener;
    }

    public interface OnSeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(int progress, String name);
    }


    public void setName(String name) {
        this.mName = name;
    }


    public void setMax(int max) {
        if (mSeekBar != null) {
            mSeekBar.setMax(max);
        }
    }


    /**
     * Shows the label in every case, even when hiding is not enabled.
     */
    public void setProgress(int progress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
        if (mCurrentText != null) {
            mCurrentText.setVisibility(View.VISIBLE);
            // Reads the progress back from the SeekBar, so the text shows the value after the
            // SeekBar clamps it to its range; for example, with max 100, setProgress(150) shows
            // "100".
            String timeText = mIntToTextFunction != null ? mIntToTextFunction.parseIntToText(mSeekBar.getProgress()) : mSeekBar.getProgress() + "";
            mCurrentText.setText(timeText);
        }
        // Uses the same timestamp-guarded hide as the stop handler, so a later touch or call
        // cancels this hide.
        if (mNeedHideText) {
            mSeekingTime = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - mSeekingTime >= DALEY_TIME) {
                        if (mCurrentText != null) {
                            mCurrentText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }, DALEY_TIME);
        }
    }


    public int getProgress() {
        if (mSeekBar != null) {
            return mSeekBar.getProgress();
        }
        return 0;
    }


    /**
     * GONE removes the start label from the layout, while setEndTextVisible uses INVISIBLE, which
     * keeps the space of the current label.
     */
    public void setStartTextVisible(boolean visible) {
        mStartText.setVisibility(visible ? View.VISIBLE : View.GONE);

    }


    public void setEndTextVisible(boolean visible) {
        mCurrentText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * With a formatter, the floats are cast to int, which truncates (2.7 becomes 2); without one,
     * they are shown as floats, for example "2.7" or "3.0".
     */
    public void setStartValueAndCurrentValue(float startValue, float currentValue) {
        if (mStartText != null) {
            String startText = mIntToTextFunction != null ? mIntToTextFunction.parseIntToText((int) startValue) : "" + startValue;
            mStartText.setText(startText);
        }
        if (mCurrentText != null) {
            String currentText = mIntToTextFunction != null ? mIntToTextFunction.parseIntToText((int) currentValue) : "" + currentValue;
            mCurrentText.setText(currentText);
        }
    }


    /**
     * Returns the SeekBar's left edge in pixels relative to its parent view, or 0 when there is no
     * SeekBar.
     */
    public int getProgressLeftDis() {
        if (mSeekBar != null) {
            return mSeekBar.getLeft();
        }
        return 0;
    }

    /**
     * Turns a progress value into the label text; every label update goes through it when it is
     * set.
     */
    public interface IntToTextFunction {
        String parseIntToText(int progress);
    }
}
