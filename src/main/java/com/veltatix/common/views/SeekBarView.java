/*
 * Lays out a 12sp white title and a MagicProgress side by side in a horizontal LinearLayout,
 * centred vertically. The setters pass straight on to the MagicProgress, so setProgress here also
 * reports onProgressChange with isOperate false. Slider options not wrapped here are reached
 * through getSeekProgress.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * des:带标题的强度调节条: a title on the left and a {@link MagicProgress} filling the rest; the
 * slider setters hand on to the MagicProgress.
 */
public class SeekBarView extends LinearLayout {
    private final TextView mSeekTitle;
    private final MagicProgress mSeekProgress;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSeekTitle = new TextView(context);
        mSeekTitle.setTextColor(Color.WHITE);
        mSeekTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mSeekTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSeekProgress = new MagicProgress(context);
        // Width 0 with weight 1 gives the slider all the width the title leaves, with an 8 dp gap
        // after the title.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        addView(mSeekProgress, params);
    }

    /**
     * Returns the inner slider itself, for the colours, animation and display options that this
     * class does not wrap.
     */
    public MagicProgress getSeekProgress() {
        return mSeekProgress;
    }

    public TextView getSeekTitle() {
        return mSeekTitle;
    }

    /**
     * The title is wrap_content, so a longer title narrows the slider instead of being cut off.
     */
    public void setSeekTitle(String title) {
        mSeekTitle.setText(title);
    }

    public void setMax(int max) {
        mSeekProgress.setMax(max);
    }

    public void setProgress(int progress) {
        mSeekProgress.setProgress(progress);
    }

    public void setBreakProgress(int breakProgress) {
        mSeekProgress.setBreakProgress(breakProgress);
    }

    public void setPointProgress(int pointProgress) {
        mSeekProgress.setPointProgress(pointProgress);
    }

    public void setPointEnable(boolean pointEnable) {
        mSeekProgress.setPointEnable(pointEnable);
    }

    public void setOnProgressChangeListener(MagicProgress.OnProgressChangeListener listener) {
        mSeekProgress.setOnProgressChangeListener(listener);
    }
}
