/*
 * Holds one beauty item as a chainable bean: each setter stores its value and returns the same
 * instance, so an item and its extra params can be built in one expression such as
 * create().setName(n).setFxName(f).setStrengthKey(k).addParam(p). The param list is created on the
 * first addParam and searched in order by findParam, which the editing page uses to change a
 * param's value in place. Gson writes and reads the fields under their annotated keys; the two
 * transient fields are skipped both by Gson and by Java serialization, so they come back null.
 */
package com.veltatix.modulearscene.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A beauty item that drives one property of the beauty fx (its fx name, or its strength key) and
 * may set further properties with fixed values (its params). The JSON names of the saved fields
 * match SimpleFxInfo, so a record saved from SimpleFxInfo reads back into this class. The config
 * type and the child nodes are not saved.
 */
public class CompoundFxInfo implements IFxInfo, Serializable {
    private String mName;
    /**
     * "placeholder" makes the adapter draw a name-only separator, and "Matte" items are dropped by
     * BeautyFragment when matte is not supported.
     */
    private String mType;
    @SerializedName("markers")
    private String mMarkers;
    @SerializedName("fxName")
    private String mFxName;
    /**
     * Not saved, so it is null after a read-back until it is set again.
     */
    private transient Object mConfigType;
    private String mBeautyType;
    /**
     * Icon resource; 0 means no drawable, and BaseBeautyAdapter.tintColor then returns null.
     */
    private int mResourceId;
    @SerializedName("strength")
    private double mStrength;
    @SerializedName("defaultStrength")
    private double mDefaultStrength;
    @SerializedName("restoreStrength")
    private double mRestoreStrength;
    @SerializedName("packageId")
    private String mPackageId;
    @SerializedName("assetPackagePath")
    private String mAssetPackagePath;
    @SerializedName("packageLicPath")
    private String mPackageLicPath;
    /**
     * When true, BeautyFragment marks the item selected but does not make it the item being
     * edited.
     */
    private boolean mNeedDownloadResource;
    private boolean mSelected;
    private String mCoverImage;
    private String mSelectedCoverImg;
    /**
     * Children of a group item; not saved, so a read-back group has no children until they are set
     * again.
     */
    private transient List<IFxInfo> mFxNodes;
    @SerializedName("paramList")
    private List<FxParams> mParamList;
    @SerializedName("strengthKey")
    private String mStrengthKey;
    @SerializedName("tag")
    private Object mTag;
    @SerializedName("isUse")
    private boolean mUse;

    public static CompoundFxInfo create() {
        return new CompoundFxInfo();
    }

    /**
     * Appends without checking keys, so the same key can be added twice; findParam then returns
     * the first one.
     */
    public CompoundFxInfo addParam(FxParams params) {
        if (mParamList == null) {
            mParamList = new ArrayList<>();
        }
        mParamList.add(params);
        return this;
    }

    /**
     * The first param with this key, or null.
     */
    public FxParams findParam(String key) {
        if (mParamList != null) {
            for (FxParams params : mParamList) {
                // TextUtils.equals lets a null key match a param whose key is null.
                if (TextUtils.equals(params.key, key)) {
                    return params;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, and null while no param has been added.
     */
    public List<FxParams> getParamList() {
        return mParamList;
    }

    /**
     * Keeps the given list itself, so later addParam calls append to the caller's list.
     */
    public void setParamList(List<FxParams> paramList) {
        mParamList = paramList;
    }

    /**
     * The fx property the strength is written to when it is not the fx name.
     */
    public String getStrengthKey() {
        return mStrengthKey;
    }

    public CompoundFxInfo setStrengthKey(String strengthKey) {
        mStrengthKey = strengthKey;
        return this;
    }

    public String getAssetPackagePath() {
        return mAssetPackagePath;
    }

    public String getPackageLicPath() {
        return mPackageLicPath;
    }

    public double getRestoreStrength() {
        return mRestoreStrength;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Whether the item has been applied to the camera.
     */
    public boolean isUse() {
        return mUse;
    }

    public void setUse(boolean use) {
        mUse = use;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Setters return CompoundFxInfo rather than IFxInfo, so a chain can go on to addParam and
     * setStrengthKey without a cast.
     */
    @Override
    public CompoundFxInfo setName(String name) {
        mName = name;
        return this;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public CompoundFxInfo setType(String type) {
        mType = type;
        return this;
    }

    @Override
    public String getMarkers() {
        return mMarkers;
    }

    @Override
    public CompoundFxInfo setMarkers(String markers) {
        mMarkers = markers;
        return this;
    }

    @Override
    public String getFxName() {
        return mFxName;
    }

    @Override
    public CompoundFxInfo setFxName(String fxName) {
        mFxName = fxName;
        return this;
    }

    @Override
    public Object getConfigType() {
        return mConfigType;
    }

    @Override
    public CompoundFxInfo setConfigType(Object configType) {
        mConfigType = configType;
        return this;
    }

    @Override
    public String getBeautyType() {
        return mBeautyType;
    }

    @Override
    public CompoundFxInfo setBeautyType(String beautyType) {
        mBeautyType = beautyType;
        return this;
    }

    @Override
    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public CompoundFxInfo setResourceId(int resourceId) {
        mResourceId = resourceId;
        return this;
    }

    @Override
    public double getStrength() {
        return mStrength;
    }

    @Override
    public CompoundFxInfo setStrength(double strength) {
        mStrength = strength;
        return this;
    }

    @Override
    public double getDefaultStrength() {
        return mDefaultStrength;
    }

    @Override
    public CompoundFxInfo setDefaultStrength(double defaultStrength) {
        mDefaultStrength = defaultStrength;
        return this;
    }

    @Override
    public CompoundFxInfo setRestoreStrength(double restoreStrength) {
        mRestoreStrength = restoreStrength;
        return this;
    }

    @Override
    public String getPackageId() {
        return mPackageId;
    }

    @Override
    public CompoundFxInfo setPackageId(String packageId) {
        mPackageId = packageId;
        return this;
    }

    @Override
    public CompoundFxInfo setAssetPackagePath(String assetPackagePath) {
        mAssetPackagePath = assetPackagePath;
        return this;
    }

    @Override
    public CompoundFxInfo setPackageLicPath(String packageLicPath) {
        mPackageLicPath = packageLicPath;
        return this;
    }

    @Override
    public boolean isNeedDownloadResource() {
        return mNeedDownloadResource;
    }

    @Override
    public CompoundFxInfo setNeedDownloadResource(boolean needDownloadResource) {
        mNeedDownloadResource = needDownloadResource;
        return this;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public CompoundFxInfo setSelected(boolean selected) {
        mSelected = selected;
        return this;
    }

    @Override
    public CompoundFxInfo setCoverImage(String coverImage) {
        mCoverImage = coverImage;
        return this;
    }

    @Override
    public CompoundFxInfo setSelectedCoverImg(String selectedCoverImg) {
        mSelectedCoverImg = selectedCoverImg;
        return this;
    }

    /**
     * A non-empty list makes this a group item: BeautyFragment opens these children instead of
     * selecting it.
     */
    @Override
    public List<IFxInfo> getFxNodes() {
        return mFxNodes;
    }

    @Override
    public CompoundFxInfo setFxNodes(List<IFxInfo> fxNodes) {
        mFxNodes = fxNodes;
        return this;
    }
}
