/*
 * Reduces the raw device angle from OrientationEventListener to one of 0, 90, 180 or 270 and
 * passes each result to a listener.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 角度检测
 */

public class OrientationDetector extends OrientationEventListener {
    private OnOritationChangeListener mOnOritationChangeListener;

    public OrientationDetector(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int angle) {
        int oritation;
        // The bands are 315 to 45 giving 0, 46 to 134 giving 90, 135 to 225 giving 180, and the
        // rest giving 270. For example, 100 gives 90 and 135 gives 180. The -1 reported for an
        // unknown orientation also falls into the first band, giving 0.
        if (angle <= 45 || angle >= 315) {
            oritation = 0;
        } else if (angle < 135) {
            oritation = 90;
        } else if (angle <= 225) {
            oritation = 180;
        } else {
            oritation = 270;
        }
        // The listener must be set before events arrive, since it is called with no null check.
        mOnOritationChangeListener.onChange(oritation);
    }

    public interface OnOritationChangeListener {
        void onChange(int rotate);
    }

    public void setOnOritationChangeListener(OnOritationChangeListener onChangeListener) {
        this.mOnOritationChangeListener = onChangeListener;
    }
}
