package com.veltatix.asset.observer;

import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * Told on the main thread when an asset package has been installed or recorded. A no-op here, so
 * subclasses override what they need.
 */
public class AssetObserver {

    public void onAssetAdded(AssetInfo assetInfo) {
    }
}
