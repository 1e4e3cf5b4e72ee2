/*
 * Serializable settings of one effect: package id, license and asset paths, display name,
 * parameter list, and three strength values (current, default and restore). It also holds markers,
 * a strength key, a use flag and a free-form tag. Every accessor reads or writes its field
 * directly, with no checks and no links between fields.
 */
package com.veltatix.modulearscene.bean;

import java.io.Serializable;
import java.util.List;

public class SimpleFxInfo implements Serializable {
    private String packageId;
    private List<FxParams> paramList;
    private String fxName;
    /**
     * strength, defaultStrength and restoreStrength are independent fields, so resetting to a
     * default means the caller copies the value over explicitly.
     */
    private double strength;
    private double defaultStrength;
    private double restoreStrength;
    private String packageLicPath;
    private String assetPackagePath;
    /**
     * Java serialization of this object throws NotSerializableException if the tag holds a
     * non-serializable object, so it should be null or serializable.
     */
    private Object tag;
    private String markers;
    private String strengthKey;
    /**
     * Defaults to false until setUse is called.
     */
    private boolean isUse;

    public String getMarkers() {
        return markers;
    }

    public void setMarkers(String markers) {
        this.markers = markers;
    }

    public String getFxName() {
        return fxName;
    }

    public void setFxName(String fxName) {
        this.fxName = fxName;
    }

    public double getStrength() {
        return strength;
    }

    /**
     * Any double is stored as given, with no clamping to a range.
     */
    public void setStrength(double strength) {

            this.strength = strength;

    }

    public double getDefaultStrength() {
        return defaultStrength;
    }

    public void setDefaultStrength(double defaultStrength) {
        this.defaultStrength = defaultStrength;
    }

    public double getRestoreStrength() {
        return restoreStrength;
    }

    public void setRestoreStrength(double restoreStrength) {
        this.restoreStrength = restoreStrength;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageLicPath() {
        return packageLicPath;
    }

    public void setPackageLicPath(String packageLicPath) {
        this.packageLicPath = packageLicPath;
    }

    public String getAssetPackagePath() {
        return assetPackagePath;
    }

    public void setAssetPackagePath(String assetPackagePath) {
        this.assetPackagePath = assetPackagePath;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
    /**
     * Returns the stored list reference itself, or null if it was never set.
     */
    public List <FxParams> getParamList() {
        return paramList;
    }

    public void setParamList(List <FxParams> paramList) {
        this.paramList = paramList;
    }

    public String getStrengthKey() {
        return strengthKey;
    }

    public void setStrengthKey(String strengthKey) {
        this.strengthKey = strengthKey;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }
}
