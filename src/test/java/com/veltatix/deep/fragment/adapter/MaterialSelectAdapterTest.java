/*
 * The test builds a bare RecyclerView with a 4-column grid inside a plain Activity and fills the
 * adapter with a date header section at position 0 and one media section at 1. It lays the list
 * out by hand, since no frame runs, so that the holder at 1 exists, then clicks that cell's
 * content view and checks what the listener received.
 */
package com.veltatix.deep.fragment.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A tap on a material cell's content reaches the child-click listener with the cell's position
 * among the sections (the date header counts).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSelectAdapterTest {
    @Test
    public void contentTapReachesChildClickListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        MaterialSelectAdapter adapter = new MaterialSelectAdapter(100);
        adapter.setNewData(Arrays.asList(new MediaSection(true, "2026-12-17"),
                new MediaSection(new MediaData().setType(2).setPath("/sdcard/a.jpg"))));
        // Holds the position, then the view id; the starting values differ from the asserted ones,
        // so a listener that is never called fails the test.
        int[] clicked = {-1, 0};
        adapter.setOnItemChildClickListener((a, view, position) -> {
            clicked[0] = position;
            clicked[1] = view.getId();
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_content).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(R.id.fl_content, clicked[1]);
    }
}
