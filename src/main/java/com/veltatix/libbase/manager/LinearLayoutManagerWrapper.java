package com.veltatix.libbase.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/******************************************************************************
 * 描   述：LinearLayoutManager that swallows the IndexOutOfBoundsException RecyclerView throws
 * when the adapter data changes under a layout pass ("Inconsistency detected").
 ******************************************************************************/
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The next layout pass, after the adapter's notify, lays the children out again.
        }
    }
}
