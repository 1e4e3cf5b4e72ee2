/*
 * Holds the data of one menu entry behind the IBaseInfo interface as eleven private fields. Each
 * field has a getter and setter that store and return the value with no checks or derived state.
 * Being Serializable, a whole entry can be passed or saved in one piece.
 */
package com.veltatix.engine.bean;

import com.veltatix.libbase.interfaces.IBaseInfo;

import java.io.Serializable;

/**
 * Plain data behind a menu item (filter, effect, transition, color...): ids, names, cover, type,
 * whether the effect is built in or packaged, and its strength.
 */
public class BaseInfo implements IBaseInfo, Serializable {
    /**
     * The two effect modes this class names; setEffectMode accepts any int, so other values pass
     * through unchanged.
     */
    public static final int EFFECT_MODE_BUILTIN = 0;
    public static final int EFFECT_MODE_PACKAGE = 1;

    private String mId;
    private String mName;
    private String mCommonInfo;
    /**
     * Cover path and cover resource id are two separate fields; neither getter falls back to the
     * other when one is unset.
     */
    private String mCoverPath;
    private int mCoverId;
    private int mType;
    /**
     * Effect id and package id are kept apart from mId, and nothing here keeps the three in step.
     */
    private String mEffectId;
    private String mPackageId;
    private String mAssetPath;
    /**
     * A new entry counts as built in until setEffectMode says otherwise.
     */
    private int mEffectMode = EFFECT_MODE_BUILTIN;
    /**
     * Strength starts at 1 rather than the float default of 0.
     */
    private float mEffectStrength = 1;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** Free text a menu keeps with the item (e.g. the fx parameter a color applies to). */
    public String getCommonInfo() {
        return mCommonInfo;
    }

    public void setCommonInfo(String commonInfo) {
        mCommonInfo = commonInfo;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }

    public int getCoverId() {
        return mCoverId;
    }

    public void setCoverId(int coverId) {
        mCoverId = coverId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getEffectId() {
        return mEffectId;
    }

    public void setEffectId(String effectId) {
        mEffectId = effectId;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public void setPackageId(String packageId) {
        mPackageId = packageId;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    public void setAssetPath(String assetPath) {
        mAssetPath = assetPath;
    }

    public int getEffectMode() {
        return mEffectMode;
    }

    public void setEffectMode(int effectMode) {
        mEffectMode = effectMode;
    }

    public float getEffectStrength() {
        return mEffectStrength;
    }

    public void setEffectStrength(float effectStrength) {
        mEffectStrength = effectStrength;
    }
}
