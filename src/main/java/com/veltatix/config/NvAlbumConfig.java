/*
 * Album picker settings with an int type starting at 0, a selection cap starting at 5 and an
 * auto-cut flag starting true, plus the inherited customTheme. Setters store any value without a
 * range check.
 */
package com.veltatix.config;

import java.io.Serializable;

public class NvAlbumConfig extends BaseConfig implements Serializable {
    private int type = 0;
    private int maxSelectCount = 5;
    private boolean useAutoCut = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
