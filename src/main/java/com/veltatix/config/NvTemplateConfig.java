/*
 * Template settings bean with two values read through plain accessors: a selection cap starting at
 * 50 and an auto-cut flag starting true, both kept when input omits them.
 */
package com.veltatix.config;

import java.io.Serializable;

/**
 * @Description: 模板相关配置
 */
public class NvTemplateConfig extends BaseConfig implements Serializable {
    private int maxSelectCount = 50;
    private boolean useAutoCut = true;

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public boolean isUseAutoCut() {
        return useAutoCut;
    }

    public void setUseAutoCut(boolean useAutoCut) {
        this.useAutoCut = useAutoCut;
    }
}
