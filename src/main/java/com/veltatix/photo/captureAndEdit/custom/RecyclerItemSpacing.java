/*
 * Gives every RecyclerView item the same fixed offsets, in pixels, on all four sides.
 */
package com.veltatix.photo.captureAndEdit.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemSpacing extends RecyclerView.ItemDecoration {

    private int left_space;
    private int top_space;
    private int bottom_space;
    private int right_space;

    /**
     * Arguments run left, top, right, bottom. Offsets of adjacent items add up, so left 8 and
     * right 8 leave 16 px between horizontal neighbours.
     */
    public RecyclerItemSpacing(int left_space, int top_space, int right_space, int bottom_space) {
        this.left_space = left_space;
        this.top_space = top_space;
        this.right_space = right_space;
        this.bottom_space = bottom_space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top_space;
        outRect.left = left_space;
        outRect.right = right_space;
        outRect.bottom = bottom_space;
    }
}
