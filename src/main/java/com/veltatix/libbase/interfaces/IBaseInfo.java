/*
 * The contract an asset or effect item fulfils: read and write access to its ids, name, cover
 * (path or resource id), type and asset path. Effect mode can only be read here.
 */
package com.veltatix.libbase.interfaces;

/******************************************************************************
 * 描   述：素材/特效信息接口, what the menus and adapters read and set on an item.
 ******************************************************************************/
public interface IBaseInfo {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    String getCoverPath();

    void setCoverPath(String coverPath);

    int getCoverId();

    void setCoverId(int coverId);

    int getType();

    void setType(int type);

    String getEffectId();

    void setEffectId(String effectId);

    String getPackageId();

    void setPackageId(String packageId);

    String getAssetPath();

    void setAssetPath(String assetPath);

    int getEffectMode();

    /**
     * Strength can only be set through this interface; there is no matching getter.
     */
    void setEffectStrength(float effectStrength);
}
