/*
 * Plain holder for a colour as three public float channels, with no range checks.
 */
package com.veltatix.deep.bean;

import com.veltatix.engine.bean.BaseInfo;

public class ColorInfo extends BaseInfo {

    public ColorInfo() {
    }

    public float r;
    public float g;
    public float b;
}
