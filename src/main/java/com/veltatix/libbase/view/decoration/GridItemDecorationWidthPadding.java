/*
 * Insets fixed-width grid items so the screen width, less both side margins, is shared out as gaps
 * between columns. The constructor works out the gap once. getItemOffsets then sets each item's
 * left and right insets so that one column's right plus the next column's left equals that gap,
 * using rightOf to replay the chain from column 0.
 */
package com.veltatix.libbase.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;

public class GridItemDecorationWidthPadding extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int itemSpace;
    private int bottom;
    private int screenWidth;
    private int itemWidth;
    int marginSizeMiddle;

    public GridItemDecorationWidthPadding(int itemWidth, int spanCount, int bottom, int marginSizeLeftAndRight) {
        this.spanCount = spanCount;
        this.screenWidth = ScreenUtils.getScreenWidth() - marginSizeLeftAndRight * 2;
        // The leftover width is split over the spanCount - 1 gaps: with a width of 1080, no
        // margins and 3 columns of 300, (1080 - 900) / 2 = 90.
        this.itemSpace = (screenWidth - spanCount * itemWidth) / (spanCount - 1);
        this.bottom = bottom;
        this.itemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        // item column
        int column = position % spanCount;
        // Left plus right always equals spanWidth - itemWidth, so every column fills one equal
        // share; with the numbers above, spanWidth is 360 and the columns get 0/60, 30/30 and
        // 60/0.
        int spanWidth = screenWidth / spanCount;
        int dt = itemSpace;
        if (column == 0) {
            outRect.left = 0;
            outRect.right = spanWidth - itemWidth - outRect.left;
        } else if (column == spanCount - 1) {
            // Takes the right offset of column - 1, so both offsets beside a gap add up to
            // itemSpace. Example: 73-55 gives left 18, then right 37.
            outRect.left = dt - rightOf(column - 1);
            outRect.right = spanWidth - itemWidth - outRect.left;
        } else {
            outRect.left = dt - rightOf(column - 1);
            outRect.right = spanWidth - itemWidth - outRect.left;
        }
        // Every item gets the same bottom inset, whatever its column.
        outRect.bottom = bottom;
    }

    /**
     * Starts from column 0's right inset and applies the rule left = itemSpace - previous right
     * once per column.
     */
    private int rightOf(int column) {
        int spanWidth = screenWidth / spanCount;
        int right = spanWidth - itemWidth;
        for (int i = 1; i <= column; i++) {
            right = spanWidth - itemWidth - (itemSpace - right);
        }
        return right;
    }

}
