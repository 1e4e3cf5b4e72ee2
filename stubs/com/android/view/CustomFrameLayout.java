package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for com.android.view.CustomFrameLayout, an outside view class with no reachable
 * package. A FrameLayout whose two children can trade places in the drawing order.
 */
public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swaps the child indexes of the two views, so the one drawn below comes on top. Each keeps
     * its layout params.
     */
    public void switchChildIndex(View first, View second) {
        int firstIndex = indexOfChild(first);
        int secondIndex = indexOfChild(second);
        if (firstIndex < 0 || secondIndex < 0 || firstIndex == secondIndex) {
            return;
        }
        View lower = firstIndex < secondIndex ? first : second;
        View upper = lower == first ? second : first;
        int lowerIndex = Math.min(firstIndex, secondIndex);
        int upperIndex = Math.max(firstIndex, secondIndex);
        // The upper view is taken out first so the lower one keeps its index.
        removeViewAt(upperIndex);
        removeViewAt(lowerIndex);
        addView(upper, lowerIndex);
        addView(lower, upperIndex);
    }
}
