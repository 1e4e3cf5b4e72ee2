package com.veltatix.third.adpater.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Spacing for a grid of sections (a BaseQuickAdapter of SectionEntity items whose headers span a
 * whole row). Within each section the columns get equal widths, with gapHorizontal between
 * columns and sectionEdgeHPadding on both outer sides; every item row has gapVertical above it
 * and the last row of a section also below it. Headers get no spacing. Sizes are in dp.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float mGapHorizontalDp;
    private final float mGapVerticalDp;
    private final float mSectionEdgeHPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp, float sectionEdgeHPaddingDp) {
        mGapHorizontalDp = gapHorizontalDp;
        mGapVerticalDp = gapVerticalDp;
        mSectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(parent.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        List<?> data = ((BaseQuickAdapter<?, ?>) parent.getAdapter()).getData();
        if (position >= data.size() || isHeader(data.get(position))) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int headerPosition = position - 1;
        while (headerPosition >= 0 && !isHeader(data.get(headerPosition))) {
            headerPosition--;
        }
        int sectionEnd = position + 1;
        while (sectionEnd < data.size() && !isHeader(data.get(sectionEnd))) {
            sectionEnd++;
        }
        int index = position - headerPosition - 1;
        int lastRow = (sectionEnd - headerPosition - 2) / spanCount;
        float density = view.getResources().getDisplayMetrics().density;
        float gapHorizontal = mGapHorizontalDp * density;
        float edge = mSectionEdgeHPaddingDp * density;
        int gapVertical = Math.round(mGapVerticalDp * density);
        // Each cell gives up the same width to spacing; the left part grows by the gap minus that
        // share from column to column, so neighbouring right and left parts add up to the gap.
        float share = (2 * edge + (spanCount - 1) * gapHorizontal) / spanCount;
        float left = edge + (index % spanCount) * (gapHorizontal - share);
        outRect.left = Math.round(left);
        outRect.right = Math.round(share - left);
        outRect.top = gapVertical;
        outRect.bottom = index / spanCount == lastRow ? gapVertical : 0;
    }

    private static boolean isHeader(Object item) {
        return item instanceof SectionEntity && ((SectionEntity<?>) item).isHeader;
    }
}
