package com.veltatix.photo.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距: space pixels after every item but the last, below it in a vertical list and to its
 * right in a horizontal one.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final boolean mIsVertical;

    public SpacesItemDecoration(int space, boolean isVertical) {
        mSpace = space;
        mIsVertical = isVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position < 0 || position == adapter.getItemCount() - 1) {
            return;
        }
        if (mIsVertical) {
            outRect.bottom = mSpace;
        } else {
            outRect.right = mSpace;
        }
    }
}
