package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * des:网格间距: spacing pixels between the columns of a grid of spanCount columns, shared so that
 * every column keeps the same width, and the same spacing between rows. The outer edges get none.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;

    /**
     * @param context   the view's context (spacing is already in pixels)
     * @param spanCount the column count; must match the layout manager's
     * @param spacing   the gap in pixels
     */
    public GridSpacingItemDecoration(Context context, int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        // Column c gives c/n of the gap to its left and (n-1-c)/n to its right, so each gap sums
        // to the spacing and every item loses (n-1)/n of it.
        outRect.left = column * mSpacing / mSpanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        outRect.top = position >= mSpanCount ? mSpacing : 0;
    }
}
