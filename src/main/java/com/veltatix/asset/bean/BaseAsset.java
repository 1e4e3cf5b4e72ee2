/*
 * Holds the data for one downloadable resource item: names, remote URLs, local package, license
 * and background paths, download state and progress, local and remote version numbers, and
 * aspect-ratio values. It also acts as a multi-type list item, with getItemType taking the adapter
 * type from its AssetType. The download state decides whether getAssetBackground gives the local
 * path or the remote URL. refreshVersion reads the local version from the package file name, so
 * that isUpdate can compare it with the remote version.
 */
package com.veltatix.asset.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltatix.libbase.utils.MUtils;

import java.io.Serializable;

/**
 * 资源基础Bean
 */
public class BaseAsset implements Serializable, MultiItemEntity {

    //资源类型
    private AssetType assetType;
    private String uuid;
    private String nameZh;
    private String nameEn;
    private String desc;
    private String previewVideoUrl;
    private String coverImageUrl;

    private String packageUrl;
    private String packagePath;
    private String licPath;
    /**
     * Defaults to 1f rather than 0; this class only stores and returns it.
     */
    private float progressValue = 1f;
    /**
     * version and remoteVersion both start at 1, so isUpdate stays false until a higher remote
     * version is set.
     */
    private int version = 1;
    private int remoteVersion = 1;

    private String backgroundUrl;
    private String backgroundPath;
    private int backgroundRes;

    /**
     * Holds one of the DOWNLOAD_* constants below and starts at DOWNLOAD_NO.
     */
    private int downloadState = -1;
    //下载进度
    public int downloadProgress;
    public static final int DOWNLOAD_NO = -1;
    public static final int DOWNLOAD_FAILED = 0;
    public static final int DOWNLOAD_ING = 1;
    public static final int DOWNLOAD_SUCCESS = 2;

    //保存资源解压地址
    private String assetLocalPath;
    private String assetJson;
    //保存资源内路径
    private String innerPath;
    //保存资源json字符串
    private String jsonStr;
    //额外信息
    private Object tag;
    private boolean isAssetsFlag;

    public float getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(float progressValue) {
        this.progressValue = progressValue;
    }

    public String getAssetLocalPath() {
        return assetLocalPath;
    }

    public void setAssetLocalPath(String assetLocalPath) {
        this.assetLocalPath = assetLocalPath;
    }

    public String getInnerPath() {
        return innerPath;
    }

    public void setInnerPath(String innerPath) {
        this.innerPath = innerPath;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    /**
     * Only tempAsset sets this flag, because the setter is private.
     */
    public boolean isTempFlag() {
        return tempFlag;
    }

    private void setTempFlag(boolean tempFlag) {
        this.tempFlag = tempFlag;
    }

    private boolean tempFlag = false;


    /**
     * Builds a placeholder of the given type that is marked temporary and already in
     * DOWNLOAD_SUCCESS, so getAssetBackground returns backgroundPath for it.
     */
    public static BaseAsset tempAsset(AssetType assetType) {
        BaseAsset asset = new BaseAsset(assetType);
        asset.setTempFlag(true);
        asset.setDownloadState(DOWNLOAD_SUCCESS);
        return asset;
    }


    /**
     * Private, so code outside this class must supply an AssetType (possibly null) to create an
     * instance.
     */
    private BaseAsset() {

    }


    public BaseAsset(AssetType assetType) {
        this.assetType = assetType;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isAssetsFlag() {
        return isAssetsFlag;
    }

    public void setAssetsFlag(boolean assetsFlag) {
        isAssetsFlag = assetsFlag;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * Each ratio is its own bit, so several ratios can be combined with bitwise OR; 128 and 256
     * are not used, and NoFitRatio (0) adds no bit.
     */
    public static final int AspectRatio_NoFitRatio = 0;
    public static final int AspectRatio_16v9 = 1;
    public static final int AspectRatio_1v1 = 2;
    public static final int AspectRatio_9v16 = 4;
    public static final int AspectRatio_4v3 = 8;
    public static final int AspectRatio_3v4 = 16;
    public static final int AspectRatio_18v9 = 32;
    public static final int AspectRatio_9v18 = 64;
    public static final int AspectRatio_21v9 = 512;
    public static final int AspectRatio_9v21 = 1024;
    public static final int AspectRatio_6v7 = 2048;
    public static final int AspectRatio_7v6 = 4096;

    /**
     * ORs all eleven ratio bits: 1+2+4+8+16+32+64 = 127, then +512+1024+2048+4096 gives 7807.
     * NoFitRatio is left out.
     */
    public static final int AspectRatio_All = AspectRatio_16v9 | AspectRatio_9v16 | AspectRatio_1v1 |
            AspectRatio_4v3 | AspectRatio_3v4 | AspectRatio_18v9 | AspectRatio_9v18 |
            AspectRatio_21v9 | AspectRatio_9v21 | AspectRatio_6v7 | AspectRatio_7v6;

    /**
     * Both ratio fields are plain stored ints; nothing here checks them against the AspectRatio_*
     * constants.
     */
    private int ratio;
    private int ratioFlag;

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getRatioFlag() {
        return ratioFlag;
    }

    public void setRatioFlag(int ratioFlag) {
        this.ratioFlag = ratioFlag;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /**
     * Only DOWNLOAD_SUCCESS selects the local path; DOWNLOAD_NO, DOWNLOAD_FAILED, DOWNLOAD_ING and
     * any other value return the remote URL.
     */
    public String getAssetBackground() {
        if (downloadState == DOWNLOAD_SUCCESS) {
            return getBackgroundPath();
        } else {
            return getBackgroundUrl();
        }
    }

    /**
     * Strictly greater: version 2 with remote 3 gives true, while equal versions or a lower remote
     * version give false.
     */
    public boolean isUpdate() {
        return remoteVersion > version;
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        // An asset without a type reports item type 0.
        if (assetType != null) {
            return assetType.getAdapterType();
        }
        return 0;
    }

    /**
     * 刷新资源版本
     */
    public void refreshVersion(String assetFilePath) {
        // A null or empty path leaves version unchanged.
        if (!TextUtils.isEmpty(assetFilePath)) {
            // Splits on literal dots and needs at least three parts; the second-to-last part is
            // the version. For "/data/sticker.3.zip" the parts are "/data/sticker", "3" and "zip",
            // so version becomes 3, while "sticker.zip" has only two parts and changes nothing.
            // Dots in directory names count too.
            String[] split = assetFilePath.split("\\.");
            if (split.length > 2) {
                String versionStr = split[split.length - 2];
                // The current version is passed to MUtils.parseInt as its fallback argument.
                setVersion(MUtils.parseInt(versionStr, getVersion()));
            }
        }
    }

    public String getPreviewVideoUrl() {
        return previewVideoUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setPreviewVideoUrl(String previewVideoUrl) {
        this.previewVideoUrl = previewVideoUrl;
    }

    /**
     * Reads packagePath, so call it after setPackagePath for the result to reflect the new
     * package.
     */
    public void refreshVersion() {
        refreshVersion(getPackagePath());
    }

    public String getAssetJson() {
        return assetJson;
    }

    public void setAssetJson(String assetJson) {
        this.assetJson = assetJson;
    }
}
