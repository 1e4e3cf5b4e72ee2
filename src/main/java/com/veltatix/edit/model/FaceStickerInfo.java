package com.veltatix.edit.model;

/**
 * A face sticker (prop) as the sticker lists show it: name, cover and the licence file of its package.
 */
public class FaceStickerInfo {
    private String mDisplayName;
    private String mCoverUrl;
    private String mLicPath;

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getLicPath() {
        return mLicPath;
    }
}
