package com.veltatix.engine.asset.bean;

/**
 * Server reply naming where an asset package can be downloaded.
 */
public class AssetDownloadInfo {
    private String packageUrl;

    public String getPackageUrl() {
        return packageUrl;
    }
}
