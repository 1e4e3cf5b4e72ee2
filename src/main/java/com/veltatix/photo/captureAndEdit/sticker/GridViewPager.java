/*
 * Empty RelativeLayout that only offers the context constructor.
 */
package com.veltatix.photo.captureAndEdit.sticker;

import android.content.Context;
import android.widget.RelativeLayout;

public class GridViewPager extends RelativeLayout {
    public GridViewPager(Context context) {
        super(context);
    }
}
