package com.veltatix.deep.bean;

import com.veltatix.core.R;
import com.veltatix.engine.bean.BaseInfo;

/**
 * 描 述：A curve of the speed curve menu, read from curve_speed/speed.json: the name (Chinese) and
 * the English name, and the curve as the engine takes it, a list of control points "(x,y)" with x
 * the position in the clip (0..1) and y the speed at that point.
 */
public class ChangeSpeedCurveInfo extends BaseInfo {
    private String mEnName;
    private String mSpeed;

    public ChangeSpeedCurveInfo() {
        setCoverId(R.mipmap.icon_menu_speed);
    }

    public String getEnName() {
        return mEnName;
    }

    /**
     * The curve's control points, null for the "original" entry (constant speed).
     */
    public String getSpeed() {
        return mSpeed;
    }
}
