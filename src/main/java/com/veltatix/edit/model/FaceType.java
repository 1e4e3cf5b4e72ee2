package com.veltatix.edit.model;

import com.veltatix.asset.bean.AssetType;

/**
 * A kind of face material, with the asset type that lists it.
 */
public class FaceType {
    private AssetType mAssetType;

    public AssetType getAssetType() {
        return mAssetType;
    }
}
