package com.veltatix.asset.bean;

/**
 * 素材包信息: where the resource pack (or the model pack) downloads from and its version, which
 * is compared as text with the version in the local settings.json.
 */
public class AssetsResource {
    private String packageUrl;
    private String version;

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getVersion() {
        return version;
    }
}
