/*
 * Picture-in-picture entry on BaseInfo, holding a dual config type, a resource id and a selection
 * id, each with a plain getter and setter.
 */
package com.veltatix.photo.bean;

import com.veltatix.config.NvDualConfig;
import com.veltatix.engine.bean.BaseInfo;

public class PipInfo extends BaseInfo {

    /**
     * Combined-layout codes 0 to 4; no field in this class stores them.
     */
    public static final int COMBINED_TYPE_LEFT_RIGHT = 0;
    public static final int COMBINED_TYPE_UP_DOWN = 1;
    public static final int COMBINED_TYPE_RECTANGLE_IN_FULL = 2;
    public static final int COMBINED_TYPE_CIRCLE_IN_FULL = 3;
    public static final int COMBINED_TYPE_CIRCLE_UP_DOWN = 4;
    private NvDualConfig.NvDualType configType;
    private int resId;
    private int selectId;

    public NvDualConfig.NvDualType getConfigType() {
        return configType;
    }

    public void setConfigType(NvDualConfig.NvDualType configType) {
        this.configType = configType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }
}
