package com.dranetro.cutsame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank debugging overlay of the rectangle-select preview; it draws nothing.
 */
public class TestRectView extends View {
    public TestRectView(Context context) {
        super(context);
    }

    public TestRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
