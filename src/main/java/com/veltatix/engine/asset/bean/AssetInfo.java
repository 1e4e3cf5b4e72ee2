package com.veltatix.engine.asset.bean;

import android.text.TextUtils;

import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.db.AssetEntity;

import java.util.Locale;

/**
 * An asset package as lists show it: the menu data of BaseInfo plus where it downloads from,
 * whether and which version is on this device, and the download progress (-1 = not started,
 * 0..100, 101 = failed).
 */
public class AssetInfo extends BaseInfo {
    private String mEnName;
    private String mDownloadUrl;
    private String mLicPath;
    private String mMinAppVersion;
    private int mVersion;
    private int mLocalVersion;
    private int mSubType;
    private int mDownloadProgress = -1;
    private boolean mHadDownloaded;

    /**
     * A stored (downloaded or listed) asset. It counts as downloaded when it has a file path.
     */
    public static AssetInfo create(AssetEntity entity) {
        AssetInfo info = new AssetInfo();
        info.setId(entity.getId());
        info.setPackageId(entity.getPackageId());
        info.setName(entity.getName());
        info.setType(entity.getType());
        info.setCoverPath(entity.getCoverPath());
        info.setAssetPath(entity.getAssetPath());
        info.setLicPath(entity.getLicPath());
        info.setVersion(entity.getVersion());
        info.setLocalVersion(entity.getVersion());
        info.setEffectMode(EFFECT_MODE_PACKAGE);
        info.setHadDownloaded(!TextUtils.isEmpty(entity.getAssetPath()));
        return info;
    }

    /**
     * An asset from a server list, of the given local type, not yet downloaded. The server names
     * the effect by the asset id (the time effects "repeat" and "slow_motion", for example).
     */
    public static AssetInfo create(AssetList.NvAssetInfo info, int type) {
        AssetInfo assetInfo = new AssetInfo();
        assetInfo.setId(info.id);
        assetInfo.setPackageId(info.id);
        assetInfo.setEffectId(info.id);
        assetInfo.setName(TextUtils.isEmpty(info.displayNameZhCn) ? info.displayName : info.displayNameZhCn);
        assetInfo.setEnName(info.displayName);
        assetInfo.setType(type);
        assetInfo.setCoverPath(info.coverUrl);
        assetInfo.setDownloadUrl(info.packageUrl);
        assetInfo.setVersion(info.version);
        assetInfo.setMinAppVersion(info.minAppVersion);
        assetInfo.setEffectMode(EFFECT_MODE_PACKAGE);
        return assetInfo;
    }

    /**
     * The Chinese name in a Chinese locale, else the English one when there is one.
     */
    @Override
    public String getName() {
        boolean zh = "zh".equals(Locale.getDefault().getLanguage());
        return zh || TextUtils.isEmpty(mEnName) ? super.getName() : mEnName;
    }

    public void setEnName(String enName) {
        mEnName = enName;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getLicPath() {
        return mLicPath;
    }

    public void setLicPath(String licPath) {
        mLicPath = licPath;
    }

    public String getMinAppVersion() {
        return mMinAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        mMinAppVersion = minAppVersion;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setLocalVersion(int localVersion) {
        mLocalVersion = localVersion;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        mDownloadProgress = downloadProgress;
    }

    public boolean isHadDownloaded() {
        return mHadDownloaded;
    }

    public void setHadDownloaded(boolean hadDownloaded) {
        mHadDownloaded = hadDownloaded;
    }

    /**
     * True when a downloaded copy is older than the version the server offers.
     */
    public boolean needUpdate() {
        return mHadDownloaded && mVersion > mLocalVersion;
    }
}
