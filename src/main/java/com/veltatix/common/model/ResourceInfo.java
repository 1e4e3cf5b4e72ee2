/*
 * Bean for one adjustable effect resource, with cover images, names, a lookup key, a hidden flag,
 * a package URL, markers, a beauty type and a float value with its default, minimum and maximum.
 * Every member is a plain getter or setter with no checks, so any range rule lives with the
 * callers.
 */
package com.veltatix.common.model;

public class ResourceInfo {

    /**
     * All string fields start as null, so reading an unset cover, name, key or URL gives null
     * rather than an empty string.
     */
    private String coverImage;
    private String selectedCoverImg;
    private String fxName;
    private String degreeName;
    private String localStringKey;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning and only stores
     * and returns them.
     */
    private int isHidden;
    /**
     * setValue stores any float as given, so nothing here keeps the value between minValue and
     * maxValue, and all four numbers start at 0 until set.
     */
    private float value;
    private float defaultValue;
    private float minValue;
    private float maxValue;
    private String packageUrl;
    private String markers;
    private String beautyType;

    public String getMarkers() {
        return markers;
    }

    public void setMarkers(String markers) {
        this.markers = markers;
    }

    public String getLocalStringKey() {
        return localStringKey;
    }

    public void setLocalStringKey(String localStringKey) {
        this.localStringKey = localStringKey;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getSelectedCoverImg() {
        return selectedCoverImg;
    }

    public void setSelectedCoverImg(String selectedCoverImg) {
        this.selectedCoverImg = selectedCoverImg;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public String getFxName() {
        return fxName;
    }

    public void setFxName(String fxName) {
        this.fxName = fxName;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getBeautyType() {
        return beautyType;
    }

    public void setBeautyType(String beautyType) {
        this.beautyType = beautyType;
    }
}
