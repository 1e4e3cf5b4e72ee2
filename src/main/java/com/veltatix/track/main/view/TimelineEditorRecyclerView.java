package com.veltatix.track.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The time ruler under the main track. It is moved only by the thumbnail strip's scrolling, so it
 * takes no touches: they go on to the views beneath.
 */
public class TimelineEditorRecyclerView extends RecyclerView {

    public TimelineEditorRecyclerView(Context context) {
        super(context);
    }

    public TimelineEditorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineEditorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
