/*
 * Applies one fixed set of pixel offsets to every item. The values are set at construction and
 * never depend on position, so first and last items get the same gaps as the rest.
 */
package com.veltatix.libbase.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same offsets in pixels: left and right, or all four sides.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    /**
     * Left and right only; top and bottom are 0.
     */
    public ItemDecoration(int left, int right) {
        this(left, 0, right, 0);
    }

    public ItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
