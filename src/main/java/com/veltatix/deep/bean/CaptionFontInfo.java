/*
 * Describes a caption font by its asset path, font family and English name. It overrides the
 * BaseInfo asset path accessors to keep the path in this object.
 */
package com.veltatix.deep.bean;

import com.veltatix.engine.bean.BaseInfo;

public class CaptionFontInfo extends BaseInfo {

    public CaptionFontInfo() {
    }

    private String assetPath;
    /**
     * Starts as an empty string, so getFontFamily returns empty rather than null until a value is
     * set.
     */
    private String fontFamily="";
    private String enName;

    @Override
    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }
}
