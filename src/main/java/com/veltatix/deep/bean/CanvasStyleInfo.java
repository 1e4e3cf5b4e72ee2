/*
 * Keeps the asset path in a field of its own, overriding the AssetInfo getter and setter so that
 * this object stores and returns the value.
 */
package com.veltatix.deep.bean;

import com.veltatix.engine.asset.bean.AssetInfo;

public class CanvasStyleInfo extends AssetInfo {

    public CanvasStyleInfo() {
    }

    private String assetPath;

    @Override
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public String getAssetPath() {
        return assetPath;
    }

}
