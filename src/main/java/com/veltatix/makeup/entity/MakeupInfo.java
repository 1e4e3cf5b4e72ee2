package com.veltatix.makeup.entity;

import com.veltatix.asset.bean.NetAssetType;
import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * A makeup asset of the makeup panel: the asset as listed (or downloaded), the server material type
 * it was requested with (the compose-makeup type or the single-makeup list type), the strengths the
 * panel set, and the Makeup parsed from its package once it is applied.
 */
public class MakeupInfo extends AssetInfo {
    private static final int TYPE_COMPOSE = Integer.parseInt(NetAssetType.MAKEUP_TYPE_ZR.getType());
    private int mMakeupType;
    private float mIntensity = 1;
    private float mFilterIntensity = 1;
    private Makeup mMakeup;

    /**
     * Takes over every field of the listed asset.
     */
    public void copy(AssetInfo info) {
        setId(info.getId());
        setPackageId(info.getPackageId());
        setName(info.getName());
        setCommonInfo(info.getCommonInfo());
        setCoverPath(info.getCoverPath());
        setCoverId(info.getCoverId());
        setType(info.getType());
        setEffectId(info.getEffectId());
        setAssetPath(info.getAssetPath());
        setEffectMode(info.getEffectMode());
        setEffectStrength(info.getEffectStrength());
        setDownloadUrl(info.getDownloadUrl());
        setLicPath(info.getLicPath());
        setMinAppVersion(info.getMinAppVersion());
        setVersion(info.getVersion());
        // The local version is not readable; one below the offered version keeps needUpdate() as is.
        setLocalVersion(info.needUpdate() ? info.getVersion() - 1 : info.getVersion());
        setSubType(info.getSubType());
        setDownloadProgress(info.getDownloadProgress());
        setHadDownloaded(info.isHadDownloaded());
    }

    public void setMakeupType(int makeupType) {
        mMakeupType = makeupType;
    }

    /**
     * Whether the asset is a whole look (compose makeup) rather than a single part.
     */
    public boolean isComposeMakeup() {
        return mMakeupType == TYPE_COMPOSE;
    }

    public float getIntensity() {
        return mIntensity;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public float getFilterIntensity() {
        return mFilterIntensity;
    }

    public void setFilterIntensity(float filterIntensity) {
        mFilterIntensity = filterIntensity;
    }

    public Makeup getMakeup() {
        return mMakeup;
    }

    public void setMakeup(Makeup makeup) {
        mMakeup = makeup;
    }
}
