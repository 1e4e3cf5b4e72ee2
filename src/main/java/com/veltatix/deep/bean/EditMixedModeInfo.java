/*
 * Carries an integer mixed-mode value next to the BaseInfo fields, with no checks on set or read.
 */
package com.veltatix.deep.bean;

import com.veltatix.engine.bean.BaseInfo;

public class EditMixedModeInfo extends BaseInfo {

    private int mixedMode;
    public int getMixedMode() {
        return mixedMode;
    }

    public void setMixedMode(int mixedMode) {
        this.mixedMode = mixedMode;
    }
}
