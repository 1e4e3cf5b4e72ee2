package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A curve adjustment preset, shown by its cover.
 */
public class CurveAdjustData implements Serializable {
    private String mCover;

    public String getCover() {
        return mCover;
    }
}
