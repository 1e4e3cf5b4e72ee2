/*
 * Holds a tab name together with a RequestParam in two public fields, both set by the constructor.
 */
package com.veltatix.deep.bean;

import com.veltatix.asset.bean.RequestParam;

public class TabParam {
    public String tabName;
    public RequestParam param;

    public TabParam(String tabName, RequestParam param) {
        this.tabName = tabName;
        this.param = param;
    }
}
