package com.veltatix.engine.bean;

/**
 * An entry of the mask menu: name, cover and mask type.
 */
public class MaskInfoData {
    private String mName;
    private int mCoverId;
    private int mMaskType;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getCoverId() {
        return mCoverId;
    }

    public void setCoverId(int coverId) {
        mCoverId = coverId;
    }

    public void setMaskType(int maskType) {
        mMaskType = maskType;
    }
}
