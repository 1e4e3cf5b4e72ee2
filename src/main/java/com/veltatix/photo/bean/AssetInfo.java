/*
 * Serializable record describing one effect resource: its type code, cover image, names in two
 * languages, effect mode, asset and license paths, ids and version. The name returned depends on
 * the language check made at read time.
 */
package com.veltatix.photo.bean;

import android.text.TextUtils;

import com.veltatix.libbase.utils.MUtils;

import java.io.Serializable;

//效果资源实体类
public class AssetInfo implements Serializable {
    /**
     * Type codes kept in type; the setter does not check that a value is one of them.
     */
    public static final int ASSET_AR_SCENE_FACE = 1;
    public static final int ASSET_ANIMATION_STICKER_ANI = 2;
    public static final int ASSET_ANIMATION_STICKER_CAP = 3;
    public static final int ASSET_ANIMATION_STICKER_DEC = 4;
    public static final int ASSET_PHOTO_ALBUM = 5;
    private String imageCover;
    private int type;
    private String name;
    private String enName;
    private int effectMode;
    private String assetPath;
    private String effectId;
    private String packageId;
    private String id;
    private int version;
    private String licPath;


    public String getImageCover() {
        return imageCover;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns name when MUtils.isZh() is true, otherwise enName, so a value set only through
     * setName reads as null in the other case.
     */
    public String getName() {
        return MUtils.isZh() ? name : enName;
    }

    public String getEnName() {
        // Falls back to getName when enName is null or empty; when isZh is false getName also
        // returns enName, so that empty or null value comes back unchanged.
        if (TextUtils.isEmpty(enName)) {
            return getName();
        } else {
            return enName;
        }
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setEffectMode(int effectMode) {
        this.effectMode = effectMode;
    }

    public int getEffectMode() {
        return effectMode;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }
}
